/*
 * Builds the music player's look and hands the finished widgets to the given MusicPlayerScreen.
 * The constructor attaches every widget under one window group: a background, a cover area, a
 * scrolling title band, and a bottom band with three buttons, a progress bar and two time labels,
 * then the status bar and the app bar. Fonts and one pressed animation are created first and
 * shared by the widgets built after them. Only after all of these are attached does setWindow
 * receive them, so the screen gets a complete tree.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Grid;
import game23.MusicPlayerScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.HorizontalProgressBar;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class GBMusicPlayerScreen {
	public GBMusicPlayerScreen(MusicPlayerScreen _screen){
		Font boldFont = new Font("robotobold.ttf", 32);
		Font regularFont = new Font("robotoregular.ttf", 32);
		// The three named colours are registered on the regular font, which is the font the title
		// text is set in; the bold font used by the time labels has none.
		regularFont.color("music.artist", 0xFF5992FF);
		regularFont.color("music.title", 0xFFFFFFFF);
		regularFont.color("music.album", 0x794256FF);
		
		// This one instance is the third animation argument of all four clickables below, so
		// changing it changes the pressed look of every button at once.
		Animation buttonPressedAnim = new ColorAnim(1.0f,
				new ConstantGraph(0.75f),
				ConstantGraph.one);
		
		// window
		Sprite mesh = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
		// The background mesh is Grid.LENGTH long and draws to the background target, under the
		// bands that draw to the interactive target.
		ColorAttribute.of(mesh).set(0x14070CFF);
		Group window = new Group();
		new StaticSprite()
			.viewport(window)
			.visual(mesh, SaraRenderer.TARGET_BG)
			.attach();
		
		// cover
		mesh = new Sprite(1, SaraRenderer.renderer.coloredMaterial);
		ColorAttribute.of(mesh).set(0xFF);
		// The cover sprite is a unit-length mesh anchored just above centre and is later handed to
		// the screen as its cover area.
		StaticSprite coverBg = new StaticSprite()
			.viewport(window)
			.metrics(new Metrics().anchor(0,+0.012f))
			.visual(mesh, SaraRenderer.TARGET_BG)
			.attach();
		
		// title band
		mesh = new Sprite(Grid.LENGTH*0.1f, SaraRenderer.renderer.coloredMaterial);
		ColorAttribute.of(mesh).set(0x280E17FF);
		StaticSprite titleBg = new StaticSprite()
			.viewport(window)
			.metrics(new Metrics().anchorTop().anchor(0,-0.11f))
			.visual(mesh, SaraRenderer.TARGET_INTERACTIVE)
			.attach();
		
		// The surface takes the title band's length so its area matches the band, and scrolling
		// and selective rendering are enabled on the first axis only.
		ScrollableSurface titleSurface = new ScrollableSurface()
			.viewport(titleBg)
			.length(titleBg.getLength())
			.padding(0.05f, 0, 0.05f, 0)
			.scrollable(true, false)
			.selectiveRendering(true, false)
			.attach();
		
		// The left anchor is offset by the surface's right padding so the title starts inside the
		// padded area rather than at the band's edge.
		TextBox titleTextView =  new TextBox()
			.viewport(titleSurface)
			.metrics(new Metrics().anchorLeft().anchor(titleSurface.paddingRight(), 0))
			.text(new Text()
					.font(regularFont, SaraRenderer.TARGET_INTERACTIVE)
					.centerLeft()
					.position(1, titleBg.getLength(), 0))
			.attach();
		
		// progress bar
		float progressbarWidth = 0.600f;
		
		// Music band
		mesh = new Sprite(0.41666666f, SaraRenderer.renderer.coloredMaterial);
		ColorAttribute.of(mesh).set(0x280E17FF);
		// The bottom band hosts every playback control, so their anchors and scales are relative
		// to this band and not to the window.
		StaticSprite bottomBg = new StaticSprite()
			.viewport(window)
			.metrics(new Metrics().anchorBottom())
			.visual(mesh, SaraRenderer.TARGET_INTERACTIVE)
			.attach();
		{
			// Both images are loaded, but only the play image is attached here; the pause image
			// reaches the screen through setWindow along with the button.
			Sprite playButtonMesh = Sprite.load("apps/videos/play-button.png");
			Sprite pauseButtonMesh = Sprite.load("apps/videos/pause-button.png");
			Clickable playButton = new Clickable()
				.viewport(bottomBg)
				.metrics(new Metrics()
						.scale(0.1146789f)
						.anchor(0.0f, 0.19f))
				.visuals(playButtonMesh, SaraRenderer.TARGET_INTERACTIVE)
				.animation(null, null, buttonPressedAnim, null, null)
				.sound(Sound.load("sounds/pop.ogg"))
				.attach();
			
			Clickable skipLeftButton = new Clickable()
				.viewport(bottomBg)
				.metrics(new Metrics()
						.scale(0.1146789f)
						.anchor(-0.300f, 0.19f))
				.visuals(Sprite.load("apps/videos/skip-button.png"), SaraRenderer.TARGET_INTERACTIVE)
				.animation(null, null, buttonPressedAnim, null, null)
				.sound(Sound.load("sounds/pop.ogg"))
				.attach();
			
			// The negative x scale mirrors the same skip image, so one asset serves both skip
			// directions.
			Clickable skipRightButton = new Clickable()
				.viewport(bottomBg)
				.metrics(new Metrics()
						.scale(-0.1146789f, 0.1146789f)
						.anchor(0.300f, 0.19f))
				.visuals(Sprite.load("apps/videos/skip-button.png"), SaraRenderer.TARGET_INTERACTIVE)
				.animation(null, null, buttonPressedAnim, null, null)
				.sound(Sound.load("sounds/pop.ogg"))
				.attach();
			
			// This is the track drawn behind the progress fill.
			PatchedSprite progressBgMat = PatchedSprite.create("apps/videos/progress-bg.png", 0.05154639f, 0.025773196f);
			// The fill takes the track's length and the same corner size as the track, so both
			// patched sprites keep the same proportions and the fill lines up with the track.
			PatchedSprite progressBarMat = PatchedSprite.create("apps/videos/progress.png", progressBgMat.length, 0.025773196f);
			// The bar starts full and does not pass input through, and its input padding widens
			// the area that takes touches around the thin track.
			HorizontalProgressBar progressBar = new HorizontalProgressBar()
				.viewport(bottomBg)
				.metrics(new Metrics().scale(progressbarWidth).anchor(0.0f, -0.25f))
				.visual(progressBgMat, progressBarMat, SaraRenderer.TARGET_INTERACTIVE)
				.knob(Sprite.load("apps/videos/knob.png"), 0.0927835f)
				.passThroughInput(false)
				.progress(1)
				.length(0.15463917f)
				.inputPadding(0.05f,0.05f,0.05f,0.05f)
				.attach();
			
			// Anchored left of the bar with top-right alignment, so the text ends toward the bar;
			// the duration label mirrors this with top-left alignment at +0.4.
			TextBox elapsedView = new TextBox()
				.viewport(bottomBg)
				.metrics(new Metrics().scale(0.1f*1.4f).anchor(-0.400f, -0.25f))
				.text(new Text()
						.font(boldFont)
						.position(0.19753087f, 0)
						.target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
						.topRight()
						.text("5:10"))
				.attach();
			
			TextBox durationView = new TextBox()
				.viewport(bottomBg)
				.metrics(new Metrics().scale(0.1f*1.3f).anchor(0.400f, -0.25f))
				.text(new Text()
						.font(boldFont)
						.position(0.19753087f, 0)
						.target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
						.topLeft()
						.text("-0:12"))
				.attach();
			
			// system
			mesh = new Sprite(1, SaraRenderer.renderer.coloredMaterial);
			mesh.getAttribute(ColorAttribute.class).set(0x531D30FF);
			// The status bar gets its own coloured unit mesh and white as its foreground colour.
			StatusBar status = new StatusBar(window, mesh, Color.WHITE);
			status.attach();
			
			// appbar
			AppBar appbar = new AppBar(window,
					Sprite.load("system/appbar-viomag.png"),
					"system/appbar-viomag-backbutton.png",
					"Music Player",
					null);
			appbar.attach();
			
			PatchedSprite buttonMat = PatchedSprite.create("system/appbar-viomag-button.png", 0.86206895f, 0.18f);
			Clickable playlistButton = new Clickable()
					.viewport(appbar.window())
					.metrics(new Metrics()
						.scale(0.107407406f)
						.anchor(0.42592594f, 0))
					.visuals(buttonMat, SaraRenderer.TARGET_APPBAR)
					.animation(null, null, buttonPressedAnim, null, null)
					.inputPadding(0.1f, 0.07f, 0.05f, 0.03f)
					.attach();
			
			// Its viewport is the playlist button, so the options icon follows that button and is
			// drawn at half its scale.
			new StaticSprite()
				.viewport(playlistButton)
				.metrics(new Metrics()
					.scale(1f/2f))
				.visual(Sprite.load("system/options.png"), SaraRenderer.TARGET_APPBAR)
				.attach();
			
			// Arguments are positional and must stay in the order setWindow declares; every widget
			// passed here is already attached.
			_screen.setWindow(window,
				status, 
				appbar,
				playlistButton, 
				titleSurface, titleTextView, 0.26f,
				coverBg, 
				skipLeftButton, 
				playButton, playButtonMesh, pauseButtonMesh, 
				skipRightButton, 
				elapsedView, 
				progressBar, 
				durationView, 0.1f, 3);
		}
	}
}
