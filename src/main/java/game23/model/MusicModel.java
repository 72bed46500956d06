package game23.model;

/**
 * Describes one track: its text fields, a float duration and a cover file name.
 */
public class MusicModel {
    public String name;
    public String artist;
    public String album;
    public String filename;
    public float duration;
    public String coverFilename;
}
