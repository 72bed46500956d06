/*
 * Shows a map image with one pin per album and an info popup for the chosen pin, which leads to
 * that album's grid. show loads the map sprite and remembers its file, and addAlbum places the
 * pins. setWindow reloads the map and reattaches the pins when the interface is rebuilt. pins and
 * albums grow in step, so a tapped pin's index finds its album. selectedAlbum, set by a pin tap,
 * is what the go button opens.
 */
package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBPhotoRollMapScreen;

import java.util.Locale;

import sengine.Entity;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class PhotoRollMapScreen extends Menu<Grid> implements OnClick<Grid> {
    private final PhotoRollApp app;
    private final Builder<Object> interfaceSource;
    private UIElement<?> window;
    private ScrollableSurface surface;
    private StatusBar status;
    private AppBar appbar;
    private Clickable tabAlbums;
    private Clickable tabPlaces;

    private StaticSprite mapView;
    private Clickable pinView;
    private UIElement<?> infoGroup;
    private StaticSprite infoThumbnailView;
    private PatchedTextBox infoTitleView;
    private Clickable infoGoButton;
    private String infoTitleFormat;

    private String mapFilename;
    /**
     * Parallel lists: pin c marks album c. Both are filled in addAlbum and emptied in clear.
     */
    private final Array<MediaAlbum> albums = new Array<MediaAlbum>(MediaAlbum.class);
    private final Array<Clickable> pins = new Array<Clickable>(Clickable.class);
    private MediaAlbum selectedAlbum = null;

    public void show(String filename) {
        this.mapFilename = filename;
        this.mapView.visual(Sprite.load(filename));
        // Scales the map so its height fits the surface length, then resets zoom to 1.
        this.mapView.metrics.fitY(this.mapView.getLength(), this.surface.getLength());
        this.surface.refresh();
        this.surface.zoom(1.0f);
    }

    public void open(Entity<?> transitionFrom, Entity<?> target) {
        ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(transitionFrom, this, target);
        transition.attach(target);
    }

    public void addAlbum(MediaAlbum album) {
        // Each pin is instantiated from the pinView template and anchored at the album's own x and
        // y within the map.
        final Clickable pin = pinView.instantiate().viewport(mapView).attach();
        pin.metrics.anchor(album.x, album.y);
        pins.add(pin);
        albums.add(album);
    }

    public void clear() {
        // Removes every child of the map, which includes the pins placed by addAlbum.
        this.mapView.detachChilds();
        albums.clear();
        pins.clear();
    }

    public void setWindow(UIElement<?> window,
            ScrollableSurface surface,
            StatusBar status,
            AppBar appbar, Clickable tabAlbums, Clickable tabPlaces,
            StaticSprite mapView, Clickable pinView,
            UIElement<?> infoGroup, StaticSprite infoThumbnailView, PatchedTextBox infoTitleView, Clickable infoGoButton,
            String infoTitleFormat) {
        if (this.window != null) {
            this.window.detach();
        }
        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.status = status;
        this.appbar = appbar;
        this.tabAlbums = tabAlbums;
        this.tabPlaces = tabPlaces;
        this.mapView = mapView;
        this.pinView = pinView;
        this.infoGroup = infoGroup;
        this.infoThumbnailView = infoThumbnailView;
        this.infoTitleView = infoTitleView;
        this.infoGoButton = infoGoButton;
        this.infoTitleFormat = infoTitleFormat;

        // The filename kept by show lets a rebuilt window reload the same map into the new
        // mapView.
        if (this.mapFilename != null) {
            show(mapFilename);
        }

        // Existing pins are moved onto the new map view, so albums need not be added again.
        for (int c = 0; c < pins.size; c++) {
            pins.items[c].viewport(mapView).attach();
        }
    }

    public PhotoRollMapScreen(PhotoRollApp app) {
        super();
        this.app = app;

        this.interfaceSource = new Builder<Object>(GBPhotoRollMapScreen.class, this);
        this.interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        this.interfaceSource.start();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);

        this.interfaceSource.stop();
    }

    @Override
    public void onClick(Grid v, UIElement<?> view) {
        if (view == appbar.backButton()) {
            v.homescreen.transitionBack(this, v);

        } else if (view == surface) {
            infoGroup.detach();
            return;

        } else if (view == tabAlbums) {
            app.albumsScreen.open(this, v.screensGroup);

        } else if (view == infoGoButton) {
            // Passing false makes the grid open with Places active and its back button labeled
            // Places. selectedAlbum is the album of the last pin tapped.
            app.gridScreen.open(selectedAlbum, this, v.screensGroup, false);

        } else {
            // Check pins
            for (int c = 0; c < pins.size; c++) {
                final Clickable pin = pins.items[c];
                final MediaAlbum album = albums.items[c];
                // Pins of empty albums do nothing, which also keeps the last-media lookup below
                // within range.
                if (view == pin && album.medias.size > 0) {
                    selectedAlbum = album;
                    // The popup takes the pin's anchor, so it appears at the tapped pin.
                    infoGroup.metrics.anchorWindowX = pin.metrics.anchorWindowX;
                    infoGroup.metrics.anchorWindowY = pin.metrics.anchorWindowY;
                    infoGroup.attach();

                    // infoTitleFormat receives the album name first and the media count second,
                    // formatted in the US locale.
                    final String title = String.format(Locale.US, infoTitleFormat, album.name, album.medias.size);
                    infoTitleView.text(title).refresh();

                    // The popup thumbnail is the album's last media.
                    infoThumbnailView.visual(album.medias.items[album.medias.size - 1].thumbnailSquare);

                    return;
                }
            }
        }
    }
}
