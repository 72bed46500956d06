/*
 * Builds the end-of-demo dialog and passes the title, the Okay button and a glitch effect to
 * IMGAFinishedDialog.setWindow. The layout matches the download-required dialog: title, message,
 * hint and button are chained, each hanging below the one before. Unlike that dialog, the button
 * has no click sound, and a glitch built from a graph and a sound replaces the open sound.
 */
package game23.gb;

import game23.IMGAFinishedDialog;
import game23.glitch.MpegGlitch;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.TextBox;
import sengine.ui.UIElement.Metrics;

public class GBIMGAFinishedDialog {
  public GBIMGAFinishedDialog (IMGAFinishedDialog dialog) {
    Font boldFont = new Font ("robotobold.ttf", 32);
    Font regularFont = new Font ("robotoregular.ttf", 32);
    Animation buttonPressedAnim = new ColorAnim (1f,
        new ConstantGraph (.75f),
        ConstantGraph.one);
    // The copy gets the half-alpha tint and is used only by the hint line; the message keeps the
    // untinted regularFont.
    Font regularFontAlpha = regularFont.instantiate ();
    ColorAttribute.of (regularFontAlpha).set (1, 1, 1, 0.5f);
    TextBox titleView = new TextBox ()
        .metrics(new Metrics ().anchorTop ())
        .text (new Text ()
            .font(boldFont).target(SaraRenderer.TARGET_APPBAR_TEXT)
            .position (0.054347824f, 0)
            .center (). text ("Congratulations!"));

    // With autoLength and 18-character wrapping, the message height follows the text, and
    // everything chained below moves down with it.
    TextBox messageView = new TextBox ().viewport(titleView)
        .metrics(new Metrics ().anchorBottom ().pan(0, -1).offset(0, -0.1f))
        .text (new Text ()
            .font(regularFont).target(SaraRenderer.TARGET_APPBAR_TEXT).wrapChars(18)
            .center (). text ("You have completed this demo. At this point, the phone will reboot and enter Act 2. Thank you for playing.")
            .autoLength ())
        .attach ();

    TextBox hintView = new TextBox ().viewport(messageView)
        .metrics(new Metrics ().anchorBottom ().pan(0, -1).offset(0, -0.1f))
        .text (new Text ()
            .font(regularFontAlpha).target(SaraRenderer.TARGET_APPBAR_TEXT).wrapChars(22)
            .center (). text ("IMGA_ENDED [500]")
            .autoLength ())
        .attach ();

    PatchedSprite patchedSprite = PatchedSprite.create ("system/dialog-primary-button.png", 0.15134099f, 0.075670496f);
    ColorAttribute.of (patchedSprite).set (1,1,1,0.9f);
    // The offset -46f/460f is -0.1, the same gap used between the text views.
    Clickable okButton = new Clickable ().viewport(hintView)
        .metrics(new Metrics ().anchorBottom ().pan (0, -1).offset(0, -46f/460f))
        .visuals (patchedSprite, SaraRenderer.TARGET_APPBAR)
        .animation (null, null, buttonPressedAnim, null, null)
        .text (new Text ().font(boldFont, SaraRenderer.TARGET_APPBAR_TEXT).position (0.15134099f, -16f)
            .text ("Okay"))
        .attach ();

    // The glitch is not started here; it is only handed to the dialog together with its sound.
    MpegGlitch glitch = new MpegGlitch (new LinearGraph (0.5f, 1, 0.5f),
        Sound.load ("sounds/glitch3.ogg"));

    dialog.setWindow (titleView, okButton, glitch);

  }
}
