/*
 * Drives the gallery on the one running game: openGallery clears the screens group and fades in
 * the app's albums screen, and each job then taps deeper with tapInto, which waits until the
 * target screen is attached and no ScreenTransition is found. Screen state that has no accessor is
 * read by reflection through field. Jobs that add a refusing trigger, unlock a photo or add a
 * homescreen icon change the shared game. Each trigger is removed and the unlocked photo hidden
 * again, so that later jobs see the configured album counts.
 */
package game23;

import static game23.GameHarness.findText;
import static game23.GameHarness.all;
import static game23.GameHarness.gl;
import static game23.GameHarness.start;
import static game23.GameHarness.tap;
import static game23.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import sengine.Entity;
import sengine.graphics2d.VideoLoader;
import sengine.ui.Clickable;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement;

/**
 * The Gallery jobs, each from the albums screen as the homescreen opens it: albums, an album's
 * grid, the photo viewer, video and recording playback, Places, unlock, and the open trigger.
 */
public class GalleryJobTest {

    static final PhotoRollApp app() {
        return Globals.grid.photoRollApp;
    }

    static boolean settled() {
        // Null means no ScreenTransition is found under the grid, so the next tap cannot land
        // while a fade is still running.
        return Globals.grid.iterate(null, ScreenTransition.class, false, null) == null;
    }

    static void tapInto(UIElement<?> view, Entity<?> screen) {
        tap(view);
        // Fails with an AssertionError if the screen is not attached and settled within 5 s.
        waitUntil(5, () -> screen.isAttached() && settled());
    }

    static UIElement<?> text(Entity<?> root, String regex) {
        // findText must run on the GL thread, hence gl. A missing text fails here with its regex
        // in the message, not later as a tap on null.
        UIElement<?> view = gl(() -> findText(root, regex));
        assertNotNull("no text " + regex, view);
        return view;
    }

    /** The clickables on the screen's first scrollable surface: album rows, grid items. */
    static List<Clickable> items(Entity<?> screen) {
        // get(0) throws if the screen has no ScrollableSurface, so only screens with one may be
        // passed.
        return gl(() -> all(all(screen, ScrollableSurface.class).get(0), Clickable.class));
    }

    /** Leaves whatever is shown and opens the gallery on its albums. */
    static void openGallery() {
        start();
        gl(() -> {
            // Detaching everything first makes the fade start from an empty group, whatever screen
            // an earlier job left.
            Globals.grid.screensGroup.detachChilds();
            ScreenTransitionFactory.createFadeTransition(null, app().open(), Globals.grid.screensGroup)
                    .attach(Globals.grid.screensGroup);
        });
        // Waits on the albums screen and on settled, so the first tap does not land during the
        // fade.
        waitUntil(5, () -> app().albumsScreen.isAttached() && settled());
    }

    static void openSara() {
        openGallery();
        tapInto(text(app().albumsScreen, "Sara .*"), app().gridScreen);
    }

