/*
 * Supplies the visual parts of the notes app to the NotesApp it receives, all in one setWindow
 * call. It builds a window background, a vertically scrolling surface, a status bar and an app
 * bar. An Add button is placed inside the app bar's own window. Two note button templates, left
 * and right, share every setting except horizontal anchor, and neither is given a viewport or
 * attached. The same call also carries a row interval, an animation for deselected notes and a
 * selector over seven preset colours.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.NotesApp;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.calc.ConstantGraph;
import sengine.calc.SetRandomizedSelector;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.materials.ColorAttribute;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement;

public class GBNotesApp
  implements NotesApp.InterfaceSource
{
  /**
   * Nothing is stored in fields, so the link to NotesApp is only the order of the eleven
   * positional arguments passed to setWindow.
   */
  public GBNotesApp(NotesApp myInstance)
  {
    Font boldFont = new Font(
      "robotobold.ttf",
      32);

    Font regularFont = new Font(
      "robotoregular.ttf",
      32);

    Font buttonBlackRegularFont = regularFont.instantiate();
    // Only this instance is recoloured; regularFont itself is not used after this line.
    ColorAttribute.of(buttonBlackRegularFont).set(0xFF);

    // Unlike the recolouring above, this call acts on boldFont itself, with the name notes.title.
    boldFont.color("notes.title", 0xFF);

    // One animation object is shared by the Add button and both note buttons, each in its third
    // animation slot. Its two graphs hold constant values, 0.75 and one, over the 1.0 duration.
    Animation animButtonClicked = new ColorAnim(1.0f,
      new ConstantGraph(0.75f),
      ConstantGraph.one);

    // Standard.
    Sprite windowMat = new Sprite(
      Grid.LENGTH,
      SaraRenderer.renderer.coloredMaterial);
    // The background length is Grid.LENGTH, the same value given to the surface length below.
    ColorAttribute.of(windowMat).set(0x052A1BFF);

    // Window.
    UIElement.Group window = new UIElement.Group();

    // Window background.
    StaticSprite windowBg = new StaticSprite()
      .viewport(window)
      .visual(windowMat, SaraRenderer.TARGET_BG)
      .attach();

    // Surface.
    ScrollableSurface surface = new ScrollableSurface()
      .viewport(window)
      .length(Grid.LENGTH)
      .padding(0, 0.195f, 0, 0.67454547f)
      .scrollable(false, true)
      .selectiveRendering(true, false)
      .attach();

    // Status bar background.
    Sprite statusBarBaseMat = new Sprite(
      1f,
      SaraRenderer.renderer.coloredMaterial);
    statusBarBaseMat.getAttribute(ColorAttribute.class)
      .set(0x094B30FF);

    // Status bar.
    StatusBar statusBar = new StatusBar(
      window,
      statusBarBaseMat,
      Color.WHITE);
    statusBar.attach();

    // App bar.
    AppBar appBar = new AppBar(
      window,
      Sprite.load("system/appbar-green.png"),
      "system/appbar-green-backbutton.png",
      "Notes",
      null);
    // The Add button below takes appBar.window() as its viewport and copies the back button's
    // font, so the app bar must exist before it.
    appBar.attach();

    // Add button.
    PatchedTextBox addButton = new PatchedTextBox()
      .viewport(appBar.window())
      .metrics(new UIElement.Metrics()
        .scale(0.32592592f)
        .anchorRight()
        .anchor(-0.015625f, 0.01f))
      .visual(
        "system/appbar-green-button.png",
        0.07f,
        SaraRenderer.TARGET_APPBAR)
      .font(
        appBar.backButton().font(),
        -7.0f,
        1.0f,
        SaraRenderer.TARGET_APPBAR_TEXT)
      .padding(
        2.0f,
        1.2f,
        2.0f,
        1.5f)
      .text("Add")
      .animation(
        null, null, animButtonClicked, null, null)
      .enable()
      .refresh()
      .attach();

    // Left note button.
    PatchedTextBox leftNoteButton = new PatchedTextBox()
      .metrics(new UIElement.Metrics()
        .scale(0.42f)
        .anchor(-0.25f, 0f)
        .pan(0f, -0.5f))
      .visual(
        "apps/notes/note-bg.png",
        0.1f,
        SaraRenderer.TARGET_INTERACTIVE)
      .font(
        buttonBlackRegularFont,
        11.0f,
        2.0f,
        SaraRenderer.TARGET_INTERACTIVE_TEXT)
      .padding(
        1.0f,
        1.5f,
        1.0f,
        1.5f)
      .minSize(
        1.0f,
        0.5f)
      .topLeft()
      .animation(
        null, null, animButtonClicked, null, null)
      .enable()
      .passThroughInput(true)
      .maxTouchMoveDistance(Globals.maxTouchMoveDistance);

    // Right note button.
    PatchedTextBox rightNoteButton = new PatchedTextBox()
      .metrics(new UIElement.Metrics()
        .scale(0.42f)
        .anchor(0.25f, 0f)
        .pan(0f, -0.5f))
      .visual(
        "apps/notes/note-bg.png",
        0.1f,
        SaraRenderer.TARGET_INTERACTIVE)
      .font(
        buttonBlackRegularFont,
        11,
        2f,
        SaraRenderer.TARGET_INTERACTIVE_TEXT)
      .padding(
        1f,
        1.5f,
        1f,
        1.5f)
      .minSize(
        1f,
        0.5f)
      .topLeft()
      .animation(
        null, null, animButtonClicked, null, null)
      .enable()
      .passThroughInput(true)
      .maxTouchMoveDistance(Globals.maxTouchMoveDistance);

    // The two note buttons above differ only in anchor x, -0.25 and 0.25, each at scale 0.42, so
    // they mirror each other about the centre. Both use the same recoloured font at the same size.
    // This interval is passed to setWindow unchanged.
    float rowGroupYInterval = -0.01f;
    // Unlike animButtonClicked, this animation is built from four plain values with no graphs:
    // three at 0.6 and the last at 1.0.
    Animation animDeselected = new ColorAnim(
      0.6f, 0.6f, 0.6f, 1.0f);
    SetRandomizedSelector<Color> defaultColors;
    {
      // Each libGDX Color here is built from a packed RGBA8888 integer, which is the form the
      // Color(int) constructor reads.
      Color[] colors = {
        new Color(0xCBE8ACFF),
        new Color(0xE8BFACFF),
        new Color(0xE6ACE8FF),
        new Color(0xE8E1ACFF),
        new Color(0xACE8ADFF),
        new Color(0xACE8DFFF),
        new Color(0xBABBECFF)
      };
      // The selector is built once over the seven-entry array. The enclosing block keeps the array
      // variable out of scope for the rest of the constructor.
      defaultColors = new SetRandomizedSelector<>(colors);
    }

    myInstance.setWindow(
      window,
      windowBg,
      surface,
      statusBar,
      appBar,
      addButton,
      leftNoteButton,
      rightNoteButton,
      rowGroupYInterval,
      animDeselected,
      defaultColors);
  }
}
