/*
 * Builds the widgets of the Movies list screen and hands them to the given VideosMoviesScreen; the
 * class keeps nothing in fields. A row template is built first and passed through setRowGroup. The
 * row is a clickable strip holding a dark red cover frame with the cover inset inside it, a bold
 * title, a regular year line and a bottom divider. Then the screen body is built and passed
 * through setWindow: a black window, a vertical scroll surface, the status bar, an app bar titled
 * Movies, and a bottom tab bar with three tabs. The Movies tab is the one drawn highlighted and
 * disabled.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.StatusBar;
import game23.VideosMoviesScreen;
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

public class GBVideosMoviesScreen {
    /**
     * All work happens in this constructor. The object holds no state, so building it matters only
     * for the two calls it makes on screen.
     */
    public GBVideosMoviesScreen(VideosMoviesScreen screen)
    {
        // ========== Template Components ==========
        Animation appButtonPressedAnim = new ColorAnim(0, 0, 0, 0.375f, false);
        // Release fade shared by all three tabs. It lasts 0.25, the red, green and blue graphs
        // stay at zero, and alpha follows a LinearGraph that starts at 0.375, the alpha the
        // pressed anim holds.
        Animation appButtonReleasedAnim = new ColorAnim(0.25f, ConstantGraph.zero, ConstantGraph.zero, ConstantGraph.zero, new LinearGraph(0.375f, 0, 1), false);

        Font fontBold = new Font("robotobold.ttf", 32);
        Font fontRegular = new Font("robotoregular.ttf", 32);
        // Both tab fonts point to fontBold, so active and inactive labels look the same. Only the
        // highlight sprite and the disabled flag mark the current tab.
        Font buttonFont = fontBold;                 // Active tab label
        Font buttonInactiveFont = fontBold;             // Inactive tab labels

        // ========== Row ==========
        Sprite rowPressedMat = new Sprite(0.25625f, SaraRenderer.renderer.coloredMaterial);
        // Press overlay for a row: white at alpha 0.1, so a touched row brightens slightly.
        ColorAttribute.of(rowPressedMat).set(1, 1, 1, 0.1f);
        Clickable rowGroup;
        StaticSprite cover;
        TextBox titleText;
        TextBox yearText;
        {
            // The idle visual is null, so a row draws nothing until it is pressed.
            // passThroughInput keeps touches reaching the scroll surface beneath, and the move
            // limit is the shared value from Globals.
            rowGroup = new Clickable().metrics(new Metrics()).visuals(null, rowPressedMat, SaraRenderer.TARGET_INTERACTIVE).
                    passThroughInput(true).
                    maxTouchMoveDistance(Globals.maxTouchMoveDistance);

            PatchedSprite coverBgMat = PatchedSprite.create(
                    "apps/videos/movie-cover-bg.png",
                    1.3551402f,
                    0.2f
            );
            // The frame uses the same dark red, 0x670d0dff, as the tab bar background.
            ColorAttribute.of(coverBgMat).set(0x670d0dff);

            // The frame sits near the left edge of the row at x anchor -0.4047, nudged up by
            // 0.015, at scale 0.2016, about a fifth of the row.
            StaticSprite coverBg = new StaticSprite().viewport(rowGroup).metrics(
                    new Metrics().anchor(-0.4046875f, 0.015f).scale(0.2015625f)
            ).visual(coverBgMat, SaraRenderer.TARGET_INTERACTIVE).attach();

            // The cover art is sized relative to its frame, not the row, so it stays inset when
            // the frame moves. TARGET_INTERACTIVE draws it on the same layer as the frame.
            cover = new StaticSprite().viewport(coverBg).metrics(
                    new Metrics().scale(0.7542373f).anchor(0, 0)
            ).target(SaraRenderer.TARGET_INTERACTIVE).attach();

            // Title and year share scale 0.6828 and x anchor 0.0641, which places both to the
            // right of the cover. The title sits above center (y 0.1356) in bold, and the year
            // sits below it (y -0.1525) in regular.
            titleText = new TextBox().viewport(rowGroup).metrics(
                    new Metrics().scale(0.6828125f).anchor(0.0640625f, 0.13559322f)
            ).text(new Text().position(0.059496567f, -12).
                    font(fontBold).centerLeft()).attach();

            yearText = new TextBox().viewport(rowGroup).metrics(
                    new Metrics().scale(0.6828125f).anchor(0.0640625f, -0.15254237f)
            ).text(new Text().position(0.045766592f, -1).
                    font(fontRegular).centerLeft()).attach();

            // Divider
            {
                // The divider is tinted dark grey at full alpha.
                Sprite dividerSprite = Sprite.load("system/divider-silver.png").instantiate();
                ColorAttribute.of(dividerSprite).set(0.15f, 0.15f, 0.15f, 1);

                // Scale (1, 0.0078125) stretches the divider across the full row width as a thin
                // line pinned to the row bottom, separating consecutive rows.
                new StaticSprite().viewport(rowGroup).metrics(
                        new Metrics().scale(1.0f, 0.0078125f).anchorBottom()
                ).visual(dividerSprite, SaraRenderer.TARGET_INTERACTIVE).attach();
            }

            // The screen receives the template plus its cover, title and year views. coverBg is
            // not passed; it is reachable only as cover's viewport.
            screen.setRowGroup(rowGroup, cover, titleText, yearText);
        }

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

            // window is created without a viewport. Every other element here hangs off it, either
            // directly or through tabBar.
            window = new UIElement.Group();

            // TARGET_BG keeps the background behind every other visual on this screen.
            new StaticSprite().viewport(window).visual(windowBg, SaraRenderer.TARGET_BG).attach();

            // ScrollView for the content.
            surface = new ScrollableSurface().viewport(window).length(Grid.LENGTH).
                    padding(0, 0.2f, 0, 0.18f).
                    scrollable(false, true).
                    selectiveRendering(true, false).
                    attach();

            // The status sprite is used as loaded and is given opaque white as its color.
            Sprite statusSprite = Sprite.load("system/status-red.png");
            status = new StatusBar(window, statusSprite, new Color(0xffffffff));
            status.attach();

            // App Bar
            Sprite appbarSprite = Sprite.load("system/appbar-red.png").instantiate();
            // An opaque white tint leaves the loaded app bar colors unchanged.
            appbarSprite.getAttribute(ColorAttribute.class).set(1, 1, 1, 1);
            appbar = new AppBar(window, appbarSprite, "system/appbar-red-backbutton.png", "Movies", null);
            appbar.attach();

            // The fill length of 0.153125 equals tabBar's own length and both are bottom-anchored,
            // so the fill covers the bar exactly.
            Sprite tabBarMat = new Sprite(0.153125f, SaraRenderer.renderer.coloredMaterial);
            tabBarMat.getAttribute(ColorAttribute.class).set(0x670d0dff);

            UIElement.Group tabBar = new UIElement.Group().viewport(window).metrics(
                    new Metrics().anchorBottom()
            ).length(0.153125f).attach();

            // Background for the tab
            new StaticSprite().viewport(tabBar).metrics(new Metrics().anchorBottom()).visual(tabBarMat, SaraRenderer.TARGET_APPBAR).attach();

            // Active highlight: black at alpha 0.5. The inactive sprite below uses the same
            // texture and sizes with alpha 0, so every tab keeps the same bounds and only the
            // visible shade differs.
            PatchedSprite tabHighlightMat = PatchedSprite.create("system/tab-highlight.png",
                    0.43137255f, 0.05f);
            tabHighlightMat.getAttribute(ColorAttribute.class).set(0, 0, 0, 0.5f);

            // Inactive highlight
            PatchedSprite tabInactiveMat = PatchedSprite.create("system/tab-highlight.png",
                    0.43137255f, 0.05f);
            tabInactiveMat.getAttribute(ColorAttribute.class).set(0, 0, 0, 0);

            // All three tabs share scale 0.31875 and sit at x anchors -0.3328, 0 and 0.3328,
            // spanning about 0.956 of the bar, each lowered by 1/49. Each gets the shared press
            // and release anims and a pop sound.
            StaticSprite icon;

            // Tab 1 - Music Videos
            tabMusic = new Clickable().viewport(tabBar).metrics(
                    new Metrics().scale(0.31875f).anchor(-0.3328125f, -1 / 49f)
            ).visuals(tabInactiveMat, SaraRenderer.TARGET_APPBAR).animation(
                    null, null, appButtonPressedAnim, appButtonReleasedAnim, null
            ).sound(
                    Sound.load("sounds/pop.ogg")
            ).text(new Text().font(buttonInactiveFont).position(0, -0.13f, 1, 0.09289618f, -10).
                    target(SaraRenderer.TARGET_APPBAR_TEXT).text("Music Videos")).attach();
            // icon is reused for each tab and never read. Each icon stays attached through its
            // parent tab.
            icon = new StaticSprite().viewport(tabMusic).metrics(
                    new Metrics().scale(0.26f).anchor(0, 0.17f)
            ).visual(
                    Sprite.load("apps/videos/music-icon.png"), SaraRenderer.TARGET_APPBAR
            ).attach();

            // Tab 2 - TV Shows
            tabShows = new Clickable().viewport(tabBar).metrics(
                    new Metrics().scale(0.31875f).anchor(0, -1 / 49f)
            ).visuals(tabInactiveMat, SaraRenderer.TARGET_APPBAR).animation(
                    null, null, appButtonPressedAnim, appButtonReleasedAnim, null
            ).sound(
                    Sound.load("sounds/pop.ogg")
            ).text(new Text().font(buttonInactiveFont).position(0, -0.13f, 1, 0.09289618f, -10).
                    target(SaraRenderer.TARGET_APPBAR_TEXT).text("TV Shows")).attach();
            // Each icon is 0.26 of its tab's size and raised to y 0.17 above the label, on the app
            // bar target.
            icon = new StaticSprite().viewport(tabShows).metrics(
                    new Metrics().scale(0.26f).anchor(0, 0.17f)
            ).visual(
                    Sprite.load("apps/videos/tv-icon.png"), SaraRenderer.TARGET_APPBAR
            ).attach();

            // Tab 3 - Movies
            tabMovies = new Clickable().viewport(tabBar).metrics(
                    new Metrics().scale(0.31875f).anchor(0.3328125f, -1 / 49f)
            ).visuals(tabHighlightMat, SaraRenderer.TARGET_APPBAR).animation(
                    null, null, appButtonPressedAnim, appButtonReleasedAnim, null
            ).sound(
                    Sound.load("sounds/pop.ogg")
            ).text(new Text().font(buttonFont).position(0, -0.13f, 1, 0.09289618f, -10).
                    target(SaraRenderer.TARGET_APPBAR_TEXT).text("Movies")).disable().attach();
            // The Movies tab above is the only one built with tabHighlightMat, buttonFont and
            // disable(), so it shows as selected and is disabled.
            icon = new StaticSprite().viewport(tabMovies).metrics(
                    new Metrics().scale(0.26f).anchor(0, 0.17f)
            ).visual(
                    Sprite.load("apps/videos/film-icon.png"), SaraRenderer.TARGET_APPBAR
            ).attach();
        }

        // The tabs are passed in the order music, shows, movies, including the disabled Movies
        // tab.
        screen.setWindow(window, surface, status, appbar, tabMusic, tabShows, tabMovies);
    }
}
