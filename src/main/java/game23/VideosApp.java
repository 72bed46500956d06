package game23;

import game23.model.VideoAppModel;

import sengine.Entity;

/** Video screens root entity. Manages the tv app json database. */
public class VideosApp extends Entity<Grid> implements Homescreen.App {

    /** Video app movies tab. */
    public final VideosMoviesScreen moviesScreen;

    /** Video app shows tab. */
    public final VideosShowsScreen showsScreen;

    /** Video app show season screen. */
    public final VideosSeasonScreen seasonScreen;

    /** Video app music tab. */
    public final VideosMusicScreen musicScreen;

    /** Video app movie player screen. */
    public final VideosPlayerScreen playerScreen;

    /** Require a download in specific store dialog. */
    public final DownloadRequiredDialog downloadRequiredDialog;

    /** The JSON database source of videos and movies. */
    private JsonSource<VideoAppModel> configSource;


    /**
     * Screens are cleared first, so a reload replaces entries instead of appending.
     */
    public void load(String filename, ScriptState state) {
        moviesScreen.clear();
        showsScreen.clear();
        musicScreen.clear();

        // The old watcher is stopped so only one file listener calls back into load.
        if (this.configSource != null) this.configSource.stop();
        configSource = new JsonSource<>(filename, VideoAppModel.class);
        configSource.listener(new JsonSource.OnChangeListener<VideoAppModel>() {
            @Override
            public void onChangeDetected(JsonSource<VideoAppModel> source) {
                // On a file change the whole load runs again, rebuilding all three lists.
                load(filename, state);
            }
        });
        configSource.start();

        VideoAppConfig config = new VideoAppConfig(configSource.load());
        for (int c = 0; c < config.movies.length; c++) {
            moviesScreen.addMovie(config.movies[c]);
        }
        moviesScreen.scrollToTop();

        for (int c = 0; c < config.shows.length; c++) {
            showsScreen.addShow(config.shows[c]);
        }
        showsScreen.scrollToTop();

        for (int c = 0; c < config.musicVideos.length; c++) {
            musicScreen.addMusic(config.musicVideos[c]);
        }
        musicScreen.scrollToTop();
    }


    public VideosApp() {
        moviesScreen = new VideosMoviesScreen(this);
        showsScreen = new VideosShowsScreen(this);
        // Screens must exist before load, which fills them.
        seasonScreen = new VideosSeasonScreen(this);
        musicScreen = new VideosMusicScreen(this);
        playerScreen = new VideosPlayerScreen(this);
        downloadRequiredDialog = new DownloadRequiredDialog();

        // Each screen's interface must be set by now, since clear and add use its surface.
        load("content/videoapp/config.json", Globals.grid.state);
    }

    @Override
    public Entity<?> open() {
        return moviesScreen;
    }

}
