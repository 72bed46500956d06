/*
 * Plays one track at a time and shows its artist, title and album as a scrolling marquee, along
 * with the cover, elapsed and remaining time, and a seekable progress bar. show() replaces the
 * current track by clearing state and disposing the old audio, and it can start playback. Play and
 * pause switch the button mesh and the grid ambiance. Each refreshPlayback call moves on to the
 * next track when the current one stops while marked playing. setWindow must supply the widgets
 * before clear or show runs, because both use them.
 */
package game23;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import game23.MusicAppConfig.MusicConfig;
import game23.gb.GBMusicPlayerScreen;

import java.util.Locale;

import sengine.File;
import sengine.Sys;
import sengine.graphics2d.Mesh;
import sengine.ui.Clickable;
import sengine.ui.HorizontalProgressBar;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.OnPressed;
import sengine.ui.OnReleased;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class MusicPlayerScreen extends Menu<Grid> implements OnClick<Grid>, OnPressed<Grid>,
        OnReleased<Grid> {

    private final MusicApp app;

    private final Builder<Object> interfaceSource;

    private UIElement window;
    private StatusBar status;
    private AppBar appbar;

    private Clickable playlistButton;

    private ScrollableSurface titleSurface;
    private TextBox titleTextView;
    private float titleScaleY;
    private float moveSpeed;
    private float tTitleMoveDelay;

    private StaticSprite coverView;

    private Clickable prevTrackButton;
    private Clickable playButton;
    private Mesh playButtonMesh;
    private Mesh pauseButtonMesh;
    private Clickable nextTrackButton;

    private TextBox elapsedView;
    private HorizontalProgressBar progressBar;
    private TextBox durationView;

    private MusicConfig music = null;

    private Music audioTrack = null;
    /**
     * A value of -1 never equals a rounded position, so the first update always writes both time
     * labels.
     */
    private int playingTime = -1;
    private boolean isPlaying = false;
    /**
     * A direction of 1 scrolls the title left until no space remains on the right, and -1 scrolls
     * it back.
     */
    private int titleDirection = 1;
    /**
     * A value of -1 lets scrolling start at once. Otherwise scrolling waits until the render time
     * passes this value.
     */
    private float tTitleMoveScheduled = -1f;

    public void setWindow(
            UIElement<?> window, StatusBar status, AppBar appbar,
            Clickable playlistButton,
            ScrollableSurface titleSurface, TextBox titleTextView, float titleScaleY,
            StaticSprite coverView,
            Clickable prevTrackButton,
            Clickable playButton, Mesh playButtonMesh, Mesh pauseButtonMesh,
            Clickable nextTrackButton,
            TextBox elapsedView, HorizontalProgressBar progressBar, TextBox durationView,
            float moveSpeed, float tTitleMoveDelay
    ) {
        // Detaching the previous window keeps only one window attached when widgets are supplied
        // again.
        if (this.window != null) this.window.detach();
        this.window = window.viewport(viewport).attach();
        this.status = status;
        this.appbar = appbar;

        this.playlistButton = playlistButton;

        this.titleSurface = titleSurface;
        this.titleTextView = titleTextView;
        this.titleScaleY = titleScaleY;

        this.coverView = coverView;
        
        this.prevTrackButton = prevTrackButton;
        this.playButton = playButton;
        this.playButtonMesh = playButtonMesh;
        this.pauseButtonMesh = pauseButtonMesh;
        this.nextTrackButton = nextTrackButton;

        this.elapsedView = elapsedView;
        this.progressBar = progressBar;
        this.durationView = durationView;

        this.moveSpeed = moveSpeed;
        this.tTitleMoveDelay = tTitleMoveDelay;

        clear();
    }

    //-----------------------------------------------------------------------------------

    public void clear() {
        titleSurface.detachChilds();
        coverView.visual(null);

        // The old track is disposed here, so every show releases the previous audio before it
        // opens a new one.
        if (audioTrack != null) audioTrack.dispose();
        audioTrack = null;
        music = null;
        playingTime = -1;
        isPlaying = false;
        titleDirection = 1;
        tTitleMoveScheduled = -1f;

        // This is the same marquee reset as in recreate, so each new title starts scrolling from
        // the same position.
        titleSurface.move(1000f, 0f);
    }

    public void show(MusicConfig music, boolean play) {
        clear();
        this.music = music;

        audioTrack = Gdx.audio.newMusic(File.open(music.filename));

        String title = "[music.artist]" + music.artist + "[]"
                + " - [music.title]" + music.title + "[]"
                + " - [music.album]" + music.album + "[]";

        TextBox textView = titleTextView.instantiate();
        textView.autoLengthText(title).attach(titleSurface);
        // The text is scaled by the surface length over its own length, times titleScaleY. For
        // example, a surface length of 0.1, a text length of 0.05 and a titleScaleY of 0.5 give a
        // scale of 1.0.
        textView.metrics.scale(titleSurface.getLength()
                / textView.getLength() * titleScaleY);

        coverView.visual(music.cover);
        // The button shows the play mesh until resumeTrack runs, which matches the paused state
        // that clear leaves.
        playButton.visuals(playButtonMesh);
        if (play) resumeTrack();
    }

    private void updatePlayingTime(int elapsed, float duration) {
        // Positions are rounded to whole seconds, so the labels are rewritten at most once per
        // second.
        if (elapsed == playingTime) return;
        playingTime = elapsed;

        int minutes = elapsed / 60;
        int seconds = elapsed % 60;
        elapsedView.text().text(String.format(Locale.US,
                "%d:%02d", minutes, seconds));

        // Remaining time is the rounded duration minus elapsed. For example, elapsed 125 with
        // duration 200.4 gives "2:05" and "-1:15".
        elapsed = Math.round(duration) - elapsed;

        minutes = elapsed / 60;
        seconds = elapsed % 60;
        durationView.text().text(String.format(Locale.US,
                "-%d:%02d", minutes, seconds));
    }

    //-----------------------------------------------------------------------------------

    public MusicPlayerScreen(MusicApp app) {
        super();
        this.app = app;

        interfaceSource = new Builder<>(GBMusicPlayerScreen.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();

        titleDirection = 1;
        tTitleMoveScheduled = -1f;
        titleSurface.move(1000f, 0f);
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    //-----------------------------------------------------------------------------------

    public void refreshPlayback() {
        if (isPlaying) {
            // A track that was marked playing but has stopped is treated as finished, and the next
            // one plays, wrapping from the last track to the first.
            if (!audioTrack.isPlaying()) {
                MusicConfig next = app.findNextTrack(music);
                show(next, true);
            }
            // Ambiance is stopped on every call while playing, not only when a track starts.
            Globals.grid.stopAmbiance();
        }
    }

    public void pauseTrack() {
        // Without a loaded track, both pause and resume do nothing, so the button and ambiance
        // stay unchanged.
        if (audioTrack != null) {
            audioTrack.pause();
            playButton.visuals(playButtonMesh);
            isPlaying = false;
            Globals.grid.resumeAmbiance();
        }
    }

    public void resumeTrack() {
        if (audioTrack != null) {
            audioTrack.play();
            playButton.visuals(pauseButtonMesh);
            isPlaying = true;
            Globals.grid.stopAmbiance();
        }
    }

    @Override
    protected void render(Grid grid, float delta, float renderTime) {
        super.render(grid, delta, renderTime);

        // The marquee moves moveSpeed units per second along its direction. When it reaches an
        // edge, it waits tTitleMoveDelay and then reverses.
        if (renderTime > tTitleMoveScheduled) {
            if (titleDirection == 1) {
                if (titleSurface.spaceRight() > 0) {
                    titleSurface.move(- moveSpeed * getRenderDeltaTime(), 0f);
                } else {
                    tTitleMoveScheduled = renderTime + tTitleMoveDelay;
                    titleDirection = -1;
                }
            } else {
                if (titleSurface.spaceLeft() > 0) {
                    titleSurface.move(moveSpeed * getRenderDeltaTime(), 0f);
                } else {
                    tTitleMoveScheduled = renderTime + tTitleMoveDelay;
                    titleDirection = 1;
                }
            }
        }

        if (audioTrack != null) {
            float tPlayingTime = audioTrack.getPosition();
            int elapsed = Math.round(tPlayingTime);
            updatePlayingTime(elapsed, music.duration);

            // The fraction is the position over the duration, so 30 s into a 120 s track gives
            // 0.25. The bar is not updated while the user holds it, so a drag is not overwritten.
            float progress = tPlayingTime / music.duration;
            if (! progressBar.isPressing()) progressBar.progress(progress);
        }

        Sys.system.requestMaxFramerate(Sys.system.renderChangeMaxFramerateTime);
    }

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        if (view == appbar.backButton()) {
            grid.homescreen.transitionBack(this, grid);

        } else if (view == playlistButton) {

            ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(
                    this, app.playlistScreen, grid.screensGroup);
            transition.attach(grid.screensGroup);

        } else if (view == nextTrackButton) {
            if (audioTrack != null) {
                // Next and previous keep the current play state and wrap at the ends of the list.
                // They do nothing when no track is loaded.
                music = app.findNextTrack(music);
                show(music, isPlaying);
            }

        } else if (view == prevTrackButton) {
            if (audioTrack != null) {
                music = app.findPrevTrack(music);
                show(music, isPlaying);
            }

        } else if (view == playButton) {
            if (isPlaying) {
                pauseTrack();
            } else {
                resumeTrack();
            }
        }
    }

    @Override
    public void onReleased(Grid grid, UIElement<?> view, float x, float y) {
        if (view == progressBar) {
            if (audioTrack == null) return;
            // Play then pause makes the stream seekable while paused: setPosition does nothing
            // until play has given the Music an audio source.
            if (! audioTrack.isPlaying()) {
                audioTrack.play();
                audioTrack.pause();
            }
            // x is used as a fraction of the duration, so releasing at 0.5 on a 200 s track seeks
            // to 100 s.
            float tPlayingTime = x * music.duration;
            audioTrack.setPosition(tPlayingTime);
        }
    }

    @Override
    public void onPressed(Grid grid, UIElement<?> view, float x, float y) {
        if (view == titleSurface) {
            // Touching the title postpones marquee scrolling by tTitleMoveDelay from now.
            tTitleMoveScheduled = getRenderTime() + tTitleMoveDelay;
        }
    }

}
