package game23;

import game23.gb.GBIrisChatScreen;

import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.InputField;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * IRIS's chat: IRIS's bubbles on the left, the player's on the right, a date chip wherever the
 * date changes. The player answers with the replies the keyboard suggests, opened by the Talk
 * button or the message box. Messages that arrive while the chat is not showing become
 * notifications.
 */
public class IrisChatScreen extends Menu<Grid> implements OnClick<Grid>, Keyboard.KeyboardInput {

    private final IrisApp app;
    private final Builder<Object> interfaceSource;

    private PatchedTextBox dateView;
    private float dateYInterval;
    private PatchedTextBox senderMessageView;
    private PatchedTextBox senderTimeView;
    private float senderYInterval;
    private PatchedTextBox userMessageView;
    private PatchedTextBox userTimeView;
    private float userYInterval;

    private UIElement<?> window;
    private ScrollableSurface surface;
    private AppBar appbar;
    private Clickable messageButton;
    private Animation sentMessageActiveAnim;
    private InputField inputField;
    private Clickable talkButton;
    private PatchedTextBox typingView;
    private Clickable memosTab;
    private Audio.Sound messageReceivedSound;
    private Audio.Sound notificationSound;
    private Sprite notificationIcon;

    private float surfaceY;
    private String lastDate;
    private String memosTabText;
    private boolean isNotificationOnly = false;
    private boolean isTalkLit = false;
    private Sprite specialNotificationIcon = null;

    public void setDatesView(PatchedTextBox dateView, float dateYInterval) {
        this.dateView = dateView;
        this.dateYInterval = dateYInterval;
    }

    public void setSenderMessageView(PatchedTextBox bubble, PatchedTextBox timeView, float yInterval) {
        this.senderMessageView = bubble;
        this.senderTimeView = timeView;
        this.senderYInterval = yInterval;
    }

