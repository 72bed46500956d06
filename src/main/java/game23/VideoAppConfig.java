package game23;

import game23.model.VideoAppModel;

import sengine.graphics2d.Sprite;

/**
 * Runtime video app data model.
 */
public class VideoAppConfig {

    /**
     * Cover sprites are loaded when the config is built, so building loads every image.
     */
    public static class Movie {

        /** The full localized title of the movie. */
        public final String title;

        /** Release date of the movie. */
        public final String date;

        /** Movie 1:1 cover.  */
        public final Sprite cover;

        /** Action identifier string. */
        public final String action;

        public Movie(VideoAppModel.MovieModel model) {
            this.title = model.title;
            this.date = model.date;
            this.cover = Sprite.load(model.cover_filename);
            this.action = model.action;
        }

    }

    public static class Episode {

        /** Episode title. */
        public final String title;

        /** Episode duration. */
        public final String duration;

        /** Episode action identifier string. */
        public final String action;

        public Episode(VideoAppModel.EpisodeModel model) {
            this.title = model.title;
            this.duration = model.duration;
            this.action = model.action;
        }

    }

    public static class Show {

        /**
         * The full localized show title.
         */
        public final String title;

        /**
         * Show season.
         */
        public final String season;

        /** 16:9 wide cover of the show.  */
        public final Sprite wideCover;

        /** 1:1 cover of the show. */
        public final Sprite cover;

        /**
         * Episodes of this shows.
         */
        public final Episode[] episodes;

        /**
         * Create a new show config model instance.
         */
        public Show(VideoAppModel.ShowModel model) {
            this.title = model.title;
            this.season = model.season;
            this.wideCover = Sprite.load(model.widecover_filename);
            this.cover = Sprite.load(model.cover_filename);

            // Episode order follows the model array.
            this.episodes = new Episode[model.episodes.length];
            for (int c = 0; c < episodes.length; c++) {
                episodes[c] = new Episode(model.episodes[c]);
            }
        }

    }

    public static class MusicVideo {

        /** Full localized music video title. */
        public final String title;

        /** Album of the music video. */
        public final String album;

        /** 1:1 album cover of the music video.  */
        public final Sprite cover;

        /** Action identifier string. */
        public final String action;

        public MusicVideo(VideoAppModel.MusicVideoModel model) {
            this.title = model.title;
            this.album = model.album;
            this.cover = Sprite.load(model.cover_filename);
            this.action = model.action;
        }

    }


    public final Movie[] movies;

    public final Show[] shows;

    public final MusicVideo[] musicVideos;


    /**
     * Model arrays must be non-null; empty arrays give empty lists.
     */
    public VideoAppConfig(VideoAppModel model) {
        movies = new Movie[model.movies.length];
        for (int c = 0; c < movies.length; c++) {
            movies[c] = new Movie(model.movies[c]);
        }

        shows = new Show[model.shows.length];
        for (int c = 0; c < shows.length; c++) {
            shows[c] = new Show(model.shows[c]);
        }

        musicVideos = new MusicVideo[model.music_videos.length];
        for (int c = 0; c < musicVideos.length; c++) {
            musicVideos[c] = new MusicVideo(model.music_videos[c]);
        }
    }

}
