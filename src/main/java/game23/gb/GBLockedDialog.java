/*
 * Builds the passcode dialog's views, sounds and glitch, then hands them all to the given
 * LockedDialog in one setWindow call. That call is the constructor's only effect beyond its
 * locals. The views form one chain of viewports: the title, the message below it, then the
 * passcode button with four cells and their "*" text boxes inside it. The hint sits below the
 * button and the Cancel button below the hint. Each element is placed against the one before it,
 * so changing a length or offset moves every element further down the chain.
 */
package game23.gb;

import game23.LockedDialog;
import game23.glitch.MpegGlitch;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.FadeAnim;
import sengine.animation.MoveAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.calc.SineGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class GBLockedDialog {
  public GBLockedDialog(LockedDialog dialog) {
    final Font boldFont = new Font("robotobold.ttf", 32);
    final Font regularFont = new Font("robotoregular.ttf", 32);
    // Shared colour animation; here only the Cancel button uses it, in the third of its five
    // animation slots.
    final Animation buttonPressedAnim =
        new ColorAnim(1f, new ConstantGraph(0.75f), ConstantGraph.one);

    // The colour is set on an instance rather than on regularFont, which the message text uses
    // untinted.
    final Font regularFontAlpha = regularFont.instantiate();
    ColorAttribute.of(regularFontAlpha).set(1, 1, 1, 0.5f);
    final Font passcodeFont = new Font("robotoregular.ttf", 64);
    // A separate instance keeps the black colour off passcodeFont itself; only the four cell text
    // boxes draw with it.
    final Font passcodeFontBlack = passcodeFont.instantiate();
    ColorAttribute.of(passcodeFontBlack).set(0, 0, 0, 1);
    // The enter and exit fades run the same 0.15 length in opposite directions, 0 to 1 and 1 to 0.
    // Each cell text box takes them as its first and third animation and leaves the middle slot
    // null.
    final Animation passcodeEnterAnim = new FadeAnim(0.15f, new LinearGraph(0f, 1f));
    final Animation passcodeExitAnim = new FadeAnim(0.15f, new LinearGraph(1f, 0f));

    // dialog title, the rest of the dialog is chained below it
    final TextBox windowView = new TextBox()
        .metrics(new UIElement.Metrics().anchorTop())
        .text(new Text().font(boldFont).target(SaraRenderer.TARGET_APPBAR_TEXT)
            .position(0.0543478f, 0f)
            .center()
            .text("Gallery Locked"));

    final TextBox messageView = new TextBox()
        .viewport(windowView)
        .metrics(new UIElement.Metrics().anchorBottom().pan(0, -1).offset(0, -0.1f))
        .text(new Text().font(regularFont)
            .target(SaraRenderer.TARGET_APPBAR_TEXT)
            .wrapChars(18)
            .center()
            .text("Please enter your passcode to continue")
            .autoLength())
        .attach();

    // Parent of the four cells and viewport for the hint, so the hint and the Cancel button are
    // placed below its 0.1326087 length.
    final Clickable passwordButton = new Clickable()
        .viewport(messageView)
        .metrics(new UIElement.Metrics().anchorBottom().anchor(0, -1.2f).pan(0, -1))
        .length(0.1326087f)
        .attach();

    // 4 boxes to hold chars entered in the passcode
    PatchedSprite cellSprite = PatchedSprite.create("apps/whatsup/bubble-time.png", 1, 0.3f);
    // All four cells share this one sprite object, so this alpha, and any later change to its
    // colour, shows on every cell.
    ColorAttribute.of(cellSprite).alpha(1.0f);

    // Cell anchors mirror around the button's centre at -0.27, -0.09, 0.09 and 0.27, giving an
    // even 0.18 step between neighbours; keeping x1 equal to 3 * x2 keeps that spacing even.
    float x1 = 0.27f, x2 = 0.09f;
    final StaticSprite cellView0 = new StaticSprite()
        .viewport(passwordButton).metrics(new UIElement.Metrics().scale(0.15f).anchor(-x1, 0f))
        .visual(cellSprite, SaraRenderer.TARGET_APPBAR)
        .attach();
    final StaticSprite cellView1 = new StaticSprite()
        .viewport(passwordButton).metrics(new UIElement.Metrics().scale(0.15f).anchor(-x2, 0f))
        .visual(cellSprite, SaraRenderer.TARGET_APPBAR)
        .attach();
    final StaticSprite cellView2 = new StaticSprite()
        .viewport(passwordButton).metrics(new UIElement.Metrics().scale(0.15f).anchor(x2, 0f))
        .visual(cellSprite, SaraRenderer.TARGET_APPBAR)
        .attach();
    final StaticSprite cellView3 = new StaticSprite()
        .viewport(passwordButton).metrics(new UIElement.Metrics().scale(0.15f).anchor(x1, 0f))
        .visual(cellSprite, SaraRenderer.TARGET_APPBAR)
        .attach();

    // One Metrics object is given to all four cell text boxes, each placed inside its own cell.
    UIElement.Metrics passcodeMetrics = new UIElement.Metrics().scale(0.7f).anchor(0, -0.12f);
    final TextBox cellTextView0 = new TextBox()
        .viewport(cellView0)
        .metrics(passcodeMetrics)
        .text(new Text().font(passcodeFontBlack, SaraRenderer.TARGET_APPBAR_TEXT).text("*"))
        .animation(passcodeEnterAnim, null, passcodeExitAnim)
        .attach();
    final TextBox cellTextView1 = new TextBox()
        .viewport(cellView1)
        .metrics(passcodeMetrics)
        .text(new Text().font(passcodeFontBlack, SaraRenderer.TARGET_APPBAR_TEXT).text("*"))
        .animation(passcodeEnterAnim, null, passcodeExitAnim)
        .attach();
    final TextBox cellTextView2 = new TextBox()
        .viewport(cellView2)
        .metrics(passcodeMetrics)
        .text(new Text().font(passcodeFontBlack, SaraRenderer.TARGET_APPBAR_TEXT).text("*"))
        .animation(passcodeEnterAnim, null, passcodeExitAnim)
        .attach();
    final TextBox cellTextView3 = new TextBox()
        .viewport(cellView3)
        .metrics(passcodeMetrics)
        .text(new Text().font(passcodeFontBlack, SaraRenderer.TARGET_APPBAR_TEXT).text("*"))
        .animation(passcodeEnterAnim, null, passcodeExitAnim)
        .attach();
    // Drawn with the half-alpha font instance, so the hint is fainter than the message above it.
    final TextBox hintView = new TextBox()
        .viewport(passwordButton)
        .metrics(new UIElement.Metrics().anchorBottom().pan(0, -1).offset(0, -0.04f))
        .text(new Text().font(regularFontAlpha)
            .target(SaraRenderer.TARGET_APPBAR_TEXT)
            .wrapChars(22)
            .center()
            .text("Hint: happy birthday!")
            .autoLength())
        .attach();

    // window cancel button
    PatchedSprite primaryButton = PatchedSprite.create("system/dialog-primary-button.png",
        0.15134099f, 0.0756705f);
    ColorAttribute.of(primaryButton).set(1, 1, 1, 0.9f);
    // Its text x position repeats the sprite's first size argument, 0.15134099.
    final Clickable windowBackButton = new Clickable()
        .viewport(hintView)
        .metrics(new UIElement.Metrics().anchorBottom().pan(0, -1).offset(0, -0.1f))
        .visuals(primaryButton, SaraRenderer.TARGET_APPBAR)
        .animation(null, null, buttonPressedAnim, null, null)
        .text(new Text().font(boldFont, SaraRenderer.TARGET_APPBAR_TEXT)
            .position(0.15134099f, -16f)
            .text("Cancel"))
        .attach();

    Animation invalidPasswordAnim = new MoveAnim(0.5f,
        new SineGraph(1f, 4f, 0f, new LinearGraph(0.02f, 0.01f), null, null),
        null);

    Audio.Sound lockedOpenSound = Sound.load("sounds/lock.ogg");
    Audio.Sound lockedWrongSound = Sound.load("sounds/error.ogg");
    Audio.Sound lockedUnlockSound = Sound.load("sounds/accept.ogg");
    // Every argument of the glitch's graph is zero.
    MpegGlitch lockGlitch = new MpegGlitch(new LinearGraph(0f, 0f, 0f), null);
    // Listed left to right, matching the cell anchors -0.27 through 0.27, so an array index
    // follows on-screen order.
    TextBox[] cellTextViews = {
        cellTextView0, cellTextView1, cellTextView2, cellTextView3};
    // Runs last, after every view is built and attached into the chain. windowView, the head of
    // the chain, gets no attach() call here and is passed as the first argument.
    dialog.setWindow(windowView, windowBackButton, passwordButton, cellTextViews,
        invalidPasswordAnim, lockedOpenSound, lockedWrongSound, lockedUnlockSound, lockGlitch);
  }
}
