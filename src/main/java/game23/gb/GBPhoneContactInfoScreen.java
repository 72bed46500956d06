/*
 * Builds the contact info screen for the PhoneContactInfoScreen it receives, through three
 * handoffs made in order: header, row template, then window. The header group holds a framed
 * avatar and a large name label. The row template is a pressable text bubble carrying a small
 * title and an action icon, and is passed with a row interval and a call icon sprite. The window
 * is a tiled stripe background with a vertically scrolling surface, a status bar and an app bar.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.PhoneContactInfoScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class GBPhoneContactInfoScreen
{
  /**
   * Every part is local; the constructor stores no fields and acts only through the three setter
   * calls on myInstance.
   */
  public GBPhoneContactInfoScreen(PhoneContactInfoScreen myInstance)
  {
    Font boldFont = new Font(
      "robotobold.ttf",
      32);

    Font regularFont = new Font(
      "robotoregular.ttf",
      32);

    Font blackRegularFont = regularFont.instantiate();
    // The black and teal fonts are recoloured instances; boldFont and regularFont themselves are
    // not recoloured.
    ColorAttribute.of(blackRegularFont).set(0xFF);

    Font tealBoldFont = boldFont.instantiate();
    ColorAttribute.of(tealBoldFont).set(0x257F91FF);

    // A separate 64-point bold font for the contact name, double the 32-point size of the other
    // fonts.
    Font profileNameFont = new Font(
      "robotobold.ttf",
      64);

    // Given to the address button in its third animation slot.
    Animation animButtonClicked = new ColorAnim(1.0f,
      new ConstantGraph(0.75f),
      ConstantGraph.one);

    /* Header Group */
    UIElement.Group headerGroup = new UIElement.Group()
      .length(0.2890625f)
      .metrics(new UIElement.Metrics()
        .pan(0, -0.5f));

    // The frame mesh is created with 1.0689656 and 108/540, which is 0.2.
    PatchedSprite contactBaseMat = PatchedSprite.create(
      "apps/videos/movie-cover-bg.png",
      1.0689656f,
      108f/540f);
    // Both values are in units of 1152: anchor x -0.359375 is -414/1152, and scale 306/1152 is
    // about 0.266.
    StaticSprite contactBase = new StaticSprite()
      .viewport(headerGroup)
      .metrics(new UIElement.Metrics()
        .anchor(-0.359375f, -0.08f)
        .scale(306f/1152f))
      .visual(contactBaseMat, SaraRenderer.TARGET_INTERACTIVE)
      .attach();

    // The avatar's viewport is contactBase, so its scale of 0.7 and zero anchor place it inside
    // the frame at 0.7 of the frame's size.
    StaticSprite contactAvatar = new StaticSprite()
      .viewport(contactBase)
      .metrics(new UIElement.Metrics()
        .anchor(0, 0)
        .scale(0.7f))
      .visual(Sprite.load("content/profiles/blank.png"), SaraRenderer.TARGET_INTERACTIVE)
      .attach();

    // The name label is placed with offset rather than anchor, directly in headerGroup instead of
    // inside the frame.
    TextBox contactNameText = new TextBox()
      .viewport(headerGroup)
      .metrics(new UIElement.Metrics()
        .scale(0.68f)
        .offset(0.18f, -0.03f))
      .text(
        new Text()
          .font(profileNameFont, SaraRenderer.TARGET_INTERACTIVE_TEXT)
          .position(0.06382979f, 0f)
          .centerLeft()
          .text("Sara Young"))
        .attach();

    // The header group is handed over without an attach call. It has length about 0.289 and pan
    // (0, -0.5).
    myInstance.setHeaderGroup(
      headerGroup,
      contactAvatar,
      contactNameText);

    /* Row Group */

    PatchedTextBox addressButton = new PatchedTextBox()
      .metrics(new UIElement.Metrics()
        .scale(0.6f)
        .pan(0f, -0.5f))
      .visual(
        "system/bubble-bg.png",
        0.08f,
        SaraRenderer.TARGET_INTERACTIVE)
      .font(
        blackRegularFont,
        13.0f,
        1.0f,
        SaraRenderer.TARGET_INTERACTIVE_TEXT)
      .minSize(
        1.0f,
        0.0f)
      .padding(
        5.0f,
        1.25f,
        2.5f,
        1.25f)
      .animation(
        null, null, animButtonClicked, null, null)
      .passThroughInput(true)
      .maxTouchMoveDistance(Globals.maxTouchMoveDistance)
      .sound(Sound.load(
        "sounds/open.ogg"))
      .text("1, Infinity Rd\nCupertino California")
      .centerLeft();

    // Attached to the address button's top-left corner with pan (0.17, -2.4). Its text is
    // right-aligned at position 70/470, about 0.149.
    TextBox addressTitleText = new TextBox()
      .viewport(addressButton)
      .metrics(new UIElement.Metrics()
        .scale(0.19f)
        .anchorTop()
        .anchorLeft()
        .pan(0.17f, -2.4f))
      .text(
        new Text()
          .font(tealBoldFont, SaraRenderer.TARGET_INTERACTIVE_TEXT)
          .position(70f/470f, 0f)
          .centerRight()
          .text("work"))
        .attach();

    // No sprite is set here, only the target and an idle colour animation.
    StaticSprite addressActionIcon = new StaticSprite()
      .viewport(addressButton)
      .metrics(new UIElement.Metrics()
        .scale(0.05f)
        .anchorTop()
        .anchorRight()
        .pan(-0.9f, -1.05f))
      .target(SaraRenderer.TARGET_INTERACTIVE_FLOATING)
      .animation(null, new ColorAnim(0x007C85FF, false), null)
      .attach();

    // A positive interval of 0.05, passed along with the row template.
    float addressYInterval = 0.05f;
    // Loads the same phone image that the call screen uses for its Accept icon.
    Sprite callIconMat = Sprite.load("apps/phone/phone.png");
    // addressButton gets no viewport or attach call here; only its title and action icon attach to
    // it.
    myInstance.setRowGroup(
      addressButton,
      addressTitleText,
      addressActionIcon,
      addressYInterval,
      callIconMat);

    /* Grid Section Group */

    // Window background tile.
    Sprite windowMat = Sprite.load("system/tiles/stripe-bg.png");
    // Tiles stripe-bg across Grid.LENGTH, the same length that the surface below uses.
    windowMat.tile(40f, 1f, Grid.LENGTH);
    ColorAttribute.of(windowMat).set(0xFFFFFFFF);

    // Window.
    UIElement.Group window = new UIElement.Group();

    // Window background.
    new StaticSprite()
      .viewport(window)
      .visual(windowMat, SaraRenderer.TARGET_BG)
      .attach();

    // Surface.
    ScrollableSurface surface = new ScrollableSurface()
      .viewport(window)
      .length(Grid.LENGTH)
      .padding(0, 0.195f, 0, 0.18f)
      .scrollable(false, true)
      .selectiveRendering(true, false)
      .attach();

    // Status bar background.
    Sprite statusBarBaseMat = new Sprite(
      1f,
      SaraRenderer.renderer.coloredMaterial);
    // Same status bar colour as the phone call screen.
    statusBarBaseMat.getAttribute(ColorAttribute.class)
      .set(0x002530FF);

    // Status bar.
    StatusBar statusBar = new StatusBar(
      window,
      statusBarBaseMat,
      Color.WHITE);

    statusBar.attach();

    // App bar.
    AppBar appBar = new AppBar(
      window,
      Sprite.load("system/appbar-teal.png"),
      "system/appbar-teal-backbutton.png",
      "Info",
      null);
    // The app bar is attached before being handed over, as the status bar is above.
    appBar.attach();

    // setWindow comes last, after the header and row groups have been handed over.
    myInstance.setWindow(
      window,
      surface,
      statusBar,
      appBar);
  }
}
