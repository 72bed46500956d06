package game23;

import com.badlogic.gdx.utils.ObjectMap;

import game23.gb.GBWhatsupMessageThread;

import java.util.Locale;

import sengine.Entity;
import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.ui.Clickable;
import sengine.ui.InputField;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.OnPressed;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * The conversation with one contact. WhatsupApp adds the contact's messages while contact is the
 * one shown; opening replays the history. Bubbles stack down the surface from the top, each
 * date change puts a date bubble first, and on opening a "new messages" mark goes before the first
 * message past the contact's readMessages. The reply choices go to the keyboard's suggestion bar;
 * the typed reply is sent with the send button or the keyboard's confirm key.
 */
public class WhatsupThreadScreen extends Menu<Grid> implements OnClick<Grid>, OnPressed<Grid>, Keyboard.KeyboardInput {

    static final String TAG = "WhatsupThreadScreen";

    /** A bubble template of one kind of message, with the views inside it. */
    private static class BubbleView {
        final PatchedTextBox bubble;
        final PatchedTextBox timeView;
        final Clickable mediaView;
        final TextBox durationView;
        final PatchedTextBox button;
        final float yInterval;

        BubbleView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable mediaView, TextBox durationView, PatchedTextBox button, float yInterval) {
            this.bubble = bubble;
            this.timeView = timeView;
            this.mediaView = mediaView;
            this.durationView = durationView;
            this.button = button;
            this.yInterval = yInterval;
        }
    }

    private final WhatsupApp app;
    private final Builder<Object> interfaceSource;

    private BubbleView senderMessageView, senderPhotoView, senderVideoView, senderAudioView;
    private BubbleView userMessageView, userPhotoView, userVideoView;

    private PatchedTextBox dateView;
    private float dateYInterval;

    private String typingFormat, userTypingTitle, onlineTitle, offlineTitle;
    private Animation offlineIndicatorAnim;

    private UIElement<?> window;
    private ScrollableSurface surface;
    private AppBar appbar;
    private StaticSprite chatbarBg;
    private Animation chatboxIgnitionAnim;
    private Clickable chatButton;
    private InputField chatField;
    private Clickable sendButton;
    private StaticSprite newMessagesView;
    private float newMessagesYInterval;
    private float newMessagesCenterYInterval;
    private PatchedTextBox typingView;
    private float scrollSpeedMultiplier;
    private Audio.Sound messageReceivedSound;

    /** The contact shown, null while closed. */
    public WhatsupContact contact;
    /** The contact whose reply the keyboard holds. */
    private WhatsupContact draftContact;

    private float surfaceY;
    private int messageCount;
    private String lastDate;
    private final ObjectMap<UIElement<?>, Media> mediaViews = new ObjectMap<UIElement<?>, Media>();
    /** Index of the message the new messages mark goes before, -1 outside of opening. */
    private int newMessagesIndex = -1;
    /**
     * NaN while no new messages mark has been placed since the last clear().
     */
    private float newMessagesY = Float.NaN;
    private boolean isReplaying = false;
    private String typingName;
    private boolean isUserTyping;
    private String shownSubtitle;
    private boolean isAutoScrolling;
    private String contextName;

    public void setSenderMessageView(PatchedTextBox bubble, PatchedTextBox timeView, float yInterval) {
        senderMessageView = new BubbleView(bubble, timeView, null, null, null, yInterval);
    }

    public void setSenderPhotoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, PatchedTextBox viewButton, float yInterval) {
        senderPhotoView = new BubbleView(bubble, timeView, thumbnail, null, viewButton, yInterval);
    }

    public void setSenderVideoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, TextBox durationView, PatchedTextBox playButton, float yInterval) {
        senderVideoView = new BubbleView(bubble, timeView, thumbnail, durationView, playButton, yInterval);
    }

    public void setSenderAudioView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable audioView, TextBox durationView, PatchedTextBox playButton, float yInterval) {
        senderAudioView = new BubbleView(bubble, timeView, audioView, durationView, playButton, yInterval);
    }

    public void setUserMessageView(PatchedTextBox bubble, PatchedTextBox timeView, float yInterval) {
        userMessageView = new BubbleView(bubble, timeView, null, null, null, yInterval);
    }

    public void setUserPhotoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, PatchedTextBox viewButton, float yInterval) {
        userPhotoView = new BubbleView(bubble, timeView, thumbnail, null, viewButton, yInterval);
    }

    public void setUserVideoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, TextBox durationView, PatchedTextBox playButton, float yInterval) {
        userVideoView = new BubbleView(bubble, timeView, thumbnail, durationView, playButton, yInterval);
    }

    /**
     * The floating date is not shown: where the builder puts it, under the app bar, it is hidden.
     */
    public void setDatesView(PatchedTextBox dateView, PatchedTextBox floatingDateView, float dateYInterval) {
        this.dateView = dateView;
        this.dateYInterval = dateYInterval;
    }

    public void setTitleFormats(String typingFormat, String userTypingTitle, String onlineTitle, String offlineTitle, Animation offlineIndicatorAnim) {
        this.typingFormat = typingFormat;
        this.userTypingTitle = userTypingTitle;
        this.onlineTitle = onlineTitle;
        this.offlineTitle = offlineTitle;
        this.offlineIndicatorAnim = offlineIndicatorAnim;
    }

    public void setWindow(
        UIElement.Group window,
        ScrollableSurface surface,
        StatusBar status,
        AppBar appbar,
        StaticSprite chatbarBg,
        Animation chatboxIgnitionAnim,
        Clickable chatButton,
        InputField chatField,
        Clickable sendButton,
        StaticSprite newMessagesView,
        float newMessagesYInterval,
        float newMessagesCenterYInterval,
        PatchedTextBox typingView,
        float scrollSpeedMultiplier,
        Audio.Sound messageReceivedSound)
    {
        if (this.window != null) {
            this.window.detach();
        }

        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.appbar = appbar;
        this.chatbarBg = chatbarBg;
        this.chatboxIgnitionAnim = chatboxIgnitionAnim;
        this.chatButton = chatButton;
        this.chatField = chatField;
        this.sendButton = sendButton;
        this.newMessagesView = newMessagesView;
        this.newMessagesYInterval = newMessagesYInterval;
        this.newMessagesCenterYInterval = newMessagesCenterYInterval;
        this.typingView = typingView;
        this.scrollSpeedMultiplier = scrollSpeedMultiplier;
        this.messageReceivedSound = messageReceivedSound;

        shownSubtitle = null;

        clear();
    }

    /**
     * Empties the thread. contact is kept; the context name goes with what was shown.
     */
    public void clear() {
        surfaceY = surface.getLength() / 2f - surface.paddingTop();
        surface.detachChilds();

        messageCount = 0;
        lastDate = null;
        mediaViews.clear();
        newMessagesY = Float.NaN;
        typingName = null;
        contextName = null;
        // Clearing also stops the chat bar glow.
        chatbarBg.windowAnimation(null, false, false);
    }

    /**
     * Shows the contact, replaying its history, and slides in over from. A reply typed for another
     * contact is dropped.
     */
    public void open(WhatsupContact contact, Entity<?> from) {
        Grid grid = Globals.grid;

        if (contact != draftContact) {
            if (draftContact != null) {
                // This runs while draftContact still names the old contact, so it is the old
                // contact's row that loses its draft mark.
                keyboardTyped("", 0);
            }
            grid.keyboard.clearTyped();
            draftContact = contact;
        }

        this.contact = contact;
        // The mark goes before the message whose index equals readMessages. For example,
        // readMessages 3 puts it before the fourth message.
        newMessagesIndex = contact.readMessages;
        // While replaying, added messages play no sound and start no auto scroll.
        isReplaying = true;
        contact.refresh(app);
        isReplaying = false;
        newMessagesIndex = -1;

        chatField.text(grid.keyboard.typed());
        // While the keyboard is down, the cursor gets an interval that never elapses. showKeyboard
        // sets it to 0.5.
        chatField.cursorInterval(Float.MAX_VALUE);
        shownSubtitle = null;
        isAutoScrolling = false;
        if (Float.isNaN(newMessagesY)) {
            // With no mark, a long move brings the surface to its end at the newest message.
            surface.move(0, 1000f);
        } else {
            // The move is relative, so movedY is subtracted to land the mark at
            // newMessagesCenterYInterval. For example, center 0.5, mark at -2 and moved 0.3 give a
            // move of 2.2, leaving moved at 2.5.
            surface.move(0, newMessagesCenterYInterval - newMessagesY - surface.movedY());
        }

        ScreenTransitionFactory.createSwipeLeft(from, this, grid.screensGroup).attach(grid.screensGroup);
    }

    /**
     * Returns to the contacts, unless TRIGGER_BACK_TO_MESSAGE_CONTACTS refuses.
     */
    public void back(Grid grid) {
        // A false trigger result keeps the thread open.
        if (!grid.trigger("TRIGGER_BACK_TO_MESSAGE_CONTACTS")) {
            return;
        }
        grid.keyboard.hideNow();
        // A null contact stops render and makes pending message triggers skip.
        contact = null;
        ScreenTransitionFactory.createSwipeRight(this, app.contactsScreen, grid.screensGroup).attach(grid.screensGroup);
    }

    /**
     * Hangs a view from the current end of the thread, as far down as its pan takes it; the end
     * moves to its bottom edge and the interval below it. The builder gives the intervals of dates
     * and of the new messages mark as negative numbers, so only their size counts.
     */
    private void place(UIElement<?> view, float yInterval) {
        view.metrics.anchorWindowY = surfaceY / surface.getLength();
        view.viewport(surface).attach();
        // This is the distance from the anchor down to the bottom edge, plus the gap. For example,
        // panY -0.5, length 0.2, scale 1 and interval 0.03 move the end down by 0.23.
        surfaceY += (view.metrics.panY - 0.5f) * view.getLength() * view.metrics.scaleY - Math.abs(yInterval);
    }

    private static String formatDuration(float seconds) {
        int duration = (int) seconds;
        // The fraction is dropped, so 125.7 gives "2:05". Locale.US keeps ASCII digits.
        return String.format(Locale.US, "%d:%02d", duration / 60, duration % 60);
    }

    /**
     * Adds a message; media is the gallery media of a photoroll:// message, else null. A message
     * that arrives while shown (not replayed) scrolls the thread down, and from the contact plays
     * the received sound. Its trigger runs tTriggerTime later if the thread still shows the contact.
     */
    public void addMessage(String origin, String message, Media media, String timeText, String dateText, final String trigger, float tTriggerTime) {
        boolean isUser = origin.contentEquals(WhatsupContact.ORIGIN_USER);
        if (!isUser) {
            typingName = null;
            typingView.detach();
        }

        // dateText must not be null. The first message after clear() always gets a date bubble,
        // because lastDate is null.
        if (!dateText.equals(lastDate)) {
            lastDate = dateText;
            place(dateView.instantiate().text(dateText).refresh(), dateYInterval);
        }
        // This is checked before the increment, so messageCount is this message's index.
        if (messageCount == newMessagesIndex) {
            // Records the end before the mark, which open() scrolls to.
            newMessagesY = surfaceY;
            place(newMessagesView.instantiate(), newMessagesYInterval);
        }
        messageCount++;

        BubbleView view;
        if (media == null) {
            view = isUser ? userMessageView : senderMessageView;
        } else if (media.isVideo()) {
            view = isUser ? userVideoView : senderVideoView;
        } else if (media.isAudio()) {
            // There is no user audio bubble; the user's video bubble shows the duration.
            view = isUser ? userVideoView : senderAudioView;
        } else {
            view = isUser ? userPhotoView : senderPhotoView;
        }

        PatchedTextBox bubble = view.bubble.instantiate();
        if (media == null) {
            bubble.text(message);
        } else {
            Clickable mediaView = bubble.find(view.mediaView);
            // The audio bubble keeps its own visual in place of a thumbnail.
            if (view != senderAudioView) {
                mediaView.visuals(media.thumbnail);
            }
            if (view.durationView != null) {
                float duration = media.isVideo() ? media.videoInfo.duration : media.audioInfo.duration;
                mediaView.find(view.durationView).text().text(formatDuration(duration));
            }
            // The thumbnail and the button both open the media from onClick.
            mediaViews.put(mediaView, media);
            mediaViews.put(bubble.find(view.button), media);
        }
        place(bubble.refresh(), view.yInterval);
        // The time label is attached inside the bubble, so it moves with it.
        view.timeView.instantiate().text(timeText).refresh().viewport(bubble).attach();

        // While the app refreshes its contacts, messages are treated like a replay.
        if (!isReplaying && !app.isContactsRefreshing()) {
            isAutoScrolling = true;
            if (!isUser) {
                messageReceivedSound.play();
            }
        }

        if (trigger != null && !trigger.isEmpty()) {
            // Captured now and compared by identity when the runnable runs. Closing the thread or
            // switching contact in between drops the trigger.
            final WhatsupContact shown = contact;
            Globals.grid.scheduleRunnable(() -> {
                if (contact == shown) {
                    Globals.grid.eval(TAG, trigger);
                }
            }, tTriggerTime);
        }
    }

    /**
     * Shows the typing dots below the last message until the next message from the contact.
     */
    public void informTyping(String name) {
        typingName = name;
        typingView.metrics.anchorWindowY = surfaceY / surface.getLength();
        typingView.attach();
        if (!isReplaying) {
            isAutoScrolling = true;
        }
    }

    /**
     * Puts the contact's reply choices on the keyboard while it types for this thread; the chat bar
     * glows while there are any.
     */
    public void refreshAvailableUserMessages() {
        // Choices go to the keyboard only while it types for this screen. The glow below follows
        // the tree regardless.
        if (Globals.grid.keyboard.isShowing(this)) {
            contact.tree.refreshAvailableUserMessages(Globals.grid.keyboard);
        }
        if (contact.tree.isUserMessagesAvailable()) {
            chatbarBg.windowAnimation(chatboxIgnitionAnim.loopAndReset(), false, true);
        } else {
            chatbarBg.windowAnimation(null, false, false);
        }
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    private void showKeyboard(Grid grid) {
        // "send" labels the keyboard's confirm key, which calls keyboardPressedConfirm.
        grid.keyboard.showKeyboard(viewport, false, false, false, this, chatField.text(), "send");
        refreshAvailableUserMessages();
        chatField.cursorInterval(0.5f);
    }

    /**
     * Sends the typed reply if the contact's tree accepts it.
     */
    private void send(Grid grid) {
        // A refused reply stays typed.
        if (contact == null || !contact.reply(app, grid.keyboard.typed())) {
            return;
        }
        grid.keyboard.clearTyped();
        // Empties the field and clears isUserTyping and the contact row's draft mark.
        keyboardTyped("", 0);
        grid.keyboard.hide();
        contact.update(app);
    }

    private void openMedia(Grid grid, UIElement<?> view, Media media) {
        // A one-item album, so the viewer shows only this media.
        MediaAlbum album = new MediaAlbum(media.name, 0, 0);
        album.medias.add(media);
        if (media.isVideo() || media.isAudio()) {
            grid.videosApp.playerScreen.show(album, 0);
            grid.videosApp.playerScreen.open(this, grid.screensGroup, view.getX(), view.getY(), view.getWidth());
        } else {
            grid.photoRollApp.photoScreen.show(album, 0);
            grid.photoRollApp.photoScreen.open(this, grid.screensGroup, view.getX(), view.getY(), view.getWidth());
        }
    }

    private void refreshTitle() {
        String subtitle;
        if (typingName != null) {
            subtitle = String.format(typingFormat, typingName);
        } else if (isUserTyping) {
            subtitle = userTypingTitle;
        } else {
            subtitle = app.isOnline(contact) ? onlineTitle : offlineTitle;
        }
        // Unchanged subtitles are skipped, so the blink is not restarted every frame.
        if (subtitle.equals(shownSubtitle)) {
            return;
        }
        // Going offline blinks the subtitle.
        boolean blink = shownSubtitle != null && subtitle.equals(offlineTitle);
        shownSubtitle = subtitle;
        appbar.title(contact.name, subtitle);
        appbar.subTitleView().windowAnimation(blink ? offlineIndicatorAnim.startAndReset() : null, false, false);
    }

    public WhatsupThreadScreen(WhatsupApp app) {
        this.app = app;

        interfaceSource = new Builder<Object>(GBWhatsupMessageThread.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);
        if (contact == null) {
            return;
        }

        refreshTitle();

        // Scrolls down to the newest message, until the surface stops at its end.
        if (isAutoScrolling) {
            float movedY = surface.movedY();
            // The speed is per second, scaled by the frame's delta time.
            surface.move(0, scrollSpeedMultiplier * getRenderDeltaTime());
            // Stops once a move no longer changes movedY, that is, at the end of the surface.
            isAutoScrolling = surface.movedY() != movedY;
        }
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
        // Leaving the screen also hides the keyboard this screen may own.
        grid.keyboard.hideNow();
    }

    @Override
    public void onPressed(Grid grid, UIElement<?> view, float x, float y) {
        // Any press on the thread applies the context name of what is shown.
        grid.screen.setContextName(contextName);
    }

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        if (view == appbar.backButton()) {
            back(grid);
        } else if (view == chatButton) {
            showKeyboard(grid);
        } else if (view == sendButton) {
            send(grid);
        } else if (mediaViews.containsKey(view)) {
            openMedia(grid, view, mediaViews.get(view));
        }
    }

    @Override
    public void keyboardTyped(String text, int matchOffset) {
        chatField.text(text);
        // An empty text means no draft.
        isUserTyping = !text.isEmpty();
        // A reload may have replaced the contact the reply was typed for.
        int index = app.contacts.indexOf(draftContact, true);
        if (index != -1) {
            app.contactsScreen.setDraft(index, isUserTyping);
        }
    }

    @Override
    public void keyboardClosed() {
        chatField.cursorInterval(Float.MAX_VALUE);
    }

    @Override
    public void keyboardPressedConfirm() {
        send(Globals.grid);
    }
}
