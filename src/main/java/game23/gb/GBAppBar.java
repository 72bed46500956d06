/*
 * Builds the app bar's widgets and hands them to the given AppBar, keeping no state of its own. A
 * window group is pinned to the top of the screen. An input-blocking background sprite, three text
 * views and a back button are all placed inside that window. They are then passed to
 * AppBar.setWindow in the order window, title, main title, subtitle, back button. Null fonts are
 * replaced with a default bold font.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.ui.PatchedTextBox;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class GBAppBar {
  public GBAppBar (AppBar appbar, Sprite appBarMat,
                   String backButtonPath, Font titleFont, Font buttonFont) {

    // Both defaults are built from identical arguments, so passing null for both gives two equal
    // but separate Font objects rather than one shared font.
    if (titleFont == null) titleFont = new Font("robotobold.ttf", 32,
        Color.CLEAR, 0,
        new Color(0, 0, 0, 0.5f), 0, -3,
        Color.WHITE);
    if (buttonFont == null) buttonFont = new Font("robotobold.ttf", 32,
        Color.CLEAR, 0,
        new Color(0, 0, 0, 0.5f), 0, -3,
        Color.WHITE);


    // The window's length 0.1425926 matches the background sprite's vertical scale below, so the
    // background fills exactly the window's height.
    Group window = new Group ()
        .metrics(new Metrics ().anchorTop ().anchor (0, -0.034895834f))
        .length (0.1425926f);

    new StaticSprite ().viewport(window).metrics (new Metrics ().scale (1, 0.1425926f))
        .visual (appBarMat, SaraRenderer.TARGET_APPBAR).passThroughInput (false)
        .attach ();

    // Unlike the background and the back button, the three text views are not attached here; they
    // reach the AppBar only through setWindow.
    TextBox titleView = new TextBox ().viewport(window)
        .metrics(new Metrics ().scale (0.5407407f).anchor (0, 0.051948052f))
        .text (new Text ()
            .font (titleFont).position (0.14383562f, -10f)
            .target (SaraRenderer.TARGET_APPBAR_TEXT));

    TextBox mainTitleView = new TextBox ().viewport(window)
        .metrics(new Metrics ().scale (0.6148148f).anchor (0, 0.21621622f))
        .text (new Text ()
            .font (titleFont).position (0.090361446f, -11f)
            .target (SaraRenderer.TARGET_APPBAR_TEXT));

    TextBox subTitleView = new TextBox ().viewport(window)
        .metrics(new Metrics ().scale (0.6148148f).anchor (0, -0.1891892f))
        .text (new Text ()
            .font (titleFont).position (0.072289154f, -17f)
            .target (SaraRenderer.TARGET_APPBAR_TEXT));

    // This animation goes into the back button's third animation slot; the other four slots are
    // null.
    Animation buttonPressedAnim = new ColorAnim (1f,
        new ConstantGraph (.75f),
        ConstantGraph.one);

    // The button hugs the window's left edge, 0.02 in. Its inputPadding is set separately from its
    // visual padding, so the touch area can differ from the drawn patch.
    PatchedTextBox backButton = new PatchedTextBox ().viewport(window)
        .metrics(new Metrics ().scale (0.18518518f).anchorLeft ().anchor (0.02f, 0))
        .animation (null, null, buttonPressedAnim, null, null)
        .font (buttonFont, -4.1f, 1f, SaraRenderer.TARGET_APPBAR_TEXT).text ("Back")
        .visual (backButtonPath, 0.3f, SaraRenderer.TARGET_APPBAR)
        .padding (1.1f, 0.25f, 0.5f, 0.45f)
        .sound(Sound.load("sounds/close.ogg"))
        .inputPadding (.03f, .07f, .1f, .07f)
        .enable ()
        .refresh ()
        .attach ();

    appbar.setWindow (window, titleView, mainTitleView, subTitleView, backButton);

  }}
