package game23;

import game23.model.DialogueTreeModel;
import game23.model.MailModel;

/**
 * One mail thread, played from its dialogue tree by render time as WhatsupContact plays a chat.
 * Mail has no typing notice, so a sender message simply arrives after its idle and typing time.
 * The tree's state, its past messages included, is saved under the tree's namespace.
 */
public class MailConversation {

    public static final String ORIGIN_USER = "user";
    public static final String TIME_AUTO = "auto";
    /**
     * Seconds of render time before update looks at the tree again after a pass that ended waiting
     * for a reply or with no current node.
     */
    public static float tRefreshInterval = 5;

    public final String name;
    public final String subject;
    public final DialogueTree tree;

    /** Index of the current node's sender message being waited for; -1 before its first one. */
    private int currentMessage = -1;
    /**
     * Render time at which the sender message at currentMessage is due; -1 sets no wait.
     */
    private float tNextMessageScheduled = -1;
    private float tNextRefreshScheduled = -1;

    public MailConversation(MailModel.ConversationModel model, ScriptState state) {
        this(model.name, model.subject, new JsonSource<DialogueTreeModel>(model.dialogue_tree_path, DialogueTreeModel.class), state);
    }

    private MailConversation(String name, String subject, JsonSource<DialogueTreeModel> source, ScriptState state) {
        this.name = name;
        this.subject = subject;
        this.tree = new DialogueTree(source);

        tree.unpack(state);
    }

    public void pack(ScriptState state) {
        tree.pack(state);
    }

    /**
     * Sends the typed reply when an available node accepts it; returns false, with nothing
     * changed, when none does.
     */
    public boolean reply(MailApp app, String reply) {
        // The index of the accepted reply in the current node's user messages, or -1 when no
        // available node takes the text.
        int index = tree.makeCurrent(reply);
        if (index == -1) {
            return false;
        }
        DialogueTree.UserMessage message = tree.current.userMessages[index];

        // An ignored node still takes the reply and moves on, but the reply is neither shown nor
        // kept in the history.
        if (!tree.current.isUserIgnored) {
            String time = app.getCurrentTimeText();
            String date = app.getCurrentDateText();
            app.addMessage(this, ORIGIN_USER, message.message, time, date, null, 0);
            tree.addPastUserMessage(tree.current, message, time, date);
        }
        return true;
    }

    /**
     * Shows the history again. A node half played goes on where it was.
     */
    public void refresh(MailApp app) {
        // Cleared so that update, with no current node, refreshes the tree at once instead of
        // waiting out the old schedule.
        tNextRefreshScheduled = -1;
        app.clearContact(this);
        for (DialogueTree.PastMessage pm : tree.pastMessages) {
            if (pm.isUserMessage) {
                app.addMessage(this, ORIGIN_USER, pm.getUserMessage(tree).message, pm.timeText, pm.dateText, null, 0);
            } else {
                DialogueTree.SenderMessage m = pm.getSenderMessage(tree);
                app.addMessage(this, m.origin, m.message, pm.timeText, pm.dateText, m.trigger, m.tTriggerTime);
            }
        }
        // currentMessage and its schedule are kept, so a half played node goes on with its next
        // message; those already shown are in pastMessages and were replayed above.
        update(app);
    }

    public void resetScheduledRefresh() {
        tNextRefreshScheduled = -1;
    }

    /**
     * Plays the current node's sender messages as their times come, then picks the next node;
     * nodes without reply choices play one after another.
     */
    public void update(MailApp app) {
        do {
            if (tree.current != null) {
                while (true) {
                    if (app.getRenderTime() < tNextMessageScheduled) {
                        return;
                    }

                    // -1 means nothing was scheduled yet, so the first pass only schedules message
                    // 0.
                    if (currentMessage != -1) {
                        DialogueTree.SenderMessage m = tree.current.senderMessages[currentMessage];
                        // An empty message adds only its delay and leaves no trace in the history.
                        if (m.message != null && !m.message.isEmpty()) {
                            // An "auto" stamp takes the app's clock at the moment the message
                            // arrives.
                            String time = m.timeText.contentEquals(TIME_AUTO) ? app.getCurrentTimeText() : m.timeText;
                            String date = m.dateText.contentEquals(TIME_AUTO) ? app.getCurrentDateText() : m.dateText;
                            // Recorded before it is shown, so a later refresh replays it.
                            tree.addPastSenderMessage(tree.current, m, time, date);
                            app.addMessage(this, m.origin, m.message, time, date, m.trigger, m.tTriggerTime);
                        }
                    }

                    currentMessage++;
                    if (currentMessage >= tree.current.senderMessages.length) {
                        // Past the last message: the node is finished and both schedules reset, so
                        // the next node starts from its first message at once.
                        tree.finishCurrent();
                        currentMessage = -1;
                        tNextMessageScheduled = -1;
                        tNextRefreshScheduled = -1;
                        break;
                    }
                    DialogueTree.SenderMessage m = tree.current.senderMessages[currentMessage];
                    // Counted from this update, not from the previous due time, so a late update
                    // delays the later messages too. Idle 2 and typing 3 at render time 10 make it
                    // due at 15.
                    tNextMessageScheduled = app.getRenderTime() + m.tIdleTime + m.tTypingTime;
                }
            } else if (app.getRenderTime() < tNextRefreshScheduled) {
                return;
            }

            // Picks the next node. Reply choices stop the loop until the user answers.
            tree.refreshCurrent();
            if (!tree.availableUserMessages.isEmpty()) {
                break;
            }
        } while (tree.current != null);
        // Reached both when reply choices are waiting and when no node is left to play.
        tNextRefreshScheduled = app.getRenderTime() + tRefreshInterval;
        app.refreshAvailableUserMessages(this);
    }

    /**
     * A new conversation over the same tree source, read again from the state.
     */
    public MailConversation reload(ScriptState state) {
        return new MailConversation(name, subject, tree.source, state);
    }
}
