/*
 * Data holder for one contact. It carries name, picture path, trigger, hidden flag, device and
 * number, plus a list of attribute, value and action strings. It has no logic.
 */
package game23.model;

public class ContactModel {
    public String name;
    public String profile_pic_path;
    public String trigger;
    public boolean is_hidden;
    public String device;
    public String number;
    public ContactAttributeModel[] attributes;

    public static class ContactAttributeModel {
        public String attribute;
        public String value;
        public String action;
    }
}
