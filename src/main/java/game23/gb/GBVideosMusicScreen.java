/*
 * Builds the widgets of the Music Videos list screen and hands them to the given
 * VideosMusicScreen; the class keeps nothing in fields. A row template is built first and passed
 * through setRowGroup: a clickable strip with a cover on the left, a bold title, a regular
 * subtitle and a bottom divider. Then the window is built and passed through setWindow: a black
 * background, a vertical scroll surface, the status bar, an app bar titled Music Videos, and a
 * bottom tab bar of three tabs. The Music Videos tab is the highlighted, disabled one.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.StatusBar;
import game23.VideosMusicScreen;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.ui.UIElement.Metrics;

public class GBVideosMusicScreen {
    /**
     * Everything is local to this constructor; the results reach the screen only through the two
     * setter calls.
     */
    public GBVideosMusicScreen(VideosMusicScreen screen)
    {
        // ========== Template Components ==========
        Animation appButtonPressedAnim = new ColorAnim(0, 0, 0, 0.375f, false);
        // Shared by all three tabs: a 0.25 release fade in which the color graphs stay at zero and
        // alpha follows a LinearGraph that starts at 0.375, the pressed anim's alpha.
        Animation appButtonReleasedAnim = new ColorAnim(0.25f, ConstantGraph.zero, ConstantGraph.zero, ConstantGraph.zero, new LinearGraph(0.375f, 0, 1), false);

        Font fontBold = new Font("robotobold.ttf", 32);
        Font fontRegular = new Font("robotoregular.ttf", 32);
        // Active and inactive labels both use fontBold. Only the highlight sprite and disable()
        // set the current tab apart.
        Font buttonFont = fontBold;                 // Active tab label
        Font buttonInactiveFont = fontBold;             // Inactive tab labels

        // ========== Row ==========
        Sprite rowPressedMat = new Sprite(0.25625f, SaraRenderer.renderer.coloredMaterial);
        // The row press overlay is white at alpha 0.1.
        ColorAttribute.of(rowPressedMat).set(1, 1, 1, 0.1f);

        // The idle visual is null, so the press overlay is the only thing the row draws.
        // passThroughInput lets the scroll surface still receive touches that land on a row, and
        // the move limit comes from Globals.
        Clickable rowGroup = new Clickable().metrics(new Metrics()).visuals(null, rowPressedMat, SaraRenderer.TARGET_INTERACTIVE).
                passThroughInput(true).maxTouchMoveDistance(Globals.maxTouchMoveDistance);

        // The cover gets only a render target and no sprite here. It sits toward the left at x
        // -0.3422 and spans about a quarter of the row (scale 0.2578), with no frame behind it.
        StaticSprite cover = new StaticSprite().viewport(rowGroup).metrics(
                new Metrics().anchor(-0.3421875f, 0.015f).scale(0.2578125f)
        ).target(SaraRenderer.TARGET_INTERACTIVE).attach();

        // The title is bold and sits above center (y 0.1356). The subtitle below is regular and
        // sits at y -0.1525.
        TextBox titleText = new TextBox().viewport(rowGroup).metrics(
                new Metrics().scale(0.6515625f).anchor(0.14375f, 0.13559322f)
        ).text(new Text().position(0.06235012f, -12).
                font(fontBold).centerLeft()).attach();

        TextBox subtitleText = new TextBox().viewport(rowGroup).metrics(
                new Metrics().scale(0.6828125f).anchor(0.1578125f, -0.15254237f)
        ).text(new Text().position(0.045766592f, -1).
                font(fontRegular).centerLeft()).attach();

        // Divider
        {
            // The divider is tinted dark grey at full alpha.
            Sprite dividerSprite = Sprite.load("system/divider-silver.png").instantiate();
            ColorAttribute.of(dividerSprite).set(0.15f, 0.15f, 0.15f, 1);

            // Scale (1, 0.0078125) makes the divider a thin line across the whole row width,
            // pinned to the row bottom.
            new StaticSprite().viewport(rowGroup).metrics(
                    new Metrics().scale(1.0f, 0.0078125f).anchorBottom()
            ).visual(dividerSprite, SaraRenderer.TARGET_INTERACTIVE).attach();
        }

        // rowGroup is passed twice, as the row template and as its button, so the same clickable
        // serves both roles.
        screen.setRowGroup(rowGroup, rowGroup, cover, titleText, subtitleText);

        // ========== Main Content ==========
        UIElement.Group window;                      // Base window; starts at the top, ends at the bottom
        ScrollableSurface surface;                  // Scrolling the main content
        StatusBar status;
        AppBar appbar;
        Clickable tabMusic;
        Clickable tabShows;
        Clickable tabMovies;
        {
            // Grid.LENGTH gives the backdrop the full window length.
            Sprite windowBg = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
            // This background is opaque black.
            windowBg.getAttribute(ColorAttribute.class).set(0x000000ff);

            window = new UIElement.Group();

            // TARGET_BG places the backdrop behind the other visuals on this screen.
            new StaticSprite().viewport(window).visual(windowBg, SaraRenderer.TARGET_BG).attach();

            // ScrollView for the content.
            surface = new ScrollableSurface().viewport(window).length(Grid.LENGTH).
                    padding(0, 0.2f, 0, 0.18f).
                    scrollable(false, true).
                    selectiveRendering(true, false).
                    attach();

            // The red status strip takes opaque white as its color and attaches directly to
            // window.
            Sprite statusSprite = Sprite.load("system/status-red.png");
            status = new StatusBar(window, statusSprite, new Color(0xffffffff));
            status.attach();

            // App Bar
            Sprite appbarSprite = Sprite.load("system/appbar-red.png").instantiate();
            appbarSprite.getAttribute(ColorAttribute.class).set(1, 1, 1, 1);
            // App bar titled Music Videos, using the red back-button image.
            appbar = new AppBar(window, appbarSprite, "system/appbar-red-backbutton.png", "Music Videos", null);
            appbar.attach();

            // The fill length of 0.153125 matches tabBar's length and both are bottom-anchored, so
            // the dark red fill covers the bar exactly.
            Sprite tabBarMat = new Sprite(0.153125f, SaraRenderer.renderer.coloredMaterial);
            tabBarMat.getAttribute(ColorAttribute.class).set(0x670d0dff);

            UIElement.Group tabBar = new UIElement.Group().viewport(window).metrics(
                    new Metrics().anchorBottom()
            ).length(0.153125f).attach();

            // Background for the tab
            new StaticSprite().viewport(tabBar).metrics(new Metrics().anchorBottom()).visual(tabBarMat, SaraRenderer.TARGET_APPBAR).attach();

            // Selected-tab highlight: black at alpha 0.5. The inactive copy below uses the same
            // texture at alpha 0, so all tabs keep identical bounds.
            PatchedSprite tabHighlightMat = PatchedSprite.create("system/tab-highlight.png",
                    0.43137255f, 0.05f);
            tabHighlightMat.getAttribute(ColorAttribute.class).set(0, 0, 0, 0.5f);

            // Inactive highlight
            PatchedSprite tabInactiveMat = PatchedSprite.create("system/tab-highlight.png",
                    0.43137255f, 0.05f);
            tabInactiveMat.getAttribute(ColorAttribute.class).set(0, 0, 0, 0);

            // Tabs use scale 0.31875 at x anchors -0.3328, 0 and 0.3328. Music Videos and Movies
            // are lowered by 1/49, while TV Shows uses 0.5/49, half that offset.
            StaticSprite icon;

            // Tab 1 - Music Videos
            tabMusic = new Clickable().viewport(tabBar).metrics(
                    new Metrics().scale(0.31875f).anchor(-0.3328125f, -1 / 49f)
            ).visuals(tabHighlightMat, SaraRenderer.TARGET_APPBAR).animation(
                    null, null, appButtonPressedAnim, appButtonReleasedAnim, null
            ).sound(
                    Sound.load("sounds/pop.ogg")
            ).text(new Text().font(buttonFont).position(0, -0.13f, 1, 0.09289618f, -10).
                    target(SaraRenderer.TARGET_APPBAR_TEXT).text("Music Videos")).disable().attach();
            // The Music Videos tab above is built with tabHighlightMat, buttonFont and disable(),
            // which marks it as the current screen.
            icon = new StaticSprite().viewport(tabMusic).metrics(
                    new Metrics().scale(0.26f).anchor(0, 0.17f)
            ).visual(
                    Sprite.load("apps/videos/music-icon.png"), SaraRenderer.TARGET_APPBAR
            ).attach();

            // Tab 2 - TV Shows
            tabShows = new Clickable().viewport(tabBar).metrics(
                    new Metrics().scale(0.31875f).anchor(0, -0.5f / 49f)
            ).visuals(tabInactiveMat, SaraRenderer.TARGET_APPBAR).animation(
                    null, null, appButtonPressedAnim, appButtonReleasedAnim, null
            ).sound(
                    Sound.load("sounds/pop.ogg")
            ).text(new Text().font(buttonInactiveFont).position(0, -0.13f, 1, 0.09289618f, -10).
                    target(SaraRenderer.TARGET_APPBAR_TEXT).text("TV Shows")).attach();
            // Each icon is 0.26 of its tab's size and raised to y 0.17, above the label.
            icon = new StaticSprite().viewport(tabShows).metrics(
                    new Metrics().scale(0.26f).anchor(0, 0.17f)
            ).visual(
                    Sprite.load("apps/videos/tv-icon.png"), SaraRenderer.TARGET_APPBAR
            ).attach();

            // Tab 3 - Movies
            tabMovies = new Clickable().viewport(tabBar).metrics(
                    new Metrics().scale(0.31875f).anchor(0.3328125f, -1 / 49f)
            ).visuals(tabInactiveMat, SaraRenderer.TARGET_APPBAR).animation(
                    null, null, appButtonPressedAnim, appButtonReleasedAnim, null
            ).sound(
                    Sound.load("sounds/pop.ogg")
            ).text(new Text().font(buttonInactiveFont).position(0, -0.13f, 1, 0.09289618f, -10).
                    target(SaraRenderer.TARGET_APPBAR_TEXT).text("Movies")).attach();
            icon = new StaticSprite().viewport(tabMovies).metrics(
                    new Metrics().scale(0.26f).anchor(0, 0.17f)
            ).visual(
                    Sprite.load("apps/videos/film-icon.png"), SaraRenderer.TARGET_APPBAR
            ).attach();
        }

        // The tabs go to the screen in the order music, shows, movies, including the disabled
        // Music Videos tab.
        screen.setWindow(window, surface, status, appbar, tabMusic, tabShows, tabMovies);
    }
}
