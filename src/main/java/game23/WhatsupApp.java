package game23;

import com.badlogic.gdx.utils.Array;

import game23.model.WhatsupModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sengine.Entity;
import sengine.graphics2d.Sprite;
import sengine.utils.LiveEditor;

/**
 * Messages app. One WhatsupContact per contact of the config runs that contact's conversation; the
 * contacts screen lists them in config order, so a row index is the contact's index in contacts,
 * and the thread screen shows the contact it was opened on. A sender message that arrives while
 * its thread is not showing is unread and, unless the contacts are replaying their history,
 * notifies. The config and every tree are watched, and a change reloads the app.
 */
public class WhatsupApp extends Entity<Grid> implements Homescreen.App {

    static final String TAG = "WhatsupApp";

    public static final String CONFIG_FILENAME = "content/whatsup/config.json";

    /**
     * Locale.US fixes the AM/PM marker and month names; both formats take the grid's time zone in
     * the constructor.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
    private final DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);

    public final WhatsupContactsScreen contactsScreen;
    public final WhatsupThreadScreen threadScreen;
    public final Array<WhatsupContact> contacts = new Array<WhatsupContact>(WhatsupContact.class);

    private boolean isContactsRefreshing = false;
    private final Array<LiveEditor.Source> sources = new Array<LiveEditor.Source>(LiveEditor.Source.class);

    public void pack(ScriptState state) {
        for (WhatsupContact contact : contacts) {
            contact.pack(state);
        }
    }

    public boolean isContactsRefreshing() {
        return isContactsRefreshing;
    }

    public String getCurrentDateText() {
        return dateFormat.format(new Date(Globals.grid.getSystemTime()));
    }

    public String getCurrentTimeText() {
        return timeFormat.format(new Date(Globals.grid.getSystemTime()));
    }

    /**
     * Whether the contact shows as online: while it is sending a conversation or waiting for a
     * reply.
     */
    public boolean isOnline(WhatsupContact contact) {
        // current is the conversation being sent; available user messages mean a reply is awaited.
        return contact.tree.current != null || contact.tree.isUserMessagesAvailable();
    }

    /**
     * Sends the command to every contact's tree and resets each one's scheduled refresh.
     */
    public void broadcastCommand(String command) {
        for (WhatsupContact contact : contacts) {
            contact.tree.command(command);
            // Each contact's scheduled refresh restarts after the command.
            contact.resetScheduledRefresh();
        }
    }

    private int indexOf(WhatsupContact contact) {
        // Matched by identity, so a contact from before a reload is unknown and throws.
        int index = contacts.indexOf(contact, true);
        if (index == -1) {
            throw new RuntimeException("Unknown contact " + contact.name);
        }
        return index;
    }

    public void clearContact(WhatsupContact contact) {
        contactsScreen.clear(indexOf(contact));
        if (threadScreen.contact == contact) {
            threadScreen.clear();
        }
    }

    /**
     * Origin "sender" is the contact; any other origin is named as it is.
     */
    public void informTyping(WhatsupContact contact, String origin) {
        // Names the typist in the contacts row and, if that thread is open, in the thread.
        String name = origin.contentEquals(WhatsupContact.ORIGIN_SENDER) ? contact.name : origin;
        contactsScreen.informTyping(indexOf(contact), name);
        if (threadScreen.contact == contact) {
            threadScreen.informTyping(name);
        }
    }

    public void refreshAvailableUserMessages(WhatsupContact contact) {
        if (threadScreen.contact == contact) {
            threadScreen.refreshAvailableUserMessages();
        }
    }

    /**
     * A photoroll:// message unlocks that gallery media and is listed as "... sent a photo" (a
     * video, a voice note).
     */
    public void addMessage(
        WhatsupContact contact,
        String origin,
        String message,
        String timeText,
        String dateText,
        String trigger,
        float tTriggerTime)
    {
        int index = indexOf(contact);
        boolean isUser = origin.contentEquals(WhatsupContact.ORIGIN_USER);

        Media media = null;
        String preview = message;
        if (message.startsWith(WhatsupContact.PHOTOROLL_PREFIX)) {
            // notify is false: this message raises its own notification below, so the gallery gets
            // no badge.
            media = Globals.grid.photoRollApp.unlock(message.substring(WhatsupContact.PHOTOROLL_PREFIX.length()), false);
            // Only the first word of the name is used; "Anna Lee" gives "Anna sent a photo".
            String sender = isUser ? "You" : contact.name.split(" ", 2)[0];
            String kind = media.isVideo() ? "a video" : media.isAudio() ? "a voice note" : "a photo";
            preview = sender + " sent " + kind;
        }

        boolean isShowing = threadScreen.contact == contact;
        contactsScreen.addMessage(index, preview, timeText, isShowing);

        if (isShowing) {
            threadScreen.addMessage(origin, message, media, timeText, dateText, trigger, tTriggerTime);
        } else if (!isUser && !isContactsRefreshing) {
            Globals.grid.notification.show(Sprite.load(contact.profilePicFilename), Sprite.load("apps/messages.png"), 0, contact.name, preview);
            Globals.grid.homescreen.addNotification(this);
        }
    }

    /**
     * Replaces the contacts with those of the config, each restored from state, and replays their
     * history into the screens. The thread keeps showing the contact at the same index.
     */
    public void load(final String filename, final ScriptState state) {
        // Every watcher stops first, so the reload cannot be triggered again while it runs.
        for (LiveEditor.Source source : sources) {
            source.stop();
        }
        sources.clear();

        // The index is taken before the contacts are replaced, since the new contacts are new
        // objects.
        int showing = contacts.indexOf(threadScreen.contact, true);
        contactsScreen.clear();
        contacts.clear();

        JsonSource<WhatsupModel> configSource = new JsonSource<WhatsupModel>(filename, WhatsupModel.class);
        // Any change to the config or to a tree reloads the whole app with the same state.
        configSource.listener(source -> load(filename, state));
        sources.add(configSource);

        WhatsupModel config = configSource.load();
        for (WhatsupModel.ContactModel model : config.contacts) {
            WhatsupContact contact = new WhatsupContact(model, state);
            contact.tree.source.listener(source -> load(filename, state));
            sources.add(contact.tree.source);
            contacts.add(contact);
            contactsScreen.addContact(contact);
        }
        // The thread keeps showing whichever new contact took the same index.
        threadScreen.contact = showing == -1 ? null : contacts.get(showing);

        // While this flag is set, replayed messages are added to the screens without
        // notifications.
        isContactsRefreshing = true;
        for (WhatsupContact contact : contacts) {
            contact.refresh(this);
        }
        isContactsRefreshing = false;

        // Watching starts only after everything is loaded and replayed.
        for (LiveEditor.Source source : sources) {
            source.start();
        }
    }

    public WhatsupApp() {
        // The time zone is set before load, which formats the replayed messages.
        timeFormat.setTimeZone(Globals.grid.timeZone);
        dateFormat.setTimeZone(Globals.grid.timeZone);

        // The screens must exist before load, which fills them.
        contactsScreen = new WhatsupContactsScreen(this);
        threadScreen = new WhatsupThreadScreen(this);

        load(CONFIG_FILENAME, Globals.grid.state);
    }

    @Override
    protected void render(Grid v, float r, float renderTime) {
        // Indexed over items, since update may reach back into the app.
        for (int c = 0; c < contacts.size; c++) {
            contacts.items[c].update(this);
        }
    }

    @Override
    public Entity<?> open() {
        return contactsScreen;
    }
}
