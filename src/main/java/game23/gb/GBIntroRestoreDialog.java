/*
 * Builds the system-restore screen and passes the title, progress and hint views to
 * IntroRestoreDialog.setWindow. It has no button. Instead, a spinning loading circle is placed
 * under the message, and progress and hint lines sit below it. The spinner is attached but kept in
 * no variable, so the dialog cannot reach it.
 */
package game23.gb;

import game23.IntroRestoreDialog;
import game23.renderer.SaraRenderer;

import sengine.animation.RotateAnim;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement.Metrics;

public class GBIntroRestoreDialog {
  public GBIntroRestoreDialog (IntroRestoreDialog dialog) {
    Font boldFont = new Font ("robotobold.ttf", 32);
    Font regularFont = new Font ("robotoregular.ttf", 32);
    Font regularFontAlpha = regularFont.instantiate ();
    ColorAttribute.of (regularFontAlpha).set (1, 1, 1, 0.5f);
    TextBox titleView = new TextBox ()
        .metrics(new Metrics ().anchorTop ())
        .text (new Text ()
            .font(boldFont).target(SaraRenderer.TARGET_APPBAR_TEXT)
            .position (0.054347824f, 0)
            .center (). text ("System Restore"));

    // Here the message uses the half-alpha font with 22-character wrapping, the reverse of the
    // other dialogs, where the dimmed font goes to the hint.
    TextBox messageView = new TextBox ().viewport(titleView)
        .metrics(new Metrics ().anchorBottom ().pan(0, -1).offset(0, -0.1f))
        .text (new Text ()
            .font(regularFontAlpha).target(SaraRenderer.TARGET_APPBAR_TEXT).wrapChars(22)
            .center (). text ("Please wait while we restore your device, do not switch off while restoration is in progress.")
            .autoLength ())
        .attach ();

    // The rotation goes in the middle animation slot and turns 0 to 360 over a length of 1. The
    // circle is placed 3.2 below the message by anchor rather than by a bottom-pan chain.
    new StaticSprite ().viewport(messageView)
        .metrics(new Metrics ().scale(0.3f).anchor (0, -3.2f))
        .visual (Sprite.load ("system/loading-circle.png"), SaraRenderer.TARGET_APPBAR)
        .animation (null, new RotateAnim (1, new LinearGraph (0, 360)),  null)
        .attach ();

    // This view hangs off the message, not the spinner, and uses anchor -5.3 to clear the circle,
    // so moving the circle does not move this text.
    TextBox progressView = new TextBox ().viewport(messageView)
        .metrics(new Metrics ().anchorBottom ().pan(0, -1).anchor (0, -5.3f))
        .text (new Text ()
            .font(regularFont).target(SaraRenderer.TARGET_APPBAR_TEXT).wrapChars(18)
            .center (). text ("Restoring Messages... 12%").autoLength ())
        .attach ();

    // The hint follows the progress view through the usual bottom anchor and pan, then drops a
    // further 1.2.
    TextBox hintView = new TextBox ().viewport(progressView)
        .metrics(new Metrics ().anchorBottom ().pan(0, -1).anchor (0, -1.2f))
        .text (new Text ()
            .font(regularFontAlpha).target(SaraRenderer.TARGET_APPBAR_TEXT).wrapChars(22)
            .center (). text ("11 minutes remaining")
            .autoLength ())
        .attach ();

    dialog.setWindow (titleView, progressView, hintView);
  }

}
