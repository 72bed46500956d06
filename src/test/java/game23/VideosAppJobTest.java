/*
 * Tests the Videos app by fading from the lock screen into the screen that open returns, then
 * reading the entity tree. Rows are the clickables under a screen's first scrollable surface, and
 * their text boxes give the labels the test compares. Switching taps a button and waits both for
 * the target screen and for no screen transition to remain. Every row is then tapped in turn and
 * must raise the shared download dialog over the current screen, and its Okay button must close
 * it.
 */
package game23;

import static game23.GameHarness.all;
import static game23.GameHarness.gl;
import static game23.GameHarness.start;
import static game23.GameHarness.tap;
import static game23.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sengine.Entity;
import sengine.ui.Clickable;
import sengine.ui.ScrollableSurface;
import sengine.ui.TextBox;

/**
 * The Videos app job: the movies, shows and music videos tabs list their items, a show opens its
 * season, and every movie, episode and music video asks for a download that Okay dismisses.
 */
public class VideosAppJobTest {

    /** The clickable rows of a screen's list. */
    static List<Clickable> rows(Entity<?> screen) {
        // Only the first ScrollableSurface is searched, and the row assertions rely on the order
        // that all gives back.
        return gl(() -> all(all(screen, ScrollableSurface.class).get(0), Clickable.class));
    }

    static List<String> texts(Entity<?> root) {
        return gl(() -> {
            List<String> texts = new ArrayList<>();
            for (TextBox view : all(root, TextBox.class)) texts.add(view.text().getText());
            return texts;
        });
    }

    static Clickable tab(Entity<?> screen, String label) {
        return gl(() -> {
            // Clickables without text are skipped. If none matches, an AssertionError fails the
            // test at once instead of leaving a null to tap.
            for (Clickable button : all(screen, Clickable.class))
                if (button.text() != null && button.text().getText().equals(label)) return button;
            throw new AssertionError("no tab " + label);
        });
    }

    static boolean settled() {
        // True when no ScreenTransition remains anywhere under the grid.
        return Globals.grid.iterate(null, ScreenTransition.class, false, null) == null;
    }

    static void switchTo(Entity<?> screen, Clickable button) {
        tap(button);
        waitUntil(5, () -> screen.isAttached() && settled());
    }

    /** Each row opens the download dialog over the screen, and Okay closes it. */
    static void eachAsksForDownload(Entity<?> screen, List<Clickable> rows) {
        // One dialog instance serves every row, so each must be fully detached before the next
        // tap.
        DownloadRequiredDialog dialog = Globals.grid.videosApp.downloadRequiredDialog;
        for (Clickable row : rows) {
            tap(row);
            // The parent check proves the dialog opened over this screen rather than another.
            waitUntil(2, () -> dialog.getEntityParent() == screen && dialog.window().isAttached());
            assertTrue(texts(dialog).contains("Downloading"));
            GameHarness.sleep(0.3f);
            // The first clickable is taken as the button, and its label is checked next.
            Clickable okay = gl(() -> all(dialog, Clickable.class).get(0));
            assertEquals("Okay", gl(() -> okay.text().getText()));
            tap(okay);
            waitUntil(2, () -> !dialog.isAttached());
        }
    }

    @Test
    public void listsItemsOpensSeasonAndAsksForDownloads() {
        start();
        VideosApp app = Globals.grid.videosApp;
        gl(() -> ScreenTransitionFactory.createFadeTransition(Globals.grid.lockScreen, app.open(),
                Globals.grid.screensGroup).attach(Globals.grid.screensGroup));
        waitUntil(5, () -> app.moviesScreen.isAttached() && settled());

        List<Clickable> movies = rows(app.moviesScreen);
        assertEquals(2, movies.size());
        assertEquals(List.of("First Movie", "2014"), texts(movies.get(0)));
        assertEquals(List.of("Second Movie", "2015"), texts(movies.get(1)));
        eachAsksForDownload(app.moviesScreen, movies);

        switchTo(app.showsScreen, tab(app.moviesScreen, "TV Shows"));
        List<Clickable> shows = rows(app.showsScreen);
        assertEquals(1, shows.size());
        switchTo(app.seasonScreen, shows.get(0));
        assertTrue(texts(app.seasonScreen).containsAll(List.of("A Show", "Season 1", "2 episodes")));
        List<Clickable> episodes = rows(app.seasonScreen);
        assertEquals(2, episodes.size());
        assertEquals(List.of("1", "Pilot", "42:10"), texts(episodes.get(0)));
        assertEquals(List.of("2", "The Second Episode", "40:55"), texts(episodes.get(1)));
        eachAsksForDownload(app.seasonScreen, episodes);

        // The Music Videos tab is found on the season screen, so that screen carries the tab bar
        // too.
        switchTo(app.musicScreen, tab(app.seasonScreen, "Music Videos"));
        List<Clickable> musicVideos = rows(app.musicScreen);
        assertEquals(2, musicVideos.size());
        assertEquals(List.of("First Music Video", "Placeholder Album"), texts(musicVideos.get(0)));
        assertEquals(List.of("Second Music Video", "Placeholder Album"), texts(musicVideos.get(1)));
        eachAsksForDownload(app.musicScreen, musicVideos);
    }
}
