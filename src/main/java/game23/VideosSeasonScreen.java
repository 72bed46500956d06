/*
 * Lists the episodes of one show in a scrolling surface. A header with cover, title, season and
 * episode count comes first, followed by one row per episode cloned from a template row group. The
 * widgets arrive through setHeaderGroup, setRowGroup and setWindow. When a show is already stored,
 * setWindow redraws it, which needs the header and row template already set. show() lays items out
 * from the top by moving surfaceY down, and onClick switches tabs, returns to the shows list, or
 * shows the download-required dialog for any episode row.
 */
package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBVideosSeasonScreen;

import sengine.Entity;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class VideosSeasonScreen extends Menu<Grid> implements OnClick<Grid> {

    // --- DEPENDENCIES --- //
    private final VideosApp app;

    // --- INTERFACE --- //
    private final Builder<Object> interfaceSource;
    private UIElement<?> headerGroup;
    private StaticSprite headerCover;
    private TextBox headerTitleView;
    private TextBox headerSeasonView;
    private TextBox headerEpisodeCountView;
    private UIElement<?> rowGroup;
    private Clickable rowButton;
    private TextBox rowCountView;
    private TextBox rowTitleView;
    private TextBox rowDurationView;
    private UIElement<?> window;
    private ScrollableSurface surface;
    private StatusBar status;
    private AppBar appbar;
    private Clickable tabMusic;
    private Clickable tabShows;
    private Clickable tabMovies;

    // --- CONTROL --- //
    private VideoAppConfig.Show show;
    /**
     * Vertical cursor in surface units. clear() starts it at half the length minus top padding,
     * and each item lowers it by its scaled length. It is divided by the surface length to get
     * anchorWindowY. Example: length 2 and padding 0.1 start it at 0.9, giving anchor 0.45; a
     * header of length 0.5 at scale 1 moves it to 0.4.
     */
    private float surfaceY;
    /**
     * Buttons of the rows created for the current show, matched by identity in onClick.
     */
    private final Array<Clickable> rows = new Array<>(Clickable.class);

    // --- IMPLEMENTATION --- //
    public void setHeaderGroup(
            UIElement<?> headerGroup,
            StaticSprite headerCover,
            TextBox headerTitleView,
            TextBox headerSeasonView,
            TextBox headerEpisodeCountView
    ) {
        // Set UI references
        this.headerGroup = headerGroup;
        this.headerCover = headerCover;
        this.headerTitleView = headerTitleView;
        this.headerSeasonView = headerSeasonView;
        this.headerEpisodeCountView = headerEpisodeCountView;
    }

    public void setRowGroup(
            UIElement<?> rowGroup,
            Clickable rowButton,
            TextBox rowCountView,
            TextBox rowTitleView,
            TextBox rowDurationView
    ) {
        // Set UI references
        this.rowGroup = rowGroup;
        this.rowButton = rowButton;

        // Row UI references
        this.rowCountView = rowCountView;
        this.rowTitleView = rowTitleView;
        this.rowDurationView = rowDurationView;
    }

    public void setWindow(
            UIElement<?> window,
            ScrollableSurface surface,
            StatusBar status,
            AppBar appbar,
            Clickable tabMusic,
            Clickable tabShows,
            Clickable tabMovies
    ) {
        // Close window
        if (this.window != null) this.window.detach();

        // The window renders in this screen's viewport; a previous window is detached first.
        this.window = window.viewport(viewport).attach();

        // Set UI references
        this.surface = surface;
        this.status = status;
        this.appbar = appbar;
        this.tabMusic = tabMusic;
        this.tabShows = tabShows;
        this.tabMovies = tabMovies;

        // Load current show
        if (show != null) {
            // Redraws the stored show with the new widgets.
            show(show);
        } else {
            clear();
        }
    }

    /**
     * Clones the row template into the surface and anchors it at the cursor. find() locates each
     * template widget's counterpart in the clone, which receives the 1-based number, title and
     * duration text.
     */
    private void addEpisode(int count, VideoAppConfig.Episode episode) {
        // Create row
        UIElement<?> row = rowGroup.instantiate().viewport(surface).attach();

        // Position row
        row.metrics.anchorWindowY = surfaceY / surface.getLength();

        // Set row data
        row.find(rowCountView).text().text(Integer.toString(count));
        row.find(rowTitleView).text().text(episode.title);
        row.find(rowDurationView).text().text(episode.duration);

        // Cache row button
        rows.add(row.find(rowButton));

        // Accumulate vertical pos
        surfaceY += -(row.getLength() * row.metrics.scaleY);
    }

    public void clear() {
        // Resets the cursor to the top of the surface, inside the top padding.
        surfaceY = surface.getLength() / 2 - surface.paddingTop();
        // Removes every child, including the header and previous rows, so show() starts from an
        // empty surface.
        surface.detachChilds();
        rows.clear();
    }

    public void scrollToTop() {
        // Moves the surface 1000 units toward its top.
        surface.move(0, -1000);
    }

    public void show(VideoAppConfig.Show show) {
        clear();

        // Store show
        this.show = show;

        // Attach header
        headerGroup.viewport(surface).attach();

        // Position header
        headerGroup.metrics.anchorWindowY = surfaceY / surface.getLength();

        // Accumulate vertical pos
        surfaceY += -(headerGroup.getLength() * headerGroup.metrics.scaleY);

        // Set header data
        headerTitleView.text().text(show.title);
        // The cover sprite from the show goes straight into the header.
        headerCover.visual(show.cover);
        headerSeasonView.text().text(show.season);
        final String episodeCount;
        // Singular text for exactly one episode; every other count, including zero, uses the
        // plural form.
        if (show.episodes.length == 1) {
            episodeCount = "1 episode";
        } else {
            episodeCount = show.episodes.length + " episodes";
        }
        headerEpisodeCountView.text().text(episodeCount);

        // Create episodes
        for (int c = 0; c < show.episodes.length; c++) {
            // Rows are numbered from 1 in array order.
            addEpisode(c + 1, show.episodes[c]);
        }

        // Scroll to top
        surface.move(0, -1000);
    }

    public void open(Entity<?> transitionFrom, Entity<?> target) {
        // Launch screen transition
        ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(
                transitionFrom,
                this,
                target
        );
        transition.attach(target);
    }

    // --- GAME SCREEN SETUP --- //
    public VideosSeasonScreen(
            VideosApp app
    ) {
        // Store reference to the app
        this.app = app;

        // Create interface source
        interfaceSource = new Builder<>(GBVideosSeasonScreen.class, this);

        // Build interface
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        // Watch the interface source for live edits
        interfaceSource.start();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);

        // Stop watching the interface source
        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid v, UIElement<?> view) {
        // Switch screens
        if (view == tabMovies) {
            // The tabs open the other app screens with this screen as the transition source.
            app.moviesScreen.open(this, v.screensGroup);
            return;
        } else if (view == tabMusic) {
            app.musicScreen.open(this, v.screensGroup);
            return;
        }

        // Show shows
        if (view == appbar.backButton()) {
            // Back returns to the shows list rather than to a stored previous screen.
            app.showsScreen.open(this, v.screensGroup);
            return;
        }

        // Check if it was a row
        for (int c = 0; c < rows.size; c++) {
            // Check if row matches
            Clickable row = rows.items[c];
            // Only an exact button match counts.
            if (row != view) continue;

            // Every episode row leads to the same dialog, attached to this screen before it is
            // shown.
            app.downloadRequiredDialog.attach(this);
            app.downloadRequiredDialog.show();
            return;
        }
    }
}