    static Object field(Object of, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = of.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    @Test
    public void albumsListEachAlbumWithItsCount() {
        openGallery();
        // The brackets and parentheses are escaped, so the regex matches the row's raw markup
        // literally, here a count of 2.
        text(app().albumsScreen, "Faith \\[AlbumScreen.count\\]\\(2\\)\\[\\]");
        text(app().albumsScreen, "Sara \\[AlbumScreen.count\\]\\(4\\)\\[\\]");
        // Aya's message has revealed the hidden news video in Downloads.
        text(app().albumsScreen, "Downloads \\[AlbumScreen.count\\]\\(1\\)\\[\\]");
        assertEquals(3, items(app().albumsScreen).size());
    }

    @Test
    public void albumShowsItsItemsAndSummary() {
        openSara();
        // Sara holds four items (two photos, one video and one recording), as the summary line
        // below states.
        assertEquals(4, items(app().gridScreen).size());
        text(app().gridScreen, "2 Photos, 1 Video, 1 Recording");
        text(app().gridScreen, "Sara");
    }

    @Test
    public void photoOpensZoomsAndStepsUnlessRefused() throws Exception {
        openSara();
        PhotoRollPhotoScreen screen = app().photoScreen;
        tapInto(items(app().gridScreen).get(0), screen);
        // The counter reads 1 of 2 although the album has four items, because it counts only the
        // two photos.
        text(screen, "1 of 2");
        StaticSprite photo = (StaticSprite) field(screen, "photoView");
        Media coffee = app().gridScreen.getCurrentAlbum().medias.get(0);
        waitUntil(5, () -> photo.visual() == coffee.full);

        ScrollableSurface surface = (ScrollableSurface) field(screen, "surface");
        tap(surface);
        // A single tap on the photo's surface zooms it to exactly 2.
        waitUntil(2, () -> surface.zoom() == 2);

        Clickable left = (Clickable) field(screen, "leftButton"), right = (Clickable) field(screen, "rightButton");
        tap(right);
        text(screen, "2 of 2");
        text(screen, "Selfie");
        // A trigger that returns false refuses navigation, so the left tap below leaves the viewer
        // on 2 of 2 until the trigger is removed.
        gl(() -> Globals.grid.addTrigger("TRIGGER_PHOTOROLL_VIEWER_NAVIGATE", event -> false));
        tap(left);
        text(screen, "2 of 2");
        gl(() -> Globals.grid.removeTrigger("TRIGGER_PHOTOROLL_VIEWER_NAVIGATE"));
        tap(left);
        text(screen, "1 of 2");

        // The slideshow steps each interval and stops at the album's last photo; play starts it again.
        Clickable play = (Clickable) field(screen, "playButton");
        tap(play);
        waitUntil(5, () -> findText(screen, "2 of 2") != null);
        // Float.MAX_VALUE for the next scheduled step means no further step is pending once the
        // last photo is reached.
        waitUntil(5, () -> (Float) field(screen, "tNextPhotoScheduled") == Float.MAX_VALUE);
        tap(play);
        // The second tap restarts the slideshow, which the button shows by taking pauseMat as its
        // up visual.
        assertEquals(field(screen, "pauseMat"), gl(() -> field(play, "buttonUp")));
    }

    /** A video and a recording each play in the player, their playing time moving on. */
    @Test
    public void videoAndRecordingPlay() throws Exception {
        VideosPlayerScreen player = Globals.grid.videosApp.playerScreen;
        // Items 1 and 2 of Sara's grid are the video and the recording. The album is reopened for
        // each, because the player has replaced the grid.
        for (int item : new int[] { 1, 2 }) {
            openSara();
            tapInto(items(app().gridScreen).get(item), player);
            waitUntil(5, () -> (Float) field(player, "tPlayingTime") > 0.5f && (Boolean) field(player, "isPlaying"));
        }
        // After the loop the player holds item 2, whose title is checked.
        text(player, "Voice memo");
    }

    /** A video whose file is missing ends its reading instead of starting it again and again. */
    @Test
    public void missingVideoFileEndsReading() {
        start();
        VideoLoader loader = new VideoLoader.VideoInfo("content/photoroll/missing.mp4", 10, 1, 16, 9).createLoader();
        // Asking for frame 0 starts decoding. A decoder count back at 0 within 5 s shows that
        // reading ended rather than restarted.
        gl(() -> loader.frame(0));
        waitUntil(5, () -> loader.decodersRunning() == 0);
    }

    @Test
    public void placesPinOpensItsAlbum() throws Exception {
        openGallery();
        PhotoRollMapScreen map = app().mapScreen;
        tapInto(text(app().albumsScreen, "Places"), map);
        StaticSprite mapView = (StaticSprite) field(map, "mapView");
        List<Clickable> pins = gl(() -> all(mapView, Clickable.class));
        // Places shows exactly two pins. The second is the Cafe's.
        assertEquals(2, pins.size());

        tap(pins.get(1));
        PatchedTextBox title = (PatchedTextBox) field(map, "infoTitleView");
        // The pin opens the info group, whose title carries the album's count, 2 for the Cafe.
        waitUntil(2, () -> ((UIElement<?>) field(map, "infoGroup")).isAttached() && title.text().matches("Cafe .*\\(2\\).*"));
        tapInto((Clickable) field(map, "infoGoButton"), app().gridScreen);
        assertEquals("Cafe", app().gridScreen.getCurrentAlbum().name);
        // With one photo and one video the summary uses the singular forms.
        text(app().gridScreen, "1 Photo, 1 Video");
    }

    @Test
    public void unlockRevealsTheHiddenPhoto() {
        openGallery();
        try {
            Media media = gl(() -> app().unlock("content/photoroll/sara/P1190087.jpg", false));
            assertEquals("Hidden photo", media.name);
            // Unlocking adds a fifth item to Sara, so the count goes from 4 to 5.
            text(app().albumsScreen, "Sara .*\\(5\\).*");
        } finally {
            // Hidden again for the other tests.
            gl(() -> app().load(PhotoRollApp.CONFIG_FILENAME));
        }
    }

    /** The homescreen's Gallery icon opens the albums, unless TRIGGER_OPEN_GALLERY_FROM_HOMESCREEN refuses. */
    @Test
    public void galleryIconOpensUnlessTheTriggerRefuses() {
        start();
        Homescreen home = Globals.grid.homescreen;
        Clickable icon = gl(() -> {
            home.addApp(0, 3, 2, "apps/photos.png", "Gallery", "context_homescreen_gallery", app());
            Globals.grid.screensGroup.detachChilds();
            home.attach(Globals.grid.screensGroup);
            Globals.grid.addTrigger("TRIGGER_OPEN_GALLERY_FROM_HOMESCREEN", event -> false);
            // buttonActions maps each icon to its App. The icon wanted is the key whose value is
            // the gallery app.
            for (ObjectMap.Entry<Clickable, Homescreen.App> e : home.buttonActions)
                if (e.value == app()) return e.key;
            return null;
        });
        tap(icon);
        GameHarness.sleep(0.5f);
        // After half a second the homescreen is still attached and settled, and the albums screen
        // never opened.
        assertTrue(gl(() -> home.isAttached() && settled() && !app().albumsScreen.isAttached()));
        gl(() -> Globals.grid.removeTrigger("TRIGGER_OPEN_GALLERY_FROM_HOMESCREEN"));
        // With the trigger gone, the same icon opens the albums.
        tapInto(icon, app().albumsScreen);
    }
}
