/*
 * Loads a music playlist from a JSON config and connects it to a player screen and a playlist
 * screen that share one ordered track list. Loading clears everything, starts watching the config
 * file so any later change reloads it, then adds each configured track to the list and to the
 * playlist rows, and shows the first one in the player without playing it. Previous and next
 * navigation wraps around the list. Each render of the app polls the player so a finished track
 * moves on to the next.
 */
package game23;

import com.badlogic.gdx.utils.Array;

import game23.MusicAppConfig.MusicConfig;
import game23.model.MusicAppModel;

import sengine.Entity;

public class MusicApp extends Entity<Grid> implements Homescreen.App {

    public final MusicPlayerScreen playerScreen;
    public final MusicPlaylistScreen playlistScreen;

    private JsonSource<MusicAppModel> configSource;

    public final Array<MusicConfig> musicList = new Array<>(MusicConfig.class);

    /**
     * Matches by identity. If the track is not in the list, including when it is null, this
     * returns the first track. Otherwise it returns the one after it, wrapping: with 3 tracks,
     * index 2 becomes 3, which becomes 0.
     */
    public MusicConfig findNextTrack(MusicConfig from) {
        int index;
        if (musicList.size == 0) return null;
        index = musicList.indexOf(from, true);
        if (index == -1) index = 0;
        else {
            index++;
            if (index == musicList.size) index = 0;
        }
        return musicList.items[index];
    }

    public MusicConfig findPrevTrack(MusicConfig from) {
        int index;
        if (musicList.size == 0) return null;
        index = musicList.indexOf(from, true);
        // An unknown track also maps to the first track here, not the last. Stepping back from
        // index 0 gives -1, which wraps to size - 1.
        if (index == -1) index = 0;
        else {
            index--;
            if (index < 0) index = musicList.size - 1;
        }
        return musicList.items[index];
    }

    /**
     * This is a linear scan that returns the first track with an equal filename, or null if no
     * track matches.
     */
    public MusicConfig find(String filename) {
        for (MusicConfig config : musicList) {
            if (config.filename.equals(filename)) return config;
        }
        return null;
    }

    /**
     * The list and the playlist rows are appended together, so the row order always matches the
     * order that next and previous use.
     */
    public void addMusic(MusicConfig music) {
        musicList.add(music);
        playlistScreen.addRow(music);
    }

    public void clear() {
        musicList.clear();
        playerScreen.clear();
        playlistScreen.clear();
    }

    public void load(String filename) {
        // Clearing first means a reload triggered by a file change replaces the tracks instead of
        // appending duplicates.
        clear();

        // Stops the watcher from any earlier load, so only one source can trigger reloads.
        if (configSource != null) configSource.stop();
        configSource = new JsonSource<>(filename, MusicAppModel.class);
        configSource.listener(new JsonSource.OnChangeListener<MusicAppModel>() {
            @Override
            public void onChangeDetected(JsonSource<MusicAppModel> source) {
                load(filename);
            }
        });
        configSource.start();
        MusicAppConfig config = new MusicAppConfig(configSource.load());
        for (int c = 0; c < config.music.length; c++) addMusic(config.music[c]);
        // The first track is shown paused. Nothing is shown when the config lists no music.
        if (musicList.size > 0) playerScreen.show(musicList.first(), false);
    }

    public MusicApp() {
        super();
        // Both screens must exist before load, because load clears them and adds playlist rows.
        playerScreen = new MusicPlayerScreen(this);
        playlistScreen = new MusicPlaylistScreen(this);
        load("content/music/config.json");
    }

    @Override
    public Entity<?> open() {
        return playerScreen;
    }

    @Override
    protected void render(Grid grid, float delta, float renderTime) {
        playerScreen.refreshPlayback();
    }

}
