package game23;

import com.badlogic.gdx.utils.Array;

import game23.model.IrisModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import sengine.Entity;
import sengine.mass.MassSerializable;

/**
 * The IRIS assistant. One dialogue tree (namespace "iris") speaks through the chat, through the
 * overlay while it is open, and otherwise through notifications; the memos the story adds and
 * closes are kept here and packed into the save with the tree.
 */
public class IrisApp extends Entity<Grid> implements Homescreen.App {
    static final String TAG = "IrisApp";

    public static final String ORIGIN_USER = "user";
    public static final String TIME_AUTO = "auto";
    public static float tRefreshInterval = 5;

    public static class Memo implements MassSerializable {
        public static final int ACTIVE = 0;
        public static final int DONE = 1;
        public static final int FAILED = 2;

        public final String id;
        public String title;
        public String text;
        public int state;

        @MassConstructor
        public Memo(String id, String title, String text, int state) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.state = state;
        }

        @Override
        public Object[] mass() {
            return new Object[] { id, title, text, state };
        }
    }

    public final IrisChatScreen chatScreen;
    public final IrisMemosScreen memosScreen;
    public final IrisOverlayScreen overlayScreen;
    public final DialogueTree tree;
    public final Array<Memo> memos = new Array<Memo>(Memo.class);

    private final DateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
    private final DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);

    /**
     * Index of the sender message of tree.current that is due next, -1 before the first one.
     * Float.MAX_VALUE means no typing notice is pending.
     */
    private int currentMessage = -1;
    private float tTypingScheduled = Float.MAX_VALUE;
    /**
     * Read only while currentMessage is not -1.
     */
    private float tNextMessageScheduled = -1;
    /**
     * -1 makes the next render refresh the tree at once.
     */
    private float tNextRefreshScheduled = -1;
    /** True while the chat is rebuilt from the saved messages: no notification, sound or trigger. */
    private boolean isRefreshing = false;
    /** The context whose tag is set while the overlay asks about it, or null. */
    private String context = null;

    public IrisApp() {
        // Times and dates follow the game's time zone, not the device's.
        timeFormat.setTimeZone(Globals.grid.timeZone);
        dateFormat.setTimeZone(Globals.grid.timeZone);

        chatScreen = new IrisChatScreen(this);
        memosScreen = new IrisMemosScreen(this);
        overlayScreen = new IrisOverlayScreen(this);

        ScriptState state = Globals.grid.state;
        IrisModel config = new JsonSource<IrisModel>("content/iris/config.json", IrisModel.class).load();
        tree = new DialogueTree(config.dialogue_tree_path);
        tree.unpack(state);

        // While the saved history is replayed, addMessage() only adds bubbles. Old triggers,
        // notifications and sounds do not fire again.
        isRefreshing = true;
        for (DialogueTree.PastMessage pm : tree.pastMessages) {
            if (pm.isUserMessage) {
                addMessage(ORIGIN_USER, pm.getUserMessage(tree).message, pm.timeText, pm.dateText, null, 0);
            } else {
                DialogueTree.SenderMessage m = pm.getSenderMessage(tree);
                addMessage(m.origin, m.message, pm.timeText, pm.dateText, m.trigger, m.tTriggerTime);
            }
        }
        isRefreshing = false;

        // Null when no memos were ever saved. This key must match the one in pack().
        Memo[] saved = state.get("IrisApp.memos", (Memo[]) null);
        if (saved != null) {
            memos.addAll(saved);
        }
        // Runs even with no memos, so the tab reads "Memos (0)".
        refreshMemos();
    }

    public void pack(ScriptState state) {
        tree.pack(state);
        state.set("IrisApp.memos", memos.toArray());
    }

    /** Runs the command in the tree, whose next refresh comes at once. */
    public void broadcastCommand(String command) {
        tree.command(command);
        tNextRefreshScheduled = -1;
    }

    public Memo findMemo(String id) {
        for (Memo memo : memos) {
            if (memo.id.equals(id)) {
                return memo;
            }
        }
        return null;
    }

    /**
     * A new id adds an active memo. The same id again changes an active memo's title and text
     * (an update) unless they are the same; a closed memo stays as it is.
     */
    public void addMemo(String id, String title, String text) {
        Memo memo = findMemo(id);
        if (memo == null) {
            memos.add(new Memo(id, title, text, Memo.ACTIVE));
            refreshMemos();
            // peek() returns the memo that was just added.
            memosScreen.inform(memos.peek(), false);
            return;
        }
        if (memo.state != Memo.ACTIVE || (memo.title.equals(title) && memo.text.equals(text))) {
            return;
        }
        memo.title = title;
        memo.text = text;
        refreshMemos();
        memosScreen.inform(memo, true);
    }

    /** Marks an active memo done (isSuccess) or failed, with its closing text. */
    public void closeMemo(String id, String text, boolean isSuccess) {
        Memo memo = findMemo(id);
        if (memo == null || memo.state != Memo.ACTIVE) {
            return;
        }
        memo.text = text;
        memo.state = isSuccess ? Memo.DONE : Memo.FAILED;
        refreshMemos();
        memosScreen.inform(memo, false);
    }

    private void refreshMemos() {
        int active = 0;
        for (Memo memo : memos) {
            if (memo.state == Memo.ACTIVE) {
                active++;
            }
        }
        // For example, two active memos and one done give "Memos (2)".
        String tab = "Memos (" + active + ")";
        memosScreen.refresh(tab);
        chatScreen.setMemosTabText(tab);
    }

    /** Sends the player's reply if the tree takes it (see DialogueTree.makeCurrent). */
    public boolean reply(String text) {
        int index = tree.makeCurrent(text);
        if (index == -1) {
            return false;
        }
        // The next current conversation's sender messages start from the first one.
        currentMessage = -1;
        // An ignored reply is still accepted, but it is neither shown nor recorded in the history.
        if (!tree.current.isUserIgnored) {
            DialogueTree.UserMessage message = tree.current.userMessages[index];
            String time = timeFormat.format(new Date(Globals.grid.getSystemTime()));
            String date = dateFormat.format(new Date(Globals.grid.getSystemTime()));
            addMessage(ORIGIN_USER, message.message, time, date, null, 0);
            tree.addPastUserMessage(tree.current, message, time, date);
        }
        return true;
    }

    /**
     * Sets the tag named after the context (null clears the last one) and refreshes the tree, so
     * that the conversations needing it become available.
     */
    void setContext(String context) {
        if (this.context != null) {
            // The previous tag is cleared before the new one is set, so only one context tag is
            // ever true. For example, a context "door" runs "tags.door = true;".
            tree.command("tags." + this.context + " = false;");
        }
        this.context = context;
        if (context != null) {
            tree.command("tags." + context + " = true;");
        }
        tree.refreshCurrent();
        currentMessage = -1;
        // Keeps render() from refreshing again until an interval has passed.
        tNextRefreshScheduled = getRenderTime() + tRefreshInterval;
    }

    /** Fills the lists with the replies of the available conversations that need the context's tag. */
    void getContextMessages(ArrayList<String> visible, ArrayList<String> hidden) {
        visible.clear();
        hidden.clear();
        if (context == null) {
            return;
        }
        for (DialogueTree.Conversation conversation : tree.available) {
            if (!conversation.requiresTag(context)) {
                continue;
            }
            for (DialogueTree.UserMessage message : conversation.userMessages) {
                (message.isHidden ? hidden : visible).add(message.message);
            }
        }
    }

    private void addMessage(String origin, String message, String timeText, String dateText, final String trigger, float tTriggerTime) {
        chatScreen.addMessage(origin, message, timeText, dateText);
        // The player's own messages only add a bubble.
        if (isRefreshing || origin.equals(ORIGIN_USER)) {
            return;
        }
        if (trigger != null && !trigger.isEmpty()) {
            // The trigger runs tTriggerTime later through the grid, evaluated under this TAG.
            Globals.grid.scheduleRunnable(new Runnable() {
                public void run() {
                    Globals.grid.eval(TAG, trigger);
                }
            }, tTriggerTime);
        }
        if (overlayScreen.isAttached()) {
            overlayScreen.showMessage(message);
        } else {
            chatScreen.informMessage(message);
        }
    }

    private void refreshAvailableUserMessages() {
        chatScreen.refreshAvailableUserMessages();
        overlayScreen.refreshAvailableUserMessages();
    }

    /**
     * Plays the current conversation's sender messages after their idle and typing times, then
     * finishes it; with none current, refreshes the tree every tRefreshInterval seconds.
     */
    @Override
    protected void render(Grid v, float r, float renderTime) {
        // Handles every step that is already due within one frame. It returns only when waiting,
        // or when no conversation is available.
        while (true) {
            if (tree.current == null) {
                if (renderTime < tNextRefreshScheduled) {
                    return;
                }
                tree.refreshCurrent();
                currentMessage = -1;
                tNextRefreshScheduled = renderTime + tRefreshInterval;
                if (tree.current == null) {
                    refreshAvailableUserMessages();
                    return;
                }
            }
            if (renderTime >= tTypingScheduled) {
                tTypingScheduled = Float.MAX_VALUE;
                chatScreen.informTyping();
                overlayScreen.informTyping();
            }
            if (currentMessage != -1 && renderTime < tNextMessageScheduled) {
                return;
            }
            if (currentMessage != -1) {
                DialogueTree.SenderMessage m = tree.current.senderMessages[currentMessage];
                // A sender message with an empty text is only a pause. It is neither shown nor
                // recorded.
                if (m.message != null && !m.message.isEmpty()) {
                    // TIME_AUTO stamps the message with the current system time.
                    String time = m.timeText.equals(TIME_AUTO) ? timeFormat.format(new Date(v.getSystemTime())) : m.timeText;
                    String date = m.dateText.equals(TIME_AUTO) ? dateFormat.format(new Date(v.getSystemTime())) : m.dateText;
                    tree.addPastSenderMessage(tree.current, m, time, date);
                    addMessage(m.origin, m.message, time, date, m.trigger, m.tTriggerTime);
                }
            }
            currentMessage++;
            // A conversation with no sender messages finishes immediately.
            if (currentMessage >= tree.current.senderMessages.length) {
                tree.finishCurrent();
                currentMessage = -1;
                tTypingScheduled = Float.MAX_VALUE;
                // Finishing a conversation forces a refresh, so the loop can pick up the next
                // conversation in the same frame.
                tNextRefreshScheduled = -1;
                continue;
            }
            DialogueTree.SenderMessage next = tree.current.senderMessages[currentMessage];
            // Example: idle 2 and typing 3 at render time 10 show typing at 12 and the message at
            // 15. With typing 0 there is no typing notice, and the message comes at 12.
            tTypingScheduled = next.tTypingTime > 0 ? renderTime + next.tIdleTime : Float.MAX_VALUE;
            tNextMessageScheduled = renderTime + next.tIdleTime + next.tTypingTime;
        }
    }

    /** The chat, or nothing while IRIS speaks only through notifications. */
    @Override
    public Entity<?> open() {
        // Returning null leaves the chat closed.
        return chatScreen.isNotificationOnly() ? null : chatScreen;
    }
}
