package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBVideosMoviesScreen;

import sengine.Entity;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * Video app movies screen.
 */
public class VideosMoviesScreen extends Menu<Grid> implements OnClick<Grid> {

    /** Parent video app instance. */
    private final VideosApp app;

    /** Entity source for this screen interface. */
    private final Builder<Object> interfaceSource;

    /** Root screen window when this screen is presented. */
    private UIElement<?> window;

    /** Movie rows scroll surface. */
    private ScrollableSurface surface;

    /** App screen's top status bar. */
    private StatusBar status;

    /** App main app bar, back + selected item + download/settings. */
    private AppBar appbar;

    /** App music tab button. */
    private Clickable tabMusic;

    /** App shows tab button. */
    private Clickable tabShows;

    /** App movies tab button. */
    private Clickable tabMovies;

    /** Movie row intance group builder. */
    private Clickable rowGroup;

    /** Movie cover image builder. */
    private StaticSprite rowCover;

    /** Movie title and description shortened. */
    private TextBox rowTitle;

    /** Movie release date. */
    private TextBox rowYear;

    /** Movie row Y coordinate in the scroll surface. */
    private float surfaceY;

    /** All row clickable instances. */
    private final Array<Clickable> rows = new Array<Clickable>(Clickable.class);

    /** All movie instances added to the scroll surface. */
    private final Array<VideoAppConfig.Movie> movies = new Array<VideoAppConfig.Movie>(VideoAppConfig.Movie.class);


    public void open(Entity<?> transitionFrom, Entity<?> target) {
        ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(transitionFrom, this, target);
        transition.attach(target);
    }

    /**
     * Assigns a row instance group and children builders onto this menu.
     * @param rowGroup Movie row group.
     * @param rowCover Cover row child.
     * @param rowTitle Movie title row child.
     * @param rowYear Movie release year row child.
     */
    public void setRowGroup(Clickable rowGroup, StaticSprite rowCover,
            TextBox rowTitle, TextBox rowYear) {
        this.rowGroup = rowGroup;
        this.rowCover = rowCover;
        this.rowTitle = rowTitle;
        this.rowYear = rowYear;
    }

    /**
     * Assigns an interface for this menu.
     * Must be called before adding any movies.
     *
     * @param window Root window for the screen.
     * @param surface Scrollable movies surface.
     * @param status App tab statusbar.
     * @param appbar App tab appbar.
     * @param tabMusic Music tab button.
     * @param tabShows Shows tab button.
     * @param tabMovies Movies tab button.
     */
    public void setWindow(UIElement<?> window, ScrollableSurface surface, StatusBar status,
            AppBar appbar, Clickable tabMusic, Clickable tabShows, Clickable tabMovies) {
        if (this.window != null) {
            this.window.detach();
        }

        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.status = status;
        this.appbar = appbar;
        this.tabMusic = tabMusic;
        this.tabShows = tabShows;
        this.tabMovies = tabMovies;

        // A new window starts with no rows; rows of the old surface are dropped.
        clear();
    }

    /**
     * Immediately move all movies in the surface to the top.
     */
    public void scrollToTop() {
        // A large negative move scrolls to the top; the surface clamps it.
        surface.move(0, -1000);
    }

    /**
     * Adds one movie entry at the end of the movies surface.
     * @param video Movie to be appended.
     */
    public void addMovie(VideoAppConfig.Movie video) {
        // movies and rows stay the same length and order, so a clicked row's index finds its
        // movie.
        movies.add(video);

        Clickable row = rowGroup.instantiate().viewport(surface).attach();
        // Anchor is the row's Y as a fraction of surface length.
        row.metrics.anchorWindowY = surfaceY / surface.getLength();

        row.find(rowTitle).text().text(video.title);
        row.find(rowYear).text().text(video.date);
        if (video.cover != null) {
            row.find(rowCover).visual(video.cover);
        }

        rows.add(row);

        // Rows stack downward by scaled height with no padding.
        surfaceY += -row.getLength() * row.metrics.scaleY;
    }

    /** Clears all movies entries from the scroll surface and backing data. */
    public void clear() {
        // Start Y is the top edge of the surface inside its top padding.
        surfaceY = (surface.getLength()/2f) - surface.paddingTop();
        surface.detachChilds();

        movies.clear();
        rows.clear();
    }


    /**
     * Creates new instance of this screen.
     * @param app Parent video application.
     */
    public VideosMoviesScreen(VideosApp app) {
        this.app = app;

        interfaceSource = new Builder<Object>(GBVideosMoviesScreen.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid v, UIElement<?> view) {
        if (view == tabShows) {
            app.showsScreen.open(this, v.screensGroup);
            return;
        } else if (view == tabMusic) {
            app.musicScreen.open(this, v.screensGroup);
            return;
        }

        if (view == appbar.backButton()) {
            v.homescreen.transitionBack(this, v);
            return;
        }

        // Any movie row opens the same download dialog; the movie itself is not used.
        for (int c = 0; c < rows.size; c++) {
            if (rows.items[c] == view) {
                VideoAppConfig.Movie video = movies.items[c];

                app.downloadRequiredDialog.attach(this);
                app.downloadRequiredDialog.show();
                return;
            }
        }
    }

}
