package game23.model;

/**
 * Holds a list of contacts, each with a name, a picture path and a dialogue tree path.
 */
public class WhatsupModel {
    public static class ContactModel {
        public String name;
        public String profile_pic_path;
        public String dialogue_tree_path;
    }

    public ContactModel[] contacts;
}
