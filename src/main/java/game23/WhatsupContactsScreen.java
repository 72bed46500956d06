package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBWhatsupContactsScreen;

import sengine.animation.Animation;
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
 * Messages app contact list. One row per contact, in the order WhatsupApp adds them, so a row
 * index is the contact's index in WhatsupApp.contacts. A row shows the contact's last message and
 * its time, or who is typing, and a badge with the messages added since the contact's
 * readMessages.
 */
public class WhatsupContactsScreen extends Menu<Grid> implements OnClick<Grid> {

    /** A row and what it shows. Its views are kept because detached ones cannot be found. */
    private static class Row {
        Clickable view;
        StaticSprite unreadBg;
        StaticSprite onlineIndicator;
        String message;
        String typingName;
        boolean hasDraft;
        int messageCount;
        /**
         * Null until the first render, so the first render always starts an indicator animation.
         */
        Boolean isOnline;
    }

    private final WhatsupApp app;
    private final Builder<Object> interfaceSource;

    private Clickable rowGroup;
    private StaticSprite rowProfileView;
    private TextBox rowNameView;
    private TextBox rowMessageView;
    private TextBox rowTimeView;
    private StaticSprite rowUnreadBg;
    private TextBox rowUnreadTextView;
    private StaticSprite rowOnlineIndicator;
    private Animation onlineAnim;
    private Animation offlineAnim;

    private String typingFormat;
    private String selfTypingTitle;

    private UIElement<?> window;
    private ScrollableSurface surface;
    private StatusBar status;
    private AppBar appbar;

    private float surfaceY;
    private final Array<Row> rows = new Array<Row>(Row.class);

    public void setRowGroup(
        Clickable row,
        StaticSprite profileView,
        TextBox nameView,
        TextBox messageView,
        TextBox timeView,
        StaticSprite unreadBg,
        TextBox unreadTextView,
        StaticSprite onlineIndicator,
        Animation onlineAnim,
        Animation offlineAnim)
    {
        this.rowGroup = row;
        this.rowProfileView = profileView;
        this.rowNameView = nameView;
        this.rowMessageView = messageView;
        this.rowTimeView = timeView;
        this.rowUnreadBg = unreadBg;
        this.rowUnreadTextView = unreadTextView;
        this.rowOnlineIndicator = onlineIndicator;
        this.onlineAnim = onlineAnim;
        this.offlineAnim = offlineAnim;
    }

    public void setTitleFormats(String typingFormat, String selfTypingTitle) {
        this.typingFormat = typingFormat;
        this.selfTypingTitle = selfTypingTitle;
    }

    /**
     * Assigns the interface. Rows of the old surface are dropped.
     */
    public void setWindow(UIElement.Group window, ScrollableSurface surface, StatusBar status, AppBar appbar) {
        // The old window is detached so two windows never sit in the viewport at once.
        if (this.window != null) {
            this.window.detach();
        }

        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.status = status;
        this.appbar = appbar;

        // This runs after surface is assigned, because clear() measures the new surface.
        clear();
    }

    public void clear() {
        // The first row is anchored at the top edge of the surface, below its top padding. Each
        // added row moves surfaceY down by its length.
        surfaceY = surface.getLength() / 2f - surface.paddingTop();
        surface.detachChilds();
        rows.clear();
    }

    /**
     * Appends an empty row for the contact at the bottom of the surface.
     */
    public void addContact(WhatsupContact contact) {
        Row row = new Row();
        row.view = rowGroup.instantiate();
        // The anchor is a fraction of the surface length. For example, surfaceY 0.4 on a surface
        // of length 2 gives 0.2.
        row.view.metrics.anchorWindowY = surfaceY / surface.getLength();
        row.view.viewport(surface).attach();
        surfaceY -= row.view.getLength();

        row.view.find(rowNameView).text().text(contact.name);
        row.view.find(rowProfileView).visual(Sprite.load(contact.profilePicFilename));
        row.unreadBg = row.view.find(rowUnreadBg);
        row.onlineIndicator = row.view.find(rowOnlineIndicator);

        rows.add(row);
        // The row is added before refresh, because refresh looks it up by index in rows.
        refresh(rows.size - 1);
    }

    /**
     * Empties a row, before its contact replays its history into it.
     */
    public void clear(int index) {
        Row row = rows.items[index];
        row.message = null;
        row.typingName = null;
        row.messageCount = 0;
        row.view.find(rowTimeView).text().text(null);
        refresh(index);
    }

    /**
     * Shows a message as the row's last. isRead is true when the thread shows the contact; the
     * contact has then read every message of the row.
     */
    public void addMessage(int index, String message, String timeText, boolean isRead) {
        Row row = rows.items[index];
        row.message = message;
        row.typingName = null;
        row.messageCount++;
        if (isRead) {
            // Matching readMessages to the count brings the badge to zero.
            app.contacts.items[index].readMessages = row.messageCount;
        }
        row.view.find(rowTimeView).text().text(timeText);
        refresh(index);
    }

    /**
     * Shows who is typing in place of the last message, until the next message.
     */
    public void informTyping(int index, String name) {
        rows.items[index].typingName = name;
        refresh(index);
    }

    /**
     * Marks whether the user has typed a reply to this contact that is not sent yet.
     */
    public void setDraft(int index, boolean hasDraft) {
        rows.items[index].hasDraft = hasDraft;
        refresh(index);
    }

    private void refresh(int index) {
        Row row = rows.items[index];

        String line = row.message;
        if (row.typingName != null) {
            // Typing wins over a draft, and a draft wins over the last message.
            line = String.format(typingFormat, row.typingName);
        } else if (row.hasDraft) {
            line = selfTypingTitle;
        }
        row.view.find(rowMessageView).text().text(line).ellipsize(1, "...");

        // For example, 5 messages and readMessages 3 show a badge of "2". Zero or less, as after
        // clear(index), hides the badge.
        int unread = row.messageCount - app.contacts.items[index].readMessages;
        if (unread > 0) {
            row.unreadBg.attach();
            row.unreadBg.find(rowUnreadTextView).text().text(Integer.toString(unread));
        } else {
            row.unreadBg.detach();
        }
    }

    public WhatsupContactsScreen(WhatsupApp app) {
        this.app = app;

        interfaceSource = new Builder<Object>(GBWhatsupContactsScreen.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();

        // The app is open, so its homescreen badge goes.
        grid.homescreen.clearNotifications(app);
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);

        // The online dot blinks while the contact is online and is grey otherwise.
        for (int c = 0; c < rows.size; c++) {
            Row row = rows.items[c];
            boolean isOnline = app.isOnline(app.contacts.items[c]);
            // The null check comes first, because comparing a null Boolean with a boolean would
            // unbox it and throw.
            if (row.isOnline == null || row.isOnline != isOnline) {
                row.isOnline = isOnline;
                Animation anim = isOnline ? onlineAnim : offlineAnim;
                // Online loops the animation, while offline plays it once.
                row.onlineIndicator.windowAnimation(isOnline ? anim.loopAndReset() : anim.startAndReset(), false, true);
            }
        }
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        if (view == appbar.backButton()) {
            grid.homescreen.transitionBack(this, grid);
            return;
        }

        for (int c = 0; c < rows.size; c++) {
            // Views are compared by identity. The row index is also the contact's index in
            // app.contacts.
            if (rows.items[c].view == view) {
                app.threadScreen.open(app.contacts.items[c], this);
                return;
            }
        }
    }
}
