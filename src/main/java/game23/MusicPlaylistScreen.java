/*
 * Lists every track as a row cloned from a template, stacked downward on a scrolling surface, and
 * maps each row to its track. Tapping a row plays that track in the player and fades back to it.
 * The back button fades back without changing the track. setRowGroup must provide the row template
 * before addRow runs, and setWindow provides the surface that clear and addRow lay rows out on.
 */
package game23;

import com.badlogic.gdx.utils.ObjectMap;

import game23.MusicAppConfig.MusicConfig;
import game23.gb.GBMusicPlaylistScreen;

import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class MusicPlaylistScreen extends Menu<Grid> implements OnClick<Grid> {

    private final Builder<Object> interfaceSource;
    private final MusicApp app;

    private UIElement window;
    private ScrollableSurface surface;
    private StatusBar status;
    private AppBar appbar;

    /**
     * This is the running top position for the next row. It starts below the top padding and
     * decreases by each row's length.
     */
    private float surfaceY;

    private Clickable row;
    private StaticSprite rowPreviewView;
    private TextBox rowTitleView;
    private TextBox rowArtistView;
    private TextBox rowAlbumView;

    private final ObjectMap<Clickable,MusicConfig> musicLookup = new ObjectMap<>();

    //-----------------------------------------------------------------------------------

    public void addRow(MusicConfig music) {
        Clickable group = row.instantiate();
        // The anchor is the position over the surface length. For example, with length 2 and
        // paddingTop 0.1, surfaceY starts at 0.9 and the first row anchors at 0.45. After a row of
        // length 0.3, the next row anchors at 0.3.
        group.metrics.anchorWindowY = surfaceY / surface.getLength();
        group.viewport(surface).attach();

        surfaceY -= group.getLength();

        group.find(rowTitleView).text().text(music.title);
        group.find(rowArtistView).text().text(music.artist);
        group.find(rowAlbumView).text().text(music.album);

        if (music.thumbnail != null) {
            group.find(rowPreviewView).visual(music.thumbnail);
        }

        // Click handling looks up tracks through this map, so only rows added here can start
        // playback.
        musicLookup.put(group, music);
    }

    public void setRowGroup(
            Clickable row, StaticSprite rowPreviewView, TextBox rowTitleView,
            TextBox rowArtistView, TextBox rowAlbumView
    ) {
        this.row = row;
        this.rowPreviewView = rowPreviewView;
        this.rowTitleView = rowTitleView;
        this.rowArtistView = rowArtistView;
        this.rowAlbumView = rowAlbumView;
    }

    public void setWindow(UIElement<?> window, ScrollableSurface surface,
            StatusBar status, AppBar appbar
    ) {
        if (this.window != null) this.window.detach();
        this.window = window.viewport(viewport).attach();

        this.surface = surface;
        this.status = status;
        this.appbar = appbar;

        clear();
    }

    //-----------------------------------------------------------------------------------

    public void clear() {
        surface.detachChilds();

        // Resetting the start position lets rows added after a clear begin at the top again,
        // instead of below the removed ones.
        surfaceY = surface.getLength() / 2f - surface.paddingTop();

        musicLookup.clear();
    }

    //-----------------------------------------------------------------------------------

    public MusicPlaylistScreen(MusicApp app) {
        super();
        this.app = app;

        interfaceSource = new Builder<>(GBMusicPlaylistScreen.class, this);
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

    //-----------------------------------------------------------------------------------

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        if (view == appbar.backButton()) {

            ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(this,
                    app.playerScreen, grid.screensGroup);
            transition.attach(grid.screensGroup);

        } else if (view instanceof Clickable) {

            Clickable button = (Clickable) view;
            MusicConfig music = musicLookup.get(button);

            if (music != null) {
                app.playerScreen.show(music, true);

                // This reuses the back-button branch to fade back to the player, which is now
                // playing the chosen track.
                onClick(grid, appbar.backButton());
            }
        }
    }

}
