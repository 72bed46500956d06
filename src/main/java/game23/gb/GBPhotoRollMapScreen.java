/*
 * Builds the places map screen of the photo roll app as a tree of UI elements under one root
 * group, then hands them all to the PhotoRollMapScreen passed in. A pannable, zoomable surface
 * holds a map sprite that starts with no visual, and the pin and info anchor are parented to that
 * sprite rather than to the window. The status bar, app bar and two-tab bottom strip sit on the
 * root group, while the info box, its arrow and its thumbnail hang off the anchor. No fields are
 * kept: the constructor only builds and forwards.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.PhotoRollMapScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement;
import sengine.ui.UIElement.Metrics;

public class GBPhotoRollMapScreen {
	public GBPhotoRollMapScreen(PhotoRollMapScreen component) {
		// Holds black at 0.375 alpha while a tab is pressed; tabReleasedAnim builds its alpha
		// graph from the same 0.375 and runs for 0.25.
		Animation tabPressedAnim = new ColorAnim(
				0f, 0f, 0f, 0.375f, 
				false);
		Animation tabReleasedAnim = new ColorAnim(
				// duration
				0.25f, 
				// rgb
				ConstantGraph.zero, ConstantGraph.zero, ConstantGraph.zero,
				// alpha
				new LinearGraph(0.375f, 0, 1),
				false);
		
		Font fontSmall = new Font("robotobold.ttf", 32);
		Font fontLight = new Font("robotoregular.ttf", 32);
		Animation buttonPressedAnim = new ColorAnim(
				// duration
				1, 
				new ConstantGraph(0.75f), ConstantGraph.one);
		// Both names point to fontSmall, so active and inactive tab labels render alike and only
		// the highlight sprite tells the tabs apart.
		Font boldTinyFontActive = fontSmall, boldTinyFontInactive = fontSmall;
		
		UIElement.Group window = new UIElement.Group();
		
		// Pans on both axes with zoom capped at 4, and is anchored -0.01 off center vertically.
		ScrollableSurface map = new ScrollableSurface()
				.viewport(window)
				.metrics(new Metrics().anchor(0, -0.01f))
				.length(1.4377778f)
				.scrollable(true, true)
				.maxZoom(4)
				.selectiveRendering(true, false)
				.minTouchMoveDistance(Globals.minTouchMoveDistance)
				.attach();
		
		// Starts with no visual. The pin and infoAnchor use it as their viewport, so they are laid
		// out relative to the map sprite, not the window.
		StaticSprite mapSprite = new StaticSprite()
				.viewport(map)
				.metrics(new Metrics())
				.visual(null, SaraRenderer.TARGET_INTERACTIVE)
				.attach();
		
		StatusBar statusBar;
		{ // Status bar
			Sprite mat = Sprite.load("system/status-magenta.png").instantiate();
			mat.getAttribute(ColorAttribute.class).set(1, 1, 1, 1);
			statusBar = new StatusBar(window, mat, new Color(1f, 1f, 1f, 1f));
			statusBar.attach();
		}
		
		AppBar appBar;
		{ // App bar
			Sprite mat = Sprite.load("system/appbar-magenta.png").instantiate();
			mat.getAttribute(ColorAttribute.class).set(1, 1, 1, 1);
			appBar = new AppBar(window, mat, "system/appbar-magenta-backbutton.png", "Places", null);
			appBar.attach();
		}
		
		Clickable tabAlbums, tabPlaces;
		{ // Bottom Tab
			Sprite mat = new Sprite(0.153125f, SaraRenderer.renderer.coloredMaterial);
			mat.getAttribute(ColorAttribute.class).set(0xff474dff);
			UIElement.Group bottomTab = new UIElement.Group()
					.viewport(window)
					.metrics(new Metrics().anchorBottom())
					.length(0.153125f)
					.attach();
			
			new StaticSprite()
					.viewport(bottomTab)
					.metrics(new Metrics().anchorBottom())
					.visual(mat, SaraRenderer.TARGET_APPBAR)
					.attach();
			
			// Two patches from the same image that differ only in alpha: 0.5 marks the current tab
			// and 0 leaves the other bare.
			PatchedSprite tabActive = PatchedSprite.create("system/tab-highlight.png", 0.28525642f, 0.05f);
			tabActive.getAttribute(ColorAttribute.class).set(0, 0, 0, 0.5f);
			PatchedSprite tabInactive = PatchedSprite.create("system/tab-highlight.png", 0.28525642f, 0.05f);
			tabInactive.getAttribute(ColorAttribute.class).set(0, 0, 0, 0);
			
			tabAlbums = new Clickable()
					.viewport(bottomTab)
					.metrics(new Metrics()
							.scale(0.4875f)
							.anchor(-0.2515625f, -0.020408163f)
							)
					.visuals(tabInactive, SaraRenderer.TARGET_APPBAR)
					.animation(null, null, tabPressedAnim, tabReleasedAnim, null)
					.sound(Sound.load("sounds/pop.ogg"))
					.text(new Text()
							.font(boldTinyFontInactive)
							.position(0, -0.085f, 1, 0.058020476f, -15)
							.target(SaraRenderer.TARGET_APPBAR_TEXT)
							.text("Albums"))
					.attach();
			mat = Sprite.load("apps/photoroll/album-icon.png");
			new StaticSprite()
					.viewport(tabAlbums)
					.metrics(new Metrics().scale(0.18f).anchor(0, 0.15f))
					.visual(mat, SaraRenderer.TARGET_APPBAR).attach();
			
			// Places gets the 0.5 highlight and is disabled, marking it as the tab already shown,
			// while Albums keeps the bare patch and stays enabled.
			tabPlaces = new Clickable()
					.viewport(bottomTab)
					.metrics(new Metrics()
							.scale(0.4875f)
							.anchor(0.2515625f, -0.020408163f)
							)
					.visuals(tabActive, SaraRenderer.TARGET_APPBAR)
					.animation(null, null, tabPressedAnim, tabReleasedAnim, null)
					.sound(Sound.load("sounds/pop.ogg"))
					.text(new Text()
							.font(boldTinyFontActive)
							.position(0, -0.085f, 1, 0.058020476f, -15)
							.target(SaraRenderer.TARGET_APPBAR_TEXT)
							.text("Places"))
					.disable()
					.attach();
			mat = Sprite.load("apps/photoroll/places-icon.png");
			new StaticSprite()
					.viewport(tabPlaces)
					.metrics(new Metrics().scale(0.17f).anchor(0, 0.16f))
					.visual(mat, SaraRenderer.TARGET_APPBAR).attach();
		}
		
		// This is a new variable: the bottom tab block's mat has gone out of scope, so the name is
		// free again.
		Sprite mat;
		{
			mat = Sprite.load("apps/photoroll/pin.png");
		}
		// Neither the pin nor infoAnchor is attached here, unlike the bars and tabs; both go to
		// setWindow as built.
		Clickable pin = new Clickable()
				.viewport(mapSprite)
				.metrics(new Metrics().scaleIndex(3).scale(0.2f).pan(0, .5f))
				.visuals(mat, SaraRenderer.TARGET_INTERACTIVE)
				.animation(null, null, buttonPressedAnim, null, null)
				.visualScale(0.5f)
				.sound(Sound.load("sounds/pop.ogg"));
		
		UIElement.Group infoAnchor = new UIElement.Group()
				.viewport(mapSprite)
				.metrics(new Metrics().scaleIndex(3).scale(.55f).pan(.38f, 1.20f))
				.length(.1f);
		
		// The info box is anchored bottom-left on infoAnchor. goArrow and infoThumbnail below use it
		// as their viewport.
		PatchedTextBox infoBox = new PatchedTextBox()
				.viewport(infoAnchor)
				.metrics(new Metrics().scale(1f).anchorBottom().anchorLeft().pan(0.00f, 0.55f))
				.visual("apps/photoroll/place-bg.png", 0.2f, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
				.font(fontSmall, -11, 1, SaraRenderer.TARGET_INTERACTIVE_OVERLAY_TEXT)
				.padding(6/5f, .5f, 23/20f, .5f)
				.text("6 photos")
				.sound(Sound.load("sounds/open.ogg"))
				.centerLeft()
				.passThroughInput(false)
				.enable()
				.attach();
		
		
		mat = Sprite.load("apps/whatsup/rightarrow.png").instantiate();
		mat.getAttribute(ColorAttribute.class).set(0xffffffff);
		// The arrow sits on infoBox's right edge, pulled in by -.02, and the thumbnail on its left
		// edge, pushed in by 0.4. Both use scaleIndex(-1), where the pin and infoAnchor use 3.
		Clickable goArrow = new Clickable()
				.viewport(infoBox)
				.metrics(new Metrics()
						.anchorRight()
						.pan(-.02f, 0)
						.scale(0.6f)
						.scaleIndex(-1)
						)
				.visuals(mat, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
				.animation(null, null, buttonPressedAnim, null, null)
				.sound(Sound.load("sounds/open.ogg"))
				.visualScale(0.5f)
				.attach();
		
		// Has a render target but no visual of its own.
		StaticSprite infoThumbnail = new StaticSprite()
				.viewport(infoBox)
				.metrics(new Metrics().scale(0.34f)
						.anchorLeft()
						.pan(0.4f,0)
						.scaleIndex(-1)
						)
				.target(SaraRenderer.TARGET_INTERACTIVE)
				.attach();
		
		// The name registered here must match the [MapScreen.count] tag in placeInfoTemplate
		// exactly, or the tag will not pick up this color.
		fontLight.color("MapScreen.count", 0xe0beffff);
		// %s takes the place name, and %,d takes the count, which the screen formats with
		// Locale.US. For example, ("Home", 1234) gives "Home [MapScreen.count](1,234)[]". The
		// trailing [] ends the colored run.
		String placeInfoTemplate = "%s [MapScreen.count](%,d)[]";
		// Arguments are positional. Swapping two of the same type, such as tabAlbums and
		// tabPlaces, still compiles but wires the wrong element to each role.
		component.setWindow(window, map, statusBar, appBar, tabAlbums, tabPlaces,
				mapSprite, pin, infoAnchor, infoThumbnail, infoBox, goArrow, placeInfoTemplate);
		
	}
}
