/*
 * Builds the full-screen photo viewer of the photo roll app under one root group and passes every
 * part to the PhotoRollPhotoScreen given to the constructor. A dark background and a pan-and-zoom
 * surface holding an empty photo view are attached first. Partly transparent status and app bars,
 * a bottom control strip with previous, next and play buttons, and a filename label follow. The
 * pause icon, the slideshow interval and a color animation are built but not used here; they are
 * only forwarded.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.PhotoRollPhotoScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.ui.UIElement.Metrics;

public class GBPhotoRollPhotoScreen {
	public GBPhotoRollPhotoScreen(PhotoRollPhotoScreen component) {
		Animation buttonPressedAnim = new ColorAnim(
				// duration
				1, 
				new ConstantGraph(0.75f), ConstantGraph.one);
		
		Font bigBoldFont = new Font("robotobold.ttf", 32);
		Font regularFont = new Font("robotoregular.ttf", 32);
		
		// Uses the same color value as the count tag on the map screen, and is only passed on as
		// the last argument of setWindow.
		Animation controlDisabledAnim = new ColorAnim(0xe0beffff);
		
		// The background and photoScroll both use Grid.LENGTH, so they cover the whole window.
		Sprite bgMat;
		{
			bgMat = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
			ColorAttribute.of(bgMat).set(0x161319ff);
		}
		
		UIElement.Group window = new UIElement.Group();
		
		StaticSprite bg = new StaticSprite()
				.viewport(window)
				.visual(bgMat, SaraRenderer.TARGET_BG)
				.attach();
		
		// Scrolls on both axes and allows zoom up to 20, against 4 on the map screen.
		// selectiveRendering is on for the first flag only, as on the map surface.
		ScrollableSurface photoScroll = new ScrollableSurface()
				.viewport(window)
				.length(Grid.LENGTH)
				.scrollable(true, true)
				.maxZoom(20)
				.minTouchMoveDistance(Globals.minTouchMoveDistance)
				.selectiveRendering(true, false)
				.attach();
		
		
		// Starts with no visual. It sits inside photoScroll, so it pans and zooms with it, up to
		// 20x.
		StaticSprite photoView = new StaticSprite()
				.viewport(photoScroll)
				.visual(null, SaraRenderer.TARGET_INTERACTIVE)
				.attach();
		
		StatusBar statusBar;
		{ // Status bar
			Sprite mat = Sprite.load("system/status-magenta.png").instantiate();
			// The bar skins get 0.7 alpha here, where the map screen uses 1, so they are partly
			// transparent.
			mat.getAttribute(ColorAttribute.class).set(1, 1, 1, 0.7f);
			statusBar = new StatusBar(window, mat, new Color(1f, 1f, 1f, 1f));
			statusBar.attach();
		}
		
		AppBar appBar;
		{ // App bar
			Sprite mat = Sprite.load("system/appbar-magenta.png").instantiate();
			mat.getAttribute(ColorAttribute.class).set(1, 1, 1, 0.7f);
			appBar = new AppBar(window, mat, "system/appbar-magenta-backbutton.png", "4 of 7", null);
			appBar.attach();
		}
		
		Clickable goPrevious, goNext, slideshowPlay;
		Sprite playMat, pauseMat;
		{ // Bottom Tab
			Sprite mat = new Sprite(0.153125f, SaraRenderer.renderer.coloredMaterial);
			mat.getAttribute(ColorAttribute.class).set(0xff474dff).alpha(0.7f);
			
			UIElement.Group bottomTab = new UIElement.Group()
					.viewport(window)
					.metrics(new Metrics().anchorBottom())
					.length(0.14114115f)
					.attach();
			
			new StaticSprite()
					.viewport(bottomTab)
					.metrics(new Metrics().anchorBottom())
					.visual(mat, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
					.attach();
			
			// leftLabelX places previous and next symmetrically at x = -0.2 and +0.2. iconSize
			// 0.08 sizes both arrows and, times 0.8, the play button at 0.064.
			float leftLabelX = 0.2f;
			float iconSize = 0.08f;
			
			// One left-arrow sprite serves both the previous and the next button.
			mat = Sprite.load("apps/photoroll/arrow-left.png");
			mat.getAttribute(ColorAttribute.class).set(0xffffffff);
			goPrevious = new Clickable()
					.viewport(bottomTab)
					.metrics(new Metrics().anchor(-leftLabelX, 0).scale(iconSize))
					.visuals(mat, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
					.animation(null, null, buttonPressedAnim, null, null)
					.sound(Sound.load("sounds/pop.ogg"))
					.inputPadding(0.1f, 0.042f, 0.06f, 0.042f)
					.attach();
	
			// The negative x scale mirrors the shared left arrow. Its input padding swaps 0.1 and
			// 0.06 relative to goPrevious, so the two touch areas are mirror images.
			goNext = new Clickable()
					.viewport(bottomTab)
					.metrics(new Metrics().anchor(leftLabelX, 0).scale(-iconSize, iconSize))
					.visuals(mat, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
					.animation(null, null, buttonPressedAnim, null, null)
					.sound(Sound.load("sounds/pop.ogg"))
					.inputPadding(0.06f, 0.042f, 0.1f, 0.042f)
					.attach();
	
			// Play is the visual the button starts with. Pause is loaded and tinted the same way,
			// but it is attached to nothing and only passed on.
			playMat = Sprite.load("apps/photoroll/play.png");
			playMat.getAttribute(ColorAttribute.class).set(0xffffffff);
			pauseMat = Sprite.load("apps/photoroll/pause.png");
			pauseMat.getAttribute(ColorAttribute.class).set(0xffffffff);
			
			slideshowPlay = new Clickable()
					.viewport(bottomTab)
					.metrics(new Metrics().scale(iconSize * 0.8f))
					.visuals(playMat, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
					.animation(null, null, buttonPressedAnim, null, null)
					.sound(Sound.load("sounds/pop.ogg"))
					.inputPadding(0.06f, 0.042f, 0.06f, 0.042f)
					.attach();
		}
		
		
		// Attached to the window, not to photoScroll, so the label stays put while the photo pans
		// and zooms.
		TextBox filename = new TextBox().viewport(window)
				.metrics(new Metrics().anchorBottom().anchor(0f, 0.1f))
				.text(new Text().font(bigBoldFont)
						.position(0.06006006f, -18f)
						.text("IMAGE3142")
						.target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
						.center())
				.attach();
		
		float slideshowIntervalInSeconds = 3;
		
		// Positional again: goPrevious, goNext and slideshowPlay are all Clickable, and playMat
		// and pauseMat are both Sprite, so a swapped pair still compiles.
		component.setWindow(window, photoScroll, statusBar, appBar, 
				photoView, filename, goPrevious, goNext, slideshowPlay, playMat, pauseMat,
				slideshowIntervalInSeconds, controlDisabledAnim);
	}
}
