/*
 * Data holder for a dialogue tree. It has a namespace, an initialization string, named condition
 * macros and a list of conversations. Each conversation holds its condition, tags, trigger, the
 * user messages it accepts and the sender messages it produces.
 */
package game23.model;

public class DialogueTreeModel {
    static final String TAG = "DialogueTreeModel";
    public String namespace;
    public String initialization;
    public ConditionMacroModel[] condition_macros;
    public ConversationModel[] conversations;

    /**
     * Pairs a name with a condition string.
     */
    public static class ConditionMacroModel {
        public String name;
        public String condition;
    }

    public static class UserMessageModel {
        public String message;
        public boolean is_hidden;
    }

    /**
     * Timing fields are floats, and the code here gives them no units.
     */
    public static class SenderMessageModel {
        public String message;
        public String origin;
        public String date_text;
        public String time_text;
        public float idle_time;
        public float typing_time;
        public String trigger;
        public float trigger_time;
    }

    /**
     * Carries tag strings to unlock and lock, plus a flag marking the user's messages as ignored.
     */
    public static class ConversationModel {
        public String tags;
        public String condition;
        public UserMessageModel[] user_messages;
        public boolean is_user_ignored;
        public SenderMessageModel[] sender_messages;
        public String tags_to_unlock;
        public String tags_to_lock;
        public String trigger;
    }
}
