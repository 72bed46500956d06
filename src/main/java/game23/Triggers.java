/*
 * Story hooks that move the game forward by changing the shared Globals.grid. They add, replace
 * and remove homescreen apps, register named Grid.Trigger callbacks, broadcast tag-assignment
 * command strings to the chat, mail and IRIS apps, store deadlines in grid.state and write named
 * save games. Many hooks return early when grid.unlockState returns false, and several register a
 * trigger that removes itself by name when it fires. The condition methods compare
 * grid.getRenderTime() with deadlines that earlier triggers stored. The checkpoint methods rebuild
 * the homescreen for a saved act and re-run the hooks that act needs.
 */
package game23;

import com.evmerex.game23.Game;

import game23.glitch.TearGlitch;

import sengine.File;
import sengine.audio.Sound;
import sengine.calc.CompoundGraph;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.calc.Range;
import sengine.graphics2d.Material;
import sengine.graphics2d.Sprite;

/**
 * Creative space for storing the lengthy trigger procedures.
 */
public class Triggers {
	static final String TAG = "Triggers";
	
	/**
	 * Loads common resources used by the triggers. 
	 */
	public static void load() {
		// Preloads the same paths that the hooks below later pass to Sound.load, Sprite.load and
		// Material.load, so these resources are requested before any trigger fires.
		Sound.load("content/sounds/redroom_single.ogg");
		Sound.load("content/sounds/static.ogg");
		Sound.load("sounds/error.ogg");
		Sound.load("sounds/unlock.ogg");
		Sound.load("sounds/accept.ogg");
		Sprite.load("content/scares/popup.jpg");
		Material.load("content/photoroll/sara/P1190082.jpg");
		Material.load("content/photoroll/faith/P1190038.jpg");
		
		File.open("content/sounds/redroom_bg.ogg");
	}
	
