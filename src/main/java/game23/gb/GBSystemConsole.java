/*
 * Builds a gray full-screen console: a background with a dimmed logo, a scroll surface that moves
 * only vertically, and a text box that is neither attached nor given a viewport. It passes these,
 * with a line height, to the SystemConsole.
 */
package game23.gb;

import game23.Grid;
import game23.SystemConsole;
import game23.renderer.SaraRenderer;

import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.ui.UIElement.Metrics;

public class GBSystemConsole {
	public GBSystemConsole(SystemConsole component) {
		Font fontSmall = new Font("robotobold.ttf", 32);
		Font fontConsole = new Font("robotoregular.ttf", 32);
		
		UIElement.Group window = new UIElement.Group();
		
		
		Sprite mat = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
		ColorAttribute.of(mat).set(.2f, .2f, .2f, 1);
		
		StaticSprite bg = new StaticSprite()
				.viewport(window)
				.visual(mat, SaraRenderer.TARGET_BG)
				.attach();
		
		// The logo is parented to bg, not to the window, and is drawn as half-alpha black on the
		// same background target.
		mat = Sprite.load("system/logo.png").instantiate();
		ColorAttribute.of(mat).set(0f, 0f, 0f, 0.5f);
		
		new StaticSprite()
				.viewport(bg)
				.metrics(new Metrics()
						.scale(0.41867954f)
						.offset(0, -.05f)
						)
				.visual(mat, SaraRenderer.TARGET_BG)
				.attach();
		
		// Scrolls vertically only, with 0.05 padding on its second and fourth sides.
		ScrollableSurface console = new ScrollableSurface()
				.viewport(window)
				.length(Grid.LENGTH)
				.padding(0, 0.05f, 0, 0.05f)
				.scrollable(false, true)
				.selectiveRendering(true, false)
				.attach();
		
		// Its text position's second value is 500/20f, which is 25.
		TextBox consoleText = new TextBox()
				.metrics(new Metrics()
						.pan(0, -0.5f))
				.text(new Text()
						.font(fontConsole, SaraRenderer.TARGET_INTERACTIVE)
						.position(0.12f, 500/ 20f)
						.centerLeft());
		
		float lineHeight = 0.02f;
		
		component.setWindow(window, console, consoleText, lineHeight);
	}

}
