/*
 * Plays one item from a media album: either video frames kept in step with a companion .ogg audio
 * track, or an audio track on its own. The widgets, animations and sounds arrive through
 * setWindow. show() loads an item after clear() has unloaded the previous one. Each frame,
 * render() reads the playhead from the Music position and turns it into a video frame, progress
 * value and time labels. It also starts playback automatically after tStartDelay and fires a
 * finish trigger at the end. onClick and onReleased turn button presses and progress-bar releases
 * into play, pause, track stepping, fullscreen toggling, seeking and exit. open() stores the
 * previous screen and an optional rect, which close() uses to pick the return transition.
 */
package game23;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import game23.gb.GBVideosPlayerScreen;

import java.util.Locale;

import sengine.Entity;
import sengine.File;
import sengine.Sys;
import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.VideoLoader;
import sengine.materials.SimpleMaterial;
import sengine.ui.Clickable;
import sengine.ui.HorizontalProgressBar;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.OnReleased;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class VideosPlayerScreen extends Menu<Grid> implements OnClick<Grid>,
        OnReleased<Grid> {
    // --- CONSTANTS --- //
    private static final String TAG = "VideoPlayer";

    // Constants
    public static final String OGG_EXTENSION = ".ogg";

    // --- DEPENDENCIES --- //
    private final VideosApp app;

    // --- INTERFACE --- //
    private final Builder<BuilderSource> builder;
    private UIElement<?> window;
    private UIElement.Group topBarGroup;
    private StatusBar status;
    private AppBar appbar;
    private Clickable fullscreenButton;
    private StaticSprite videoView;
    private Clickable fullscreenCancelButton;
    private UIElement.Group controlGroup;
    private Clickable prevTrackButton;
    private Clickable playButton;
    private Mesh playButtonMesh;
    private Mesh pauseButtonMesh;
    private Clickable nextTrackButton;
    private TextBox elapsedView;
    private HorizontalProgressBar progressBar;
    private TextBox durationView;
    /**
     * Render time after which render() presses play once and, for a video, the fullscreen button;
     * it is compared against renderTime.
     */
    private float tStartDelay;
    private StaticSprite audioIconView;

    // Animations
    private Animation topGroupFullscreenAnim;
    private Animation topGroupWindowedAnim;
    private Animation controlGroupFullscreenAnim;
    private Animation controlGroupWindowedAnim;
    private Animation controlDisabledAnim;
    private Audio.Sound maximizeSound;
    private Audio.Sound minimizeSound;

    // --- CONTROL --- //
    // Playlist control
    private MediaAlbum album = null;
    /**
     * Position of the current item in album.medias, and the start point for findNextTrack and
     * findPrevTrack; clear() sets it to -1.
     */
    private int index;

    // Transition
    private Entity<?> fromScreen = null;
    /**
     * The three rect values are -1 after a swipe open and hold the given rect after a homescreen
     * open; close() checks only transitionSize == -1 to choose the transition.
     */
    private float transitionX;
    private float transitionY;
    private float transitionSize;

    // Media control
    private VideoLoader videoLoader = null;
    private Media.AudioRecordingInfo audioInfo = null;
    private Music audioTrack = null;
    private Sprite videoMesh = null;
    private int frame = 0;
    /**
     * Last whole second drawn by updatePlayingTime; resetting it to -1 makes the next update
     * redraw even if the elapsed value is unchanged.
     */
    private int playingTime = -1;

    // UI control
    private boolean isPlaying = false;
    /**
     * Playhead in seconds: copied from audioTrack.getPosition() while playing, set directly by a
     * seek in onReleased, and reset to 0 when a track finishes.
     */
    private float tPlayingTime = -1.0f;
    private boolean isFullscreen = false;
    private boolean isStarted = false;
    /**
     * Makes the current media's trigger script run only on the first play after each show().
     */
    private boolean hasPlayed = false;
    /**
     * While set, the fullscreen cancel button does nothing; it is reset when a track finishes in
     * render().
     */
    private boolean isForcedPlayback = false;

    public void setForcedPlayback(boolean forcedPlayback) {
        isForcedPlayback = forcedPlayback;
    }

    // --- IMPLEMENTATION --- //
    public void setWindow(
            UIElement<?> window,
            UIElement.Group topBarGroup,
            StatusBar status,
            AppBar appbar,
            Clickable fullscreenButton,
            StaticSprite videoView,
            Clickable fullscreenCancelButton,
            UIElement.Group controlGroup,
            Clickable prevTrackButton,
            Clickable playButton,
            Mesh playButtonMesh,
            Mesh pauseButtonMesh,
            Clickable nextTrackButton,
            TextBox elapsedView,
            HorizontalProgressBar progressBar,
            TextBox durationView,
            StaticSprite audioIconView,
            float tStartDelay,
            Animation topGroupFullscreenAnim,
            Animation topGroupWindowedAnim,
            Animation controlGroupFullscreenAnim,
            Animation controlGroupWindowedAnim,
            Animation controlDisabledAnim,
            Audio.Sound maximizeSound,
            Audio.Sound minimizeSound
    ) {
        // Close window
        if (this.window != null) this.window.detach();

        // Set dimensions
        this.window = window.viewport(viewport).attach();

        // Set UI references
        this.topBarGroup = topBarGroup;
        this.status = status;
        this.appbar = appbar;
        this.fullscreenButton = fullscreenButton;
        this.videoView = videoView;
        this.fullscreenCancelButton = fullscreenCancelButton;
        this.controlGroup = controlGroup;
        this.prevTrackButton = prevTrackButton;
        this.playButton = playButton;
        this.playButtonMesh = playButtonMesh;
        this.pauseButtonMesh = pauseButtonMesh;
        this.nextTrackButton = nextTrackButton;
        this.elapsedView = elapsedView;
        this.progressBar = progressBar;
        this.durationView = durationView;
        this.audioIconView = audioIconView;

        // Set config
        this.tStartDelay = tStartDelay;

        // Animations
        this.topGroupFullscreenAnim = topGroupFullscreenAnim;
        this.topGroupWindowedAnim = topGroupWindowedAnim;
        this.controlGroupFullscreenAnim = controlGroupFullscreenAnim;
        this.controlGroupWindowedAnim = controlGroupWindowedAnim;
        this.controlDisabledAnim = controlDisabledAnim;

        // Sounds
        this.maximizeSound = maximizeSound;
        this.minimizeSound = minimizeSound;

        // Load current album
        if (album != null) {
            // Rebuilding the window reloads the stored album at the stored index so the new
            // widgets show it; show() clears first, but it is passed the album value read before
            // that.
            show(album, index);
        } else {
            clear();
        }
    }

    /**
     * Scans forward from index + 1, skipping items that are neither video nor audio, and returns
     * -1 when none is left; for example, with medias [video, other, audio] and index 0 it returns
     * 2.
     */
    private int findNextTrack() {
        for (int c = index + 1; c < album.medias.size; c++) {
            Media media = album.medias.items[c];
            if (media.isVideo() || media.isAudio()) return c;
        }
        return -1;
    }

    /**
     * Mirror of findNextTrack, scanning backward from index - 1 down to 0.
     */
    private int findPrevTrack() {
        for (int c = index - 1; c >= 0; c--) {
            Media media = album.medias.items[c];
            if (media.isVideo() || media.isAudio()) return c;
        }
        return -1;
    }

    /**
     * Takes the findNextTrack result as the new index and reloads through show(), which clears the
     * previous track.
     */
    public void showNextTrack() {
        if (album == null) return;

        // Find next track
        index = findNextTrack();

        // Show track
        show(album, index);
    }

    public void showPrevTrack() {
        if (album == null) return;

        // Find prev track
        index = findPrevTrack();

        // Show track
        show(album, index);
    }

    /**
     * Loads the item at index after unloading the current one. A video gets a loader on frame 0, a
     * Music from filename + ".ogg", and a sprite drawing the loader's texture. An audio item gets
     * a Music from its own filename and shows the audio icon instead. Both cases then update the
     * title and the previous/next button states. Playback is not started here; render() or the
     * play button does that.
     */
    public void show(MediaAlbum album, int index) {
        clear();

        // Album
        this.album = album;

        // Update control
        this.index = index;
        // Reset so the media trigger fires on the first play of this item.
        hasPlayed = false;

        // Get media
        Media media = album.medias.items[index];

        // Create track
        if (media.isVideo()) {
            // Create video player
            VideoLoader.VideoInfo videoInfo = media.videoInfo;
            videoLoader = videoInfo.createLoader();
            // Shows the first frame so the view has an image before playback starts.
            videoLoader.showFrame(0);

            // Load audio track
            audioTrack = Gdx.audio.newMusic(
                    File.open(videoInfo.filename + OGG_EXTENSION)
            );

            // Create video player
            SimpleMaterial videoMat = new SimpleMaterial(videoInfo.length);
            // The sprite's material draws the loader's texture, so frames selected with
            // videoLoader.frame() appear in videoView.
            videoMat.replaceTexture(videoLoader.texture());
            videoMesh = new Sprite(videoMat);

            // Add video player
            videoView.visual(videoMesh);
            videoView.attach();

            // Hide audio icon
            audioIconView.detach();

            // Clear audio info
            audioInfo = null;
            
            // Prepare buttons for video playback
            fullscreenButton.attach();
            // The fullscreen buttons exist only for video; the audio branch detaches them.
            fullscreenCancelButton.attach();
        } else {
            // Audio info
            audioInfo = media.audioInfo;

            // Clear video info
            videoLoader = null;

            // Load track
            audioTrack = Gdx.audio.newMusic(File.open(media.filename));

            // Remove video player, show audio icon
            videoMesh = null;
            // Audio items have no picture, so the video view gives way to the audio icon.
            videoView.detach();
            audioIconView.attach();

            // Prepare buttons for audio playback
            fullscreenButton.detach();
            fullscreenCancelButton.detach();
        }

        // Assign title
        appbar.title(media.name, null);

        // Disable control depending on result
        if (findNextTrack() != -1) {
            // Clearing the window animation removes the disabled look a previous item may have
            // applied.
            nextTrackButton.windowAnimation(null, false, false);
            nextTrackButton.enable();
        } else {
            // With no later playable item, the button plays the disabled animation and is
            // disabled.
            nextTrackButton
                    .windowAnimation(
                            controlDisabledAnim.startAndReset(),
                            true,
                            true
                    ).disable();
        }
        // Same rule as the next button, using findPrevTrack.
        if (findPrevTrack() != -1) {
            prevTrackButton.windowAnimation(null, false, false);
            prevTrackButton.enable();
        } else {
            prevTrackButton
                    .windowAnimation(
                            controlDisabledAnim.startAndReset(),
                            true,
                            true
                    ).disable();
        }

        // A newly loaded item starts paused, matching isPlaying being false after clear().
        playButton.visuals(playButtonMesh);
    }

    public void toggleFullscreen() {
        if (isFullscreen) {
            showWindowed();
        } else {
            showFullscreen();
        }
    }

    /**
     * No-op when already fullscreen. It needs a video sprite, because it reads videoMesh.length.
     */
    public void showFullscreen() {
        if (isFullscreen) return;

        // Start screen transition
        if (videoMesh.length < 1.0f) {
            // The video view animation and landscape mode are used only when videoMesh.length is
            // below 1; otherwise only the top bar and controls animate.
            Animation startAnim = builder.build()
                    .createFullscreenAnim(videoMesh);
            videoView.windowAnimation(startAnim.startAndReset(), true, true);

            // Paired with endLandscapeMode in showWindowed, which runs under the same length
            // check.
            Globals.grid.screen.startLandscapeMode();
        }

        // Start interface transition
        topBarGroup.windowAnimation(
                topGroupFullscreenAnim.startAndReset(),
                true,
                true
        );
        controlGroup.windowAnimation(
                controlGroupFullscreenAnim.startAndReset(),
                true,
                true
        );
        // Set before the sound so toggleFullscreen picks showWindowed next time.
        isFullscreen = true;

        // Play sound
        maximizeSound.play();
    }

    /**
     * No-op when not fullscreen, so pause() can call it freely during audio playback.
     */
    public void showWindowed() {
        if (!isFullscreen) return;

        // Start screen transition
        if (videoMesh.length < 1.0f) {
            // A fresh animation is built from the builder source for the current sprite each time.
            Animation startAnim = builder.build().createWindowedAnim(videoMesh);
            videoView.windowAnimation(startAnim.startAndReset(), true, false);

            Globals.grid.screen.endLandscapeMode();
        }

        // Start interface transition
        topBarGroup.windowAnimation(
                topGroupWindowedAnim.startAndReset(),
                true,
                false
        );
        controlGroup.windowAnimation(
                controlGroupWindowedAnim.startAndReset(),
                true,
                false
        );
        // Cleared so toggleFullscreen picks showFullscreen next time.
        isFullscreen = false;

        // Play sound
        minimizeSound.play();
    }

    /**
     * Frees the loader and disposes the Music before dropping the references. It then resets all
     * playback and UI state and detaches the video, control and top bar animations. isFullscreen
     * is reset directly, with no windowed transition or sound.
     */
    public void clear() {
        // Unload current track
        if (videoLoader != null) videoLoader.clear();
        if (audioTrack != null) audioTrack.dispose();

        // Clear album
        album = null;
        // -1 marks that no item is loaded.
        index = -1;

        // Clear control
        videoLoader = null;
        audioTrack = null;
        audioInfo = null;
        frame = 0;
        // -1 forces updatePlayingTime to redraw the labels for the next item.
        playingTime = -1;
        isPlaying = false;
        isStarted = false;
        tPlayingTime = 0;

        // Remove video player
        videoMesh = null;
        videoView.visual(null);
        // Reset without calling showWindowed, so no minimize sound plays.
        isFullscreen = false;

        // Detach video player animation
        videoView.windowAnimation(null, false, false);

        // Detach interface animations
        controlGroup.windowAnimation(null, false, false);
        topBarGroup.windowAnimation(null, false, false);
    }

    /**
     * Swipe-left open from another screen; the rect is set to -1 below so close() will swipe
     * right.
     */
    public void open(Entity<?> transitionFrom, Entity<?> target) {
        // Store previous screen
        fromScreen = transitionFrom;

        // Add transition
        ScreenTransition transition = ScreenTransitionFactory
                .createSwipeLeft(
                        fromScreen,
                        this,
                        target
                );
        // The transition is attached to the target entity that hosts the screens.
        transition.attach(target);

        // Clear transition data
        transitionSize = -1;
        // -1 in transitionSize is the marker close() checks.
        transitionY = -1;
        transitionX = -1;
    }

    /**
     * The rect is kept so close() can shrink back into the same spot on the previous screen.
     */
    public void open(
            Entity<?> transitionFrom,
            Entity<?> target,
            float x,
            float y,
            float size
    ) {
        // Store previous screen
        fromScreen = transitionFrom;

        // Store application rect
        transitionX = x;
        // The rect is kept so close() can shrink back into the same place.
        transitionY = y;
        transitionSize = size;

        // Transition to application screen
        ScreenTransition transition = ScreenTransitionFactory
                .createHomescreenOutTransition(
                        transitionFrom,
                        this,
                        target,
                        x,
                        y,
                        size
                );
        // Attached to the same target that close() later receives.
        transition.attach(target);
    }

    // --- GAME SCREEN SETUP --- //
    public VideosPlayerScreen(VideosApp app) {
        // Store reference to app
        this.app = app;

        // Create builder
        builder = new Builder<>(GBVideosPlayerScreen.class, this);

        // Build interface
        builder.build();
    }

    @Override
    protected void recreate(Grid grid) {
        // The base class runs before the builder starts watching.
        super.recreate(grid);

        // Watch the interface source for live edits
        builder.start();
    }

    @Override
    protected void release(Grid grid) {
        // The base class runs before the builder stops watching.
        super.release(grid);

        // Stop watching the interface source
        builder.stop();

        // Check if leaving the application completely
        if (fromScreen == null) {
            // fromScreen is null once close() has run, so a release after close() counts as
            // leaving the app: ambiance resumes and the track is unloaded. A release while
            // fromScreen is still set keeps the track loaded.
            grid.resumeAmbiance();
            clear();
        }
    }

    /**
     * Writes elapsed as m:ss and the remaining time as -m:ss. For example, elapsed 75 and duration
     * 200.4 give "1:15" and, after round(200.4) = 200, 125 remaining seconds as "-2:05".
     */
    private void updatePlayingTime(int elapsed, float duration) {
        // Skip if no change
        if (elapsed == playingTime) return;

        // Set current time
        playingTime = elapsed;

        // Update elapsed view
        int minutes = elapsed / 60;
        // Integer division and remainder split whole seconds, so 75 becomes 1 and 15.
        int seconds = elapsed % 60;
        elapsedView.text().text(
                String.format(Locale.US, "%d:%02d", minutes, seconds)
        );

        // Update duration view
        elapsed = Math.round(duration) - elapsed;
        // The remaining time reuses elapsed after it was replaced by round(duration) - elapsed.
        minutes = elapsed / 60;
        seconds = elapsed % 60;
        durationView.text()
                .text(
                        String.format(
                                Locale.US,
                                "-%d:%02d",
                                minutes,
                                seconds
                        )
                );
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        // Base rendering comes first, then the playback step for this frame.
        super.render(grid, r, renderTime);

        // Check if starting video playback
        if (!isStarted && renderTime > tStartDelay) {
            // Start
            isStarted = true;

            // Start audio playback
            if (!isPlaying) onClick(grid, playButton);

            // Start fullscreen playback
            if (videoLoader != null && !isFullscreen) {
                // Fullscreen goes through onClick, the same path as a user press.
                onClick(grid, fullscreenButton);
            }
        }

        // Render combined audio and video
        if (videoLoader != null) {
            // Step the combined smart playhead
            if (isPlaying) {
                // Music that is no longer playing while isPlaying is set means the track reached
                // its end; a user pause clears isPlaying first, so it does not reach this branch.
                if (!audioTrack.isPlaying()) {
                    // Finished playing
                    isPlaying = false;
                    // Forced playback ends along with the track, so the cancel button works again.
                    isForcedPlayback = false;
                    playButton.visuals(playButtonMesh);
                    tPlayingTime = 0;

                    // Show windowed
                    showWindowed();

                    // Fire trigger
                    grid.trigger("TRIGGER_VIDEO_PLAYBACK_FINISHED");
                } else {
                    // Keep steady framerate
                    Sys.system.requestMaxFramerate(
                            Sys.system.renderChangeMaxFramerateTime
                    );

                    // Update current time
                    tPlayingTime = audioTrack.getPosition();
                }
            }

            // Compute current progress
            float progress =
                    tPlayingTime /
                            videoLoader.info.duration;

            // Ensure progress is valid
            if (progress < 0.0f) progress = 0.0f;
            // Progress is clamped to [0, 1] so the frame index below stays in range.
            if (progress > 1.0f) progress = 1.0f;

            // Compute current frame
            frame = (int) (
                    progress * videoLoader.info.maxFrames
            );

            // Ensure we're not out of bounds
            if (frame >= videoLoader.info.maxFrames)
                frame = videoLoader.info.maxFrames - 1;

            // Show frame
            videoLoader.frame(frame);

            // Compute current time
            int elapsed = Math.round(
                    ((float) frame / videoLoader.info.maxFrames)
                            * videoLoader.info.duration
            );

            // Update playing time display
            updatePlayingTime(elapsed, videoLoader.info.duration);

            // Show progress bar
            if (!progressBar.isPressing()) {
                // The bar is not overwritten while the user is dragging it, so the drag position
                // stays visible until release.
                progressBar.progress(progress);
            }
        } else if (audioTrack != null) {
            // Step the audio playhead
            if (isPlaying) {
                // Same end-of-track handling as the video branch, without the windowed switch.
                if (!audioTrack.isPlaying()) {
                    // Finished playing
                    isPlaying = false;
                    isForcedPlayback = false;
                    playButton.visuals(playButtonMesh);
                    tPlayingTime = 0;

                    // Fire trigger
                    grid.trigger("TRIGGER_VIDEO_PLAYBACK_FINISHED");
                } else {
                    // Keep steady framerate
                    Sys.system.requestMaxFramerate(
                            Sys.system.renderChangeMaxFramerateTime
                    );

                    // Update current time
                    tPlayingTime = audioTrack.getPosition();
                }
            }

            // Compute current progress
            float progress =
                    tPlayingTime /
                            audioInfo.duration;
            // Only the upper bound is clamped here, unlike the video branch.
            if (progress > 1.0f) progress = 1.0f;

            // Compute playing time
            int elapsed = Math.round(tPlayingTime);

            // Update playing time display
            updatePlayingTime(elapsed, audioInfo.duration);

            // Show progress bar
            if (!progressBar.isPressing()) {
                // The drag position is kept while pressing, as in the video branch.
                progressBar.progress(progress);
            }
        }
    }

    /**
     * Does nothing when fromScreen is null, so a second close before a new open starts no
     * transition.
     */
    public void close(Entity<?> target) {
        // Check if previous screen is available
        if (fromScreen == null) return;

        // Start transition animation back to previous screen
        if (transitionSize == -1) {
            // transitionSize -1 means the screen was opened by a swipe, so it swipes back right.
            ScreenTransition transition = ScreenTransitionFactory
                    .createSwipeRight(
                            this,
                            fromScreen,
                            target
                    );
            transition.attach(target);
        } else {
            // Otherwise it shrinks back into the rect stored by the five-argument open().
            ScreenTransition transition = ScreenTransitionFactory
                    .createHomescreenInTransition(
                            this,
                            fromScreen,
                            target,
                            transitionX,
                            transitionY,
                            transitionSize
                    );
            transition.attach(target);
        }

        // Clear previous screen immediately so we don't trigger any more pending
        // transitions
        fromScreen = null;
    }

    /**
     * Does nothing to the track if none is loaded, but always asks for windowed mode, which is a
     * no-op when already windowed.
     */
    public void pause() {
        // Pause track
        if (audioTrack != null) {
            audioTrack.pause();
            playButton.visuals(playButtonMesh);
            isPlaying = false;
        }

        // Toggle window mode
        showWindowed();
    }

    /**
     * Routes by widget identity and returns after the first match. The back, next and previous
     * actions first fire a trigger and stop if it returns false.
     */
    @Override
    public void onClick(Grid v, UIElement<?> view) {
        // Back button
        if (view == appbar.backButton()) {
            // Trigger video player exit event
            // If event was blocked, don't exit!
            if (!v.trigger("TRIGGER_BACK_FROM_VIDEO_PLAYER"))
                return;

            // Back
            close(v.screensGroup);
            // Leaves through close() with the screens group as the transition target.
            return;
        }

        // Next-track button
        if (view == nextTrackButton) {
            // Trigger player navigation event
            // If event was blocked, don't navigate!
            if (!v.trigger("TRIGGER_VIDEOAPP_PLAYER_NAVIGATE"))
                return;

            // Next track
            showNextTrack();
            // showNextTrack itself returns when no album is loaded.
            return;
        }

        // Prev-track button
        if (view == prevTrackButton) {
            // Show prev track if possible
            if (album != null) {
                // Trigger player navigation event
                // If event was blocked, don't navigate!
                if (!v.trigger("TRIGGER_VIDEOAPP_PLAYER_NAVIGATE"))
                    return;

                // Prev track
                showPrevTrack();
                // With no album, a prev press falls through to the remaining checks.
                return;
            }
        }

        // Fullscreen button
        if (view == fullscreenButton) {
            // The fullscreen button toggles both ways.
            toggleFullscreen();
            return;
        }

        // Fullscreen cancel button
        if (view == fullscreenCancelButton) {
            // Do not toggle fullscreen if we're in forced playback
            if (!isForcedPlayback)
                toggleFullscreen();
            // The cancel button toggles too, unless forced playback is on.
            return;
        }

        // Play button
        if (view == playButton) {
            // Starting playback also pauses the music app player and stops ambiance. On the first
            // play since show(), it evaluates the media's trigger script under the media name, if
            // the script is non-empty.
            if (isPlaying) {
                // Pause track
                pause();
            } else {
                // Play audio track
                audioTrack.play();
                playButton.visuals(pauseButtonMesh);
                // Set after play() so the next render() begins reading the Music position.
                isPlaying = true;

                // Pause music in the musicApp player
                v.musicApp.playerScreen.pauseTrack();

                // Pause ambiance
                v.stopAmbiance();

                // Start any pending video event
                if (!hasPlayed) {
                    // Set before eval so the trigger runs only once per loaded item.
                    hasPlayed = true;

                    // Trigger video specific operation
                    Media media = album.medias.items[index];
                    if (media.trigger != null && !media.trigger.isEmpty()) {
                        v.eval(media.name, media.trigger);
                    }
                }
            }
            return;
        }
    }

    /**
     * Only the progress bar is handled; x is the release position as a fraction of the bar.
     */
    @Override
    public void onReleased(Grid v, UIElement<?> view, float x, float y) {
        if (view == progressBar) {
            // Clamp progress
            if (x < 0) x = 0;
            // Clamped to [0, 1] before it is scaled by the duration.
            if (x > 1) x = 1;

            // Show playhead
            if (videoLoader != null) {
                // Sets the playhead at once, so the next render shows the chosen frame even while
                // paused.
                tPlayingTime = x * videoLoader.info.duration;
            } else {
                tPlayingTime = x * audioInfo.duration;
            }

            // Stop playback if we've reached the end
            if (x == 1) {
                // Stopping at the very end makes the next render, if isPlaying is set, run the
                // finish branch.
                audioTrack.stop();
            } else {
                // Seek
                if (!audioTrack.isPlaying()) {
                    // A track that is not playing is started and paused again before the seek,
                    // leaving it paused at the new position; isPlaying is not changed.
                    audioTrack.play();
                    audioTrack.pause();
                }
                audioTrack.setPosition(tPlayingTime);
            }
        }
    }

    /**
     * Supplies the video view animations for fullscreen and windowed mode, given the current video
     * sprite; showFullscreen and showWindowed request one from a fresh builder.build() each time.
     */
    public interface BuilderSource {
        /* Animations */
        Animation createFullscreenAnim(Sprite videoMesh);

        Animation createWindowedAnim(Sprite videoMesh);
    }
}
