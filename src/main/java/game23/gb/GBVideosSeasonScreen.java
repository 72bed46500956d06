/*
 * Builds the widget tree for a video season screen and hands its parts to the given
 * VideosSeasonScreen through three setter calls. The first part is a header with cover art and
 * three text lines. The second is one episode row used as a template. The third is the window,
 * which holds a background, a scrollable surface, a status bar, an app bar and a three-tab bottom
 * strip. Fonts and tab animations are made first and shared by the later sections. The header and
 * row groups are never attached to a parent here, only their children are, and scrollToTop runs
 * after every part has reached the screen.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.StatusBar;
import game23.VideosSeasonScreen;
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

/**
 * Keeps no fields; the constructor's whole effect is the elements it builds and the setters it
 * calls on videosSeasonScreen.
 */
public class GBVideosSeasonScreen {
    public GBVideosSeasonScreen(VideosSeasonScreen videosSeasonScreen) {
        // required parts :
        // scrollingSurface -> rowGroup(s)
        // headerGroup
        // ---
        // screen
        // statusbar
        // appbar
        // bottomTab
        
        Animation tabPressedAnim = new ColorAnim(0f, 0f, 0f, 0.375f, false);
        // On release the tab's tint fades over 0.25. The color graphs stay at zero and the alpha
        // graph starts at 0.375, the same alpha tabPressedAnim holds, so the fade begins where the
        // press left off. All three tabs share both animations.
        Animation tabReleasedAnim = new ColorAnim(0.25f, 
                                                  ConstantGraph.zero, 
                                                  ConstantGraph.zero, 
                                                  ConstantGraph.zero, 
                                                  new LinearGraph(0.375f, 0f, 1f), 
                                                  false);
        
        Font boldFont = new Font("robotobold.ttf", 32);
        Font regularFont = new Font("robotoregular.ttf", 32);
        
        // Both names alias the one boldFont object, so active and inactive tab labels render
        // alike, and a change to either also reaches the header's season line.
        Font buttonFont = boldFont;
        Font buttonInactiveFont = boldFont;
        
        // A separate Font instance from regularFont, so tinting it grey here leaves regularFont's
        // color as it was.
        Font regularLightFont = new Font("robotoregular.ttf", 32);
        ColorAttribute.of(regularLightFont).set(0x656565ff);
        
        // Likewise a separate bold instance, tinted a lighter grey for the episode number without
        // touching boldFont.
        Font boldLightFont = new Font("robotobold.ttf", 32);
        ColorAttribute.of(boldLightFont).set(0xa5a5a5ff);
        
        // ---
        // headerGroup
        
        {
            // Made with new rather than loaded, so the red set on the next line belongs to this
            // sprite alone.
            Sprite headerBg = new Sprite(.3359375f, SaraRenderer.renderer.coloredMaterial);
            ColorAttribute.of(headerBg).set(0xad1616ff);
            
            // Uses the same pan(0, -0.5f) as the episode row. The group is not attached here; it
            // goes to setHeaderGroup.
            StaticSprite headerGroup = new StaticSprite().
                metrics(new UIElement.Metrics().pan(0, -0.5f)).
                visual(headerBg, SaraRenderer.TARGET_BG);
            
            {
                PatchedSprite coverBgMat = PatchedSprite.create("apps/videos/movie-cover-bg.png", 1.35514018691588785047f, 0.2f);
                
                // The frame sits at the header's left (x anchor -0.359375), and the cover below is
                // nested inside it at 0.754 of its scale, centered by anchor(0, 0), so moving the
                // frame moves the art with it.
                StaticSprite coverBg = new StaticSprite().
                    viewport(headerGroup).
                    metrics(new UIElement.Metrics().anchor(-.359375f, .015f).scale(.25f)).
                    visual(coverBgMat, SaraRenderer.TARGET_INTERACTIVE).
                    attach();
                
                StaticSprite cover = new StaticSprite().
                    viewport(coverBg).
                    metrics(new UIElement.Metrics().scale(0.7542372881355932f).anchor(0f, 0f)).
                    visual(Sprite.load("content/videos/inception.png")).
                    target(SaraRenderer.TARGET_INTERACTIVE).
                    attach();
                
                // The three header lines share x anchor 0.125 and scale 0.6875 and differ only in
                // y: 0.3116 for the title, 0.1163 for the season and -0.2837 for the episode
                // count, stacking them top to bottom. Their strings are initial content; the same
                // TextBox objects are passed to setHeaderGroup.
                TextBox headerTitleView = new TextBox().
                    viewport(headerGroup).
                    metrics(new UIElement.Metrics().scale(0.6875f).anchor(0.125f, 0.3116279069767441860465116279f)).
                    text(new Text().
                         font(regularFont).
                         position(0.045454545454545452f, 0).
                         target(SaraRenderer.TARGET_INTERACTIVE_TEXT).
                         centerLeft().
                         text("Game of Thrones")).
                    attach();
                
                TextBox headerSeasonView = new TextBox().
                    viewport(headerGroup).
                    metrics(new UIElement.Metrics().scale(0.6875f).anchor(0.125f, 0.11627906976744186046511627907f)).
                    text(new Text().
                         font(boldFont).
                         position(0.056818181818181816f, 0).
                         target(SaraRenderer.TARGET_INTERACTIVE_TEXT).
                         centerLeft().
                         text("Season 3")).
                    attach();
                
                TextBox headerEpisodeCountView = new TextBox().
                    viewport(headerGroup).
                    metrics(new UIElement.Metrics().scale(0.6875f).anchor(0.125f, -0.28372093023255813953488372093f)).
                    text(new Text().
                         font(regularFont).
                         position(0.038636363636363635f, 0).
                         target(SaraRenderer.TARGET_INTERACTIVE_TEXT).
                         centerLeft().
                         text("15 episodes")).
                    attach();
                
                // The inner cover is passed, not coverBg, along with the group and the three text
                // boxes.
                videosSeasonScreen.setHeaderGroup(headerGroup,
                                                     cover,
                                                     headerTitleView,
                                                     headerSeasonView,
                                                     headerEpisodeCountView);
            }
        }
        
        // ---
        // episode row group
        
        {
            // The row template's pressed background, at 10% white alpha. The row has no idle
            // visual.
            Sprite rowPressedMat = new Sprite(0.1296875f, SaraRenderer.renderer.coloredMaterial);
            ColorAttribute.of(rowPressedMat).set(1.0f, 1.0f, 1.0f, 0.1f);
            
            // Built once as a template and left unattached. passThroughInput and
            // Globals.maxTouchMoveDistance match the settings of the row templates on the shows
            // and contacts screens.
            Clickable rowGroup = new Clickable().
                metrics(new UIElement.Metrics().pan(0, -0.5f)).
                visuals(null, rowPressedMat, SaraRenderer.TARGET_INTERACTIVE).
                passThroughInput(true).
                maxTouchMoveDistance(Globals.maxTouchMoveDistance);
                
            {
                // Number, title and duration sit on the row's vertical center at x anchors -0.445,
                // -0.036 and 0.391. The number and duration are right-aligned with centerRight,
                // while the title is left-aligned.
                TextBox countView = new TextBox().
                    viewport(rowGroup).
                    metrics(new UIElement.Metrics().scale(0.10625f).anchor(-0.4453125f, 0f)).
                    text(new Text().
                         position(0.27941176470588236f, 0).
                         font(boldLightFont).
                         target(SaraRenderer.TARGET_INTERACTIVE_TEXT).
                         centerRight().
                         text("1")).
                    attach();
                
                TextBox titleView = new TextBox().
                    viewport(rowGroup).
                    metrics(new UIElement.Metrics().scale(0.634375f).anchor(-0.0359375f, 0f)).
                    text(new Text().
                         position(0.05172413793103448f, 0).
                         font(regularFont).
                         target(SaraRenderer.TARGET_INTERACTIVE_TEXT).
                         centerLeft().
                         text("Valar Dohaeris")).
                    attach();
                
                TextBox durationView = new TextBox().
                    viewport(rowGroup).
                    metrics(new UIElement.Metrics().scale(0.1359375f).anchor(0.390625f, 0f)).
                    text(new Text().
                         position(0.20689655172413793f, 0).
                         font(regularLightFont).
                         target(SaraRenderer.TARGET_INTERACTIVE_TEXT).
                         centerRight().
                         text("56:29")).
                    attach();
                
                // Sprite.load returns a shared sprite, so the divider is instantiated before it is
                // tinted.
                Sprite sprite = Sprite.load("system/divider-silver.png").instantiate();
                ColorAttribute.of(sprite).set(0.15f, 0.15f, 0.15f, 1.0f);
                
                // The y scale 0.0078125 is 1/128, giving a full-width thin strip pinned to the
                // row's bottom edge by anchorBottom.
                StaticSprite divider = new StaticSprite().
                    viewport(rowGroup).
                    metrics(new UIElement.Metrics().scale(1.0f, 0.0078125f).anchorBottom()).
                    visual(sprite, SaraRenderer.TARGET_INTERACTIVE).
                    attach();
                
                // rowGroup is passed twice because this one Clickable serves as both the row group
                // and its button. The shows screen passes a group and a separate button instead.
                videosSeasonScreen.setRowGroup(rowGroup,
                                                  rowGroup,
                                                  countView,
                                                  titleView,
                                                  durationView);
            }
        }
        
        // ---
        // mainWindow
        
        {
            // The background and the scrollable surface use the same length, Grid.LENGTH, so that
            // they span the same height.
            Sprite windowBg = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
            windowBg.getAttribute(ColorAttribute.class).set(0xff);
            
            UIElement.Group window = new UIElement.Group();
            
            // The background is attached to the window first, then the surface, status bar, app
            // bar and tab strip in that order. The surface pads by 0.190 and 0.180, where the
            // shows screen uses 0.200 and 0.180.
            StaticSprite windowBgSprite = new StaticSprite().
                viewport(window).
                visual(windowBg, SaraRenderer.TARGET_BG).
                attach();
            
            // ---
            // body
            
            ScrollableSurface surface = new ScrollableSurface().
                viewport(window).
                length(Grid.LENGTH).
                padding(0, 0.190f, 0, 0.180f).
                scrollable(false, true).
                selectiveRendering(true, false).
                attach();
            
            // ---
            // statusbar
            
            Sprite statusbarBgMat = Sprite.load("system/status-red.png");
            // The status bar sprite is used as loaded because it is not recolored. The app bar
            // sprite below is instantiated first because its color is then set, as with the
            // divider.
            StatusBar status = new StatusBar(window, statusbarBgMat, new Color(0xffffffff));
            status.attach();
            
            // ---
            // appbar
            
            Sprite appbarBgMat = Sprite.load("system/appbar-red.png").instantiate();
            appbarBgMat.getAttribute(ColorAttribute.class).set(1, 1, 1, 1);
            // The app bar title reads "TV Shows", the same label as the highlighted middle tab.
            AppBar appbar = new AppBar(window, appbarBgMat, "system/appbar-red-backbutton.png", "TV Shows", null);
            appbar.attach();
            
            // ---
            // tab
            
            Sprite tabBarMat = new Sprite(0.153125f, SaraRenderer.renderer.coloredMaterial);
            tabBarMat.getAttribute(ColorAttribute.class).set(0x670d0dff);
            
            // The tab strip's length, 0.153125, equals tabBarMat's length, so the background
            // fills the strip exactly.
            UIElement.Group bottomTab = new UIElement.Group().
                viewport(window).
                metrics(new UIElement.Metrics().anchorBottom()).
                length(0.153125f).
                attach();
            
            {
                // The background is anchored to the bottom inside a strip that is itself anchored
                // to the window's bottom, so the two share one bottom edge.
                StaticSprite tabBackground = new StaticSprite().
                    viewport(bottomTab).
                    metrics(new UIElement.Metrics().anchorBottom()).
                    visual(tabBarMat, SaraRenderer.TARGET_APPBAR).
                    attach();
                
                {
                    // Two PatchedSprites are made from the same image so each can carry its own
                    // color. The active one has alpha 0.5 and the inactive one alpha 0, so only
                    // the tab given tabActiveMat shows a highlight.
                    PatchedSprite tabActiveMat = PatchedSprite.create("system/tab-highlight.png", 0.431372549f, 0.05f);
                    tabActiveMat.getAttribute(ColorAttribute.class).set(0, 0, 0, 0.5f); // point 5 alpha
                    
                    PatchedSprite tabInactiveMat = PatchedSprite.create("system/tab-highlight.png", 0.431372549f, 0.05f);
                    tabInactiveMat.getAttribute(ColorAttribute.class).set(0, 0, 0, 0);
                    
                    // The three tabs share scale 0.31875 and sit at x -0.3328125, 0 and 0.3328125,
                    // symmetric about the center. The side tabs' y anchor, -0.0204, is twice the
                    // middle tab's -0.0102. In each tab the label sits low at y -0.13 and the icon
                    // high at y 0.17.
                    Clickable tabMusic = new Clickable().
                        viewport(bottomTab).
                        metrics(new UIElement.Metrics().scale(0.31875f).anchor(-0.3328125f, -0.02040816326530612244897959f)).
                        visuals(tabInactiveMat, SaraRenderer.TARGET_APPBAR).
                        animation(null, null, tabPressedAnim, tabReleasedAnim, null).
                        sound(Sound.load("sounds/pop.ogg")).
                        text(new Text().
                             font(buttonInactiveFont).
                             position(0, -0.13f, 1, 0.09289617486338797815f, -10).
                             target(SaraRenderer.TARGET_APPBAR_TEXT).
                             text("Music Videos")).
                        attach();
                    
                    {
                        StaticSprite icon = new StaticSprite().
                            viewport(tabMusic).
                            metrics(new UIElement.Metrics().scale(0.26f).anchor(0f, 0.17f)).
                            visual(Sprite.load("apps/videos/music-icon.png"), SaraRenderer.TARGET_APPBAR).
                            attach();
                    }
                    
                    // Only this tab gets the visible highlight and is disabled, while Music Videos
                    // and Movies stay enabled. The shows screen builds its strip the same way.
                    Clickable tabTvShows = new Clickable().
                        viewport(bottomTab).
                        metrics(new UIElement.Metrics().scale(0.31875f).anchor(0f, -0.010204081632653061f)).
                        visuals(tabActiveMat, SaraRenderer.TARGET_APPBAR).
                        animation(null, null, tabPressedAnim, tabReleasedAnim, null).
                        sound(Sound.load("sounds/pop.ogg")).
                        text(new Text().
                             font(buttonFont).
                             position(0, -0.13f, 1, 0.09289617486338797815f, -10).
                             target(SaraRenderer.TARGET_APPBAR_TEXT).
                             text("TV Shows")).
                        disable().
                        attach();
                    
                    {
                        StaticSprite icon = new StaticSprite().
                            viewport(tabTvShows).
                            metrics(new UIElement.Metrics().scale(0.26f).anchor(0f, 0.17f)).
                            visual(Sprite.load("apps/videos/tv-icon.png"), SaraRenderer.TARGET_APPBAR).
                            attach();
                    }
                    
                    Clickable tabMovies = new Clickable().
                        viewport(bottomTab).
                        metrics(new UIElement.Metrics().scale(0.31875f).anchor(0.3328125f, -0.02040816326530612244897959f)).
                        visuals(tabInactiveMat, SaraRenderer.TARGET_APPBAR).
                        animation(null, null, tabPressedAnim, tabReleasedAnim, null).
                        sound(Sound.load("sounds/pop.ogg")).
                        text(new Text().
                             font(buttonInactiveFont).
                             position(0, -0.13f, 1, 0.09289617486338797815f, -10).
                             target(SaraRenderer.TARGET_APPBAR_TEXT).
                             text("Movies")).
                        attach();
                    
                    {
                        StaticSprite icon = new StaticSprite().
                            viewport(tabMovies).
                            metrics(new UIElement.Metrics().scale(0.26f).anchor(0, 0.17f)).
                            visual(Sprite.load("apps/videos/film-icon.png"), SaraRenderer.TARGET_APPBAR).
                            attach();
                    }
                    
                    // The window, surface, both bars and all three tabs go over in one call. The
                    // header and the row template were set earlier.
                    videosSeasonScreen.setWindow(window, surface,
                                                 status,
                                                 appbar,
                                                 tabMusic, tabTvShows, tabMovies);
                }
            }

        }
        
        // Called last, after all three setters, so the header, row template and window have all
        // been handed over before the scroll.
        videosSeasonScreen.scrollToTop();
    }
}
