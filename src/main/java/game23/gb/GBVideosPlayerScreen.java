/*
 * Builds the video player screen and its fullscreen transitions for a VideosPlayerScreen. The
 * constructor lays out a black window containing a window-wide tap catcher, a top group with the
 * status bar and an app bar carrying a fullscreen button, a video view, and a bottom control group
 * with skip, play, progress and time widgets; it also builds a microphone icon that it does not
 * attach. It then prepares slide animations that move the top and control groups away and back, a
 * grey disabled tint and two sounds, and hands everything over in one setWindow call. The two
 * BuilderSource overrides build matching rotate-and-scale animations sized from a video mesh.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.StatusBar;
import game23.VideosPlayerScreen;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.CompoundAnim;
import sengine.animation.MoveAnim;
import sengine.animation.RotateAnim;
import sengine.animation.ScaleAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.calc.QuadraticGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.HorizontalProgressBar;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.ui.UIElement.Metrics;

public class GBVideosPlayerScreen implements VideosPlayerScreen.BuilderSource {
    public GBVideosPlayerScreen(VideosPlayerScreen screen)
    {
        // ========== Template Components ==========
        Animation appButtonPressedAnim =new ColorAnim(1, new ConstantGraph(0.75f), ConstantGraph.one);

        // One bold font at size 32 serves both time labels.
        Font fontBold = new Font("robotobold.ttf", 32);

        UIElement.Group window;

        // ========== Main Content ==========
        UIElement.Group topGroup;
        StatusBar status;                           // Status Bar
        AppBar appbar;                              // App Bar
        Clickable fullscreenButton;
        StaticSprite videoView;                     // View of the video on the surface.
        Clickable fullscreenCancelButton;           // Used for dismissing the controls when in fullscreen.
        UIElement.Group controlGroup;               // Group for UI controls on top of the videos
        Clickable skipLeftButton;                   // Skip to the left
        Clickable playButton;                       // Toggles between pause and play
        Sprite playButtonMesh, pauseButtonMesh;     // Toggle between play and pause for the media controller
        Clickable skipRightButton;                  // Skip to the right
        TextBox elapsedView;                        // Label for how far along we are in a video
        HorizontalProgressBar progressBar;          // Progress bar for the media controller
        TextBox durationView;                       // Label for total duration of the video
        StaticSprite audioIconView;                 // Mic icon used when displaying only audio
        {
            // Opaque black backdrop of full window length, drawn on TARGET_BG.
            Sprite bgMat = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
            bgMat.getAttribute(ColorAttribute.class).set(0x000000FF);

            window = new UIElement.Group();

            new StaticSprite().viewport(window).visual(bgMat, SaraRenderer.TARGET_BG).attach();

            // Group for the cancel button
            UIElement.Group cancelButtonGroup = new UIElement.Group().viewport(window).attach();

            // Length Grid.LENGTH covers the whole window. passThroughInput lets taps also reach the
            // elements underneath.
            fullscreenCancelButton = new Clickable().viewport(cancelButtonGroup).
                    length(Grid.LENGTH).
                    passThroughInput(true).
                    maxTouchMoveDistance(Globals.maxTouchMoveDistance).
                    attach();

            // topGroup holds the status bar and app bar, so the fullscreen and windowed move
            // animations shift both together. It is attached after the cancel button group.
            topGroup = new UIElement.Group().viewport(window).attach();

            Sprite statusSprite = Sprite.load("system/status-red.png");
            status = new StatusBar(topGroup, statusSprite, new Color(0xFFFFFFFF));
            status.attach();

            // App Bar
            Sprite appbarSprite = Sprite.load("system/appbar-red.png").instantiate();
            appbarSprite.getAttribute(ColorAttribute.class).set(1, 1, 1, 1);
            appbar = new AppBar(topGroup, appbarSprite, "system/appbar-red-backbutton.png", "Video Player", null);
            appbar.attach();

            // Fullscreen Button
            {
                PatchedSprite mat = PatchedSprite.create(
                        "system/appbar-red-button.png",
                        0.86206895f,
                        0.18f
                );

                // The button lives inside the app bar's own window. Dividing by 1.08 gives scale
                // 0.116 / 1.08 ≈ 0.107 and x anchor 0.46 / 1.08 ≈ 0.426, near the right end. It
                // has a press anim but no release anim and no sound.
                fullscreenButton = new Clickable().viewport(appbar.window()).metrics(
                        new Metrics().scale(0.116f / 1.08f).anchor(0.46f / 1.08f, 0)
                ).visuals(mat, SaraRenderer.TARGET_APPBAR).animation(null, null, appButtonPressedAnim, null, null).attach();

                // The expand icon is drawn at half the button's size.
                new StaticSprite().viewport(fullscreenButton).metrics(
                        new Metrics().scale(0.5f)
                ).visual(Sprite.load("apps/videos/expand.png"), SaraRenderer.TARGET_APPBAR).attach();
            }

            // Empty metrics fill the window. The sprite is supplied later by the screen on
            // TARGET_BG.
            videoView = new StaticSprite().viewport(window).metrics(
                    new Metrics()
            ).target(SaraRenderer.TARGET_BG).attach();

            // Control Group
            PatchedSprite controlBgMat = PatchedSprite.create("apps/videos/control-bg.png",
                    0.3440367f, 0.17201835f);

            // The controls span 0.92 of the window width. The group length is taken from the
            // background sprite (0.344), so the group and its background share one shape.
            controlGroup = new UIElement.Group().viewport(window).
                    metrics(new Metrics().scale(0.92f).anchorBottom().anchor(0, 0.05f)).
                    length(controlBgMat.length).
                    enable().
                    attach();

            // Background for the controls
            new StaticSprite().viewport(controlGroup).visual(controlBgMat, SaraRenderer.TARGET_BG_SHADOWS).attach();

            // The play mesh is the play button's starting visual; the pause mesh is used here only
            // as an argument to setWindow.
            playButtonMesh = Sprite.load("apps/videos/play-button.png");
            pauseButtonMesh = Sprite.load("apps/videos/pause-button.png");

            // Play sits at the horizontal center, y 0.19, at scale 0.1147, the same scale as the
            // skip buttons.
            playButton = new Clickable().viewport(controlGroup).metrics(
                    new Metrics().scale(0.1146789f).anchor(0, 0.19f)
            ).visuals(playButtonMesh, SaraRenderer.TARGET_INTERACTIVE).animation(null, null, appButtonPressedAnim, null, null).sound(
                    Sound.load("sounds/pop.ogg")
            ).attach();

            // Skip buttons
            {
                // The skip buttons sit symmetrically at x -0.3 and 0.3 on the play button's row
                // and load the same skip image.
                skipLeftButton = new Clickable().viewport(controlGroup).metrics(
                        new Metrics().scale(0.1146789f).anchor(-0.3f, 0.19f)
                ).visuals(Sprite.load("apps/videos/skip-button.png"), SaraRenderer.TARGET_INTERACTIVE).animation(null, null, appButtonPressedAnim, null, null).sound(
                        Sound.load("sounds/pop.ogg")
                ).attach();

                // Mirrored horizontally
                skipRightButton = new Clickable().viewport(controlGroup).metrics(
                        new Metrics().scale(-0.1146789f, 0.1146789f).anchor(0.3f, 0.19f)
                ).visuals(Sprite.load("apps/videos/skip-button.png"), SaraRenderer.TARGET_INTERACTIVE).animation(null, null, appButtonPressedAnim, null, null).sound(
                        Sound.load("sounds/pop.ogg")
                ).attach();
            }

            // Progress bar
            {
                // Track and fill share length 0.0515 and corner size 0.0258, so the fill lines up
                // with the track.
                PatchedSprite progressBgMat = PatchedSprite.create("apps/videos/progress-bg.png",
                        0.05154639f, 0.025773196f);
                PatchedSprite progressBarMat = PatchedSprite.create("apps/videos/progress.png",
                        progressBgMat.length, 0.025773196f);

                // The bar takes 0.6 of the group width below the buttons (y -0.25) and starts at
                // progress 1, with a knob of size 0.0928. passThroughInput(false) is the opposite
                // setting to the cancel button, which lets taps through.
                progressBar = new HorizontalProgressBar().viewport(controlGroup).
                        metrics(new Metrics().scale(0.6f).anchor(0, -0.25f)).
                        visual(progressBgMat, progressBarMat, SaraRenderer.TARGET_INTERACTIVE).
                        knob(Sprite.load("apps/videos/knob.png"), 0.0927835f).
                        passThroughInput(false).
                        progress(1).
                        length(0.15463917f).
                        inputPadding(0.15f, 0.03f, 0.15f, 0.04f).
                        attach();
            }

            // The elapsed label sits left of the bar at x -0.4 and is top-right aligned, so its
            // text ends toward the bar. Its initial text is 5:10.
            elapsedView = new TextBox().viewport(controlGroup).metrics(
                    new Metrics().scale(0.14f).anchor(-0.4f, -0.25f)
            ).text(new Text().font(fontBold).position(0.19753087f, 0).
                    target(SaraRenderer.TARGET_INTERACTIVE_TEXT).topRight().text("5:10")).attach();

            // The duration label sits at x 0.4, top-left aligned and slightly smaller (scale 0.13
            // against 0.14), with initial text -0:12.
            durationView = new TextBox().viewport(controlGroup).metrics(
                    new Metrics().scale(0.13f).anchor(0.4f, -0.25f)
            ).text(new Text().font(fontBold).position(0.19753087f, 0).
                    target(SaraRenderer.TARGET_INTERACTIVE_TEXT).topLeft().text("-0:12")).attach();

            // Sound graphic
            {
                Sprite mesh = Sprite.load("apps/videos/mic-large.png");
                // The dark grey tint 0x404040 keeps the icon dim against the black backdrop.
                ColorAttribute.of(mesh).set(0x404040FF);

                // No attach() is called, so the icon reaches the screen detached. It is centered,
                // raised by 0.05, at scale 0.4435.
                audioIconView = new StaticSprite().viewport(window).metrics(
                        new Metrics().scale(0.44351852f).anchor(0, 0.05f)
                ).visual(mesh, SaraRenderer.TARGET_INTERACTIVE);
            }
        }

        // ========== Animations ==========
        Animation topGroupFullscreenAnim;           // Transforms topGroup so that it's hidden for fullscreen mode
        Animation topGroupWindowedAnim;             // Untransforms topGroup so that it's visible for windowed mode
        Animation controlGroupFullscreenAnim;       // Transforms controlGroup so that it's hidden for fullscreen mode
        Animation controlGroupWindowedAnim;         // Untransforms controlGroup so that it's visible for windowed mode
        Animation disabledAnim;                     // Color anim for disabled buttons

        // ========== Sound ==========
        Audio.Sound maximizeSound;
        Audio.Sound minimizeSound;

        // Half-second start delay, handed to the screen.
        float tStartDelay = 0.5f;
        {
            // The top group slides over 0.3 with no x graph. Its y eases from 0 to 0.3, and the
            // windowed anim runs from 0.3 back to 0.
            topGroupFullscreenAnim = new MoveAnim(0.3f, null, new QuadraticGraph(0, 0.3f, false));
            topGroupWindowedAnim = new MoveAnim(0.3f, null, new QuadraticGraph(0.3f, 0, true));

            // The control group moves the other way, y from 0 to -0.5 and back, also over 0.3.
            controlGroupFullscreenAnim = new MoveAnim(0.3f, null, new QuadraticGraph(0, -0.5f, false));
            controlGroupWindowedAnim = new MoveAnim(0.3f, null, new QuadraticGraph(-0.5f, 0, true));

            // Disabled buttons get a 75% grey tint at full alpha.
            disabledAnim = new ColorAnim(0.75f, 0.75f, 0.75f, 1);

            // The open and close sounds are loaded once here and passed to the screen.
            maximizeSound = Sound.load("sounds/open.ogg");
            minimizeSound = Sound.load("sounds/close.ogg");
        }

        // The arguments follow the screen's setWindow order: layout pieces first, then the start
        // delay, the four move animations, the disabled tint and the two sounds.
        screen.setWindow(window,
                topGroup, status, appbar, fullscreenButton,
                videoView, fullscreenCancelButton,
                controlGroup, skipLeftButton, playButton, playButtonMesh, pauseButtonMesh, skipRightButton,
                elapsedView, progressBar, durationView, audioIconView,
                tStartDelay, topGroupFullscreenAnim, topGroupWindowedAnim, controlGroupFullscreenAnim,
                controlGroupWindowedAnim, disabledAnim, maximizeSound, minimizeSound);
    }

    @Override
    public Animation createFullscreenAnim(Sprite videoMesh)
    {
        // scale is the inverse of the mesh length. For a mesh of length 0.5625, scale is 1 /
        // 0.5625 ≈ 1.778. A zero length gives float infinity.
        float scale = 1 / videoMesh.length;

        // Over 0.3 the mesh turns from 0 to -90 on a quadratic curve while its scale grows
        // linearly from 1 to scale. The quarter-turned video therefore ends enlarged by the
        // inverse of its length.
        return new CompoundAnim(
                0.3f,
                new RotateAnim(
                        1,
                        new QuadraticGraph(0, -90, true)
                ),
                new ScaleAnim(
                        1,
                        new LinearGraph(1, scale)
                )
        );
    }

    @Override
    public Animation createWindowedAnim(Sprite videoMesh)
    {
        // This uses the same scale as createFullscreenAnim, so playing it after that anim returns
        // the mesh to rotation 0 and scale 1.
        float scale = 1 / videoMesh.length;

        // Rotation runs from -90 to 0 and scale from scale to 1, the reverse of the fullscreen
        // anim, over the same 0.3.
        return new CompoundAnim(
                0.3f,
                new RotateAnim(
                        1,
                        new QuadraticGraph(-90, 0, true)
                ),
                new ScaleAnim(
                        1,
                        new LinearGraph(scale, 1)
                )
        );
    }
}
