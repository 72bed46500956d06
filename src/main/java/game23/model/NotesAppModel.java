package game23.model;

/**
 * Notes app data: a list of notes with message, color and an editable flag.
 */
public class NotesAppModel {
    public static class NoteModel {
        public String message;
        public String color;
        public boolean is_editable;
    }

    public NoteModel[] notes;
}
