/*
 * Builds the widget tree for a screen listing TV shows and hands it to the given VideosShowsScreen
 * through setRowGroup and then setWindow. A single row template comes first: an unattached group
 * holding a tinted clickable frame, an empty cover sprite inside that frame and a bottom divider.
 * The window follows the season screen's layout, with a full-height background, a scrollable
 * surface, red status and app bars, and the same three-tab strip with TV Shows highlighted and
 * disabled. Unlike the season screen, no scrollToTop call follows the setters.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.StatusBar;
import game23.VideosShowsScreen;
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
import sengine.ui.UIElement;

public class GBVideosShowsScreen {
    public GBVideosShowsScreen(VideosShowsScreen screen) {
        // Shared by all three tabs. The press holds alpha 0.375, and the release fades from that
        // same alpha over 0.25.
        Animation tabPressedAnim = new ColorAnim(0f, 0f, 0f, 0.375f, false);
        Animation tabReleasedAnim = new ColorAnim(0.25f, 
                                                  ConstantGraph.zero, 
                                                  ConstantGraph.zero, 
                                                  ConstantGraph.zero, 
                                                  new LinearGraph(0.375f, 0f, 1f), 
                                                  false);
        
        Font boldFont = new Font("robotobold.ttf", 32);
        Font regularFont = new Font("robotoregular.ttf", 32);
        
        // Both alias boldFont, so active and inactive tab labels use one font object.
        Font buttonFont = boldFont;
        Font buttonInactiveFont = boldFont;
        
        // Used only by the row button, in the third animation slot, where the tabs put
        // tabPressedAnim.
        Animation buttonPressedAnim = new ColorAnim(1, new ConstantGraph(0.75f), ConstantGraph.one);
        
        // ---
        // rowGroup
        
        {
            // The length, 0.253125, sets the template row's height. The row is a plain group that
            // is never attached, and it takes the button and divider as children.
            UIElement.Group rowGroup = new UIElement.Group().metrics(new UIElement.Metrics().scale(1f)).length(0.253125f);
            // Tinted 0x670d0dff, the same color given to the tab bar below.
            PatchedSprite bgMat = PatchedSprite.create("apps/videos/movie-cover-bg.png", 0.2625f, 0.06f);
            ColorAttribute.of(bgMat).set(0x670d0dff);
            
            {
                // Unlike the season row, this clickable is a child of the group and has a visible
                // idle background. anchor(0, .015f) gives it the same y offset as the season
                // header's cover frame.
                Clickable rowButton = new Clickable().
                    viewport(rowGroup).
                    metrics(new UIElement.Metrics().scale(1f).anchor(0, .015f)).
                    visuals(bgMat, SaraRenderer.TARGET_INTERACTIVE).
                    animation(null, null, buttonPressedAnim, null, null).
                    sound(Sound.load("sounds/open.ogg")).
                    passThroughInput(true).
                    maxTouchMoveDistance(Globals.maxTouchMoveDistance).
                    attach();
                
                // Gets no visual here, only a size of 0.925 of the button and an overlay target;
                // it reaches the screen as the row's cover.
                StaticSprite rowCover = new StaticSprite().
                    viewport(rowButton).
                    metrics(new UIElement.Metrics().scale(0.925f).anchor(0, 0f)).
                    target(SaraRenderer.TARGET_INTERACTIVE_OVERLAY).
                    attach();
                
                // Instantiated before tinting, as on the season screen, so the loaded sprite
                // itself keeps its color.
                Sprite sprite = Sprite.load("system/divider-silver.png").instantiate();
                ColorAttribute.of(sprite).set(0.15f, 0.15f, 0.15f, 1.0f);
                
                // 1.0f/128.0f equals the season divider's 0.0078125. The divider's viewport is the
                // group, not the button, so it sits outside the clickable.
                StaticSprite divider = new StaticSprite().
                    viewport(rowGroup).
                    metrics(new UIElement.Metrics().scale(1.0f, 1.0f/128.0f).anchorBottom()).
                    visual(sprite, SaraRenderer.TARGET_INTERACTIVE).
                    attach();
                
                // Here the group and the button are separate objects, where the season screen
                // passes one object for both.
                screen.setRowGroup(rowGroup, 
                                   rowButton,
                                   rowCover);
            }
        }
        
        // ---
        // mainGroup
        
        {
            // Grid.LENGTH. This matches the scrollable surface's length.
            Sprite windowBg = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
            windowBg.getAttribute(ColorAttribute.class).set(0xff);
            
            UIElement.Group window = new UIElement.Group();
            
            // The surface attached after this background pads by 0.200 and 0.180, where the season
            // screen uses 0.190 and 0.180.
            StaticSprite windowBgSprite = new StaticSprite().
                viewport(window).
                visual(windowBg, SaraRenderer.TARGET_BG).
                attach();
            
            // ---
            // scrollable body
            
            ScrollableSurface surface = new ScrollableSurface().
                viewport(window).
                length(Grid.LENGTH).
                padding(0, 0.200f, 0, 0.180f).
                scrollable(false, true).
                selectiveRendering(true, false).
                attach();
            
            // ---
            // statusbar
            
            Sprite statusbarBgMat = Sprite.load("system/status-red.png");
            // Same status and app bar setup as the season screen, including instantiating the app
            // bar sprite before setting its color and the "TV Shows" title.
            StatusBar status = new StatusBar(window, statusbarBgMat, new Color(0xffffffff));
            status.attach();
            
            // ---
            // appbar
            
            Sprite appbarBgMat = Sprite.load("system/appbar-red.png").instantiate();
            appbarBgMat.getAttribute(ColorAttribute.class).set(1, 1, 1, 1);
            AppBar appbar = new AppBar(window, appbarBgMat, "system/appbar-red-backbutton.png", "TV Shows", null);
            appbar.attach();
            
            // ---
            // tab
            
            Sprite tabBarMat = new Sprite(0.153125f, SaraRenderer.renderer.coloredMaterial);
            tabBarMat.getAttribute(ColorAttribute.class).set(0x670d0dff);
            
            // The strip's length equals tabBarMat's length, 0.153125, so its background fills
            // it.
            UIElement.Group bottomTab = new UIElement.Group().
                viewport(window).
                metrics(new UIElement.Metrics().anchorBottom()).
                length(0.153125f).
                attach();
            
            {
                StaticSprite tabBackground = new StaticSprite().
                    viewport(bottomTab).
                    metrics(new UIElement.Metrics().anchorBottom()).
                    visual(tabBarMat, SaraRenderer.TARGET_APPBAR).
                    attach();
                
                {
                    // Separate highlight instances: alpha 0.5 for the active tab and 0 for the
                    // inactive ones.
                    PatchedSprite tabActiveMat = PatchedSprite.create("system/tab-highlight.png", 0.431372549f, 0.05f);
                    tabActiveMat.getAttribute(ColorAttribute.class).set(0, 0, 0, 0.5f); // point 5 alpha
                    
                    PatchedSprite tabInactiveMat = PatchedSprite.create("system/tab-highlight.png", 0.431372549f, 0.05f);
                    tabInactiveMat.getAttribute(ColorAttribute.class).set(0, 0, 0, 0);
                    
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
                    
                    // As on the season screen, this is the only tab with the visible highlight and
                    // the only disabled one.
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
                    
                    // Hands over the window, both bars and all three tabs; the row template was
                    // set earlier.
                    screen.setWindow(window, surface,
                                     status,
                                     appbar,
                                     tabMusic, tabTvShows, tabMovies);
                }
            }
        }
        
    }
}
