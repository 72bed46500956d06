package game23.model;

/**
 * Mail data: a user name and conversations, each pointing to a dialogue tree path.
 */
public class MailModel {
    public String user_name;
    public ConversationModel[] conversations;

    public static class ConversationModel {
        public String name;
        public String subject;
        public String dialogue_tree_path;
    }
}
