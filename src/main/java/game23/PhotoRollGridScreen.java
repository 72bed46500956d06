/*
 * Lays out an album's media as a scrolling grid of thumbnails, puts a summary line below the last
 * row, and routes taps to the photo viewer or the media player. show clears any earlier album,
 * counts each media by kind and calls addMedia for each one. It then moves the running y position
 * past the last row and anchors the summary there. medias and mediaViews grow in step, so a tapped
 * view's index picks its media. setWindow must supply the templates and layout values before show
 * or addMedia is used.
 */
package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBPhotoRollGridScreen;

import java.util.Locale;

import sengine.Entity;
import sengine.graphics2d.Font;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class PhotoRollGridScreen extends Menu<Grid> implements OnClick<Grid> {
    private final PhotoRollApp app;
    private final Builder<BuilderSource> interfaceSource;
    private UIElement<?> window;
    private ScrollableSurface surface;
    private StatusBar status;
    private AppBar appbar;
    private TextBox summaryView;
    private Clickable tabAlbums;
    private Clickable tabPlaces;
    private Mesh tabActiveMat;
    private Mesh tabInactiveMat;
    private Sprite tabAlbumActiveMat;
    private Sprite tabAlbumInactiveMat;
    private Sprite tabPlacesActiveMat;
    private Sprite tabPlacesInactiveMat;
    private Font tabActiveFont;
    private Font tabInactiveFont;
    private Clickable photoView;
    private float photoIntervalX;
    private float photoIntervalY;
    private int photosPerRow;
    private Clickable videoView;
    private TextBox videoDurationView;
    private Clickable audioView;
    private TextBox audioDurationView;
    private Sprite audioIcon;

    /**
     * Parallel lists: entry c of medias is shown by entry c of mediaViews. Both are appended
     * together in addMedia and emptied together in clear.
     */
    private final Array<Media> medias = new Array<Media>(Media.class);
    private final Array<Clickable> mediaViews = new Array<Clickable>(Clickable.class);

    /**
     * Vertical position, in surface units, of the row being filled. nextSurfaceY holds where the
     * following row would start and is committed only when a row is full or show finishes.
     */
    private float surfaceY;
    private float nextSurfaceY;

    /**
     * Supplied by interfaceSource.build(). It turns the per-kind counts into the summary text
     * shown under the grid.
     */
    public interface BuilderSource {
        String summarize(int numPhotos, int numVideos, int numRecordings);
    }

    public void setPhotoGroup(Clickable view) {
        this.photoView = view;
    }

    public void setVideoGroup(Clickable view, TextBox durationView) {
        this.videoView = view;
        this.videoDurationView = durationView;
    }

    public void setAudioGroup(Clickable view, TextBox durationView) {
        this.audioView = view;
        this.audioDurationView = durationView;
    }



    public void setWindow(UIElement<?> window,
            ScrollableSurface surface,
            StatusBar status, AppBar appbar,
            Clickable tabAlbums, Clickable tabPlaces,
            Mesh tabActiveMat, Mesh tabInactiveMat,
            Sprite albumActiveMat, Sprite albumInactiveMat,
            Sprite placesActiveMat, Sprite placesInactiveMat,
            Font tabActiveFont, Font tabInactiveFont,
            float intervalX, float intervalY,
            int photosPerRow,
            TextBox summaryView) {

        // Detaches the previous window so that a rebuilt interface does not leave the old one
        // attached.
        if (this.window != null) {
            this.window.detach();
        }
        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.status = status;
        this.appbar = appbar;
        this.tabAlbums = tabAlbums;
        this.tabPlaces = tabPlaces;
        this.tabActiveMat = tabActiveMat;
        this.tabInactiveMat = tabInactiveMat;

        this.tabAlbumActiveMat = albumActiveMat;
        this.tabAlbumInactiveMat = albumInactiveMat;
        this.tabPlacesActiveMat = placesActiveMat;
        this.tabPlacesInactiveMat = placesInactiveMat;
        this.tabActiveFont = tabActiveFont;
        this.tabInactiveFont = tabInactiveFont;

        this.summaryView = summaryView;

        this.photoIntervalX = intervalX;
        this.photoIntervalY = intervalY;
        this.photosPerRow = photosPerRow;

        // If media are already listed, the app is asked to refresh. Otherwise clear recomputes the
        // starting y from the new surface so that later rows line up with it.
        if (medias.size > 0) {
            this.app.refresh();
        } else {
            clear();
        }
    }

    /**
     * Clears the surface
     */
    public void clear() {
        // Starting row position is half the surface length, minus its top padding, plus one
        // vertical interval. For example, length 10, padding 1 and interval 0.2 give 4.2.
        this.nextSurfaceY = this.surfaceY = surface.getLength() / 2 - surface.paddingTop() + photoIntervalY;
        medias.clear();
        mediaViews.clear();
        this.surface.detachChilds();
        // Dropping the album makes the next show skip its own clear.
        this.album = null;
    }

    /**
     * Adds a media to the surface along with a thumbnail of the media.
     */
    public void addMedia(Media media) {
        // Add view
        Clickable view;
        if (media.isVideo()) {
            view = videoView.instantiate().viewport(surface);
            // Duration is truncated to whole seconds and split into m:ss. For example, 125.7 s
            // shows as 2:05.
            int duration = (int) media.videoInfo.duration;
            int durationMinutes =  duration / 60;
            int durationSeconds =  duration % 60;
            view.find(videoDurationView).text().text(String.format(Locale.US, "%d:%02d", durationMinutes, durationSeconds));

        } else if (media.isAudio()) {
            view = audioView.instantiate().viewport(surface);
            int duration = (int) media.audioInfo.duration;
            int durationMinutes =  duration / 60;
            int durationSeconds =  duration % 60;
            view.find(audioDurationView).text().text(String.format(Locale.US, "%d:%02d", durationMinutes, durationSeconds));

        } else {
            view = photoView.instantiate().viewport(surface);
        }

        // Index is taken before adding, so column cycles from 0 to photosPerRow-1 and offsets the
        // template's own x anchor by whole intervals. With 3 per row, the fifth item (index 4)
        // lands in column 1.
        final int index = medias.size;
        final int column = index % photosPerRow;

        // Align horizontally
        view.metrics.anchorWindowX += photoIntervalX * column;

        // Align vertically
        view.metrics.anchorWindowY = surfaceY / surface.getLength();

        // Without a square thumbnail the view keeps the template's visuals.
        if (media.thumbnailSquare != null) {
            view.visuals(media.thumbnailSquare, view.target());
        }

        view.attach();

        medias.add(media);
        mediaViews.add(view);

        // Next row position, applied only when the row is full
        nextSurfaceY = surfaceY + -view.getLength() * view.metrics.scaleY + photoIntervalY;
        // With 3 per row, sizes 1 and 2 leave surfaceY unchanged, so the first three items share a
        // row. Size 3 commits nextSurfaceY: the row y minus the view's scaled length plus
        // photoIntervalY.
        if (medias.size % photosPerRow == 0) {
            // Advance vertical position
            this.surfaceY = nextSurfaceY;
        }
    }

    /**
     * Album currently laid out. It is null after clear and before the first show.
     */
    private MediaAlbum album = null;
    public MediaAlbum getCurrentAlbum() {
        return album;
    }

    private Entity<?> transitionFrom;
    /**
     * isFromAlbum decides which tab is drawn active and disabled and what the back button says.
     * The map screen passes false, which highlights Places and labels the back button Places. The
     * fade starts from transitionFrom, and close later fades back to it.
     */
    public void open(MediaAlbum album, Entity<?> transitionFrom, Entity<?> target, boolean isFromAlbum) {
        this.transitionFrom = transitionFrom;
        ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(transitionFrom, this, target);
        transition.attach(target);

        if (isFromAlbum) {
            this.tabAlbums.visuals(tabActiveMat).disable().text().font(tabActiveFont);
            this.tabAlbums.getChild(StaticSprite.class).visual(tabAlbumActiveMat);

            this.tabPlaces.visuals(tabInactiveMat).enable().text().font(tabInactiveFont);
            this.tabPlaces.getChild(StaticSprite.class).visual(tabPlacesInactiveMat);

            this.appbar.backButton().text("Albums").refresh();

        } else {
            this.tabAlbums.visuals(tabInactiveMat).enable().text().font(tabInactiveFont);
            this.tabAlbums.getChild(StaticSprite.class).visual(tabAlbumInactiveMat);

            this.tabPlaces.visuals(tabActiveMat).disable().text().font(tabActiveFont);
            this.tabPlaces.getChild(StaticSprite.class).visual(tabPlacesActiveMat);

            this.appbar.backButton().text("Places").refresh();
        }


        this.show(album);
    }

    public void close() {
        // Without an earlier open there is no screen to return to, so close does nothing.
        if (this.transitionFrom != null) {
            ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(this, transitionFrom, getEntityParent());
            transition.attach(getEntityParent());
        }
    }

    /**
     * Displays the entries of an album
     */
    public void show(MediaAlbum album) {
        // Clear surface if it already has an album shown
        if (this.album != null) {
            clear();
        }

        this.album = album;

        // Add medias
        int numPhotos = 0;
        int numVideos = 0;
        int numRecordings = 0;
        for (int c = 0; c < album.medias.size; c++) {
            Media media = album.medias.items[c];

            // Count by type and add
            if (media.isVideo()) {
                numVideos++;
            } else if (media.isAudio()) {
                numRecordings++;
            } else {
                numPhotos++;
            }
            addMedia(media);
        }

        // Commits the position after the last row, whether full or partial, so the summary sits
        // below every thumbnail. A full last row already left surfaceY equal to nextSurfaceY.
        this.surfaceY = nextSurfaceY;
        summaryView.metrics.anchorWindowY = surfaceY / surface.getLength();
        // build() yields the BuilderSource that formats the three counts, for example 3 photos, 1
        // video and 0 recordings.
        summaryView.text().text(interfaceSource.build().summarize(numPhotos, numVideos, numRecordings));
        summaryView.viewport(surface).attach();

        // Set title
        this.appbar.title(album.name, null);

        scrollToTop();
    }

    /**
     * Shifts the surface by a fixed amount on the y axis. show calls it after placing the rows and
     * the summary.
     */
    public void scrollToTop() {
        surface.move(0, -1000);
    }

    public PhotoRollGridScreen(PhotoRollApp app) {
        super();
        this.app = app;

        // Builder bound to this screen. It is built once here, started in recreate and stopped in
        // release.
        this.interfaceSource = new Builder<BuilderSource>(GBPhotoRollGridScreen.class, this);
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
        // Back fades out to the screen that opened this one. The tabs open the albums list or the
        // map over the screens group.
        if (view == appbar.backButton()) {
            close();

        } else if (view == tabAlbums) {
            app.albumsScreen.open(this, v.screensGroup);

        } else if (view == tabPlaces) {
            app.mapScreen.open(this, v.screensGroup);

        } else {
            // Check mediaViews
            for (int c = 0; c < mediaViews.size; c++) {
                if (view == mediaViews.items[c]) {
                    Media media = medias.items[c];
                    // Video and audio both open the player. The view's position and width seed the
                    // opening transition.
                    if (media.isVideo() || media.isAudio()) {
                        v.videosApp.playerScreen.show(album, c);
                        v.videosApp.playerScreen.open(this, v.screensGroup, view.getX(), view.getY(), view.getWidth());

                    } else {
                        app.photoScreen.show(album, c);
                        app.photoScreen.open(this, v.screensGroup, view.getX(), view.getY(), view.getWidth());
                    }

                    // Stops at the first match, since each view is added once.
                    return;
                }
            }
        }
    }
}
