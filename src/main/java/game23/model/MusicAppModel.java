package game23.model;

/**
 * Music app data: a square config string plus its list of tracks.
 */
public class MusicAppModel {
    public String square_config;

    public MusicModel[] music;
}
