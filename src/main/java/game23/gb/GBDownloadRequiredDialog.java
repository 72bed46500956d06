/*
 * Builds the layout of the download-required dialog and passes it to
 * DownloadRequiredDialog.setWindow. The views form a vertical chain: title, message, hint, Okay
 * button. Each one uses the previous one as its viewport, sits at that view's bottom, is panned
 * down by one unit and is pushed lower by a small offset. The title is left unattached. The title,
 * the button and the sound that opens the dialog are what the dialog receives.
 */
package game23.gb;

import game23.DownloadRequiredDialog;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.TextBox;
import sengine.ui.UIElement.Metrics;

public class GBDownloadRequiredDialog {
  public GBDownloadRequiredDialog (DownloadRequiredDialog dialog) {
    Font boldFont = new Font ("robotobold.ttf", 32);
    Font regularFont = new Font ("robotoregular.ttf", 32);
    Animation buttonPressedAnim = new ColorAnim (1f,
        new ConstantGraph (.75f),
        ConstantGraph.one);
    // The half-alpha tint is set on regularFontAlpha, which only the hint view uses; the message
    // view keeps regularFont.
    Font regularFontAlpha = regularFont.instantiate ();
    ColorAttribute.of (regularFontAlpha).set (1, 1, 1, 0.5f);
    TextBox titleView = new TextBox ()
        .metrics(new Metrics ().anchorTop ())
        .text (new Text ()
            .font(boldFont).target(SaraRenderer.TARGET_APPBAR_TEXT)
            .position (0.054347824f, 0)
            .center (). text ("Downloading"));

    // Because the message is autoLength and wraps at 18 characters, its height follows the text,
    // and the hint and button below move with it.
    TextBox messageView = new TextBox ().viewport(titleView)
        .metrics(new Metrics ().anchorBottom ().pan(0, -1).offset(0, -0.1f))
        .text (new Text ()
            .font(regularFont).target(SaraRenderer.TARGET_APPBAR_TEXT).wrapChars(18)
            .center (). text ("This file is missing, please wait while BantU is syncing your purchases from the Cloud Store.")
            .autoLength ())
        .attach ();

    TextBox hintView = new TextBox ().viewport(messageView)
        .metrics(new Metrics ().anchorBottom ().pan(0, -1).offset(0, -0.1f))
        .text (new Text ()
            .font(regularFontAlpha).target(SaraRenderer.TARGET_APPBAR_TEXT).wrapChars(22)
            .center (). text ("0% complete")
            .autoLength ())
        .attach ();

    // The button text's first position value reuses 0.15134099, the same size given to this patch.
    PatchedSprite patchedSprite = PatchedSprite.create ("system/dialog-primary-button.png", 0.15134099f, 0.075670496f);
    ColorAttribute.of (patchedSprite).set (1,1,1,0.9f);
    // The offset -46f/460f equals -0.1, the same gap used between the text views, written as a
    // fraction.
    Clickable okButton = new Clickable ().viewport(hintView)
        .metrics(new Metrics ().anchorBottom ().pan (0, -1).offset(0, -46f/460f))
        .visuals (patchedSprite, SaraRenderer.TARGET_APPBAR)
        .animation (null, null, buttonPressedAnim, null, null)
        .sound (Sound.load ("sounds/pop.ogg"))
        .text (new Text ().font(boldFont, SaraRenderer.TARGET_APPBAR_TEXT).position (0.15134099f, -16f)
            .text ("Okay"))
        .attach ();

    // This open sound is separate from the button's own click sound loaded above.
    Audio.Sound openSound = Sound.load ("sounds/error.ogg");

    dialog.setWindow (titleView, okButton, openSound);



  }
}
