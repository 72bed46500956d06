/*
 * Runs a mail client that owns the inbox, thread and compose screens and a list of conversations
 * built from a JSON config. load stops the old file sources, clears everything, reads the config,
 * builds a MailConversation per entry and replays them into the inbox. The config and each
 * conversation's dialogue tree source are watched: a config change reruns load, and a tree change
 * replaces just that conversation through reloadContact. addMessage sends a summary line to the
 * inbox row at the conversation's index and the full message to the thread screen when that
 * conversation is open. Sources start on recreate and stop on release, and render updates every
 * conversation each frame.
 */
package game23;

import com.badlogic.gdx.utils.Array;

import game23.model.DialogueTreeModel;
import game23.model.MailModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sengine.Entity;
import sengine.Sys;
import sengine.utils.LiveEditor;

public class MailApp
extends Entity<Grid>
implements Homescreen.App {

    static final String TAG = "MailApp";

    private DateFormat timeFormat;
    private DateFormat dateFormat;

    public final MailInboxScreen inboxScreen;
    public final MailThreadScreen threadScreen;
    public final MailComposeScreen composeScreen;
    /**
     * Each conversation's index here is also its inbox row index, which addMessage and
     * clearContact find with an identity indexOf.
     */
    public final Array<MailConversation> conversations = new Array<MailConversation>(MailConversation.class);
    public String selfName;
    /**
     * Set only while conversations replay their history in refreshConversations and reloadContact.
     */
    public boolean isContactsRefreshing = false;

    /**
     * Holds the config source and every conversation's tree source so they can be started and
     * stopped together.
     */
    private Array<LiveEditor.Source> sources = new Array<LiveEditor.Source>(LiveEditor.Source.class);

    /**
     * Saves each conversation's state first, then the inbox screen's own state.
     */
    public void pack(ScriptState state) {
        for (MailConversation conversation : conversations) {
            conversation.pack(state);
        }

        inboxScreen.pack(state);
    }

    public String getCurrentDateText() {
        return dateFormat.format(new Date(Globals.grid.getSystemTime()));
    }

    public String getCurrentTimeText() {
        return timeFormat.format(new Date(Globals.grid.getSystemTime()));
    }

    public boolean isContactsRefreshing() {
        return isContactsRefreshing;
    }

    public void broadcastCommand(String command) {
        for (MailConversation contact : conversations) {
            contact.tree.command(command);
            // Each conversation's scheduled refresh is reset after the command goes to its tree.
            contact.resetScheduledRefresh();
        }
    }

    public void clearContact(MailConversation conversation) {
        int index = conversations.indexOf(conversation, true);
        // A conversation not in the list is an error, not a silent no-op.
        if (index == -1) {
            throw new RuntimeException("Unknown conversation " + conversation);
        }

        inboxScreen.clear(index);

        if (threadScreen.conversation == conversation) {
            threadScreen.clear();
        }
    }

    public void refreshAvailableUserMessages(MailConversation conversation) {
        if (threadScreen.conversation == conversation) {
            threadScreen.refreshAvailableUserMessages();
        }
    }

    public void addMessage(
        MailConversation contact,
        String origin,
        String message,
        String timeText,
        String dateText,
        String trigger,
        float tTriggerTime) {
        int index = conversations.indexOf(contact, true);
        if (index == -1) {
            throw new RuntimeException("Unknown contact " + contact);
        }

        if (message.startsWith("photoroll://")) {
            String path = message.substring("photoroll://".length());
            Media media = Globals.grid.photoRollApp.unlock(path, false);

            if (origin.contentEquals("user")) {
                if (media.isVideo()) {
                    inboxScreen.addMessage(
                        index,
                        "You",
                        contact.subject,
                        "You sent a video",
                        timeText,
                        threadScreen.conversation == contact);
                }
                else {
                    inboxScreen.addMessage(
                        index,
                        "You",
                        contact.subject,
                        "You sent a photo",
                        timeText,
                        threadScreen.conversation == contact);
                }
            }
            else {
                // Uses the text before the first space of the contact's name, or the whole name
                // when it has no space.
                String firstname = contact.name.split(" ", 2)[0];
                if (media.isVideo()) {
                    inboxScreen.addMessage(
                        index,
                        contact.name,
                        contact.subject,
                        firstname + " sent a video",
                        timeText,
                        threadScreen.conversation == contact);
                }
                else {
                    inboxScreen.addMessage(
                        index,
                        contact.name,
                        contact.subject,
                        firstname + " sent a photo",
                        timeText,
                        threadScreen.conversation == contact);
                }
            }
        }
        else {
            if (origin.contentEquals("user")) {
                inboxScreen.addMessage(
                    index,
                    "You",
                    contact.subject,
                    message,
                    timeText,
                    threadScreen.conversation == contact);
            }
            else {
                inboxScreen.addMessage(
                    index,
                    contact.name,
                    contact.subject,
                    message,
                    timeText,
                    threadScreen.conversation == contact);
            }
        }

        // The last inbox argument says whether the thread is open on this contact; only then does
        // the thread screen get the full message.
        if (threadScreen.conversation == contact) {
            threadScreen.addMessage(origin, message, timeText, dateText, trigger, tTriggerTime);
        }
    }

    public void refreshConversations() {
        inboxScreen.clear();
        threadScreen.clear();

        isContactsRefreshing = true;

        // One inbox row is added per conversation, in array order, before that conversation
        // refreshes, so row indices match array indices.
        for (int c = 0; c < conversations.size; c++) {
            MailConversation contact = conversations.items[c];

            inboxScreen.addConversation();
            contact.refresh(this);
        }

        isContactsRefreshing = false;
    }

    public void reloadContact(MailConversation contact, ScriptState state) {
        int index = conversations.indexOf(contact, true);
        if (index == -1) {
            throw new RuntimeException("Unknown contact " + contact);
        }

        // reload returns a new object that takes the old one's slot, so the thread screen is
        // cleared and pointed at the new object if it showed the old one.
        MailConversation updated = conversations.items[index].reload(state);
        
        if (threadScreen.conversation == conversations.items[index]) {
            threadScreen.clear();
            threadScreen.conversation = updated;
        }

        isContactsRefreshing = true;
        conversations.items[index] = updated;
        conversations.items[index].refresh(this);
        isContactsRefreshing = false;
    }

    public void addConversation(MailModel.ConversationModel model, final ScriptState state) {
        final MailConversation contact = new MailConversation(model, state);

        contact.tree.source.listener(new JsonSource.OnChangeListener<DialogueTreeModel>() {
            @Override
            public void onChangeDetected(JsonSource<DialogueTreeModel> source) {
                // The owner is looked up by source at change time, because reloadContact may have
                // replaced the captured conversation. An unmatched source is logged, dropped and
                // stopped.
                for (int c = 0; c < conversations.size; c++) {
                    if (conversations.items[c].tree.source == source) {
                        reloadContact(conversations.items[c], state);
                        return;
                    }
                }

                Sys.error(TAG, "Conversation not found " + contact.name);
                sources.removeValue(source, true);
                source.stop();
            }
        });

        conversations.add(contact);
        sources.add(contact.tree.source);
    }

    public void load(final String filename, final ScriptState state) {
        // Old watchers are stopped before clearing, so they cannot fire into the rebuilt state.
        for (int c = 0; c < sources.size; c++) {
            sources.items[c].stop();
        }
        sources.clear();

        inboxScreen.clear();
        threadScreen.clear();
        conversations.clear();

        JsonSource<MailModel> configSource = new JsonSource<MailModel>(filename, MailModel.class);
        // Any config change rebuilds the whole app from the same file and state.
        configSource.listener(new JsonSource.OnChangeListener<MailModel>() {
            @Override
            public void onChangeDetected(JsonSource<MailModel> source) {
                load(filename, state);
            }
        });
        sources.add(configSource);

        MailModel config = configSource.load();
        selfName = config.user_name;

        for (int c = 0; c < config.conversations.length; c++) {
            addConversation(config.conversations[c], state);
        }

        refreshConversations();
        // Inbox state is restored only after the rows exist.
        inboxScreen.unpack(state);

        // Sources start now only if attached; otherwise recreate starts them.
        if (isAttached()) {
            for (int c = 0; c < sources.size; c++) {
                sources.items[c].start();
            }
        }
    }

    public MailApp() {
        timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
        dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        timeFormat.setTimeZone(Globals.grid.timeZone);
        dateFormat.setTimeZone(Globals.grid.timeZone);

        inboxScreen = new MailInboxScreen(this);
        threadScreen = new MailThreadScreen(this);
        composeScreen = new MailComposeScreen(this);
        
        load("content/mail/config.json", Globals.grid.state);
    }

    @Override
    protected void recreate(Grid v) {
        for (int c = 0; c < sources.size; c++) {
            sources.items[c].start();
        }
    }

    @Override
    protected void render(Grid v, float r, float renderTime) {
        // Each frame lets every conversation advance its dialogue.
        for (int c = 0; c < conversations.size; c++) {
            conversations.items[c].update(this);
        }
    }

    @Override
    protected void release(Grid v) {
        for (int c = 0; c < sources.size; c++) {
            sources.items[c].stop();
        }
    }

    @Override
    public Entity<?> open() {
        // Opening the app shows the inbox screen.
        return inboxScreen;
    }
}
