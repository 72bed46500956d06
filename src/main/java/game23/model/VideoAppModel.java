package game23.model;

/**
 * Video app data in three lists: movies, shows and music videos. Movies and music videos each
 * carry a cover and an action.
 */
public class VideoAppModel {
    public MovieModel[] movies;
    public ShowModel[] shows;
    public MusicVideoModel[] music_videos;

    public static class MovieModel {
        public String title;
        public String date;
        public String cover_filename;
        public String action;
    }

    /**
     * Duration is kept as text, not as a number.
     */
    public static class EpisodeModel {
        public String title;
        public String duration;
        public String action;
    }

    /**
     * A show has a season label, two cover file names and a list of episodes, and each episode has
     * its own action.
     */
    public static class ShowModel {
        public String title;
        public String season;
        public String widecover_filename;
        public String cover_filename;
        public EpisodeModel[] episodes;
    }

    public static class MusicVideoModel {
        public String title;
        public String album;
        public String cover_filename;
        public String action;
    }
}
