package game23;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;

import game23.gb.GBMailInboxScreen;

import sengine.audio.Audio;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * Mail app inbox. One row per conversation, in the order MailApp adds them, so a row index is the
 * conversation's index in MailApp.conversations. A row shows the last message added to it and an
 * unread icon while it holds a message that was added with the thread not showing it.
 */
public class MailInboxScreen extends Menu<Grid> implements OnClick<Grid> {

    /** Save key of the per-row read flags, in row order. */
    static final String STATE_READ = "MailInboxScreen.read";

    /**
     * Builds the app bar title from the count of unread rows.
     */
    public interface InterfaceSource {
        String buildUnreadTitleString(int totalUnread);
    }

    /** Parent mail app instance. */
    private final MailApp app;

    /** Entity source for this screen interface. */
    private final Builder<InterfaceSource> interfaceSource;

    /** Root screen window when this screen is presented. */
    private UIElement<?> window;

    /** Conversation rows scroll surface. */
    private ScrollableSurface surface;

    /** App screen's top status bar. */
    private StatusBar status;

    /** App bar, back + unread title. */
    private AppBar appbar;

    /** Sound given for opening the inbox. */
    private Audio.Sound openSound;

    /** Image of the notification shown for a new unread message. */
    private Sprite notificationIcon;

    /** Conversation row template and its child templates. */
    private Clickable rowGroup;
    private TextBox rowSenderView;
    private TextBox rowSubjectView;
    private TextBox rowContentView;
    private TextBox rowDateView;
    private StaticSprite rowUnreadIcon;

    /** Row Y coordinate in the scroll surface. */
    private float surfaceY;

    /** All row instances, in conversation order. */
    private final Array<Clickable> rows = new Array<Clickable>(Clickable.class);

    /**
     * Unread icon of each row. Kept here because a detached icon can no longer be found through
     * its row.
     */
    private final Array<StaticSprite> unreadIcons = new Array<StaticSprite>(StaticSprite.class);

    /** Read flag of each row. A row with no message is read. */
    private final BooleanArray readFlags = new BooleanArray();

    /**
     * Assigns the row template and its child views.
     */
    public void setRowGroup(Clickable row, TextBox senderView, TextBox subjectView, TextBox contentView, TextBox dateView, StaticSprite unreadIcon) {
        this.rowGroup = row;
        this.rowSenderView = senderView;
        this.rowSubjectView = subjectView;
        this.rowContentView = contentView;
        this.rowDateView = dateView;
        this.rowUnreadIcon = unreadIcon;
    }

    /**
     * Assigns an interface for this menu. Rows of the old surface are dropped.
     */
    public void setWindow(UIElement.Group window, ScrollableSurface surface, StatusBar status, AppBar appbar, Audio.Sound openSound, Sprite notificationIcon) {
        if (this.window != null) {
            this.window.detach();
        }

        // The window is drawn in this menu's viewport; the previous window was detached above.
        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.status = status;
        this.appbar = appbar;
        this.openSound = openSound;
        this.notificationIcon = notificationIcon;

        // Rows, icons and read flags of the old surface go together.
        clear();
    }

    public void pack(ScriptState state) {
        state.set(STATE_READ, readFlags.toArray());
    }

    /**
     * Restores the read flags of the rows MailApp has just refilled. Rows beyond the saved ones
     * keep the flags their messages gave them.
     */
    public void unpack(ScriptState state) {
        // The saved flags may be more or fewer than the rows; only the rows both have are set.
        boolean[] saved = state.get(STATE_READ, (boolean[]) null);
        if (saved != null) {
            for (int c = 0; c < saved.length && c < rows.size; c++) {
                setRead(c, saved[c]);
            }
        }

        refreshTitle();
    }

    /**
     * Removes all rows. The title is not refreshed here, since this runs while the interface is
     * being built; MailApp unpacks after refilling, which refreshes it.
     */
    public void clear() {
        // Start Y is the top edge of the surface inside its top padding.
        surfaceY = surface.getLength() / 2f - surface.paddingTop();
        surface.detachChilds();

        // These three arrays stay the same length and are indexed by row, which setRead and
        // refreshTitle rely on.
        rows.clear();
        unreadIcons.clear();
        readFlags.clear();
    }

