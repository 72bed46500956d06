package game23;

import static game23.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sengine.Sys;
import sengine.graphics2d.Matrices;
import sengine.mass.MassFile;
import sengine.ui.Clickable;
import sengine.ui.UIElement;

/**
 * The story's checkpoints: a save at each act from 1 to 5, written by the game in turn, rebuilds that act's homescreen
 * and state on the unlock after a restart; from act 3's save the birthday passcode unlocks the gallery and saves act 4; and
 * in act 2 IRIS's question on Aya's thread leads to the gallery's question, which locks it and saves act 3.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryJobTest {

    /**
     * The homescreen apps from act 2 on; StoryEndJobTest uses the same list.
     */
    static final String[] APPS = { "Messages", "Mail", "Gallery", "Music", "Videos", "Phone", "Notes" };

    /**
     * Settled means no screen transition is a direct child of the grid.
     */
    static boolean settled() {
        return Globals.grid.getChild(ScreenTransition.class) == null;
    }

    /** Starts a new game on the save, as the console's restart does, and unlocks to the homescreen. */
    static void restartAndUnlock() {
        // Replaces the grid and resets the matrix state on the GL thread, as a new game would.
        gl(() -> {
            Globals.grid = new Grid();
            Matrices.reset();
            Sys.system.activate(Globals.grid);
        });
        // A fresh grid can take long to build, hence the 60 s bound.
        waitUntil(60, () -> Globals.grid.lockScreen != null && Globals.grid.screen.inputEnabled && settled());
        // The first clickable found on the lock screen is taken as the slider.
        Clickable slider = gl(() -> Globals.grid.lockScreen.iterate(null, Clickable.class, false, null));
        float[] at = gl(() -> new float[] { slider.getX(), slider.getY() });
        // A horizontal drag from the slider to x 0.98 at the same height.
        drag(at[0], at[1], 0.98f, at[1]);
        // The IRIS label shows the homescreen has been built, not just attached.
        waitUntil(10, () -> settled() && Globals.grid.homescreen.isAttached() && findText(Globals.grid.homescreen, "IRIS") != null);
    }

    /**
     * Reads the file on disk, not the live state, so it shows what was written; "" when no
     * checkpoint is stored.
     */
    static String savedCheckpoint() {
        return gl(() -> {
            MassFile file = new MassFile();
            file.load(Gdx.files.external("simsave.fs"));
            ScriptState state = new ScriptState();
            state.load(file);
            return state.get("SAVE_CHECKPOINT", "");
        });
    }

    static Object gallery() {
        return gl(() -> Globals.grid.homescreen.findApp("context_homescreen_gallery"));
    }

    @Test
    public void test1EachActsSaveRebuildsItsHomescreenAndState() {
        start();
        String[] acts = { "ACT1_UNLOCKED", "ACT2_HOMESCREEN_RESTORED", "ACT3_GALLERY_PASSWORD_LOCKED", "ACT4_GALLERY_UNLOCKED", "ACT5_MIDPOINT" };
        // Expected class of the gallery entry per act; act 1's null is never checked, as that act
        // skips ahead.
        Class<?>[] galleries = { null, UnlockFailedDialog.class, LockedDialog.class, PhotoRollApp.class, PhotoRollApp.class };
        for (int c = 0; c < acts.length; c++) {
            String act = acts[c];
            gl(() -> Globals.grid.writeSaveGame(act));
            restartAndUnlock();
            if (c == 0) {
                // Act 1 has only IRIS, which greets, and the gallery and video players are locked.
                assertNull(gl(() -> findText(Globals.grid.homescreen, "Messages")));
                assertTrue(gl(() -> Globals.grid.triggers.containsKey("TRIGGER_PHOTOROLL_VIEWER_NAVIGATE")));
                waitUntil(10, () -> Globals.grid.irisApp.tree.pastMessages.size() == 2);
                continue;
            }
            // Videos comes back with Music, from IRIS's content, at its next look (every 5 s).
            waitUntil(7, () -> {
                for (String app : APPS)
                    if (findText(Globals.grid.homescreen, app) == null) return false;
                return true;
            });
            assertEquals(act, galleries[c], gallery().getClass());
            // Only act 4 (index 3) opens the gallery from the homescreen, and only act 5 tags the
            // midpoint.
            assertEquals(c == 3, gl(() -> Globals.grid.triggers.containsKey("TRIGGER_OPEN_GALLERY_FROM_HOMESCREEN")));
            assertEquals(c == 4, gl(() -> Globals.grid.whatsupApp.contacts.get(0).tree.interpreter.get("tags.external_midpoint")));
            // Loading replays the checkpoint without saving again.
            assertEquals(act, savedCheckpoint());
        }
    }

    @Test
    public void test2TheBirthdayPasscodeUnlocksTheGalleryAndSavesAct4() {
        // No start(): relies on test1, run first by name order, having started the game.
        gl(() -> Globals.grid.writeSaveGame("ACT3_GALLERY_PASSWORD_LOCKED"));
        restartAndUnlock();
        tap(gl(() -> (UIElement<?>) findText(Globals.grid.homescreen, "Gallery").getEntityParent()));
        Keyboard keyboard = Globals.grid.keyboard;
        waitUntil(10, () -> keyboard.isShowing() && findText(keyboard, "unlock") != null);
        sleep(0.6f);
        // split("") gives one string per digit: "1", "4", "0", "2".
        for (String digit : "1402".split(""))
            tap(gl(() -> findText(keyboard, digit)));
        tap(gl(() -> findText(keyboard, "unlock")));

        waitUntil(5, () -> !keyboard.isShowing());
        assertEquals("ACT4_GALLERY_UNLOCKED", savedCheckpoint());
        assertSame(Globals.grid.photoRollApp, gallery());

        // The first open tells IRIS, which then speaks about the gallery.
        waitUntil(5, () -> settled() && Globals.grid.screensGroup.getChild(LockedDialog.class) == null);
        tap(gl(() -> (UIElement<?>) findText(Globals.grid.homescreen, "Gallery").getEntityParent()));
        waitUntil(5, () -> Globals.grid.photoRollApp.albumsScreen.isAttached());
        assertEquals(true, gl(() -> Globals.grid.irisApp.tree.interpreter.get("tags.external_gallery_unlocked")));
    }

    @Test
    public void test3AyasThreadKeepsIrisQuestionAndTheGallerysQuestionSavesAct3() {
        gl(() -> Globals.grid.writeSaveGame("ACT2_HOMESCREEN_RESTORED"));
        restartAndUnlock();
        // Back from Aya's video, as triggerSaraMissingVideoWatched tells IRIS.
        gl(() -> Globals.grid.irisApp.broadcastCommand("iris.tags.external_sara_missing_video_watched = true"));
        waitUntil(15, () -> findText(Globals.grid.notification, "Suspicious Conversations") != null);
        // findText takes a pattern; ".+" matches any non-empty text, so this waits until the
        // notification shows none.
        waitUntil(10, () -> findText(Globals.grid.notification, ".+") == null);

        WhatsupApp app = Globals.grid.whatsupApp;
        tap(gl(() -> (UIElement<?>) findText(Globals.grid.homescreen, "Messages").getEntityParent()));
        IrisAppJobTest.tapText(app.contactsScreen, "Aya");
        waitUntil(5, () -> app.threadScreen.isAttached() && settled());
        // Aya's first message names the thread's context half a second after it shows.
        sleep(0.6f);
        IrisAppJobTest.hold(gl(() -> IrisAppJobTest.patched(app.threadScreen, "Sara, where are you\\?.*")));
        IrisOverlayScreen overlay = Globals.grid.irisApp.overlayScreen;
        assertTrue(gl(() -> overlay.isAttached() && IrisAppJobTest.bubble(Globals.grid.keyboard, "What")));
        // Aya's refresh passes while IRIS asks.
        sleep(WhatsupContact.tRefreshInterval + 1);
        // Words are matched as patterns, so the question mark is escaped.
        IrisAppJobTest.reply("What", "does", "Aya", "mean\\?");
        waitUntil(5, () -> findText(overlay, "Sara hid something in her Gallery.*") != null);
        IrisAppJobTest.tapText(overlay, "Tap to continue");
        waitUntil(5, () -> !overlay.isAttached());

        tap(gl(() -> app.threadScreen.iterate(null, AppBar.class, false, null).backButton()));
        waitUntil(5, () -> app.contactsScreen.isAttached() && settled());
        tap(gl(() -> app.contactsScreen.iterate(null, AppBar.class, false, null).backButton()));
        waitUntil(5, () -> Globals.grid.homescreen.isAttached() && settled());
        IrisAppJobTest.hold(gl(() -> (UIElement<?>) findText(Globals.grid.homescreen, "Gallery").getEntityParent()));
        IrisAppJobTest.reply("Can", "you", "restore", "the", "Gallery\\?");
        waitUntil(8, () -> findText(overlay, "It is back, but locked.*") != null);
        // The act 3 save is written before the overlay is dismissed.
        assertEquals("ACT3_GALLERY_PASSWORD_LOCKED", savedCheckpoint());
        IrisAppJobTest.tapText(overlay, "Tap to continue");
        waitUntil(5, () -> Globals.grid.keyboard.isShowing() && findText(Globals.grid.keyboard, "unlock") != null);
    }
}
