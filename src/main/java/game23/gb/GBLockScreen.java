/*
 * Builds the lock screen and hands it to a LockScreen through one setWindow call, along with an
 * unlock sound and delay. The screen has the shared grid wallpaper, a vertically scrolling content
 * surface and a status bar. A translucent black top pane holds fixed time and date text. A
 * translucent bottom pane holds the unlock slider, its fading hint text and a dimmed target mark.
 * The slider and target use the same image at the same scale on mirrored anchors of ±0.309.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.Globals;
import game23.Grid;
import game23.LockScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.FadeAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class GBLockScreen {
    public GBLockScreen(LockScreen screen) {
        Font robotoBold = new Font("robotobold.ttf", 32);
        Font robotoRegular = new Font("robotoregular.ttf", 32);
        // Two 96-size fonts; the clock uses the regular one.
        Font robotoBoldHuge = new Font("robotobold.ttf", 96);
        Font robotoRegularLarge = new Font("robotoregular.ttf", 96);

        // The root group is not attached here; it is passed to setWindow as the window.
        Group lockScreen = new Group();
        // Globals.grid must already be set up, since its wallpaper sprite is read here.
        StaticSprite wallpaper = new StaticSprite()
            .viewport(lockScreen)
            .visual(Globals.grid.wallpaperSprite, SaraRenderer.TARGET_BG)
            .attach();
        // Same length, padding and scroll settings as the memos window's content surface.
        ScrollableSurface lockScreenContent = new ScrollableSurface()
            .viewport(lockScreen)
            .length(Grid.LENGTH)
            .padding(0, 0.23f, 0, 0.18f)
            .scrollable(false, true)
            .selectiveRendering(true, false)
            .attach();

        StatusBar lockScreenStatus = new StatusBar(lockScreen,
            Sprite.load("system/statusblack.png"),
            new Color(1, 1, 1, 1));
        lockScreenStatus.attach();

        // Top pane backdrop: black at 0.40 alpha, with the same tint as the bottom pane.
        Sprite lockTimeBgSprite = new Sprite(0.3472222f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(lockTimeBgSprite).set(0, 0, 0, 0.40f);

        StaticSprite lockTimePane = new StaticSprite()
            .viewport(lockScreen)
            .metrics(new Metrics().anchorTop().anchor(0, -0.034895834f))
            .visual(lockTimeBgSprite, SaraRenderer.TARGET_INTERACTIVE)
            .attach();

        // Both text boxes use lockTimePane as their viewport, with the time at anchor 0.12 and the
        // date at -0.267. The strings are fixed literals.
        TextBox lockTimeText = new TextBox()
            .viewport(lockTimePane)
            .metrics(new Metrics().anchor(0, 0.12f))
            .text(new Text()
                .font(robotoRegularLarge, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .position(0.13937283f, 0)
                .text("06:23"))
            .attach();

        TextBox lockDateText = new TextBox()
            .viewport(lockTimePane)
            .metrics(new Metrics().anchor(0, -0.26666668f))
            .text(new Text()
                .font(robotoRegular, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .position(0.037166085f, 0)
                .text("Wednesday 13 June"))
            .attach();

        Sprite lockBgSprite = new Sprite(0.22037037f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(lockBgSprite).set(0, 0, 0, 0.40f);

        StaticSprite lockSliderPane = new StaticSprite()
            .viewport(lockScreen)
            .metrics(new Metrics().anchorBottom())
            .visual(lockBgSprite, SaraRenderer.TARGET_INTERACTIVE)
            .attach();

        // The slider draws on the floating interactive target, not the pane's target, and sits at
        // the left end (-0.309).
        Clickable lockSlider = new Clickable()
            .viewport(lockSliderPane)
            .metrics(new Metrics().scale(0.20092593f).anchor(-0.30925927f, 0))
            .visuals(Sprite.load("system/unlock-slider.png"), SaraRenderer.TARGET_INTERACTIVE_FLOATING)
            .attach();

        // The hint text fades in over 0.5 s and sits between the slider and the target.
        TextBox lockSliderText = new TextBox()
            .viewport(lockSliderPane)
            .metrics(new Metrics().scale(0.5092593f).anchor(0.10092592f, 0))
            .text(new Text()
                .font(robotoRegular, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .position(0.121818185f, 0)
                .text("slide to unlock"))
            .animation(
                new FadeAnim(0.5f, new LinearGraph(0, 1)),
                null, null)
            .attach();

        // Reusing the variable does not affect lockSliderPane, which already holds the earlier
        // sprite reference. This new instance tints the slider image to 0.40 black for the target
        // mark.
        lockBgSprite = Sprite.load("system/unlock-slider.png").instantiate();
        ColorAttribute.of(lockBgSprite).set(0, 0, 0, 0.40f);

        // Mirrors the slider's scale and anchor (+0.309) and fades in over 0.5 s like the hint
        // text.
        StaticSprite lockSliderTarget = new StaticSprite()
            .viewport(lockSliderPane)
            .metrics(new Metrics().scale(0.20092593f).anchor(0.30925927f, 0))
            .visual(lockBgSprite, SaraRenderer.TARGET_INTERACTIVE)
            .animation(
                new FadeAnim(0.5f, new LinearGraph(0, 1)),
                null, null);

        Audio.Sound sndUnlock = Sound.load("sounds/unlock.ogg");
        // Seconds of render time from a completed slide to the unlock.
        float tUnlockDelay = 0.5f;

        // The argument order must match setWindow's parameter list, ending with the sound and the
        // 0.5-second delay.
        screen.setWindow(lockScreen, lockScreenStatus, wallpaper, lockTimeText, lockDateText, lockSlider,
            lockSliderText, lockSliderTarget, sndUnlock, tUnlockDelay);
    }
}
