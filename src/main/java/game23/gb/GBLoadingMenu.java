/*
 * Builds the loading menu and returns it. The menu has a dark noise background with a logo, a
 * headphones image and a strap image that fade in one after another, and a red spinning circle.
 * Each of the four images is made to load before the menu is created. As a side effect, a tear
 * glitch is attached to the global grid's compositor.
 */
package game23.gb;

import game23.Globals;
import game23.Grid;
import game23.glitch.TearGlitch;
import game23.renderer.SaraRenderer;

import sengine.animation.FadeAnim;
import sengine.animation.RotateAnim;
import sengine.animation.SequenceAnim;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Sprite;
import sengine.materials.ColorAttribute;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement;
import sengine.ui.UIElement.Metrics;
import sengine.utils.LoadingMenu;

public class GBLoadingMenu {
    public static LoadingMenu createLoadingMenu() {
        // Noise-textured background in dark grey, full screen length Grid.LENGTH.
        Sprite background = new Sprite(Grid.LENGTH, SaraRenderer.renderer.noiseMaterial);
        ColorAttribute.of(background).set(0.15f, 0.15f, 0.15f, 1);
        // The background instance is never attached; it becomes the menu's root and its only
        // listed element.
        StaticSprite backgroundInstance = new StaticSprite().visual(background, SaraRenderer.TARGET_BG);

        StaticSprite loadingLogo = new StaticSprite()
            .viewport(backgroundInstance)
            .metrics(new Metrics().scale(0.70f).anchor(0, 0.25f))
            .visual(Sprite.load("title/logo.png"), SaraRenderer.TARGET_INTERACTIVE)
            .attach();

        // Stays fully transparent for 0.5 s and then fades in over 1 s, so it is fully visible at
        // 1.5 s.
        StaticSprite loadingEarPhones = new StaticSprite()
            .viewport(backgroundInstance)
            .metrics(new Metrics().scale(0.32f).anchor(-0.22f, -0.1f))
            .visual(Sprite.load("title/headphones.png"), SaraRenderer.TARGET_INTERACTIVE)
            .animation(
                new SequenceAnim(
                    new FadeAnim(0.5f, ConstantGraph.zero),
                    new FadeAnim(1, new LinearGraph(0, 1))),
                null,
                null)
            .attach();

        // Starts later than the headphones: transparent for 2.5 s, then fully faded in at 3.5 s.
        StaticSprite loadingStrap = new StaticSprite()
            .viewport(backgroundInstance)
            .metrics(new Metrics().scale(0.35f).anchor(0.22f, -0.088f))
            .visual(Sprite.load("title/strap.png"), SaraRenderer.TARGET_INTERACTIVE)
            .animation(
                new SequenceAnim(
                    new FadeAnim(2.5f, ConstantGraph.zero),
                    new FadeAnim(1, new LinearGraph(0, 1))),
                null,
                null)
            .attach();

        Sprite loadingCircleSprite = Sprite.load("system/loading-circle.png").instantiate();
        ColorAttribute.of(loadingCircleSprite).set(0xED1C24FF);

        // No entry or exit animation; the circle turns 360 degrees every 1 unit of time for as
        // long as it shows.
        StaticSprite loadingCircle = new StaticSprite()
            .viewport(backgroundInstance)
            .metrics(new Metrics().scale(0.17f).anchor(0, -0.38f))
            .visual(loadingCircleSprite, SaraRenderer.TARGET_INTERACTIVE)
            .animation(null,
                new RotateAnim(1, new LinearGraph(0, 360)),
                null)
            .attach();

        // Each of the four images is forced to load now, before the LoadingMenu is built.
        loadingLogo.visual().ensureLoaded();
        loadingEarPhones.visual().ensureLoaded();
        loadingStrap.visual().ensureLoaded();
        loadingCircle.visual().ensureLoaded();

        TearGlitch introTearGlitch = new TearGlitch(new ConstantGraph(0.20f), 8, null);
        // Globals.grid must already exist when this runs, or this line throws
        // NullPointerException.
        introTearGlitch.attach(Globals.grid.compositor);

        // backgroundInstance is passed both as the menu's root and as the sole entry of its
        // element array.
        return new LoadingMenu(backgroundInstance, new UIElement[]{backgroundInstance}, 8, 0, 10, 1, true, false);

    }
}