    /** IRIS sends no photos yet: the view is accepted and not used. */
    public void setSenderPhotoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, PatchedTextBox viewButton, float yInterval) {
    }

    /** IRIS sends no videos yet: the view is accepted and not used. */
    public void setSenderVideoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, TextBox durationView, PatchedTextBox playButton, float yInterval) {
    }

    /** IRIS sends no recordings yet: the view is accepted and not used. */
    public void setSenderAudioView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable audioView, TextBox durationView, PatchedTextBox playButton, float yInterval) {
    }

    public void setUserMessageView(PatchedTextBox bubble, PatchedTextBox timeView, float yInterval) {
        this.userMessageView = bubble;
        this.userTimeView = timeView;
        this.userYInterval = yInterval;
    }

    public void setWindow(
        UIElement.Group window,
        UIElement.Group coreViewport,
        ScrollableSurface surface,
        StatusBar status,
        AppBar appbar,
        Clickable messageButton,
        Animation sentMessageActiveAnim,
        InputField inputField,
        Clickable talkButton,
        StaticSprite newMessagesView,
        float newMessagesYInterval,
        float newMessagesCenterYInterval,
        PatchedTextBox typingView,
        float autoScrollDuration,
        Clickable irisTab,
        Clickable memosTab,
        Audio.Sound messageReceivedSound,
        Audio.Sound notificationSound,
        Sprite notificationIcon,
        Animation offlineAnim)
    {
        if (this.window != null) {
            this.window.detach();
        }
        // The old window is detached when the interface is rebuilt, and the new one is attached
        // right away.
        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.appbar = appbar;
        this.messageButton = messageButton;
        this.sentMessageActiveAnim = sentMessageActiveAnim;
        this.inputField = inputField;
        this.talkButton = talkButton;
        this.typingView = typingView;
        this.memosTab = memosTab;
        this.messageReceivedSound = messageReceivedSound;
        this.notificationSound = notificationSound;
        this.notificationIcon = notificationIcon;
        // Reapplies tab text set while memosTab did not exist yet, or before a rebuild.
        if (memosTabText != null) {
            setMemosTabText(memosTabText);
        }
        // A rebuilt window starts with an empty surface. Bubbles already shown are not rebuilt.
        clear();
    }

    public void setNotificationOnly(boolean isNotificationOnly) {
        this.isNotificationOnly = isNotificationOnly;
    }

    public boolean isNotificationOnly() {
        return isNotificationOnly;
    }

    /** The picture IRIS's notifications show instead of its own icon, which becomes their badge. */
    public void setSpecialNotificationIcon(Sprite icon) {
        this.specialNotificationIcon = icon;
    }

    public void clearSpecialNotificationIcon() {
        this.specialNotificationIcon = null;
    }

    public IrisChatScreen(IrisApp app) {
        this.app = app;
        interfaceSource = new Builder<Object>(GBIrisChatScreen.class, this);
        interfaceSource.build();
    }

    public void clear() {
        surface.detachChilds();
        // Placement starts at the top, inside the padding. For example, length 2 with padding 0.1
        // gives surfaceY 0.9.
        surfaceY = surface.getLength() / 2 - surface.paddingTop();
        // Null, so the first message after a clear always gets a date chip.
        lastDate = null;
    }

    void setMemosTabText(String text) {
        memosTabText = text;
        if (memosTab != null) {
            memosTab.text().text(text);
        }
    }

    /** Adds a bubble (after a date chip when the date changed) and scrolls to it. */
    void addMessage(String origin, String message, String timeText, String dateText) {
        // Any arriving message replaces the typing notice.
        typingView.detach();
        if (!dateText.equals(lastDate)) {
            lastDate = dateText;
            // The date's margin is negative, the bubbles' intervals positive: both leave a gap.
            place(dateView.instantiate().text(dateText).refresh(), -dateYInterval);
        }
        boolean isUser = origin.equals(IrisApp.ORIGIN_USER);
        PatchedTextBox bubble = (isUser ? userMessageView : senderMessageView).instantiate().text(message).refresh();
        (isUser ? userTimeView : senderTimeView).instantiate().viewport(bubble).text(timeText).refresh().attach();
        place(bubble, isUser ? userYInterval : senderYInterval);
        // Scrolls by 1000 to bring the newest bubble into view.
        surface.move(0, 1000);
    }

    /** Lays the view out below the last one, yInterval further down. */
    private void place(UIElement<?> view, float yInterval) {
        // The anchor is taken as a fraction of the surface length. For example, 0.9 / 2 = 0.45.
        view.metrics.anchorWindowY = surfaceY / surface.getLength();
        view.viewport(surface).attach();
        // For example, a view of length 0.2 at scale 0.5 with interval 0.03 moves the next spot
        // 0.13 lower.
        surfaceY -= view.getLength() * view.metrics.scaleY + yInterval;
    }

    /** Shows IRIS typing below the last bubble until its message arrives. */
    void informTyping() {
        // surfaceY is not advanced, so the next bubble takes the typing notice's place.
        typingView.metrics.anchorWindowY = surfaceY / surface.getLength();
        typingView.viewport(surface).attach();
        surface.move(0, 1000);
    }

    /** A new message from IRIS: a sound while the chat shows, else a notification and a badge. */
    void informMessage(String message) {
        Grid grid = Globals.grid;
        // While the chat is showing, only the sound plays. There is no notification and no badge.
        if (isAttached()) {
            messageReceivedSound.play();
            return;
        }
        if (specialNotificationIcon != null) {
            grid.notification.show(specialNotificationIcon, notificationIcon, 0, "IRIS", message);
        } else {
            grid.notification.show(notificationIcon, null, 0, "IRIS", message);
        }
        notificationSound.play();
        grid.homescreen.addNotification(app);
    }

    /** Offers the tree's replies on the keyboard and lights the Talk button while there are any. */
    void refreshAvailableUserMessages() {
        // The keyboard's suggestions change only while the chat shows. The Talk button is updated
        // either way.
        if (isAttached()) {
            app.tree.refreshAvailableUserMessages(Globals.grid.keyboard);
        }
        boolean isAvailable = app.tree.isUserMessagesAvailable();
        // The Talk animation changes only on a change of state, so its loop is not restarted on
        // every refresh.
        if (isAvailable != isTalkLit) {
            isTalkLit = isAvailable;
            talkButton.windowAnimation(isAvailable ? sentMessageActiveAnim.loopAndReset() : null, true, false);
        }
    }

    private void showKeyboard(Grid grid) {
        app.tree.refreshAvailableUserMessages(grid.keyboard);
        grid.keyboard.showKeyboard(viewport, false, false, false, this, inputField.text(), "send");
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();
        surface.move(0, 1000);
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        if (view == appbar.backButton()) {
            // The keyboard is hidden immediately before leaving, so it does not stay over the next
            // screen.
            grid.keyboard.hideNow();
            grid.homescreen.transitionBack(this, grid);
        } else if (view == memosTab) {
            grid.keyboard.hideNow();
            ScreenTransitionFactory.createFadeTransition(this, app.memosScreen, grid.screensGroup).attach(grid.screensGroup);
        } else if (view == talkButton || view == messageButton) {
            showKeyboard(grid);
        }
    }

    @Override
    public void keyboardTyped(String text, int matchOffset) {
        inputField.autoLengthText(text);
    }

    @Override
    public void keyboardClosed() {
    }

    /** Sends the typed reply; the keyboard stays up when IRIS does not take it. */
    @Override
    public void keyboardPressedConfirm() {
        Grid grid = Globals.grid;
        // A rejected reply keeps the typed text and leaves the keyboard open.
        if (app.reply(grid.keyboard.typed())) {
            grid.keyboard.clearTyped();
            inputField.autoLengthText("");
            grid.keyboard.hide();
        }
    }
}
