/*
 * Lays out the mail compose screen and registers it with the given MailComposeScreen in two calls.
 * First it builds the input group: three rows of length 0.1375, From, To and Subject, each chained
 * below the previous one and holding a label, an input field and a bottom separator. A body field
 * is placed below the Subject row, and these go to setInputGroup. Then it builds the window: a
 * background, a scroll surface, a status bar, an app bar titled "Reply" and a Send button inside
 * that bar. Those pieces go to setWindow along with the keyboard delay.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.MailComposeScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.calc.ConstantGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.InputField;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class GBMailComposeScreen {
  public GBMailComposeScreen(MailComposeScreen operator) {
    // Used only by the Send button, in the third of its five animation slots.
    final Animation buttonPressedAnim =
        new ColorAnim(1f, new ConstantGraph(0.75f), ConstantGraph.one);

    final Font appbarFont = new Font("robotobold.ttf", 32);
    final Font regularFont = new Font("robotoregular.ttf", 32);

    // Each colour goes on its own instance, which leaves appbarFont and regularFont themselves
    // unchanged.
    final Font appbarFontBlack = appbarFont.instantiate();
    ColorAttribute.of(appbarFontBlack).set(0x000000ff);
    final Font regularFontBlack = regularFont.instantiate();
    ColorAttribute.of(regularFontBlack).set(0x000000ff);
    final Font appbarFontMaroon = appbarFont.instantiate();
    ColorAttribute.of(appbarFontMaroon).set(0x452728ff);

    // One thin sprite is shared by all three separators, so recolouring it changes every row's
    // line.
    Sprite composeLineSprite = new Sprite(0.0020833334f,
        SaraRenderer.renderer.coloredMaterial);
    composeLineSprite.getAttribute(ColorAttribute.class).set(0x452728ff);

    // Root of the input group; it gets no viewport and no attach() here and is passed to
    // setInputGroup as the first argument.
    final UIElement.Group composeLayerGroup = new UIElement.Group()
        .metrics(new UIElement.Metrics().pan(0, -0.5f));
    // Every row group has a fixed 0.1375 length and calls enable(). The To row uses this group as
    // its viewport and the Subject row uses the To row, so resizing one row shifts every row below
    // it.
    final UIElement.Group composeLayerFromGroup = new UIElement.Group()
        .viewport(composeLayerGroup)
        .metrics(new UIElement.Metrics().anchorTop())
        .length(0.1375f)
        .enable()
        .attach();
    // Each label's text x position times its scale gives the same product: 0.22 × 0.15625,
    // 0.293333333 × 0.1171875 and 0.176 × 0.1953125 all equal 0.034375. If one label's scale
    // changes, adjust its position to keep that product.
    final TextBox fromLabelView = new TextBox()
        .viewport(composeLayerFromGroup)
        .metrics(new UIElement.Metrics().scale(0.15625f).anchorLeft().anchor(0.03125f, 0.034090909f))
        .text(new Text().font(appbarFontMaroon)
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
            .position(0.22f, 0f)
            .centerLeft()
            .text("From:"))
        .attach();
    // getLength() reads the 0.1375 set on this group above, so the row's length must be set before
    // this call. The anchor x plus the scale, 0.203125 + 0.75625, gives 0.959375, the same sum as
    // in the To and Subject rows.
    final InputField fromInputView = new InputField()
        .viewport(composeLayerFromGroup)
        .metrics(new UIElement.Metrics().scale(0.75625f).anchorLeft().anchor(0.203125f, 0.034090909f))
        .font(regularFontBlack, composeLayerFromGroup.getLength(), -14.0f, SaraRenderer.TARGET_INTERACTIVE_TEXT)
        .autoLengthText("user@mail.example asd sadas das d asdasd sad sadsad sad asdsa dasd sad")
        .cursorInterval(Integer.MAX_VALUE)
        .attach();
    // The lineView variable is reused for the To and Subject separators. Each view stays
    // attached through its own viewport.
    StaticSprite lineView = new StaticSprite()
        .viewport(composeLayerFromGroup)
        .metrics(new UIElement.Metrics().anchorBottom())
        .visual(composeLineSprite, SaraRenderer.TARGET_INTERACTIVE)
        .attach();

    final UIElement.Group composeLayerToGroup = new UIElement.Group()
        .viewport(composeLayerFromGroup)
        .metrics(new UIElement.Metrics().anchorBottom().pan(0, -1))
        .length(0.1375f)
        .enable()
        .attach();
    final TextBox toLabelView = new TextBox()
        .viewport(composeLayerToGroup)
        .metrics(new UIElement.Metrics().scale(0.1171875f).anchorLeft().anchor(0.03125f, 0.034090909f))
        .text(new Text().font(appbarFontMaroon)
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
            .position(0.293333333f, 0f)
            .centerLeft()
            .text("To:"))
        .attach();
    // Same font call as the From field: the row's 0.1375 length, with a third argument of -15.5 in
    // place of -14.
    final InputField toInputView = new InputField()
        .viewport(composeLayerToGroup)
        .metrics(new UIElement.Metrics().scale(0.81875f).anchorLeft().anchor(0.140625f, 0.034090909f))
        .font(regularFontBlack, composeLayerToGroup.getLength(), -15.5f, SaraRenderer.TARGET_INTERACTIVE_TEXT)
        .autoLengthText("ssasdsadsd asdads asdsauhuhus asdsa d asdasds dasd sad asdsa asdasda sdsa dsad")
        .cursorInterval(Integer.MAX_VALUE)
        .attach();
    lineView = new StaticSprite()
        .viewport(composeLayerToGroup)
        .metrics(new UIElement.Metrics().anchorBottom())
        .visual(composeLineSprite, SaraRenderer.TARGET_INTERACTIVE)
        .attach();

    final UIElement.Group composeLayerSubjectGroup = new UIElement.Group()
        .viewport(composeLayerToGroup)
        .metrics(new UIElement.Metrics().anchorBottom().pan(0, -1))
        .length(0.1375f)
        .enable()
        .attach();
    final TextBox subjectLabelView = new TextBox()
        .viewport(composeLayerSubjectGroup)
        .metrics(new UIElement.Metrics().scale(0.1953125f).anchorLeft().anchor(0.03125f, 0.034090909f))
        .text(new Text().font(appbarFontMaroon)
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
            .position(0.176f, 0f)
            .centerLeft()
            .text("Subject:"))
        .attach();
    // Unlike the From and To fields, the second font argument is a fixed 0.198198198 rather than
    // the row's getLength(), so resizing the Subject row leaves it unchanged.
    final InputField subjectInputView = new InputField()
        .viewport(composeLayerSubjectGroup)
        .metrics(new UIElement.Metrics().scale(0.709375f).anchorLeft().anchor(0.25f, 0.034090909f))
        .font(regularFontBlack, 0.198198198198198f, -13.0f, SaraRenderer.TARGET_INTERACTIVE_TEXT)
        .autoLengthText("OASDI asidoasj dosajdosaj doijsada sdsa dsa aasdsadasdsadasdasd asdasd asd")
        .cursorInterval(Integer.MAX_VALUE)
        .attach();
    lineView = new StaticSprite()
        .viewport(composeLayerSubjectGroup)
        .metrics(new UIElement.Metrics().anchorBottom())
        .visual(composeLineSprite, SaraRenderer.TARGET_INTERACTIVE)
        .attach();

    // The body field hangs off the Subject group, with a further -0.25 anchor below its bottom.
    // Its font arguments are 1.0 and 22, whereas the single-line fields take a row length and a
    // negative value.
    final InputField contentInputView = new InputField()
        .viewport(composeLayerSubjectGroup)
        .metrics(new UIElement.Metrics().anchorBottom()
            .scale(0.95f)
            .anchor(0, -0.25f)
            .pan(0, -1))
        .font(regularFontBlack, 1.0f, 22, SaraRenderer.TARGET_INTERACTIVE_TEXT)
        .autoLengthText("iasdi josacmoaisjdi mscisajdposamcasd sadpo sacpasidjp asdo sadjosncpapsh "
            + "posmpcmaposjdp sacpac psajda sncpapsjpd")
        .cursorInterval(Integer.MAX_VALUE)
        .attach();

    // Runs after all four fields exist. Groups and fields are passed top to bottom, each row group
    // before its own field, ending with the body field.
    operator.setInputGroup(composeLayerGroup, composeLayerFromGroup, fromInputView,
        composeLayerToGroup, toInputView,
        composeLayerSubjectGroup, subjectInputView, contentInputView);

    // Root of the window. Nothing here links it to composeLayerGroup.
    final UIElement.Group composeWindow = new UIElement.Group();

    // The background and the scroll surface both use length Grid.LENGTH, so the background spans
    // the whole surface.
    final Sprite composeWindowBg = new Sprite(Grid.LENGTH,
        SaraRenderer.renderer.coloredMaterial);
    ColorAttribute.of(composeWindowBg).set(0xe6d7d0ff);
    final StaticSprite composeWindowBgView = new StaticSprite()
        .viewport(composeWindow)
        .visual(composeWindowBg, SaraRenderer.TARGET_BG)
        .attach();
    final ScrollableSurface composeWindowSurface = new ScrollableSurface()
        .viewport(composeWindow)
        .length(Grid.LENGTH)
        .padding(0f, 0.2f, 0, 0.75f)
        .scrollable(false, true)
        .selectiveRendering(true, false)
        .minTouchMoveDistance(Globals.minTouchMoveDistance)
        .attach();

    // Both bars take composeWindow in their constructor and still need attach() called afterward.
    final StatusBar composeWindowStatus = new StatusBar(
        composeWindow,
        Sprite.load("system/status-maroon.png"),
        new Color(1, 1, 1, 1));
    composeWindowStatus.attach();
    final AppBar composeWindowAppBar = new AppBar(
        composeWindow,
        Sprite.load("system/appbar-maroon.png"),
        "system/appbar-maroon-backbutton.png",
        "Reply", null);
    composeWindowAppBar.attach();

    // Must come after the app bar: it uses the bar's window as its viewport and borrows the back
    // button's font.
    final PatchedTextBox composeWindowSubmitButton = new PatchedTextBox()
        .viewport(composeWindowAppBar.window())
        .metrics(new UIElement.Metrics().scale(0.32592592f).anchorRight().anchor(-0.015625f, 0.01f))
        .visual("system/appbar-maroon-button.png",
            0.07f, SaraRenderer.TARGET_APPBAR)
        .font(composeWindowAppBar.backButton().font(), -7f, 1f, SaraRenderer.TARGET_APPBAR_TEXT)
        .padding(2, 1.2f, 2, 1.5f)
        .text("Send")
        .animation(null, null, buttonPressedAnim, null, null)
        .enable()
        .refresh()
        .attach();

    // open() schedules the content field, and with it the keyboard, to activate once the screen's
    // render time passes this value.
    final float tKeyboardDelay = 0.4f;
    // tKeyboardDelay goes in fifth position, after the app bar and before the Send button.
    operator.setWindow(composeWindow, composeWindowSurface, composeWindowStatus, composeWindowAppBar,
        tKeyboardDelay, composeWindowSubmitButton);
  }
}
