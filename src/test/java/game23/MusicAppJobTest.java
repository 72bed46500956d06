package game23;

import static game23.GameHarness.gl;
import static game23.GameHarness.start;
import static game23.GameHarness.tap;
import static game23.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import game23.MusicAppConfig.MusicConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

import sengine.Entity;
import sengine.ui.Clickable;
import sengine.ui.HorizontalProgressBar;
import sengine.ui.ScrollableSurface;
import sengine.ui.TextBox;

/**
 * The Music app job: play, pause, seek, next and previous track, and the playlist.
 * <p>
 * Without a sound device libGDX's OpenAL music never reports playing and stays at position 0, so
 * the player would take every frame for the end of the track and skip on. The test therefore
 * hands the game a music stand-in that keeps the play state and position it is given.
 */
public class MusicAppJobTest {

    /** Music that only records what it is told. */
    static class RecordedMusic implements Music {
        final String filename;
        boolean playing;
        float position;

        RecordedMusic(FileHandle file) {
            filename = file.path();
        }

        public void play() { playing = true; }
        public void pause() { playing = false; }
        public void stop() { playing = false; position = 0; }
        public boolean isPlaying() { return playing; }
        public void setLooping(boolean looping) { }
        public boolean isLooping() { return false; }
        public void setVolume(float volume) { }
        public float getVolume() { return 1; }
        public void setPan(float pan, float volume) { }
        public void setPosition(float position) { this.position = position; }
        public float getPosition() { return position; }
        public void dispose() { playing = false; }
        public void setOnCompletionListener(OnCompletionListener listener) { }
    }

    /** The game's audio, with music replaced by RecordedMusic; the last one made is kept. */
    static class RecordedAudio implements Audio {
        final Audio audio;
        RecordedMusic last;

        RecordedAudio(Audio audio) {
            this.audio = audio;
        }

        public AudioDevice newAudioDevice(int rate, boolean mono) { return audio.newAudioDevice(rate, mono); }
        public AudioRecorder newAudioRecorder(int rate, boolean mono) { return audio.newAudioRecorder(rate, mono); }
        public Sound newSound(FileHandle file) { return audio.newSound(file); }
        public Music newMusic(FileHandle file) { return last = new RecordedMusic(file); }
    }

    static <T> List<T> all(Entity<?> root, Class<T> type) {
        List<T> found = new ArrayList<>();
        T e = null;
        while ((e = root.iterate(e, type, false, null)) != null) found.add(e);
        return found;
    }

    /** A private field of the player screen. */
    static Object player(String name) throws Exception {
        Field field = MusicPlayerScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(Globals.grid.musicApp.playerScreen);
    }

    static boolean settled() {
        return Globals.grid.iterate(null, ScreenTransition.class, false, null) == null;
    }

    @Test
    public void playsSeeksSkipsAndListsTracks() throws Exception {
        start();
        MusicApp app = Globals.grid.musicApp;
        RecordedAudio audio = gl(() -> {
            RecordedAudio recorded = new RecordedAudio(Gdx.audio);
            Gdx.audio = recorded;
            // Reloads the first track so that it plays through RecordedMusic.
            app.playerScreen.show(app.musicList.first(), false);
            ScreenTransitionFactory.createFadeTransition(Globals.grid.lockScreen, app.open(),
                    Globals.grid.screensGroup).attach(Globals.grid.screensGroup);
            return recorded;
        });
        waitUntil(5, () -> app.playerScreen.isAttached() && settled());

        MusicConfig first = app.musicList.get(0);
        MusicConfig second = app.musicList.get(1);
        // The three buttons beside the seek bar, left to right: previous, play, next.
        HorizontalProgressBar bar = gl(() -> all(app.playerScreen, HorizontalProgressBar.class).get(0));
        List<Clickable> buttons = gl(() -> {
            List<Clickable> row = all(bar.getEntityParent(), Clickable.class);
            row.sort(Comparator.comparingDouble(Clickable::getX));
            return row;
        });
        Clickable prev = buttons.get(0), play = buttons.get(1), next = buttons.get(2);

        tap(play);
        waitUntil(2, () -> (Boolean) player("isPlaying") && audio.last.playing);
        tap(next);
        waitUntil(2, () -> player("music") == second && audio.last.filename.equals(second.filename) && audio.last.playing);
        tap(prev);
        waitUntil(2, () -> player("music") == first && audio.last.playing);
        tap(play);
        waitUntil(2, () -> !(Boolean) player("isPlaying") && !audio.last.playing);

        // Half way along the bar is half of the 3 s track: 1.5 s, shown rounded as 0:02 of 0:03.
        float[] middle = gl(() -> new float[] { bar.getX(), bar.getY() });
        tap(middle[0], middle[1]);
        waitUntil(2, () -> (Integer) player("playingTime") == 2);
        assertEquals(1.5f, audio.last.position, 0.02f);
        assertEquals(first, player("music"));
        assertFalse((Boolean) player("isPlaying"));
        List<String> times = gl(() -> {
            List<TextBox> views = all(bar.getEntityParent(), TextBox.class);
            views.sort(Comparator.comparingDouble(TextBox::getX));
            return List.of(views.get(0).text().getText(), views.get(1).text().getText());
        });
        assertEquals(List.of("0:02", "-0:01"), times);

        // The playlist button is the one in the app bar. A tap there lands on Screen's exit button
        // instead, whose input padding covers the top right corner of the 9:16 window, so its
        // click is handed to the player screen as the button would.
        Clickable playlistButton = gl(() -> all(all(app.playerScreen, AppBar.class).get(0), Clickable.class).get(0));
        gl(() -> app.playerScreen.onClick(Globals.grid, playlistButton));
        waitUntil(5, () -> app.playlistScreen.isAttached() && !app.playerScreen.isAttached() && settled());
        List<Clickable> rows = gl(() -> all(all(app.playlistScreen, ScrollableSurface.class).get(0), Clickable.class));
        List<String> titles = gl(() -> {
            List<String> list = new ArrayList<>();
            for (Clickable row : rows) list.add(all(row, TextBox.class).get(0).text().getText());
            return list;
        });
        assertEquals(List.of("Carbon Copy", "Second Track"), titles);

        // A row plays its track and goes back to the player.
        tap(rows.get(1));
        waitUntil(5, () -> app.playerScreen.isAttached() && !app.playlistScreen.isAttached() && settled());
        assertEquals(second, player("music"));
        assertTrue((Boolean) player("isPlaying"));
        assertTrue(audio.last.playing);
    }
}
