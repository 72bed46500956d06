package game23;

import static game23.GameHarness.all;
import static game23.GameHarness.gl;
import static game23.GameHarness.start;
import static game23.GameHarness.tap;
import static game23.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;

import game23.MusicAppConfig.MusicConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

import sengine.ui.Clickable;
import sengine.ui.HorizontalProgressBar;
import sengine.ui.ScrollableSurface;
import sengine.ui.TextBox;

/**
 * The Music app job: play, pause, seek, next and previous track, and the playlist.
 * The tracks play through libGDX's own music (OpenAL's silent output where there is no sound device).
 */
public class MusicAppJobTest {

    /** A private field of the player screen. */
    static Object player(String name) throws Exception {
        // Names must match MusicPlayerScreen's private fields. The current player screen is read
        // on every call.
        Field field = MusicPlayerScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(Globals.grid.musicApp.playerScreen);
    }

    static Music track() throws Exception {
        return (Music) player("audioTrack");
    }

    /** The elapsed and remaining times beside the bar. */
    static List<String> times(HorizontalProgressBar bar) {
        // Takes the two leftmost boxes: elapsed time, then remaining time.
        List<TextBox> views = all(bar.getEntityParent(), TextBox.class);
        views.sort(Comparator.comparingDouble(TextBox::getX));
        return List.of(views.get(0).text().getText(), views.get(1).text().getText());
    }

    static boolean settled() {
        return Globals.grid.iterate(null, ScreenTransition.class, false, null) == null;
    }

    @Test
    public void playsSeeksSkipsAndListsTracks() throws Exception {
        start();
        MusicApp app = Globals.grid.musicApp;
        gl(() -> ScreenTransitionFactory.createFadeTransition(Globals.grid.lockScreen, app.open(),
                Globals.grid.screensGroup).attach(Globals.grid.screensGroup));
        waitUntil(5, () -> app.playerScreen.isAttached() && settled());

        MusicConfig first = app.musicList.get(0);
        MusicConfig second = app.musicList.get(1);
        // The three buttons beside the seek bar, left to right: previous, play, next.
        HorizontalProgressBar bar = gl(() -> all(app.playerScreen, HorizontalProgressBar.class).get(0));
        List<Clickable> buttons = gl(() -> {
            List<Clickable> row = all(bar.getEntityParent(), Clickable.class);
            // Sorted by x so the order does not depend on the order the children were added.
            row.sort(Comparator.comparingDouble(Clickable::getX));
            return row;
        });
        Clickable prev = buttons.get(0), play = buttons.get(1), next = buttons.get(2);

        // Playing runs the elapsed time with the track.
        tap(play);
        // Checks the screen's flag, the libGDX Music itself, and an elapsed count of at least 1.
        waitUntil(3, () -> (Boolean) player("isPlaying") && track().isPlaying() && (Integer) player("playingTime") >= 1);
        tap(next);
        waitUntil(2, () -> player("music") == second && track().isPlaying());
        tap(prev);
        waitUntil(2, () -> player("music") == first && track().isPlaying());
        // Half way along the bar is half of the 3 s track: 1.5 s, shown rounded as 0:02 of 0:03.
        float[] middle = gl(() -> new float[] { bar.getX(), bar.getY() });
        // Tapped at the bar's own x and y, its middle.
        tap(middle[0], middle[1]);
        waitUntil(1, () -> times(bar).equals(List.of("0:02", "-0:01")));
        assertEquals(first, player("music"));
        // Played on from there, the track ends and the next one starts.
        waitUntil(4, () -> player("music") == second && track().isPlaying());
        // Tapping play again pauses the second track.
        tap(play);
        waitUntil(2, () -> !(Boolean) player("isPlaying") && !track().isPlaying());

        // The playlist button is the one in the app bar.
        tap(gl(() -> all(all(app.playerScreen, AppBar.class).get(0), Clickable.class).get(0)));
        waitUntil(5, () -> app.playlistScreen.isAttached() && !app.playerScreen.isAttached() && settled());
        List<Clickable> rows = gl(() -> all(all(app.playlistScreen, ScrollableSurface.class).get(0), Clickable.class));
        List<String> titles = gl(() -> {
            List<String> list = new ArrayList<>();
            for (Clickable row : rows) list.add(all(row, TextBox.class).get(0).text().getText());
            return list;
        });
        assertEquals(List.of("Carbon Copy", "Second Track"), titles);

        // A row plays its track and goes back to the player.
        tap(rows.get(0));
        waitUntil(5, () -> app.playerScreen.isAttached() && !app.playlistScreen.isAttached() && settled());
        assertEquals(first, player("music"));
        // A playlist row starts playback even after the pause above.
        assertTrue((Boolean) player("isPlaying"));
        assertTrue(gl(() -> track().isPlaying()));
    }
}
