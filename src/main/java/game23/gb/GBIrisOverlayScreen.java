/*
 * Builds the Iris overlay prompt and hands it to an IrisOverlayScreen through setWindow, along
 * with timings and sounds. The prompt is a darkened full-screen clickable with a spinning logo, a
 * title line, three pulsing typing dots and a tap-to-continue line. The area, icon and title share
 * one enter fade and one exit fade, so they appear and leave together. setBehaviour picks the logo
 * sprite and its speaking and dormant animations from a behaviour string. The normal behaviour
 * gets a plain logo with a sine pulse and no dormant animation. Any other string gets a red logo
 * that vibrates and plays a timed sequence of rotations and colour flashes.
 */
package game23.gb;

import game23.Grid;
import game23.IrisOverlayScreen;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.CompoundAnim;
import sengine.animation.FadeAnim;
import sengine.animation.NullAnim;
import sengine.animation.RotateAnim;
import sengine.animation.ScaleAnim;
import sengine.animation.SequenceAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.Graph;
import sengine.calc.LinearGraph;
import sengine.calc.QuadraticGraph;
import sengine.calc.SineGraph;
import sengine.calc.VibrationGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class GBIrisOverlayScreen implements IrisOverlayScreen.InterfaceSource {
    public GBIrisOverlayScreen(IrisOverlayScreen irisOverlayScreen) {
        Font robotoBold = new Font("robotobold.ttf", 32);
        Font robotoRegular = new Font("robotoregular.ttf", 32);

        // Same colour value as the typing dots at 306, so the prompt text and the dots match.
        Font robotoBoldBlue = robotoBold.instantiate();
        ColorAttribute.of(robotoBoldBlue).set(0xFF2FA1FF);

        Group irisPrompt = new Group();
        // Full-screen backdrop (Grid.LENGTH long) at 0.9 alpha black.
        Sprite irisPromptBg = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(irisPromptBg).set(0, 0, 0, 0.9f);

        // Enter and exit are mirrored 0.6-second fades, and each object is shared by several
        // elements below.
        Animation irisPromptEnter = new FadeAnim(0.6f, new LinearGraph(0, 1));

        Animation irisPromptExit = new FadeAnim(0.6f, new LinearGraph(1, 0));

        // Only the enter and exit slots are filled, so pressing and releasing the area does not
        // change how it looks.
        Clickable irisPromptArea = new Clickable()
            .viewport(irisPrompt)
            .visuals(irisPromptBg, SaraRenderer.TARGET_IRIS_OVERLAY)
            .animation(irisPromptEnter, null,
                null, null,
                irisPromptExit)
            .attach();

        // On entry, the icon fades and scales from 0 to 1 over the same 0.6 s as the backdrop. It
        // then keeps rotating 0 to 360 degrees on an 80-unit cycle, and it leaves with the shared
        // exit fade.
        StaticSprite irisPromptIcon = new StaticSprite()
            .viewport(irisPromptArea)
            .metrics(new Metrics().scale(0.36574075f).anchor(0, 0.26666668f))
            .visual(Sprite.load("apps/iris/logo-big.png"), SaraRenderer.TARGET_IRIS_OVERLAY)
            .animation(
                new CompoundAnim(0.6f,
                    irisPromptEnter,
                    new ScaleAnim(0.6f, new QuadraticGraph(0, 1, true))),
                new RotateAnim(80, new LinearGraph(0, 360)),
                irisPromptExit)
            .attach();

        TextBox irisPromptTitle = new TextBox()
            .viewport(irisPromptArea)
            .metrics(new Metrics().scale(0.90f).anchor(0, 0.12604167f).pan(0, -0.50f))
            .text(new Text()
                .font(robotoRegular, SaraRenderer.TARGET_IRIS_OVERLAY_TEXT)
                .position(0.8111111f, 16)
                .topCenter()
                .text("Is she not there with you?"))
            .animation(
                irisPromptEnter,
                null,
                irisPromptExit)
            .attach();

        // The typing group is not attached here. It sits at anchor (0, -0.32), the same spot as
        // newMessagePrompt.
        Group typingArea = new Group()
            .viewport(irisPromptArea)
            .metrics(new Metrics().anchor(0, -0.32f));

        Animation irisPromptTypingGroupEnter = new FadeAnim(0.4f, new LinearGraph(0, 1));

        // One tinted sprite instance is shared by all three dots.
        Sprite dotSprite = Sprite.load("apps/whatsup/circle.png").instantiate();
        ColorAttribute.of(dotSprite).set(0xFF2FA1FF);

        // The three dots differ only in x anchor (-0.11, 0, 0.11) and in the third SineGraph
        // argument (0, 0.20, 0.40). That argument staggers their 1-second scale pulses so they
        // pulse one after another.
        StaticSprite dot1 = new StaticSprite()
            .viewport(typingArea)
            .metrics(new Metrics().scale(0.055f).anchor(-0.11f, 0))
            .visual(dotSprite, SaraRenderer.TARGET_IRIS_OVERLAY_TEXT)
            .animation(
                irisPromptTypingGroupEnter,
                new ScaleAnim(1f, new SineGraph(1f, 1, 0f, 0.20f, 1)),
                null)
            .attach();

        StaticSprite dot2 = new StaticSprite()
            .viewport(typingArea)
            .metrics(new Metrics().scale(0.055f).anchor(0, 0))
            .visual(dotSprite, SaraRenderer.TARGET_IRIS_OVERLAY_TEXT)
            .animation(
                irisPromptTypingGroupEnter,
                new ScaleAnim(1f, new SineGraph(1f, 1, 0.20f, 0.20f, 1)),
                null)
            .attach();

        StaticSprite dot3 = new StaticSprite()
            .viewport(typingArea)
            .metrics(new Metrics().scale(0.055f).anchor(0.11f, 0))
            .visual(dotSprite, SaraRenderer.TARGET_IRIS_OVERLAY_TEXT)
            .animation(
                irisPromptTypingGroupEnter,
                new ScaleAnim(1f, new SineGraph(1f, 1, 0.40f, 0.20f, 1)),
                null)
            .attach();

        // It is not attached here and shares the typing group's 0.4 s fade-in; after that its
        // alpha follows a 1-second sine loop.
        TextBox newMessagePrompt = new TextBox()
            .viewport(irisPromptArea)
            .metrics(new Metrics().anchor(0, -0.32f))
            .text(new Text()
                .font(robotoBoldBlue, SaraRenderer.TARGET_IRIS_OVERLAY_TEXT)
                .position(0.2f, -16)
                .text("Tap to continue"))
            .animation(
                irisPromptTypingGroupEnter,
                new FadeAnim(1f, new SineGraph(1, 1, 0f, 0.20f, 0.80f)),
                null);

        float irisPromptLength = 0.50f;

        // The graph runs quadratically from 1 down to 0.50. It drives a 2-second ColorAnim
        // alongside a constant graph of one.
        Graph newMessageFadeGraph = new QuadraticGraph(1, 0.50f, true);
        Animation newMessageAnimation = new ColorAnim(2, newMessageFadeGraph, ConstantGraph.one, false);

        // Seconds, like the other durations in this constructor.
        float irisPromptCloseTime = 4f;
        Audio.Sound sndContextSuccess = Sound.load("sounds/memo-added.ogg");
        Audio.Sound sndContextFail = Sound.load("sounds/error.ogg");
        Audio.Sound sndIrisMessage = Sound.load("sounds/message-iris.ogg");

        // The argument order must match setWindow's parameter list. The backdrop group is given as
        // the window and is not attached here.
        irisOverlayScreen.setWindow(irisPrompt, irisPromptArea, irisPromptIcon,
            irisPromptTitle, newMessageAnimation, irisPromptCloseTime,
            typingArea, newMessagePrompt, irisPromptLength,
            sndContextSuccess, sndContextFail, sndIrisMessage);
    }

    /**
     * Only the exact string "IRIS_BEHAVIOUR_NORMAL" selects the normal look. Any other value,
     * including a different case, gets the red glitching icon. A null behaviour throws
     * NullPointerException at equals.
     */
    @Override
    public void setBehaviour(IrisOverlayScreen self, String behaviour) {
        Sprite irisOverlayIcon;
        Animation irisOverlaySpeakingAnimation;
        Animation irisOverlayDormantAnimation;

        if (behaviour.equals("IRIS_BEHAVIOUR_NORMAL")) {
            irisOverlayIcon = Sprite.load("apps/iris/logo-big.png");

            // The 0.5-second speaking pulse uses LinearGraph ramps (0.10 to 0 and 1.05 to 1) for
            // two SineGraph parameters instead of fixed values.
            irisOverlaySpeakingAnimation = new ScaleAnim(0.5f,
                new SineGraph(1, 3, 0f,
                    new LinearGraph(0.10f, 0),
                    new LinearGraph(1.05f, 1),
                    null));

            // A null dormant animation means no idle motion is handed over for the normal
            // behaviour.
            irisOverlayDormantAnimation = null;
        } else {
            // The red tint goes on an instance, whereas the normal branch uses the loaded sprite
            // untinted.
            irisOverlayIcon = Sprite.load("apps/iris/logo-big.png").instantiate();
            ColorAttribute.of(irisOverlayIcon).set(0xFF0000FF);

            // Speaking becomes a 0.5-second vibration whose first graph ramps from 0.30 down to 0.
            irisOverlaySpeakingAnimation = new ScaleAnim(0.5f,
                new VibrationGraph(1, new LinearGraph(0.30F, 0),
                    new ConstantGraph(1)));

            // Total length is 9.84 s (0.5 + 0.03 + 1 + 0.03 + 0.2 + 0.03 + 4 + 0.5 + 3 + 0.1 + 0.4
            // + 0.05). Pauses separate quick 0.03-second rotations of 90, 90 and 180 degrees, a
            // 0.5-second vibrating rotation, and two short colour animations to full white.
            irisOverlayDormantAnimation = new SequenceAnim(
                new NullAnim(0.5f),
                new RotateAnim(0.03f, new ConstantGraph(90)),
                new NullAnim(1),
                new RotateAnim(0.03f, new ConstantGraph(90)),
                new NullAnim(0.2f),
                new RotateAnim(0.03f, new ConstantGraph(180)),
                new NullAnim(4),
                new RotateAnim(0.50f, new VibrationGraph(1, new ConstantGraph(90), null)),
                new NullAnim(3),
                new ColorAnim(0.10f, 0xFFFFFFFF, false),
                new NullAnim(0.4f),
                new ColorAnim(0.05f, 0xFFFFFFFF, false)
            );
        }

        // Passes the three choices on, so the dormant animation may be null here.
        self.setBehaviour(
            irisOverlayIcon,
            irisOverlaySpeakingAnimation,
            irisOverlayDormantAnimation
        );
    }
}
