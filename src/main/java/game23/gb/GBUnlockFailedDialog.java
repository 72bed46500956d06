/*
 * Builds the app launch failure dialog and passes its title box, one button and a glitch effect to
 * the UnlockFailedDialog. The title box is the root and is never attached here. The body, the
 * detail and the button each hang below the element before them through viewport, anchorBottom,
 * pan(0, -1) and a -0.1 offset. No fields are kept: everything is built once per construction and
 * forwarded.
 */
package game23.gb;

import game23.UnlockFailedDialog;
import game23.glitch.MpegGlitch;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Audio;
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

/**
 * Same stacked layout as the restore dialog, but with a single Okay button. Its sound plays
 * through the glitch effect.
 */
public class GBUnlockFailedDialog {
	public GBUnlockFailedDialog(UnlockFailedDialog component) {
		Font dialogTitleFont = new Font("robotobold.ttf", 32);
		Font bodyFont = new Font("robotoregular.ttf", 32);
		Animation buttonPressed = new ColorAnim(
				// duration
				1,
				new ConstantGraph(0.75f), ConstantGraph.one);
		
		final float dialogWidthMargin = 0.054347824f;
		final float dialogHeightMargin = 0.1f;
		
		// The detail line uses an instance of bodyFont tinted white at half alpha, so it reads
		// dimmer than the body text.
		Font subtleBodyFont = bodyFont.instantiate();
		ColorAttribute.of(subtleBodyFont).set(1,1,1,0.5f);
		
		TextBox errorTitle = new TextBox()
				.metrics(new Metrics().anchorTop())
				.text(new Text()
						.font(dialogTitleFont)
						.target(SaraRenderer.TARGET_APPBAR_TEXT)
						.position(dialogWidthMargin, 0)
						.center()
						.text("Failed to Launch"));
		
		// The body wraps at 18 characters and the detail at 22, and both set autoLength. Since
		// each later element chains from the one above, their heights set where the Okay button
		// lands.
		TextBox errorBody = new TextBox()
				.viewport(errorTitle)
				.metrics(new Metrics().anchorBottom()
						.pan(0, -1)
						.offset(0, -dialogHeightMargin))
				.text(new Text()
						.font(bodyFont)
						.target(SaraRenderer.TARGET_APPBAR_TEXT)
						.wrapChars(18)
						.center()
						.text("Unfortunately this app has stopped working. "
								+ "Please contact the developer for more information.")
						.autoLength())
				.attach();
		
		TextBox errorDetail = new TextBox()
				.viewport(errorBody)
				.metrics(new Metrics().anchorBottom()
						.pan(0, -1)
						.offset(0, -dialogHeightMargin))
				.text(new Text()
						.font(subtleBodyFont)
						.target(SaraRenderer.TARGET_APPBAR_TEXT)
						.wrapChars(22)
						.center()
						.text("IMAGE_CRC_FAILED [400]")
						.autoLength())
				.attach();
		
		Clickable okButton;
		{
			// Smaller than the restore dialog's buttons. The height 0.075670496 is half the width
			// 0.15134099, and the label position reuses that width.
			PatchedSprite patched = PatchedSprite.create("system/dialog-primary-button.png", 0.15134099f, 0.075670496f);
			ColorAttribute.of(patched).set(1,1,1, 0.9f);
			
			// Chained below errorDetail with the same pan and margin as the text boxes, and
			// unscaled, unlike the paired restore buttons.
			okButton = new Clickable()
					.viewport(errorDetail)
					.metrics(new Metrics()
							.anchorBottom()
							.pan(0, -1)
							.offset(0, -dialogHeightMargin))
					.visuals(patched, SaraRenderer.TARGET_APPBAR)
					.animation(null, null, buttonPressed, null, null)
					.text(new Text()
							.font(dialogTitleFont, SaraRenderer.TARGET_APPBAR_TEXT)
							.position(0.15134099f, -16f)
							.text("Okay"))
					.attach();
		}
		
		Audio.Sound sound = Sound.load("sounds/glitch3.ogg");
		// The loaded sound is not passed to setWindow on its own; it only reaches the component
		// inside this glitch, together with the linear graph.
		MpegGlitch popupGlitch = new MpegGlitch(new LinearGraph(0.5f, 1, 0.5f), sound);
		component.setWindow(errorTitle, okButton, popupGlitch);
	}

}
