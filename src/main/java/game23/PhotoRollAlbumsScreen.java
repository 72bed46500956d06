/*
 * Shows the gallery's albums as a scrolling column of rows. Each row is cloned from a row template
 * and stacked down the surface, and is mapped to its album so a click can find it again. The app
 * fills the list by calling clear() and then addAlbum() once per album. When a new window is set
 * after albums were listed, the app is asked to refresh, so the new, empty surface is filled
 * again. The UI builder is started on recreate and stopped on release.
 */
package game23;

import com.badlogic.gdx.utils.ObjectMap;

import game23.gb.GBPhotoRollAlbumsScreen;

import java.util.Locale;

import sengine.Entity;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * Lists the albums as rows "name (count)" with the album's last media as preview. A row opens the
 * album's grid, the Places tab opens the map.
 */
public class PhotoRollAlbumsScreen extends Menu<Grid> implements OnClick<Grid> {

    private final PhotoRollApp app;
    private final Builder<Object> interfaceSource;

    private UIElement<?> window;
    private ScrollableSurface surface;
    private StatusBar status;
    private AppBar appbar;
    private Clickable tabAlbums;
    private Clickable tabPlaces;

    private Clickable row;
    private StaticSprite previewView;
    private TextBox titleView;
    private String titleFormat;
    private Sprite audioThumbIcon;

    private float surfaceY;
    /**
     * Maps each row view to its album; it is emptied by clear() together with the rows on the
     * surface.
     */
    private final ObjectMap<UIElement<?>, MediaAlbum> albumLookup = new ObjectMap<>();

    public void setRowGroup(Clickable row, StaticSprite previewView, TextBox titleView, String titleFormat, Sprite audioThumbIcon) {
        this.row = row;
        this.previewView = previewView;
        this.titleView = titleView;
        this.titleFormat = titleFormat;
        this.audioThumbIcon = audioThumbIcon;
    }

    public void setWindow(UIElement.Group window, ScrollableSurface surface, StatusBar status, AppBar appbar, Clickable tabAlbums, Clickable tabPlaces) {
        // Detaching the old window first keeps two windows from staying attached to the viewport
        // at once.
        if (this.window != null) this.window.detach();
        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.status = status;
        this.appbar = appbar;
        this.tabAlbums = tabAlbums;
        this.tabPlaces = tabPlaces;

        // A rebuilt window starts empty, so the app lists its albums again.
        if (albumLookup.size > 0) app.refresh();
        else clear();
    }

    public void clear() {
        surface.detachChilds();
        // Rows are placed from the top of the surface down. For example, a length of 2 and top
        // padding of 0.1 give a start of 0.9.
        surfaceY = surface.getLength() / 2f - surface.paddingTop();
        albumLookup.clear();
    }

    public void addAlbum(MediaAlbum album) {
        Clickable view = row.instantiate();
        // Anchors are fractions of the surface length. With a start of 0.9 and a length of 2, the
        // first row gets 0.45; after a row of length 0.3, the next gets 0.3.
        view.metrics.anchorWindowY = surfaceY / surface.getLength();
        view.viewport(surface).attach();
        surfaceY -= view.getLength();

        // The format gets the name and then the media count. Locale.US keeps the digits in one
        // fixed form.
        view.find(titleView).text().text(String.format(Locale.US, titleFormat, album.name, album.medias.size));
        // peek() returns the album's last media, so the album must hold at least one;
        // PhotoRollApp.refresh only adds albums that do.
        Media preview = album.medias.peek();
        view.find(previewView).visual(preview.isAudio() ? audioThumbIcon : preview.thumbnailSquare);

        albumLookup.put(view, album);
    }

    public void open(Entity<?> transitionFrom, Entity<?> target) {
        // The transition replaces the given screen with this one, attaching this screen under
        // target.
        ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(transitionFrom, this, target);
        transition.attach(target);
    }

    public PhotoRollAlbumsScreen(PhotoRollApp app) {
        super();
        this.app = app;

        interfaceSource = new Builder<>(GBPhotoRollAlbumsScreen.class, this);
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
    public void onClick(Grid grid, UIElement<?> view) {
        if (view == appbar.backButton()) {
            grid.homescreen.transitionBack(this, grid);

        } else if (view == tabPlaces) {
            app.mapScreen.open(this, grid.screensGroup);

        } else {
            // Any other view, such as the Albums tab, finds no album here and does nothing.
            MediaAlbum album = albumLookup.get(view);
            if (album != null) app.gridScreen.open(album, this, grid.screensGroup, true);
        }
    }
}
