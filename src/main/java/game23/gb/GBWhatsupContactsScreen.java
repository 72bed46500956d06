/*
 * Builds the widget tree for a messaging contacts list and hands it to the given
 * WhatsupContactsScreen. First comes one clickable row template with a profile slot, online dot,
 * name, message preview, time, unread badge with count, divider and arrow. That template goes to
 * setRowGroup together with an online and an offline animation. The window then gets a full-height
 * background, a scrollable surface and cyan status and app bars. Two typing title strings are set
 * through setTitleFormats just before setWindow.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.StatusBar;
import game23.WhatsupContactsScreen;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.SequenceAnim;
import sengine.audio.Sound;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class GBWhatsupContactsScreen {
    public GBWhatsupContactsScreen(WhatsupContactsScreen screen) {
        Font boldFont = new Font("robotobold.ttf", 32);
        Font regularFont = new Font("robotoregular.ttf", 32);
        
        // nameFont aliases boldFont, so the named color registered on it below is registered on
        // boldFont too.
        Font nameFont = boldFont;
        Font timeFont;
        // unreadFont and, later, timeFont are instantiated from boldFont before tinting, so their
        // colors stay off boldFont and nameFont.
        Font unreadFont = boldFont.instantiate();
        ColorAttribute.of(unreadFont).set(0x2c3a41ff);
        Font messageFont = new Font("robotoregular.ttf",
                                    "emojis/emojione",
                                    32,
                                    Color.CLEAR,
                                    0,
                                    Color.CLEAR,
                                    0,
                                    0,
                                    Color.WHITE);
        timeFont = boldFont.instantiate();
        ColorAttribute.of(timeFont).set(0x435964ff);
        
        // Registers a named color. The title strings at the end refer to it by the exact name
        // WhatsupContactScreen.typing, so the two must match.
        nameFont.color("WhatsupContactScreen.typing", 0x7fee1dff);
        
        Sprite bgSprite = new Sprite(0.21851851851851852f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(bgSprite).set(0x507676ff);
        
        // A template row that is never attached. Like the season row it has no idle visual and
        // shows bgSprite only when pressed, and it uses the shared touch-move limit.
        Clickable row = new Clickable().
            metrics(new UIElement.Metrics().pan(0, -0.5f)).
            visuals(null, bgSprite, SaraRenderer.TARGET_BG).
            sound(Sound.load("sounds/open.ogg")).
            passThroughInput(true).
            maxTouchMoveDistance(Globals.maxTouchMoveDistance);

        {
            // The horizontal metrics are multiples of 1/270, the divider line's length. For
            // example, 0.17777778 is 48/270 and -0.392592593 is -106/270. The row's own length is
            // 0.2185185, or 59/270, and the y anchor 0.169491525 is 10/59. The profile slot is
            // given a null visual.
            StaticSprite profile = new StaticSprite().
                viewport(row).
                metrics(new UIElement.Metrics().anchor(-0.392592593f, 0f).scale(0.17777778f)).
                visual(null, SaraRenderer.TARGET_INTERACTIVE).
                attach();

            // The dot and the unread badge share anchor (-0.259, 0.169). The badge's scale,
            // 0.05925926, is twice the dot's 0.029629630, so the badge covers the same spot at
            // double size.
            StaticSprite onlineIndicator = new StaticSprite().
                viewport(row).
                metrics(new UIElement.Metrics().anchor(-0.259259259f, 0.169491525f).scale(0.029629630f)).
                visual(Sprite.load("apps/whatsup/circle.png"), SaraRenderer.TARGET_INTERACTIVE).
                attach();
            
            // Runs two 0.7 steps, 1.4 in total. The first goes to 0x7fee1dff and the second to
            // 0x7fee1dff & 0xffffff00 = 0x7fee1d00, the same value with its lowest byte cleared.
            Animation onlineAnim = new SequenceAnim(new ColorAnim(0.7f, 0x7fee1dff, false), 
                                                    new ColorAnim(0.7f, 0x7fee1dff & 0xffffff00, false));
            // A single color, 0xcbcbcbff, with no steps.
            Animation offlineAnim = new ColorAnim(0xcbcbcbff);
            
            TextBox nameView = new TextBox().
                viewport(row).
                metrics(new UIElement.Metrics().anchor(0.0481481481f, 0.16949152542f).scale(0.53333333333333333334f)).
                text(new Text().
                     font(nameFont).
                     position(0.09027777777777777778f, -11.0f).
                     centerLeft().
                     target(SaraRenderer.TARGET_INTERACTIVE_TEXT)).
                attach();
            
            TextBox messageView = new TextBox().
                viewport(row).
                metrics(new UIElement.Metrics().anchor(-0.0333333333f, -0.135593220f).scale(0.496296296f)).
                text(new Text().
                     font(messageFont).
                     position(0.09701492537313432836f, 13f).
                     centerLeft().
                     target(SaraRenderer.TARGET_INTERACTIVE_TEXT)).
                attach();
            
            TextBox timeView = new TextBox().
                viewport(row).
                metrics(new UIElement.Metrics().anchor(0.296296296f, 0f).scale(0.18888888888888888889f)).
                text(new Text().
                     font(timeFont).
                     position(0.25490196078431372549f, -5f).
                     centerRight().
                     target(SaraRenderer.TARGET_INTERACTIVE_TEXT)).
                attach();
            
            Sprite line = new Sprite(1f/270f, SaraRenderer.renderer.coloredMaterial);
            line.getAttribute(ColorAttribute.class).set(0x435964ff);
            
            StaticSprite lineSprite = new StaticSprite().
                viewport(row).
                metrics(new UIElement.Metrics().anchorBottom()).
                visual(line, SaraRenderer.TARGET_INTERACTIVE).
                attach();
            
            Sprite unreadMesh = Sprite.load("apps/whatsup/circle.png").instantiate();
            ColorAttribute.of(unreadMesh).set(0x7fee1dff);
            
            StaticSprite unreadBg = new StaticSprite().
                viewport(row).
                metrics(new UIElement.Metrics().anchor(-0.259259259f, 0.169491525f).scale(0.05925926f)).
                visual(unreadMesh, SaraRenderer.TARGET_INTERACTIVE).
                attach();
            
            // A child of unreadBg, so it moves with the badge. Its position takes
            // unreadBg.getLength(), read after the badge is built, where the other text boxes pass
            // a literal.
            TextBox unreadTextView = new TextBox().
                viewport(unreadBg).
                metrics(new UIElement.Metrics().scale(0.7f)).
                text(new Text().
                     font(unreadFont).
                     position(unreadBg.getLength(), -1.2f).
                     target(SaraRenderer.TARGET_INTERACTIVE_TEXT)).
                attach();
            
            Sprite sprite = Sprite.load("apps/whatsup/rightarrow.png").instantiate();
            sprite.getAttribute(ColorAttribute.class).set(0x435964ff);
            
            StaticSprite arrow = new StaticSprite().
                viewport(row).
                metrics(new UIElement.Metrics().anchor(0.448148148f, 0f).scale(0.066666667f)).
                visual(sprite, SaraRenderer.TARGET_INTERACTIVE).
                attach();
            
            // Neither animation is applied here; both are passed on with the row and its views.
            screen.setRowGroup(row,
                               profile,
                               nameView,
                               messageView,
                               timeView,
                               unreadBg,
                               unreadTextView,
                               onlineIndicator,
                               onlineAnim,
                               offlineAnim);
        }
        
        {
            // bgSprite is reassigned to a new full-height sprite. The row built above keeps the
            // sprite it was given.
            bgSprite = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
            ColorAttribute.of(bgSprite).set(0x1b2428ff);
            
            UIElement.Group window = new UIElement.Group();
            
            StaticSprite windowBgSprite = new StaticSprite().
                viewport(window).
                visual(bgSprite, SaraRenderer.TARGET_BG).
                attach();
            
            // ---
            // body
            
            ScrollableSurface surface = new ScrollableSurface().
                viewport(window).
                length(Grid.LENGTH).
                padding(0, 0.200f, 0, 0.180f).
                scrollable(false, true).
                selectiveRendering(true, false).
                attach();
            
            // ---
            // statusbar
            
            Sprite statusBgMat = Sprite.load("system/status-cyan.png");
            // Unlike the video screens, the status and app bar sprites are used as loaded, without
            // instantiate, and their colors are not set.
            StatusBar status = new StatusBar(window, statusBgMat, new Color(1, 1, 1, 1));
            status.attach();
            
            // ---
            // appbar
            
            Sprite appbarBgMat = Sprite.load("system/appbar-cyan.png");
            AppBar appbar = new AppBar(window, appbarBgMat, "system/appbar-cyan-backbutton.png", "Messages", null);
            appbar.attach();
            
            // %s is the format placeholder for another party's name, and selfTypingTitle has none.
            // Both wrap their text in the color tag registered on nameFont, and both are set
            // before setWindow.
            String typingTitleFormat = "[WhatsupContactScreen.typing]%s is typing...[]";
            String selfTypingTitle = "[WhatsupContactScreen.typing]You are typing...[]";
            
            screen.setTitleFormats(typingTitleFormat, selfTypingTitle);
            screen.setWindow(window, surface,
                             status,
                             appbar);
        }
    }
}