    /**
     * Empties one row, which keeps its place. An empty row is read.
     */
    public void clear(int index) {
        // The index must be an existing row.
        Clickable row = rows.items[index];

        row.find(rowSenderView).text().text(null);
        row.find(rowSubjectView).text().text(null);
        row.find(rowContentView).text().text(null);
        row.find(rowDateView).text().text(null);

        // An empty row has no unread message, so it counts as read.
        setRead(index, true);
        refreshTitle();
    }

    /**
     * Appends an empty row at the bottom of the surface.
     */
    public void addConversation() {
        Clickable row = rowGroup.instantiate();
        // Anchor is the row's Y as a fraction of surface length; the template pans the row down
        // so it hangs below this point.
        row.metrics.anchorWindowY = surfaceY / surface.getLength();
        row.viewport(surface).attach();

        // Rows stack downward with no padding.
        surfaceY -= row.getLength();

        rows.add(row);
        unreadIcons.add(row.find(rowUnreadIcon));
        // The flag is added before setRead, which sets an existing index.
        readFlags.add(true);

        // An empty row shows no unread icon.
        setRead(rows.size - 1, true);
    }

    /**
     * Shows a message as the row's latest. isRead is true when the thread screen shows the
     * conversation; otherwise the row becomes unread and, unless MailApp is replaying its
     * conversations, a notification is shown.
     */
    public void addMessage(int index, String senderName, String subject, String message, String timeText, boolean isRead) {
        Clickable row = rows.items[index];

        row.find(rowSenderView).text().text(senderName);
        // Subject and content are cut to one line with "...".
        row.find(rowSubjectView).text().text(subject).ellipsize(1, "...");
        row.find(rowContentView).text().text(message).ellipsize(1, "...");
        row.find(rowDateView).text().text(timeText);

        setRead(index, isRead);
        refreshTitle();

        // Replayed messages arrive while MailApp is refreshing its conversations and must not
        // notify again.
        if (!isRead && !app.isContactsRefreshing()) {
            Globals.grid.notification.show(notificationIcon, null, 0, senderName, message);
            Globals.grid.homescreen.addNotification(app);
        }
    }

    private void setRead(int index, boolean isRead) {
        // The flag drives the title count and the icon drives the row's look; both change here
        // only.
        readFlags.set(index, isRead);

        StaticSprite unreadIcon = unreadIcons.items[index];
        if (isRead) {
            unreadIcon.detach();
        } else {
            unreadIcon.attach();
        }
    }

    private void refreshTitle() {
        int totalUnread = 0;
        for (int c = 0; c < readFlags.size; c++) {
            if (!readFlags.items[c]) {
                totalUnread++;
            }
        }

        // Counts every unread row, not only the one just changed.
        appbar.title(interfaceSource.build().buildUnreadTitleString(totalUnread), null);
    }

    /**
     * Creates new instance of this screen.
     * @param app Parent mail application.
     */
    public MailInboxScreen(MailApp app) {
        this.app = app;

        // The interface is built at once, so the setters run before the screen is first shown.
        interfaceSource = new Builder<InterfaceSource>(GBMailInboxScreen.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();

        // The mail app is open, so its homescreen badge goes.
        grid.homescreen.clearNotifications(app);
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid v, UIElement<?> view) {
        if (view == appbar.backButton()) {
            v.homescreen.transitionBack(this, v);
            return;
        }

        // A row's index is its conversation's index in MailApp.conversations.
        for (int c = 0; c < rows.size; c++) {
            if (rows.items[c] == view) {
                // As MailApp.reloadContact does: the thread drops what it shows and is pointed at
                // the conversation, whose history is then replayed. With the thread showing it,
                // every replayed message arrives read, so the row becomes read.
                MailConversation conversation = app.conversations.items[c];

                app.threadScreen.clear();
                app.threadScreen.conversation = conversation;
                conversation.refresh(app);

                // Opened after the replay, so the thread shows the whole history when it slides
                // in.
                app.threadScreen.open(this, v.screensGroup);
                return;
            }
        }
    }
}
