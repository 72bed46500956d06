package game23.model;

/**
 * Describes one photo or video entry: its file, labels, date and time text, album, location,
 * trigger and visibility flags.
 */
public class MediaModel {
    public String filename;
    public String name;
    public String date_text;
    public String time_text;
    public String album;
    public String location;
    public String trigger;
    public boolean is_hidden;
    public boolean is_hidden_until_opened;
    public String video_cover;
}
