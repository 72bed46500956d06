/*
 * Builds the system failure restore dialog and hands its title box, its YES and NO buttons and an
 * error sound to the RequestRestoreDialog. The title box has no viewport and is never attached
 * here. The body hangs below the title, the detail below the body, and both buttons below the
 * detail, each chained through viewport, anchorBottom and pan(0, -1). Moving or resizing any box
 * therefore shifts everything chained beneath it.
 */
package game23.gb;

import game23.RequestRestoreDialog;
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

public class GBRequestRestoreDialog {
	public GBRequestRestoreDialog(RequestRestoreDialog component) {
		Font dialogTitleFont = new Font("robotobold.ttf", 32);
		Font bodyFont = new Font("robotoregular.ttf", 32);
		Animation buttonPressed = new ColorAnim(
				// duration
				1,
				new ConstantGraph(0.75f), ConstantGraph.one);
		
		// The width margin serves only as the title text position. The height margin is the
		// vertical gap, applied as a negative offset between each stacked box.
		final float dialogWidthMargin = 0.054347824f;
		final float dialogHeightMargin = 0.1f;
		
		// The detail text uses an instance of bodyFont tinted white at half alpha, so it reads
		// dimmer than the body.
		Font subtleBodyFont = bodyFont.instantiate();
		ColorAttribute.of(subtleBodyFont).set(1,1,1,0.5f);
		
		TextBox errorTitle = new TextBox()
				.metrics(new Metrics().anchorTop())
				.text(new Text()
						.font(dialogTitleFont)
						.target(SaraRenderer.TARGET_APPBAR_TEXT)
						.position(dialogWidthMargin, 0)
						.center()
						.text("System Failure"));
		
		// Wraps at 18 characters and has autoLength set. Because the detail and both buttons chain
		// from this box, its height decides where they land.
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
						.text("Your device ran into a problem and needs to reset. " 
								+ "Do you want to restore your device into an earlier time?")
						.autoLength())
				.attach();
		
		// Wraps wider than the body, at 22 characters.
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
						.text("If you'd like to know more, you can search online for this error: CRITICAL_PROCESS_DIED")
						.autoLength())
				.attach();
		
		Clickable okButton, noButton;
		{
			// The patch height 0.1362069 is exactly half its width 0.2724138, and the label
			// position reuses that width.
			PatchedSprite patched = PatchedSprite.create("system/dialog-primary-button.png", 0.2724138f, 0.1362069f);
			ColorAttribute.of(patched).set(1,1,1, 0.9f);
			
			// YES and NO both hang below errorDetail at -0.26 and +0.26, each scaled to 0.5, so
			// they sit side by side.
			okButton = new Clickable()
					.viewport(errorDetail)
					.metrics(new Metrics()
							.anchorBottom()
							.scale(.5f)
							.pan(0, -1)
							.anchor(-0.26f, -0.75f))
					.visuals(patched, SaraRenderer.TARGET_APPBAR)
					.animation(null, null, buttonPressed, null, null)
					.text(new Text()
							.font(dialogTitleFont, SaraRenderer.TARGET_APPBAR_TEXT)
							.position(0.2724138f, -8f)
							.text("YES"))
					.attach();
		}
		
		{
			PatchedSprite patched = PatchedSprite.create("system/dialog-secondary-button.png", 0.2724138f, 0.1362069f);
			ColorAttribute.of(patched).set(1,1,1, 0.9f);
			
			// Differs from YES only in its secondary skin, its label and the sign of its x anchor.
			noButton = new Clickable()
					.viewport(errorDetail)
					.metrics(new Metrics()
							.anchorBottom()
							.scale(.5f)
							.pan(0, -1)
							.anchor(0.26f, -0.75f))
					.visuals(patched, SaraRenderer.TARGET_APPBAR)
					.animation(null, null, buttonPressed, null, null)
					.text(new Text()
							.font(dialogTitleFont, SaraRenderer.TARGET_APPBAR_TEXT)
							.position(0.2724138f, -8f)
							.text("NO"))
					.attach();
		}
		
		// Loaded but not played here; it goes to setWindow with the rest.
		Audio.Sound openSound = Sound.load("sounds/error.ogg");
		
		// Only errorTitle is passed as a layout root, since the body, the detail and both buttons
		// are reachable from it through their viewports.
		component.setWindow(errorTitle, okButton, noButton, openSound);
	}

}