	/** Restore the homescreen and ask for restoring the IRIS app. */
	public static void triggerIntroSystemRestore() {
		final Grid grid = Globals.grid;

		// Runs when the restore sequence reaches its homescreen "OK" entry. It reattaches the
		// homescreen window that checkpoint0 detached.
		Runnable homescreenUnlockedTrigger = new Runnable() {
			public void run() {
				grid.homescreen.attachWindow();
				Sound.load("sounds/accept.ogg").play();
			}
		};
		// Docks IRIS in dock slot 3, the same slot that checkpoint1Unlocked and
		// restoreHomescreenNormal use when a save is loaded.
		Runnable irisUnlockedTrigger = new Runnable() {
			public void run() {
				grid.homescreen.addDockApp(3, "apps/iris.png", "IRIS", "context_homescreen_iris", Globals.grid.irisApp);
				Sound.load("sounds/accept.ogg").play();
			}
		};
		
		// Each entry takes a leading number (1, 2 or 3 here), a headline, a second line and an
		// optional Runnable. Only the two "OK" entries carry a Runnable, so the homescreen comes
		// back first and IRIS is docked later. The list stops partway through the Messages restore
		// at 25%, and the completion callback set below takes over from there.
		IntroRestoreDialog.RestoreState[] restoreStates =
		{
			new IntroRestoreDialog.RestoreState(1, "Restoring Homescreen... 0%", "calculating", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Homescreen... 3%", "calculating", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Homescreen... 32%", "calculating", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Homescreen... 62%", "3 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Homescreen... 65%", "7 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Homescreen... 82%", "16 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Homescreen... 88%", "30 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Homescreen... 95%", "29 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(2, "[iris.chat.highlight]Restoring Homescreen... OK[]", "28 minutes remaining", homescreenUnlockedTrigger),
			new IntroRestoreDialog.RestoreState(1, "Restoring IRIS... 0%", "28 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring IRIS... 4%", "28 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring IRIS... 11%", "27 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring IRIS... 32%", "26 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring IRIS... 63%", "26 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring IRIS... 82%", "25 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(2, "Restoring IRIS... 98%", "24 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(3, "[iris.chat.highlight]Restoring IRIS... OK[]", "24 minutes remaining", irisUnlockedTrigger),
			new IntroRestoreDialog.RestoreState(1, "Restoring Messages... 0%", "23 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Messages... 4%", "23 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Messages... 9%", "23 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Messages... 22%", "23 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(1, "Restoring Messages... 23%", "39 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(3, "Restoring Messages... 24%", "52 minutes remaining", null),
			new IntroRestoreDialog.RestoreState(3, "Restoring Messages... 25%", "51 minutes remaining", null),
		};
		final IntroRestoreDialog restoreDialog = new IntroRestoreDialog();
		
		restoreDialog.setRestoreStates(restoreStates);
		// On completion the jumpscare is attached to the compositor before the restore dialog is
		// detached, so the dialog stays visible until the scare is in place.
		restoreDialog.setOnComplete(new Runnable() {
			public void run() {
				IntroKnightsJumpscare scare = new IntroKnightsJumpscare();
				scare.attach(grid.compositor);
				restoreDialog.detach();
			}
		});
		
		final RequestRestoreDialog requestDialog = new RequestRestoreDialog();
		
		// Accepting the request starts the restore dialog and drops the named unlock trigger, so
		// that trigger cannot fire again once the restore has begun.
		requestDialog.setOnComplete(new Runnable() {
			public void run() {
				restoreDialog.open();
				grid.removeTrigger("TRIGGER_UNLOCK_TO_HOMESCREEN");
			}
		});
		// Declining shows the lock screen with the homescreen as target and plays the unlock
		// sound. No restore dialog is opened on this path.
		requestDialog.setOnCancel(new Runnable() {
			public void run() {
				grid.lockScreen.show(grid.homescreen, grid.screensGroup, grid.homescreen);
				Sound.load("sounds/unlock.ogg").play();
			}
		});
		
		// The request dialog opens only after the 1.5f delay passed to scheduleRunnable, not on
		// the same call.
		grid.scheduleRunnable(new Runnable() { public void run() {
			requestDialog.open();
		} }, 1.5f);
	}
	
	/**
	 * Functionality unlocked by the Iris intro knight scare.
	 */
	public static void triggerUnlockIrisHello() {
		final Grid grid = Globals.grid;
		
		// The trigger plays the error sound and returns false, which blocks the navigation; the
		// same instance guards both the gallery viewer and the video player until
		// triggerUnlockGallery removes both.
		Grid.Trigger galleryLockedTrigger = new Grid.Trigger() {
			public boolean trigger(String name) {
				Sound.load("sounds/error.ogg").play();
				return false;
			}
		};
		
		grid.addTrigger("TRIGGER_PHOTOROLL_VIEWER_NAVIGATE", galleryLockedTrigger);
		grid.addTrigger("TRIGGER_VIDEOAPP_PLAYER_NAVIGATE", galleryLockedTrigger);
		
		// Sets an IRIS tag so the IRIS scripts can react to the homescreen being unlocked.
		grid.irisApp.broadcastCommand("iris.tags.external_homescreen_unlocked = true");

		// The homescreen background changes to the wallpaper sprite only after a 2.5f delay, not
		// together with the unlock.
		grid.scheduleRunnable(new Runnable() {
			public void run() {
				grid.homescreen.bg.visual(grid.wallpaperSprite);
			}
		}, 2.5f);
	}
	
	/**
	 * Trigger that unlocks the context about Sara's missing video after the video information is seen.
	 */
	public static void triggerSaraMissingVideoWatched() {
		final Grid grid = Globals.grid;
		// unlockState returns false when the state was unlocked before, so this body runs at most
		// once per state.
		if (!grid.unlockState("STATE_SARA_MISSING_VIDEO_WATCHED")) {
			return;
		}
		
		// Forced playback is switched on before the back trigger is registered, so it is already
		// active while the video plays.
		grid.videosApp.playerScreen.setForcedPlayback(true);
		// The trigger removes itself first, so it fires for only one back navigation. It then sets
		// the IRIS tag and returns true, unlike the blocking triggers in this class that return
		// false.
		grid.addTrigger("TRIGGER_BACK_FROM_VIDEO_PLAYER", new Grid.Trigger() {
			public boolean trigger(String name) {
				grid.removeTrigger("TRIGGER_BACK_FROM_VIDEO_PLAYER");
				
				grid.irisApp.broadcastCommand("iris.tags.external_sara_missing_video_watched = true");
				
				return true;
			}
		});
	}
	
	/**
	 * Temporarily lock the IRIS app to just put the restore label. 
	 */
	public static void triggerIrisStartRestoreMessages() {
		// Puts the IRIS chat into notification-only mode with the messages icon. The
		// triggerIrisStartRestore* chain below then adds one app per step until
		// triggerIrisResetNotifications turns this mode off again.
		Grid grid = Globals.grid;
		grid.irisApp.chatScreen.setNotificationOnly(true);
		grid.irisApp.chatScreen.setSpecialNotificationIcon(Sprite.load("apps/messages.png"));
	}
	
	/** Add the Messages app and update the IRIS notification icon. */
	public static void triggerIrisStartRestoreMail() {
		Grid grid = Globals.grid;

		// Each step in the chain adds the app whose icon the step before it showed, then shows the
		// next icon: messages, mail, photos, music, phone, notes.
		grid.homescreen.addApp(0, 3, 0, "apps/messages.png", "Messages", "context_homescreen_messages", grid.whatsupApp);
		grid.irisApp.chatScreen.setSpecialNotificationIcon(Sprite.load("apps/mail.png"));
	}
	
	/** Add the Mail app and update the IRIS notification icon. */
	public static void triggerIrisStartRestoreGallery() {
		Grid grid = Globals.grid;

		grid.homescreen.addApp(0, 3, 1, "apps/mail.png", "Mail", "context_homescreen_mail", grid.mailApp);
		grid.irisApp.chatScreen.setSpecialNotificationIcon(Sprite.load("apps/photos.png"));
	}
	
	/** Add the Gallery app and update the IRIS notification icon. */
	public static void triggerIrisStartRestoreMusic() {
		Grid grid = Globals.grid;

		// The Gallery position gets an UnlockFailedDialog instead of the photo roll app, so
		// tapping Gallery opens that dialog. triggerIrisRestoreLockedGallery later finds this
		// entry by its context name and replaces it.
		UnlockFailedDialog dialog = new UnlockFailedDialog();
		
		// These position arguments match those that checkpoint2HomescreenRestored and
		// restoreHomescreenFull use for Gallery, so a restored save puts the icon in the same
		// place.
		grid.homescreen.addApp(0, 3, 2, "apps/photos.png", "Gallery", "context_homescreen_gallery", dialog);
		grid.irisApp.chatScreen.setSpecialNotificationIcon(Sprite.load("apps/music.png"));
	}
	
	/** Add the Music app and update the IRIS notification icon. */
	public static void triggerIrisStartRestorePhone() {
		Grid grid = Globals.grid;

		grid.homescreen.addApp(0, 4, 0, "apps/music.png", "Music", "context_homescreen_music", grid.musicApp);
		grid.irisApp.chatScreen.setSpecialNotificationIcon(Sprite.load("apps/phone.png"));
	}
	
	/** Add the Phone app and update the IRIS notification icon. */
	public static void triggerIrisStartRestoreNotes() {
		Grid grid = Globals.grid;

		grid.homescreen.addDockApp(0, "apps/phone.png", "Phone", "context_homescreen_phone", grid.phoneApp);
		grid.irisApp.chatScreen.setSpecialNotificationIcon(Sprite.load("apps/notes.png"));
	}
	
	/** Add the Notes app. */
	public static void triggerIrisFinishRestoring() {
		Grid grid = Globals.grid;

		// Final step of the chain: Notes goes into dock slot 1, next to Phone in slot 0.
		grid.homescreen.addDockApp(1, "apps/notes.png", "Notes", "context_homescreen_notes", grid.notesApp);
	}
	
	/** Finalize the IRIS/homescreen restore by clearing custom notifications. */
	public static void triggerIrisResetNotifications() {
		Grid grid = Globals.grid;
		
		// This is skipped while STATE_SAVE_IS_LOADING is unlocked, so replaying this hook during a
		// load neither writes the act-2 save again nor changes the notification mode.
		if(!grid.isStateUnlocked("STATE_SAVE_IS_LOADING")) {
			grid.irisApp.chatScreen.setNotificationOnly(false);
			grid.irisApp.chatScreen.clearSpecialNotificationIcon();
			grid.writeSaveGame("ACT2_HOMESCREEN_RESTORED");
		}
	}
	
	public static void memoAddFindSara() {
		Grid grid = Globals.grid;
		// Unlike memoAddReadMessages, this has no unlockState guard, so every call passes the memo
		// to addMemo again.
		grid.irisApp.addMemo("MEMO_FIND_SARA", "Find Sara",
				"Find clues in Sara's phone which might reveal where she is.");
	}
	
	public static void memoAddReadMessages() {
		Grid grid = Globals.grid;
		// The state guard means the memo is added only on the first call that unlocks
		// STATE_MEMO_READ_MESSAGES_ADDED.
		if(!grid.unlockState("STATE_MEMO_READ_MESSAGES_ADDED")) {
			return;
		}
		grid.irisApp.addMemo("MEMO_READ_MESSAGES", "Suspicious Conversations",
				"Look through Sara's messages and emails. [iris.chat.highlight]Tap and hold[] on anything that looks suspicious.");
	}
	
	public static void contextMessagesFaith() {
		Grid grid = Globals.grid;
		// Changes the context name of the messages thread screen, which decides the context this
		// thread reports.
		grid.whatsupApp.threadScreen.setContextName("context_comment_faith");
	}
	
	public static void contextMessagesAya() {
		Grid grid = Globals.grid;
		grid.whatsupApp.threadScreen.setContextName("context_comment_aya");
	}
	
	/** When opening the gallery IRIS will ask for a password. */
	public static void triggerIrisRestoreLockedGallery() {
		final Grid grid = Globals.grid;
		
		// The same factory is used by checkpoint3GalleryPasswordLocked, so a restored save gets
		// the same password and success hook.
		final LockedDialog photosLockedDialog = createLockedGalleryDialog();

		// replace the 'unlock failed' dialog here to keep the homescreen state
		Homescreen.App previousApp = grid.homescreen.findApp("context_homescreen_gallery");
		
		// The error badge is removed before replaceApp swaps in the password dialog, so the
		// replaced icon no longer carries it.
		grid.homescreen.removeErrorBadge(previousApp);
		grid.homescreen.replaceApp(previousApp, photosLockedDialog);
		// When the IRIS overlay next starts closing, the password dialog opens and the trigger
		// removes itself, so this happens once. It returns false, like the blocking triggers in
		// this class.
		grid.addTrigger("TRIGGER_IRIS_OVERLAY_CLOSING", new Grid.Trigger() {
			public boolean trigger(String name) {
				photosLockedDialog.open();
				grid.removeTrigger("TRIGGER_IRIS_OVERLAY_CLOSING");
				return false;
			}
		});
		
		// Saves under the act-3 name only after the gallery icon has been replaced and the overlay
		// trigger added.
		grid.writeSaveGame("ACT3_GALLERY_PASSWORD_LOCKED");
	}
	
	/**
	 * Builds the gallery password dialog. setPassword returns the dialog, so the chain can be
	 * assigned directly. A correct entry calls triggerUnlockGallery.
	 */
	private static LockedDialog createLockedGalleryDialog() {
		final LockedDialog photosLockedDialog = new LockedDialog()
			.setPassword("1402");
		
		photosLockedDialog.setOnSuccess(new Runnable() {public void run() {
			triggerUnlockGallery();
		}});
		return photosLockedDialog;
	}
	
	/** Shows the MEMO on gallery locked. */
	public static void memoAddFindBirthday() {
		Grid grid = Globals.grid;
		grid.irisApp.addMemo("MEMO_GALLERY_LOCKED_BIRTHDAY", "Locked Gallery",
				"Sara locked her gallery for some reason." +
				" Her passcode is 4 digits, and the hints say its her birthday");
	}
	
	/** Enable context for mails which contain the birthday info for the gallery. */
	public static void contextEmailBirthday() {
		Globals.grid.mailApp.threadScreen.setContextName("context_comment_birthday_email");
	}
	
	/** Enable context for contacts which contain the birthday info for the gallery. */
	public static void contextContactsBirthday() {
		// The contact info screen gets the same context name as the mail thread screen in
		// contextEmailBirthday.
		Globals.grid.phoneApp.contactInfoScreen.setContextName("context_comment_birthday_email");
	}
	
	/** When password entered, unlock the gallery. */
	public static void triggerUnlockGallery() {
		final Grid grid = Globals.grid;
		// Finds the Gallery icon by context name, whichever dialog it currently holds, and swaps
		// in the real photo roll app.
		Homescreen.App app = grid.homescreen.findApp("context_homescreen_gallery");
		
		grid.homescreen.removeLockBadge(app);
		grid.homescreen.replaceApp(app, Globals.grid.photoRollApp);
		// The last argument is true here, the same as in the other successful memo closes such as
		// memoSaraSaved.
		grid.irisApp.closeMemo("MEMO_GALLERY_LOCKED_BIRTHDAY", "Sara gallery has been unlocked." +
				" Her passcode is her birthday - 1402", true);
		// Removes the two navigation blockers that triggerUnlockIrisHello registered, so the photo
		// viewer and video player can be entered again.
		grid.removeTrigger("TRIGGER_PHOTOROLL_VIEWER_NAVIGATE");
		grid.removeTrigger("TRIGGER_VIDEOAPP_PLAYER_NAVIGATE");
		
		performAddGalleryTalkTrigger();
		
		grid.writeSaveGame("ACT4_GALLERY_UNLOCKED");
	}
	
	/**
	 * Registers a one-time trigger for the first time the gallery is opened from the homescreen.
	 * checkpoint4GalleryUnlocked calls it too, so loaded saves get the same trigger.
	 */
	private static void performAddGalleryTalkTrigger() {
		final Grid grid = Globals.grid;

		grid.addTrigger("TRIGGER_OPEN_GALLERY_FROM_HOMESCREEN", new Grid.Trigger() {
			public boolean trigger(String name) {
				// One command string sets two IRIS tags, separated by semicolons.
				grid.irisApp.broadcastCommand("iris.tags.external_gallery_unlocked = true;" +
						" iris.tags.context_comment_birthday_email_unlocked = false;");
				grid.removeTrigger("TRIGGER_OPEN_GALLERY_FROM_HOMESCREEN");
				return true;
			}
		});
	}
	
	/** Enable context for the creepy photo image. */
	public static void contextOpenedCreepyPhoto() {
		Globals.grid.photoRollApp.photoScreen.setContextName("context_comment_creepy_photo");
	}
	
	/** Unlocks dialogs which we need at the midpoint. */
	public static void triggerUnlockMidpointDialogs() {
		Grid grid = Globals.grid;
		
		// During a save load only the broadcast below runs, so the act-5 save is not written
		// again.
		if (!grid.isStateUnlocked("STATE_SAVE_IS_LOADING")) {
			grid.writeSaveGame("ACT5_MIDPOINT");
		}

		grid.whatsupApp.broadcastCommand("whatsup.james.tags.external_midpoint = true;" +
				" whatsup.faith.tags.external_midpoint = true; ");
	}
	
	/**
	 * As soon as the video finishes playing from the curse MEMO,
	 * forces iris into cursed mode.
	 */
	public static void triggerIrisCursed() {
		final Grid grid = Globals.grid;
		// The unlockState guard makes the setup below happen only on the call that first unlocks
		// STATE_IRIS_CURSED.
		if(!grid.unlockState("STATE_IRIS_CURSED")) {
			return;
		}
		
		grid.videosApp.playerScreen.setForcedPlayback(true);
		// When playback finishes, this sets the cursed tag, plays static, attaches the curse
		// jumpscare, then removes itself, so it fires for only one video end.
		grid.addTrigger("TRIGGER_VIDEO_PLAYBACK_FINISHED", new Grid.Trigger() {
			public boolean trigger(String name) {

				grid.irisApp.broadcastCommand("iris.tags.external_cursed = true");
				Sound.load("content/sounds/static.ogg").play();
				
				CurseJumpscare jumpscare = new CurseJumpscare();
				jumpscare.attach(grid.compositor);

				grid.removeTrigger("TRIGGER_VIDEO_PLAYBACK_FINISHED");
				return true;
			}
		});
	}
	
	/**
	 * Forces IRIS to cursed mode and opens its overlay.
	 */
	public static void triggerForceCurseContext() {
		// Has no state guard. The cursed behaviour is set before open() so the overlay opens
		// already in that behaviour. Checkpoints 6 to 8 set the same behaviour without opening the
		// overlay.
		Grid grid = Globals.grid;
		Sound.load("sounds/error.ogg").play();
		grid.irisApp.overlayScreen.setBehaviour("IRIS_BEHAVIOUR_CURSED");
		grid.irisApp.overlayScreen.open();
	}
	
	/** Enable the irizu messages and the research mail once the phone is cursed. */
	public static void triggerUnlockIrizuMessages() {
		Grid grid = Globals.grid;
		
		// Same load guard as the other save points: the act-6 save is written only outside a load,
		// but the tags are always broadcast.
		if (!grid.isStateUnlocked("STATE_SAVE_IS_LOADING")) {
			grid.writeSaveGame("ACT6_CURSED");
		}
		
		grid.whatsupApp.broadcastCommand("whatsup.irizu.tags.external_phone_cursed = true");
		grid.mailApp.broadcastCommand("mail.james_research.tags.external_phone_cursed = true");
	}
	
	/**
	 * The irizu trigger happens in whatsup thread.
	 * Changes the context of that thread.
	 */
	public static void contextIrizuMessageThread() {
		Globals.grid.whatsupApp.threadScreen.setContextName("context_irizu_thread");
	}
	
	/**
	 * Starts the first call from James, retrying it whenever declined.
	 */
	public static void triggerJamesFirstPhoneCall() {
		final Grid grid = Globals.grid;

		// Guarded so the call setup runs once. Later calls return early even if the call was
		// declined.
		if (!grid.unlockState("STATE_JAMES_FIRST_PHONECALL_DONE")) {
			return;
		}
		
		Runnable callRetryEvent = new Runnable()  {
			public void run() {
				performJamesFirstPhoneCall();
			} 
		};

		// The declined and ended triggers stay registered until performJamesFirstPhoneCallEnded
		// removes them. Each decline therefore schedules another call, with a delay from
		// Range.generateFor(5.0f, 3f, false).
		grid.addTrigger("TRIGGER_PHONECALL_DECLINED", new Grid.Trigger() {
			public boolean trigger(String name) {
				grid.scheduleRunnable(callRetryEvent, Range.generateFor(5.0f, 3f, false));
				return true;
			}
		});
		grid.addTrigger("TRIGGER_PHONECALL_ENDED", new Grid.Trigger() {
			public boolean trigger(String name) {
				performJamesFirstPhoneCallEnded();
				return true;
			}
		});
		
		// The tear glitch is built from a constant, a linear and a constant graph segment with the
		// static sound, and it is attached before the first call rings.
		TearGlitch callTearGlitch = new TearGlitch(new CompoundGraph(
				new ConstantGraph(1.5f, 0.5f),
				new LinearGraph(0.5f, 0.2f, 0.5f),
				new ConstantGraph(0.2f, 5.0f)), 0, Sound.load("content/sounds/static.ogg")); 
		callTearGlitch.attach(Globals.grid);
		
		// The first call starts at once. Later calls come only through the decline trigger's
		// scheduled retry.
		performJamesFirstPhoneCall();
	}
	
	private static void performJamesFirstPhoneCall() {
		Grid grid = Globals.grid;
		// Cancels the current pointer interaction before the incoming call is received, for the
		// first call and for each retry.
		grid.screen.cancelPointerNow();
		grid.phoneApp.receiveCall(grid.phoneApp.find("James Wang"), "content/phone/calls/james1.ogg");
	}
	
	/**
	 * Ending the call removes both triggers, so no further retries are scheduled, and then sets
	 * the chat tag for the first call.
	 */
	private static void performJamesFirstPhoneCallEnded() {
		Grid grid = Globals.grid;
		grid.removeTrigger("TRIGGER_PHONECALL_DECLINED");
		grid.removeTrigger("TRIGGER_PHONECALL_ENDED");
		
		grid.whatsupApp.broadcastCommand("whatsup.james.tags.external_phonecall1 = true");
	}
	
	/**
	 * Schedules the second call from James.
	 */
	public static void triggerJamesSecondPhoneCall() {
		final Grid grid = Globals.grid;

		// The unlockState guard runs when the trigger fires, but the call itself starts only after
		// the 6.0f delay below.
		if (!grid.unlockState("STATE_JAMES_SECOND_PHONECALL_DONE")) {
			return;
		}
		
		grid.scheduleRunnable(new Runnable() {
			public void run() {
				prepareJamesSecondPhoneCall();
			}
			
		}, 6.0f);
	}
	
	/**
	 * Uses the same retry pattern and the same trigger names as the first call, but with the
	 * second recording and the second ended handler.
	 */
	private static void prepareJamesSecondPhoneCall() {
		Grid grid = Globals.grid;

		Runnable callRetryEvent = new Runnable()  {
			public void run() {
				performJamesSecondPhoneCall();
			} 
		};

		grid.addTrigger("TRIGGER_PHONECALL_DECLINED", new Grid.Trigger() {
			public boolean trigger(String name) {
				grid.scheduleRunnable(callRetryEvent, Range.generateFor(5.0f, 3f, false));
				return true;
			}
		});
		grid.addTrigger("TRIGGER_PHONECALL_ENDED", new Grid.Trigger() {
			public boolean trigger(String name) {
				performJamesSecondPhoneCallEnded();
				return true;
			}
		});
		
		performJamesSecondPhoneCall();
	}
	
	private static void performJamesSecondPhoneCall() {
		Grid grid = Globals.grid;
		grid.screen.cancelPointerNow();
		grid.phoneApp.receiveCall(grid.phoneApp.find("James Wang"), "content/phone/calls/james2.ogg");
	}
	
	public static void performJamesSecondPhoneCallEnded() {
		Grid grid = Globals.grid;
		grid.removeTrigger("TRIGGER_PHONECALL_DECLINED");
		grid.removeTrigger("TRIGGER_PHONECALL_ENDED");
		
		grid.whatsupApp.broadcastCommand("whatsup.james.tags.external_phonecall2 = true");
	}
	
	/**
	 * Lets James respond to the watched recruitment video.
	 */
	public static void triggerRecruitmentVideoWatched() {
		Grid grid = Globals.grid;
		if (!grid.unlockState("STATE_RECRUITMENT_VIDEO_WATCHED")) {
			return;
		}
		// The guard stops repeat calls, and forced playback is switched on before James's tag is
		// set.
		grid.videosApp.playerScreen.setForcedPlayback(true);

		grid.whatsupApp.broadcastCommand("whatsup.james.tags.external_recruitment_watched = true");
	}
	
	/**
	 * Writes the game state for continuing later.
	 */
	public static void triggerJamesCaptured() {
		Grid grid = Globals.grid;

		grid.writeSaveGame("ACT7_JAMES_CAPTURED");
	}
	
	/**
	 * Master trigger for entering the final loop.
	 * Enables the messaging app to distribute the curse.
	 */
	public static void triggerShareVideoOpen() {
		Grid grid = Globals.grid;
		
		// One command string enables sharing in six message threads. triggerShareVideoClosed sends
		// the same six tags set to false.
		String commandInit = "whatsup.aya.tags.external_share_curse = true;" +
				"whatsup.buddy.tags.external_share_curse = true;" +
				"whatsup.derek.tags.external_share_curse = true;" +
				"whatsup.jill.tags.external_share_curse = true;" +
				"whatsup.mom.tags.external_share_curse = true;" +
				"whatsup.unigroup.tags.external_share_curse = true;";
		
		grid.whatsupApp.broadcastCommand(commandInit);
		
		// All three deadlines are relative to the current render time. For example, at render time
		// 100 the share timer becomes 220 (100 + 60 × 2), torture1 becomes 115 and torture2
		// becomes 130.
		grid.state.set("STATE_SHARE_VIDEO_TIMER", grid.getRenderTime() + 60f * 2f);
		grid.state.set("STATE_SHARE_TORTURE1_TIMER", grid.getRenderTime() + 15f);
		grid.state.set("STATE_SHARE_TORTURE2_TIMER", grid.getRenderTime() + 30f);
		
		grid.irisApp.broadcastCommand("iris.tags.external_before_share_video = true");
	}
	
	/**
	 * Uses Float.MAX_VALUE as the default, so before triggerShareVideoOpen stores a deadline, a
	 * finite render time can never exceed it. The test is strict: at render time exactly 220 in
	 * the example above it is still false.
	 */
	public static boolean conditionShareVideoTimer() {
		Grid grid = Globals.grid;
		float renderTime = grid.getRenderTime();
		float tScheduled = grid.state.get("STATE_SHARE_VIDEO_TIMER", Float.MAX_VALUE);
		return renderTime > tScheduled;
	}
	
	/**
	 * Same test against the 15-unit deadline. triggerShareVideoFinish does not reset this one.
	 */
	public static boolean conditionTorture1Timer1() {
		Grid grid = Globals.grid;
		float renderTime = grid.getRenderTime();
		float tScheduled = grid.state.get("STATE_SHARE_TORTURE1_TIMER", Float.MAX_VALUE);
		return renderTime > tScheduled;
	}
	
	/**
	 * Same test against the 30-unit deadline from triggerShareVideoOpen.
	 */
	public static boolean conditionTorture1Timer2() {
		Grid grid = Globals.grid;
		float renderTime = grid.getRenderTime();
		float tScheduled = grid.state.get("STATE_SHARE_TORTURE2_TIMER", Float.MAX_VALUE);
		return renderTime > tScheduled;
	}
	
	/**
	 * Master trigger for closing and locking down all the contacts if the curse expires.
	 */
	public static void triggerShareVideoClosed() {
		Grid grid = Globals.grid;
		
		// Reverses triggerShareVideoOpen for the same six threads. It does not touch the stored
		// timers.
		String commandLockdown = "whatsup.aya.tags.external_share_curse = false;" +
				"whatsup.buddy.tags.external_share_curse = false;" +
				"whatsup.derek.tags.external_share_curse = false;" +
				"whatsup.jill.tags.external_share_curse = false;" +
				"whatsup.mom.tags.external_share_curse = false;" +
				"whatsup.unigroup.tags.external_share_curse = false;";
		
		grid.whatsupApp.broadcastCommand(commandLockdown);
		
		// Also clears the IRIS reply tag for the unused share option.
		grid.irisApp.broadcastCommand("iris.tags.reply_share_video_unused = false;");
	}
	
	/**
	 * Completion trigger for finishing successfully.
	 */
	public static void triggerShareVideoFinish() {
		Grid grid = Globals.grid;
		if(!grid.unlockState("STATE_SHARE_VIDEO_FINISHED")) {
			return;
		}
		
		// Setting the timer back to Float.MAX_VALUE disarms conditionShareVideoTimer, because no
		// render time can exceed it. The two torture timers keep their values.
		grid.state.set("STATE_SHARE_VIDEO_TIMER", Float.MAX_VALUE);
		// One command clears two tags in James's thread and sets the share-yes tag.
		String commandLockdown = "whatsup.james.tags.timer_share_no = false;" +
				"whatsup.james.tags.reply_james_captured2 = false;" +
				"whatsup.james.tags.external_share_yes = true;";
		
		grid.whatsupApp.broadcastCommand(commandLockdown);

		grid.irisApp.broadcastCommand("iris.tags.external_after_share_video = true");
	}
	
	public static void triggerJamesDeathSeen() {
		Grid grid = Globals.grid;
		if (!grid.unlockState("STATE_JAMES_DEATH_SEEN")) {
			return;
		}
		
		grid.irisApp.broadcastCommand("iris.tags.external_james_dead = true");
	}
	
	public static void triggerIrizuReveal() {
		Grid grid = Globals.grid;
		
		// Same load guard: the act-8 save is written only outside a load, and
		// checkpoint8IrizuReveal relies on the broadcast running anyway.
		if (!grid.isStateUnlocked("STATE_SAVE_IS_LOADING")) {
			grid.writeSaveGame("ACT8_IRIZU_REVEAL");
		}
		
		grid.whatsupApp.broadcastCommand("whatsup.irizu.tags.external_reveal = true");
	}
	
	public static void memoAddDontShareLink() {
		Grid grid = Globals.grid;
		// This memo id is the one closed by memoCloseDontShareLink and memoFailDontShareLink.
		grid.irisApp.addMemo("MEMO_DONT_SHARE_LINK", "Don't Share the Link",
				"\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" +
				" \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd");
	}
	
	public static void memoCloseDontShareLink() {
		Grid grid = Globals.grid;
		// Closes the memo with the flag set to true. The fail hook below closes the same id with
		// false, the same split as memoSaraSaved and memoSaraKilled.
		grid.irisApp.closeMemo("MEMO_DONT_SHARE_LINK", "\"I never think that people die, they just go to" +
				" the departmental store.\"", true);
	}
	
	public static void memoFailDontShareLink() {
		Grid grid = Globals.grid;
		grid.irisApp.closeMemo("MEMO_DONT_SHARE_LINK", "wh\ufffd?", false);
	}
	
	public static void triggerIrisJamesDeceiver() {
		Grid grid = Globals.grid;
		grid.irisApp.broadcastCommand("iris.tags.external_james_deceiver = true");
	}
	
	public static void memoCloseFindSara() {
		Grid grid = Globals.grid;
		// Guarded, so the memo is closed only once however often this is called.
		if (!grid.unlockState("STATE_MEMO_FIND_SARA_CLOSED")) {
			return;
		}
		
		grid.irisApp.closeMemo("MEMO_FIND_SARA", "Sara has been captured by The Cult", true);
	}
	
	public static void memoSaveSara() {
		Grid grid = Globals.grid;
		grid.irisApp.addMemo("MEMO_SAVE_SARA", "Save Sara", "Her life is in danger, do whatever it takes to save her!");
	}
	
	public static void memoSaraSaved() {
		Grid grid = Globals.grid;
		grid.irisApp.closeMemo("MEMO_SAVE_SARA", "She is safe, for now...", true);
	}
	
	public static void memoSaraKilled() {
		Grid grid = Globals.grid;
		grid.irisApp.closeMemo("MEMO_SAVE_SARA", "You will pay for this!", false);
	}
	
	/**
	 * Indecisive timer goes off after 10 seconds.
	 */
	public static void triggerStartIrizuKillIndecisiveTimer() {
		Grid grid = Globals.grid;
		// Guarded, so the timer is not pushed back by later calls.
		if (!grid.unlockState("STATE_IRIZU_KILL_INDECISIVE_TIMER_STARTED")) {
			return;
		}
		
		// Stores the deadline 10 units after now. For example, at render time 300 it becomes 310,
		// and conditionIrizuKillIndecisiveTimer turns true after 310.
		grid.state.set("STATE_IRIZU_KILL_TIMER", grid.getRenderTime() + 10f);
		grid.whatsupApp.broadcastCommand("whatsup.irizu.tags.external_indecisive_timer = true");
		
		// Returning false from this trigger vetoes leaving the thread, so the player stays on the
		// kill choice until triggerEndingHomescreenLock removes it.
		grid.addTrigger("TRIGGER_BACK_TO_MESSAGE_CONTACTS", new Grid.Trigger() {
			public boolean trigger(String name) {
				Sound.load("sounds/error.ogg").play();
				return false;
			}
			
		});
		
		// Changes the thread context to the kill choice while the player is held in this thread.
		grid.whatsupApp.threadScreen.setContextName("context_kill_choice");
	}

	/**
	 * Float.MAX_VALUE is the default, so this is false until the indecisive timer has been
	 * started.
	 */
	public static boolean conditionIrizuKillIndecisiveTimer() {
		Grid grid = Globals.grid;
		float renderTime = grid.getRenderTime();
		float tScheduled = grid.state.get("STATE_IRIZU_KILL_TIMER", Float.MAX_VALUE);
		return renderTime > tScheduled;
	}
	
	/**
	 * Sends final irizu triggers to IRIS for a check
	 */
	public static void triggerIrizuEnded() {
		Grid grid = Globals.grid;
		// One command sets the killed tag and clears the deceiver reply tag.
		grid.irisApp.broadcastCommand("iris.tags.state_killed = true; iris.tags.reply_james_deceiver = false;");
	}
	
	public static void triggerIrizuKilledSara() {
		Grid grid = Globals.grid;
		// The result of unlockState is ignored here. What matters is that STATE_SARA_KILLED is
		// set, because triggerEndingHomescreenLock checks it. The Faith and indecisive endings do
		// not set it, so both take that method's else branch.
		grid.unlockState("STATE_SARA_KILLED");
		grid.irisApp.broadcastCommand("iris.tags.state_killed_sara = true");
	}
	
	public static void triggerIrizuKilledFaith() {
		Grid grid = Globals.grid;
		grid.irisApp.broadcastCommand("iris.tags.state_killed_faith = true");
	}
	
	public static void triggerIrizuKilledIndecisive() {
		Grid grid = Globals.grid;
		grid.irisApp.broadcastCommand("iris.tags.state_killed_indecisive = true");
	}
	
	public static void triggerEndingHomescreenLock() {
		final Grid grid = Globals.grid;
		
		// Removes the back blocker set by triggerStartIrizuKillIndecisiveTimer, so the player can
		// leave the thread again.
		grid.removeTrigger("TRIGGER_BACK_TO_MESSAGE_CONTACTS");
		
		// Seven apps are removed by reference. IRIS is not in the list and stays on the
		// homescreen.
		grid.homescreen.removeApp(grid.whatsupApp);
		grid.homescreen.removeApp(grid.photoRollApp);
		grid.homescreen.removeApp(grid.mailApp);
		grid.homescreen.removeApp(grid.phoneApp);
		grid.homescreen.removeApp(grid.notesApp);
		grid.homescreen.removeApp(grid.videosApp);
		grid.homescreen.removeApp(grid.musicApp);
		// On the next return to the homescreen the trigger plays the ending once and then removes
		// itself.
		grid.addTrigger("TRIGGER_BACK_TO_HOMESCREEN", new Grid.Trigger() {

			public boolean trigger(String name) {
				Sprite bg;
				// The photo depends only on STATE_SARA_KILLED: if it is unlocked, the Sara photo
				// is used; otherwise, for the Faith and indecisive endings, the Faith photo is
				// used.
				if (grid.isStateUnlocked("STATE_SARA_KILLED")) {
					bg = new Sprite(Material.load("content/photoroll/sara/P1190082.jpg"));
				} else {
					bg = new Sprite(Material.load("content/photoroll/faith/P1190038.jpg"));
				}
				
				// Crops the sprite to the ratio 1280/720, about 1.78.
				bg = bg.crop(1280f/720f);
				
				EndingJumpscare jumpscare = new EndingJumpscare(bg);
				// This jumpscare is attached to the grid itself, while the other scares in this
				// class are attached to grid.compositor.
				jumpscare.attach(grid);
				
				// Looks up the ending track by path in the music app and shows it in the player,
				// passing true.
				MusicAppConfig.MusicConfig music = grid.musicApp.find("content/music/carboncopy.ogg");
				grid.musicApp.playerScreen.show(music, true);
				
				grid.irisApp.broadcastCommand("iris.tags.external_end = true");
				grid.removeTrigger("TRIGGER_BACK_TO_HOMESCREEN");
				return true;
			}
		});
	}
	
	public static void triggerEndingReset() {
		final Grid grid = Globals.grid;
		
		// After a 10.0f delay the hook opens the platform website, then pauses the track before
		// grid.reset().
		grid.scheduleRunnable(new Runnable() {
			public void run() {
				// reset the game
				Game.game.platform.openWebsite();
				grid.musicApp.playerScreen.pauseTrack();
				
				grid.reset();
			}
		}, 10.0f);
	}
	
	
	
	public static void checkpoint0() {
		Grid grid = Globals.grid;

		// Detaches the homescreen window before the intro runs. The intro reattaches it when its
		// homescreen "OK" state is reached.
		grid.homescreen.detachWindow();
		triggerIntroSystemRestore();
	}
	
	/**
	 * Repeats what the intro's two unlock runnables do (attach the window, dock IRIS), then runs
	 * the act-1 hook.
	 */
	public static void checkpoint1Unlocked() {
		// act 1, unlocks the wallpaper
		Grid grid = Globals.grid;
		grid.homescreen.attachWindow();
		grid.homescreen.addDockApp(3, "apps/iris.png", "IRIS", "context_homescreen_iris", Globals.grid.irisApp);
		
		triggerUnlockIrisHello();
	}
	
	/**
	 * Places every app that the restore chain adds except Gallery, using the same positions. Each
	 * caller fills the Gallery position to match its act.
	 */
	private static void restoreHomescreenNormal() {
		Grid grid = Globals.grid;
		
		grid.homescreen.attachWindow();
		grid.homescreen.addDockApp(3, "apps/iris.png", "IRIS", "context_homescreen_iris", Globals.grid.irisApp);

		grid.homescreen.addApp(0, 3, 0, "apps/messages.png", "Messages", "context_homescreen_messages", grid.whatsupApp);
		grid.homescreen.addApp(0, 3, 1, "apps/mail.png", "Mail", "context_homescreen_mail", grid.mailApp);
		
		grid.homescreen.addApp(0, 4, 0, "apps/music.png", "Music", "context_homescreen_music", grid.musicApp);
		grid.homescreen.addDockApp(0, "apps/phone.png", "Phone", "context_homescreen_phone", grid.phoneApp);
		grid.homescreen.addDockApp(1, "apps/notes.png", "Notes", "context_homescreen_notes", grid.notesApp);
	}
	
	/**
	 * From act 4 on, the Gallery position holds the real photo roll app.
	 */
	private static void restoreHomescreenFull() {
		Grid grid = Globals.grid;
		restoreHomescreenNormal();
		
		grid.homescreen.addApp(0, 3, 2, "apps/photos.png", "Gallery", "context_homescreen_gallery", grid.photoRollApp);
	}
	
	/**
	 * The Gallery entry holds a fresh UnlockFailedDialog, as in triggerIrisStartRestoreMusic.
	 */
	public static void checkpoint2HomescreenRestored() {
		// act 2, homescreen fully restored, but gallery is locked
		Grid grid = Globals.grid;
		restoreHomescreenNormal();
		
		grid.homescreen.addApp(0, 3, 2, "apps/photos.png", "Gallery", "context_homescreen_gallery", new UnlockFailedDialog());
	}
	
	public static void checkpoint3GalleryPasswordLocked() {
		// act 3, gallery locked with a password
		Grid grid = Globals.grid;
		restoreHomescreenNormal();
		
		// Uses the shared factory, so the password and the success hook match a live playthrough.
		grid.homescreen.addApp(0, 3, 2, "apps/photos.png", "Gallery", "context_homescreen_gallery", createLockedGalleryDialog());
	}
	
	public static void checkpoint4GalleryUnlocked() {
		// act 4, gallery is unlocked
		restoreHomescreenFull();
		
		// Re-registers the first-open gallery trigger, because triggers are not part of the
		// homescreen rebuild.
		performAddGalleryTalkTrigger();
	}
	
	public static void checkpoint5Midpoint() {
		// act 5, unlock the midpoint dialogs
		restoreHomescreenFull();
		
		// During a load the save write inside is skipped, so only the midpoint tags are broadcast.
		triggerUnlockMidpointDialogs();
	}
	
	public static void checkpoint6Cursed() {
		Grid grid = Globals.grid;
		restoreHomescreenFull();
		// Sets the cursed behaviour without opening the overlay, unlike triggerForceCurseContext.
		grid.irisApp.overlayScreen.setBehaviour("IRIS_BEHAVIOUR_CURSED");
		
		triggerUnlockIrizuMessages();
	}
	
	/**
	 * Only the homescreen and the cursed behaviour are restored here. No tags are broadcast.
	 */
	public static void checkpoint7JamesCaptured() {
		// act 7, after james captured
		Grid grid = Globals.grid;
		restoreHomescreenFull();
		grid.irisApp.overlayScreen.setBehaviour("IRIS_BEHAVIOUR_CURSED");
	}
	
	public static void checkpoint8IrizuReveal() {
		// act 8, irizu reveal
		Grid grid = Globals.grid;
		restoreHomescreenFull();
		grid.irisApp.overlayScreen.setBehaviour("IRIS_BEHAVIOUR_CURSED");
		// Re-runs the reveal hook. Its load guard skips the save while STATE_SAVE_IS_LOADING is
		// unlocked, and the reveal tag is still broadcast.
		triggerIrizuReveal();
	}

}
