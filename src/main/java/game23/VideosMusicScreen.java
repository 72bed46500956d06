package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBVideosMusicScreen;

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
 * Video app music screen.
 */
public class VideosMusicScreen extends Menu<Grid> implements OnClick<Grid> {

    /** Parent video application instance. */
    private final VideosApp app;

    /** Entity source for this screen interface. */
    private final Builder<Object> interfaceSource;

    /**
     * Row template and its children; children are looked up in each copy by these templates.
     */
    private UIElement<?> rowGroup;
    private Clickable rowButton;
    private StaticSprite rowCover;
    private TextBox rowTitle;
    private TextBox rowSubtitle;

    /** Root screen window when this screen is presented. */
    private UIElement<?> window;

    /** Main scrolling surface. */
    private ScrollableSurface surface;

    /** Top statusbar. */
    private StatusBar status;

    /** Top appbar. */
    private AppBar appbar;

    /** Bottom tab buttons. */
    private Clickable tabMusic, tabShows, tabMovies;

    /** Music clickable entry rows Y global coordinate within the scroll surface. */
    private float surfaceY;

    /** Music clickable entry rows. */
    private final Array<Clickable> rows = new Array<Clickable>(Clickable.class);

    /** Music video album info rows. */
    private final Array<VideoAppConfig.MusicVideo> musicVideos = new Array<VideoAppConfig.MusicVideo>(VideoAppConfig.MusicVideo.class);


    /**
     * Assigns a row instance group and children builders onto this menu.
     */
    public void setRowGroup(UIElement<?> tmpl, Clickable rowButton,
            StaticSprite rowCover, TextBox rowTitle, TextBox rowSubtitle) {
        this.rowGroup = tmpl;
        this.rowButton = rowButton;
        this.rowCover = rowCover;
        this.rowTitle = rowTitle;
        this.rowSubtitle = rowSubtitle;
    }


    /**
     * Assigns an interface for this menu.
     * Must be called before adding any music entries.
     *
     * @param window Root window for the screen.
     * @param surface Scrollable music surface.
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

        // A new window starts with no rows; music entries must be added again.
        clear();
    }

    /** @param music Appends a music video entry at the end of the surface. */
    public void addMusic(VideoAppConfig.MusicVideo music) {
        musicVideos.add(music);

        UIElement<?> row = rowGroup.instantiate().viewport(surface).attach();
        // Anchor is the row's Y as a fraction of surface length.
        row.metrics.anchorWindowY = surfaceY / surface.getLength();

        row.find(rowTitle).text().text(music.title);
        row.find(rowSubtitle).text().text(music.album);

        if (music.cover != null) {
            row.find(rowCover).visual(music.cover);
        }

        // The button inside the row is kept, not the row, since clicks come from that button.
        rows.add(row.find(rowButton));

        // Rows stack downward by scaled height with no padding.
        surfaceY += -row.getLength() * row.metrics.scaleY;
    }

    /** Clears all music videos from the main surface. */
    public void clear() {
        surfaceY = (surface.getLength()/2f) - surface.paddingTop();
        surface.detachChilds();

        musicVideos.clear();
        rows.clear();
    }

    /** Scrolls the surface to show all music videos from the top. */
    public void scrollToTop() {
        // A large negative move scrolls to the top.
        surface.move(0, -1000);
    }

    public void open(Entity<?> transitionFrom, Entity<?> target) {
        ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(transitionFrom, this, target);
        transition.attach(target);
    }


    /**
     * Creates a new video music screen instance.
     * @param app Parent video app.
     */
    public VideosMusicScreen(VideosApp app) {
        this.app = app;

        interfaceSource = new Builder<Object>(GBVideosMusicScreen.class, this);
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
        if (view == tabMovies) {
            app.moviesScreen.open(this, v.screensGroup);
            return;
        } else if (view == tabShows) {
            app.showsScreen.open(this, v.screensGroup);
            return;
        }

        if (view == appbar.backButton()) {
            v.homescreen.transitionBack(this, v);
            return;
        }

        // Any music row opens the same download dialog.
        for (int c = 0; c < rows.size; c++) {
            Clickable row = rows.items[c];

            if (view == row) {
                app.downloadRequiredDialog.attach(this);
                app.downloadRequiredDialog.show();
                return;
            }
        }
    }

}
