/*
 * Runs once, in the constructor, and does all its work there: it loads two fonts and makes black
 * and maroon instances of them, builds a detached message template, then builds the thread window
 * with a background, a scroll surface, a status bar, an app bar and a Reply button. The screen
 * gets the template through setMessageView before it gets the window through setWindow. Nothing is
 * kept in fields, so the operator holds the only references to these views once the constructor
 * returns.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Grid;
import game23.MailThreadScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.calc.ConstantGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

/**
 * Builds the mail thread's message template and window, in the inbox's maroon theme, and hands
 * them to MailThreadScreen.
 */
public class GBMailThreadScreen {
  public GBMailThreadScreen(MailThreadScreen operator) {
    // Used only as the Reply button's pressed animation; its graph holds 0.75 for the whole
    // animation.
    final Animation buttonPressedAnim =
        new ColorAnim(1f, new ConstantGraph(0.75f), ConstantGraph.one);

    final Font appbarFont = new Font("robotobold.ttf", 32);
    final Font regularFont = new Font("robotoregular.ttf", 32);

    // Colors are set on instances, so one base font serves several tints: regularFont gives both
    // the black message text and the maroon date.
    final Font appbarFontBlack = appbarFont.instantiate();
    ColorAttribute.of(appbarFontBlack).set(0x000000ff);
    final Font regularFontBlack = regularFont.instantiate();
    ColorAttribute.of(regularFontBlack).set(0x000000ff);
    final Font regularFontMaroon = regularFont.instantiate();
    ColorAttribute.of(regularFontMaroon).set(0x452728ff);

    // Message template, never attached here: a header line under a separator, with the sender on
    // the left and the date on the right. The text hangs below the header and is as long as it
    // needs; the screen adds its length to the header's.
    final UIElement.Group message = new UIElement.Group()
        .metrics(new UIElement.Metrics().pan(0, -0.5f))
        .length(0.09f);
    // A thin line in the colored material, placed along the template's top edge as the header
    // separator.
    final Sprite lineSprite = new Sprite(0.0020833334f,
        SaraRenderer.renderer.coloredMaterial);
    lineSprite.getAttribute(ColorAttribute.class).set(0x6c6c6cff);
    new StaticSprite()
        .viewport(message)
        .metrics(new UIElement.Metrics().anchorTop())
        .visual(lineSprite, SaraRenderer.TARGET_INTERACTIVE)
        .attach();
    // The sender and the date share the anchor height of 0.05; the sender sits left of centre at
    // -0.18 and the date right of it at 0.26.
    final TextBox sender = new TextBox()
        .viewport(message)
        .metrics(new UIElement.Metrics().anchor(-0.1803125f, 0.05f).scale(0.58125f))
        .text(new Text().font(appbarFontBlack).position(0.0725806451612903f, 9).centerLeft()
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT))
        .attach();
    final TextBox date = new TextBox()
        .viewport(message)
        .metrics(new UIElement.Metrics().anchor(0.2625f, 0.05f).scale(0.4f))
        .text(new Text().font(regularFontMaroon).position(0.075f, -20).centerRight()
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT))
        .attach();
    // Anchored to the group's bottom with pan(0, -1), so it lies a full length lower and entirely
    // below the header instead of overlapping it.
    final TextBox text = new TextBox()
        .viewport(message)
        .metrics(new UIElement.Metrics().anchorBottom().pan(0, -1).scale(0.9375f))
        .text(new Text().font(regularFontBlack).position(1f, 30).topLeft()
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT))
        .attach();

    operator.setMessageView(message, sender, date, text, 0.03f);

    final UIElement.Group threadWindow = new UIElement.Group();

    final Sprite threadWindowBg = new Sprite(Grid.LENGTH,
        SaraRenderer.renderer.coloredMaterial);
    ColorAttribute.of(threadWindowBg).set(0xe6d7d0ff);
    new StaticSprite()
        .viewport(threadWindow)
        .visual(threadWindowBg, SaraRenderer.TARGET_BG)
        .attach();
    // Spans Grid.LENGTH like the background, scrolls only vertically, and is padded by 0.2 and
    // 0.18 on two of its sides.
    final ScrollableSurface threadWindowSurface = new ScrollableSurface()
        .viewport(threadWindow)
        .length(Grid.LENGTH)
        .padding(0f, 0.2f, 0, 0.18f)
        .scrollable(false, true)
        .selectiveRendering(true, false)
        .attach();

    // Both bars are built over threadWindow and must be attached separately after construction.
    final StatusBar threadWindowStatus = new StatusBar(
        threadWindow,
        Sprite.load("system/status-maroon.png"),
        new Color(1, 1, 1, 1));
    threadWindowStatus.attach();
    // The title is the shown conversation's subject, set when the thread opens.
    final AppBar threadWindowAppBar = new AppBar(
        threadWindow,
        Sprite.load("system/appbar-maroon.png"),
        "system/appbar-maroon-backbutton.png",
        "", null);
    threadWindowAppBar.attach();

    // Placed and drawn as the compose screen's Send button.
    final PatchedTextBox threadWindowReplyButton = new PatchedTextBox()
        .viewport(threadWindowAppBar.window())
        .metrics(new UIElement.Metrics().scale(0.32592592f).anchorRight().anchor(-0.015625f, 0.01f))
        .visual("system/appbar-maroon-button.png",
            0.07f, SaraRenderer.TARGET_APPBAR)
        .font(threadWindowAppBar.backButton().font(), -7f, 1f, SaraRenderer.TARGET_APPBAR_TEXT)
        .padding(2, 1.2f, 2, 1.5f)
        .text("Reply")
        .animation(null, null, buttonPressedAnim, null, null)
        .enable()
        .refresh()
        .attach();

    operator.setWindow(threadWindow, threadWindowSurface, threadWindowStatus, threadWindowAppBar,
        threadWindowReplyButton);
  }
}
