/*
 * Builds the memos window for the Iris app and hands every piece to the IrisMemosScreen passed in.
 * The constructor first makes a memo card and passes it to setMemoGroup. The card has a
 * background, two text lines, tick and failed marks and one colour animation per memo state. It
 * then builds the window and passes it to setWindow, together with notification sprites, a
 * notification time and four sounds. The window has a background, a vertically scrolling content
 * surface, a status bar, an app bar and a two-tab navigation bar. buildMemoBg answers the
 * InterfaceSource request for a card background of a given length.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Grid;
import game23.IrisMemosScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

/**
 * The class keeps no fields, so everything built in the constructor stays reachable only through
 * the IrisMemosScreen it was handed to.
 */
public class GBIrisMemosScreen implements IrisMemosScreen.InterfaceSource {
    /**
     * All output leaves through two calls on the screen argument, setMemoGroup and then setWindow.
     * A null argument throws NullPointerException at the first call, after all the UI pieces above
     * it have been built.
     */
    public GBIrisMemosScreen(IrisMemosScreen irisMemosScreen) {
        // Pressed overlay: black at 0.375 alpha, matching the start of the release fade below.
        Animation tabPressedAnim = new ColorAnim(0, 0, 0, 0.375f, false);
        // Release fade: RGB held at zero and alpha run by a LinearGraph that starts at 0.375, so
        // the release picks up from the pressed darkening without a jump.
        Animation tabReleasedAnim = new ColorAnim(0.25f, ConstantGraph.zero,
            ConstantGraph.zero, ConstantGraph.zero,
            new LinearGraph(0.375f, 0, 1), false);

        Font robotoBold = new Font("robotobold.ttf", 32);
        Font robotoRegular = new Font("robotoregular.ttf", 32);

        // The black colour is set on the instance returned by instantiate, while robotoBold itself
        // is still used below as the navigation tab font.
        Font robotoBoldBlack = robotoBold.instantiate();
        ColorAttribute.of(robotoBoldBlack).set(0x000000FF);

        Font robotoRegularBlack = robotoRegular.instantiate();
        ColorAttribute.of(robotoRegularBlack).set(0x000000FF);

        // No visual is set on the card background here; buildMemoBg below makes patched
        // backgrounds by length.
        StaticSprite memoBg = new StaticSprite()
            .metrics(new Metrics().scale(0.95f).pan(0, -0.5f));
        // Because its viewport is memoBg, everything placed in memosArea is laid out relative to
        // the card.
        Group memosArea = new Group()
            .viewport(memoBg)
            .attach();

        TextBox memoPrimary = new TextBox()
            .viewport(memosArea)
            .metrics(new Metrics().scale(0.75f).anchorLeft().anchorTop().anchor(0.05f, 0f))
            .text(new Text()
                .font(robotoBoldBlack, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .position(0.054347824f, 14f)
                .centerLeft())
            .attach();

        // The viewport is memoPrimary, not memosArea, so the secondary line is placed relative to
        // the primary line. It uses the bottom anchor, a pan of -1 and a further -0.07 offset.
        TextBox memoSecondary = new TextBox()
            .viewport(memoPrimary)
            .metrics(new Metrics().anchorBottom().pan(0, -1).offset(0, -0.07f))
            .text(new Text()
                .font(robotoRegularBlack, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .position(0.054347824f, 18f)
                .centerLeft())
            .attach();

        // The tick and the failed mark share the same right anchor (-0.05) and differ only in
        // image and scale (0.12 against 0.10).
        StaticSprite memoTick = new StaticSprite()
            .viewport(memoBg)
            .metrics(new Metrics().anchorRight().anchor(-0.05f, 0).scale(0.12f))
            .visual(Sprite.load("apps/iris/tick.png"))
            .attach();

        StaticSprite memoFailed = new StaticSprite()
            .viewport(memoBg)
            .metrics(new Metrics().anchorRight().anchor(-0.05f, 0).scale(0.10f))
            .visual(Sprite.load("apps/iris/failed.png"))
            .attach();

        float memoYInterval = -0.025f;
        // One colour animation per memo state: active, finished and failed. All three have alpha
        // FF.
        Animation memoActiveAnimation = new ColorAnim(0xEBEBEBFF);
        Animation memoFinishedAnimation = new ColorAnim(0x9CFFCBFF);
        Animation memoFailedAnimation = new ColorAnim(0xFFEB9CFF);

        // Arguments are positional, so their order must match setMemoGroup's parameter list
        // exactly.
        irisMemosScreen.setMemoGroup(memoBg, memosArea, memoPrimary, memoSecondary, memoTick, memoFailed, memoYInterval, memoActiveAnimation,
            memoFinishedAnimation, memoFailedAnimation);

        // The root group is not attached here; it is passed to setWindow as the window.
        Group iris = new Group();
        StaticSprite irisBg = new StaticSprite()
            .viewport(iris)
            .visual(Sprite.load("apps/iris/bg.png"), SaraRenderer.TARGET_BG)
            .attach();

        // Grid.LENGTH, the full portrait length. The surface scrolls only vertically.
        ScrollableSurface irisContent = new ScrollableSurface()
            .viewport(iris)
            .length(Grid.LENGTH)
            .padding(0, 0.23f, 0, 0.18f)
            .scrollable(false, true)
            .selectiveRendering(true, false)
            .attach();

        StatusBar irisStatus = new StatusBar(iris,
            Sprite.load("system/status-darkgreen.png"),
            new Color(1, 1, 1, 1));
        irisStatus.attach();

        AppBar irisAppBar = new AppBar(
            iris,
            Sprite.load("system/appbar-darkgreen.png"),
            "system/appbar-darkgreen-backbutton.png",
            "IRIS",
            "Memos");
        irisAppBar.attach();

        Font navigationBarFont = robotoBold;
        // The sprite length equals the navigationBar length (0.153125), so the coloured strip
        // spans the whole bar.
        Sprite navBarSprite = new Sprite(0.153125f, SaraRenderer.renderer.coloredMaterial);
        navBarSprite.getAttribute(ColorAttribute.class).set(0x571037FF);

        Group navigationBar = new Group()
            .viewport(iris)
            .metrics(new Metrics().anchorBottom())
            .length(0.153125f)
            .attach();

        StaticSprite navigationBg = new StaticSprite()
            .viewport(navigationBar)
            .metrics(new Metrics().anchorBottom())
            .visual(navBarSprite, SaraRenderer.TARGET_APPBAR)
            .attach();

        // Both tab backgrounds load the same patched image with the same size values. The
        // highlight is tinted black at 0.5 alpha and the other is fully transparent, so only the
        // Memos tab shows a darkened background.
        PatchedSprite tabHighlight = PatchedSprite.create("system/tab-highlight.png", 0.28525642f, 0.05f);
        tabHighlight.getAttribute(ColorAttribute.class).set(0, 0, 0, 0.5f);
        PatchedSprite tabNoHighlight = PatchedSprite.create("system/tab-highlight.png", 0.28525642f, 0.05f);
        tabNoHighlight.getAttribute(ColorAttribute.class).set(0, 0, 0, 0);

        // 1053/2160 = 0.4875, so each tab is just under half the bar. The two tabs sit at mirrored
        // anchors of ±0.2515625.
        Clickable talkTab = new Clickable()
            .viewport(navigationBar)
            .metrics(new Metrics().scale(1053f / 2160).anchor(-0.2515625f, -0.020408163f))
            .visuals(tabNoHighlight, SaraRenderer.TARGET_APPBAR)
            .animation(null, null,
                tabPressedAnim, tabReleasedAnim,
                null)
            .sound(Sound.load("sounds/pop.ogg"))
            .text(
                new Text()
                    .font(navigationBarFont)
                    .position(0f, -0.085f, 1f, 0.058020476f, -15f)
                    .target(SaraRenderer.TARGET_APPBAR_TEXT)
                    .text("Talk")
            )
            .attach();

        StaticSprite talkIcon = new StaticSprite()
            .viewport(talkTab)
            .metrics(new Metrics().scale(0.17f).anchor(0, 0.15f))
            .visual(Sprite.load("apps/iris/iris-icon.png"), SaraRenderer.TARGET_APPBAR)
            .attach();

        // The Memos tab starts highlighted and disabled, so it cannot be clicked while the Talk
        // tab can.
        Clickable memosTab = new Clickable()
            .viewport(navigationBar)
            .metrics(new Metrics().scale(1053f / 2160).anchor(0.2515625f, -0.020408163f))
            .visuals(tabHighlight, SaraRenderer.TARGET_APPBAR)
            .animation(null, null,
                tabPressedAnim, tabReleasedAnim,
                null)
            .sound(Sound.load("sounds/pop.ogg"))
            .text(
                new Text()
                    .font(navigationBarFont)
                    .position(0f, -0.085f, 1f, 0.058020476f, -15)
                    .target(SaraRenderer.TARGET_APPBAR_TEXT)
                    .text("Memos (3)")
            )
            .disable()
            .attach();

        // The icon anchor is 0.16, slightly above the Talk icon's 0.15.
        StaticSprite memosIcon = new StaticSprite()
            .viewport(memosTab)
            .metrics(new Metrics().scale(0.17f).anchor(0, 0.16f))
            .visual(Sprite.load("apps/iris/memo-icon.png"), SaraRenderer.TARGET_APPBAR)
            .attach();

        Sprite irisAddedNotificationSprite = Sprite.load("apps/iris/memo-added.png");
        // The updated notification reuses the added sprite object rather than loading a separate
        // image.
        Sprite irisUpdatedNotificationSprite = irisAddedNotificationSprite;
        Sprite irisClosedNotificationSprite = Sprite.load("apps/iris/memo-closed.png");
        Sprite irisFailedNotificationSprite = Sprite.load("apps/iris/memo-failed.png");
        // No notification icon is given (null below). irisNotificationTime is in seconds.
        float irisNotificationTime = 5f;
        // Four sounds, one per memo event, are given to setWindow in the order added, updated,
        // closed, failed.
        Audio.Sound sndMemoAdded = Sound.load("sounds/memo-updated.ogg");
        Audio.Sound sndMemoUpdated = Sound.load("sounds/memo-updated.ogg");
        Audio.Sound sndMemoClosed = Sound.load("sounds/memo-closed.ogg");
        Audio.Sound sndMemoFailed = Sound.load("sounds/memo-failed.ogg");

        // The null takes the notification icon slot. The argument order must match setWindow's
        // parameter list.
        irisMemosScreen.setWindow(iris, irisContent, irisStatus, irisAppBar, talkTab, memosTab,
            irisAddedNotificationSprite, irisUpdatedNotificationSprite, irisClosedNotificationSprite,
            irisFailedNotificationSprite, null,
            irisNotificationTime,
            sndMemoAdded, sndMemoUpdated, sndMemoClosed, sndMemoFailed);
    }

    @Override
    public Mesh buildMemoBg(float length) {
        // Each call creates a new patched mesh 0.11 longer than asked; for example, a length of
        // 0.20 gives 0.31.
        return PatchedSprite.create("apps/iris/memo-bg.png", length + 0.11f, 0.02f);
    }
}
