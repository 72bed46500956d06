/*
 * Full-screen viewer for one photo of an album, with previous and next buttons, tap-to-zoom and a
 * timed slideshow. show picks the photo, fires its trigger, shows the thumbnail and sets the title
 * and button states. render then swaps in the full image once it loads and advances the slideshow
 * when its time comes. All navigation goes through onClick, where the
 * TRIGGER_PHOTOROLL_VIEWER_NAVIGATE check can block it.
 */
package game23;

import game23.gb.GBPhotoRollPhotoScreen;

import java.util.Locale;

import sengine.Entity;
import sengine.animation.Animation;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.OnPressed;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class PhotoRollPhotoScreen extends Menu<Grid> implements OnClick<Grid>, OnPressed<Grid> {
    private final PhotoRollApp app;
    private final Builder<Object> interfaceSource;
    private UIElement<?> window;
    private ScrollableSurface surface;
    private StatusBar status;
    private AppBar appbar;
    private TextBox nameView;
    private Clickable leftButton;
    private Clickable rightButton;
    private Clickable playButton;
    private Sprite playMat;
    private Sprite pauseMat;
    private float tSlideshowInterval;
    private Animation controlDisabledAnim;

    private Media photo = null;
    private MediaAlbum album = null;
    /**
     * Position of the shown photo within album.medias; it is -1 until show.
     */
    private int albumIndex = -1;
    /**
     * Render time at which the slideshow moves on. Float.MAX_VALUE means stopped, so the
     * comparison in render never fires.
     */
    private float tNextPhotoScheduled = Float.MAX_VALUE;
    private StaticSprite photoView;

    public void show(MediaAlbum album, int index) {
        // clear drops any context name, so setContextName must be called after show for the name
        // to last.
        clear();
        this.album = album;
        this.albumIndex = index;
        this.photo = album.medias.items[index];

        // A null or empty trigger is skipped. Otherwise the trigger is evaluated under the photo's
        // name every time the photo is shown.
        if (this.photo.trigger != null && !this.photo.trigger.isEmpty()) {
            Globals.grid.eval(this.photo.name, this.photo.trigger);
        }

        // Starts with the thumbnail; render replaces it with the full image once that has loaded.
        photoView.visual(this.photo.thumbnail, photoView.target());
        surface.zoom(1.0f);
        // Makes render wait one frame before it starts loading the full image.
        isFirstFrame = true;

        // Set photo name and photo index
        nameView.text().text(photo.name);

        // The title counts photos only, is 1-based and groups digits with commas. For example,
        // countPhotoIndex 0 with 1200 photos gives 1 of 1,200.
        appbar.title(String.format(Locale.US, "%,d of %,d", album.countPhotoIndex(albumIndex) + 1, album.countPhotos()), null);

        // Enable/disable previous button
        final int prevIndex = album.findPrevPhoto(albumIndex);
        if (prevIndex != -1) {
            leftButton.enable().windowAnimation(null, false, false);

        } else {
            leftButton.disable().windowAnimation(controlDisabledAnim.startAndReset(), true, true);
        }

        // Enable/disable next button
        final int nextIndex = album.findNextPhoto(albumIndex);
        if (nextIndex != -1) {
            rightButton.enable().windowAnimation(null, false, false);

        } else {
            rightButton.disable().windowAnimation(controlDisabledAnim.startAndReset(), true, true);
        }
    }

    public void clear() {
        this.contextName = null;
    }

    private Entity<?> transitionFrom;
    private float transitionX, transitionY, transitionSize;

    /**
     * The origin position and size are kept so close can run the reverse transition to the same
     * spot. Opening always stops a running slideshow.
     */
    public void open(Entity<?> transitionFrom, Entity<?> target, float relativeX, float relativeY, float relativeSize) {
        this.transitionFrom = transitionFrom;
        transitionX = relativeX;
        transitionY = relativeY;
        transitionSize = relativeSize;

        ScreenTransition transition = ScreenTransitionFactory.createHomescreenOutTransition(transitionFrom, this, target, relativeX, relativeY, relativeSize);
        transition.attach(target);
        stopSlideshow();
    }

    public void close() {
        ScreenTransition transition = ScreenTransitionFactory.createHomescreenInTransition(this, transitionFrom, getEntityParent(), transitionX, transitionY, transitionSize);
        transition.attach(getEntityParent());
        // Later presses then pass null as the screen's context name.
        this.contextName = null;
    }

    public void setWindow(UIElement<?> window,
            ScrollableSurface photoScroll,
            StatusBar statusBar, AppBar appbar,
            StaticSprite photoView,
            TextBox nameView, Clickable leftButton, Clickable rightButton,
            Clickable playButton, Sprite playMat, Sprite pauseMat,
            float tSlideshowInterval, Animation controlDisabledAnim) {

        if (this.window != null) {
            this.window.detach();
        }
        this.window = window.viewport(viewport).attach();
        this.surface = photoScroll;
        this.status = statusBar;
        this.appbar = appbar;

        this.photoView = photoView;
        this.nameView = nameView;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.playButton = playButton;
        this.playMat = playMat;
        this.pauseMat = pauseMat;
        this.tSlideshowInterval = tSlideshowInterval;
        this.controlDisabledAnim = controlDisabledAnim;
    }

    public void stopSlideshow() {
        // Stops by moving the next advance to the sentinel and restoring the play icon.
        tNextPhotoScheduled = Float.MAX_VALUE;
        playButton.visuals(playMat, playButton.target());
    }

    public PhotoRollPhotoScreen(PhotoRollApp app) {
        super();
        this.app = app;

        this.interfaceSource = new Builder<Object>(GBPhotoRollPhotoScreen.class, this);
        this.interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        this.interfaceSource.start();
    }

    boolean isFirstFrame = true;

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);

        // Check if full image was loaded yet
        if (!isFirstFrame && photoView.visual() == photo.thumbnail) {
            photo.full.load();
            if (photo.full.isLoaded()) {
                photoView.visual(photo.full, photoView.target());
            }
        }
        isFirstFrame = false;

        // Next photo in album
        if (renderTime > tNextPhotoScheduled) {
            // Going through onClick applies the same trigger check as a manual press of the next
            // button. Scheduled first, so a stop at the album's last photo stays.
            tNextPhotoScheduled = renderTime + tSlideshowInterval;
            onClick(grid, rightButton);
        }

    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);

        this.interfaceSource.stop();
    }

    private String contextName;

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    @Override
    public void onPressed(Grid v, UIElement<?> view, float x, float y) {
        // Every press hands this screen's context name, possibly null, to the grid's screen.
        v.screen.setContextName(contextName);
    }

    @Override
    public void onClick(Grid v, UIElement<?> button) {
        if (button == appbar.backButton()) {
            close();

        } else if (button == surface) {
            float currentZoom = surface.zoom();
            // A tap toggles zoom: at 2 or more it returns to 1, otherwise it goes to 2. For
            // example, 1.5 becomes 2.
            if (currentZoom >= 2) {
                surface.zoom(1.0f);

            } else {
                surface.zoom(2.0f);
            }

        } else if (button == leftButton) {
            // If the trigger check fails the tap is ignored. A slideshow advance from render is
            // held back in the same way.
            if (!v.trigger("TRIGGER_PHOTOROLL_VIEWER_NAVIGATE")) {
                return;
            }

            int index = album.findPrevPhoto(albumIndex);
            if (index != -1) {
                show(album, index);
            }

        } else if (button == rightButton) {
            if (!v.trigger("TRIGGER_PHOTOROLL_VIEWER_NAVIGATE")) {
                return;
            }

            int index = album.findNextPhoto(albumIndex);
            if (index != -1) {
                show(album, index);
            } else {
                // Reaching the end of the album stops the slideshow.
                stopSlideshow();
            }

        } else if (button == playButton) {
            if (!v.trigger("TRIGGER_PHOTOROLL_VIEWER_NAVIGATE")) {
                return;
            }

            // If stopped, schedules the first advance one interval from now and shows the pause
            // icon. If playing, stops and shows the play icon.
            if (tNextPhotoScheduled == Float.MAX_VALUE) {
                tNextPhotoScheduled = getRenderTime() + tSlideshowInterval;
                playButton.visuals(pauseMat, playButton.target());

            } else {
                tNextPhotoScheduled = Float.MAX_VALUE;
                playButton.visuals(playMat, playButton.target());
            }
        }
    }
}
