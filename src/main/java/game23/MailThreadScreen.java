package game23;

import game23.gb.GBMailThreadScreen;

import sengine.Entity;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.OnPressed;
import sengine.ui.ScrollableSurface;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * Mail thread: the messages of MailApp's shown conversation, oldest at the top, each with its
 * sender, date and text. Reply opens the compose screen on the conversation.
 */
public class MailThreadScreen extends Menu<Grid> implements OnClick<Grid>, OnPressed<Grid> {

    /**
     * The context name under which replayed message triggers are evaluated.
     */
    static final String TAG = "MailThreadScreen";

    private final MailApp app;
    private final Builder<Object> interfaceSource;

    public MailConversation conversation;

    // Interface
    private UIElement<?> window;
    private ScrollableSurface surface;
    private StatusBar status;
    private AppBar appbar;
    private UIElement<?> replyButton;

    // Message template: a header group with the sender and date, and the text hanging below it
    private UIElement.Group messageGroup;
    private TextBox messageSenderView;
    private TextBox messageDateView;
    private TextBox messageTextView;
    /**
     * Vertical gap left after each message, in surface units.
     */
    private float messageYInterval;

    // State
    private float surfaceY;
    private String contextName;

    public void setMessageView(UIElement.Group group, TextBox senderView, TextBox dateView, TextBox textView, float yInterval) {
        this.messageGroup = group;
        this.messageSenderView = senderView;
        this.messageDateView = dateView;
        this.messageTextView = textView;
        this.messageYInterval = yInterval;
    }

    public void setWindow(UIElement.Group window, ScrollableSurface surface, StatusBar status, AppBar appbar, UIElement<?> replyButton) {
        if (this.window != null) {
            this.window.detach();
        }
        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.status = status;
        this.appbar = appbar;
        this.replyButton = replyButton;

        clear();
    }

    /**
     * Empties the shown thread. conversation is kept: MailApp re-adds its messages here while
     * threadScreen.conversation == contact, and reloadContact points it at the replacement. The
     * context name goes with the messages; a message trigger sets it again when replayed.
     */
    public void clear() {
        // The first message starts at the top edge of the surface inside its top padding, as the
        // inbox rows do.
        surfaceY = surface.getLength() / 2f - surface.paddingTop();
        surface.detachChilds();
        contextName = null;
    }

    /**
     * Hands the conversation's reply choices to the keyboard while the compose screen has it open.
     */
    public void refreshAvailableUserMessages() {
        // The keyboard gets reply choices only while it is open for the compose screen.
        if (Globals.grid.keyboard.isShowing(app.composeScreen)) {
            conversation.tree.refreshAvailableUserMessages(Globals.grid.keyboard);
        }
    }

    /**
     * Appends a message below the last one and scrolls to it. A message's trigger is evaluated
     * tTriggerTime seconds after it is shown.
     */
    public void addMessage(String origin, String message, String timeText, String dateText, String trigger, float tTriggerTime) {
        UIElement.Group group = messageGroup.instantiate();
        // The anchor is the message's Y as a fraction of surface length.
        group.metrics.anchorWindowY = surfaceY / surface.getLength();
        group.viewport(surface).attach();

        // Named as the inbox names them: the user is "You", anyone else the conversation's sender.
        group.find(messageSenderView).text().text(origin.contentEquals(MailConversation.ORIGIN_USER) ? "You" : conversation.name);
        // Shown as "date time".
        group.find(messageDateView).text().text(dateText + " " + timeText);
        TextBox textView = group.find(messageTextView);
        // The text box sizes itself to the message, so its length read below covers the whole
        // text.
        textView.autoLengthText(message);

        // The text hangs below the header, so the next message starts below both.
        surfaceY -= group.getLength() + textView.getLength() * textView.metrics.scaleY + messageYInterval;
        // The large move scrolls to the newest message at the bottom.
        surface.move(0f, +1000f);

        if (trigger != null && !trigger.isEmpty()) {
            // Scheduled on the grid, so the trigger is still evaluated if the thread is closed
            // before tTriggerTime passes.
            Globals.grid.scheduleRunnable(new Runnable() {
                @Override
                public void run() {
                    Globals.grid.eval(TAG, trigger);
                }
            }, tTriggerTime);
        }
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    /**
     * Presents this screen in place of transitionFrom, under target. Called by the inbox after it
     * has pointed conversation at the opened one.
     */
    public void open(Entity<?> transitionFrom, Entity<?> target) {
        // The title is set on each open, since the shown conversation can change between opens.
        appbar.title(conversation.subject, null);

        ScreenTransition transition = ScreenTransitionFactory.createSwipeLeft(transitionFrom, this, target);
        transition.attach(target);
    }

    public MailThreadScreen(MailApp app) {
        this.app = app;

        interfaceSource = new Builder<Object>(GBMailThreadScreen.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    @Override
    public void onPressed(Grid v, UIElement<?> view, float x, float y) {
        // Any press hands this thread's context name to the grid's screen.
        v.screen.setContextName(contextName);
    }

    @Override
    public void onClick(Grid v, UIElement<?> view) {
        if (view == appbar.backButton()) {
            // Back in the inbox no conversation is shown, so its new messages come in unread.
            conversation = null;
            ScreenTransition transition = ScreenTransitionFactory.createSwipeRight(this, app.inboxScreen, v.screensGroup);
            transition.attach(v.screensGroup);
        } else if (view == replyButton) {
            // The compose screen gets the conversation before it opens.
            app.composeScreen.show(conversation);
            app.composeScreen.open(this, v.screensGroup);
        }
    }
}
