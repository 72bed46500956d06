/*
 * Renders into a real window through SaraRenderer and asserts on read-back pixels. drawScenes
 * starts a Lwjgl3Application on a daemon thread. DrawListener draws each scene for
 * FRAMES_PER_SCENE frames, stores the back buffer after the last of them, and counts down its
 * latch after the final scene so the JUnit thread can go on. The tests only read the stored
 * Pixels, so they rely on drawScenes having filled every entry.
 */
package sengine.graphics2d;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;

import game23.renderer.SaraRenderer;
import game23.renderer.ScreenMaterial;
import sengine.Sys;
import sengine.materials.ColorAttribute;
import sengine.materials.ColoredMaterial;

/**
 * Opens one 9:16 window (needs a display, e.g. xvfb-run) and draws a scene per test: a blue
 * background and a red-tinted sprite queued into SaraRenderer's targets, composed into the window
 * as game23.Screen does; each scene's window pixels are read back.
 */
public class SaraRendererDrawTest {

	/**
	 * 90 by 160 pixels gives the 9:16 shape; LENGTH is the same height expressed in width units.
	 */
	private static final int WIDTH = 90, HEIGHT = 160;
	private static final float LENGTH = 16f / 9f;
	/**
	 * Only the last frame of each scene is read back; the earlier frames are drawn but not
	 * checked.
	 */
	private static final int FRAMES_PER_SCENE = 3;

	private static class TestSys extends Sys {
		@Override
		protected void created() {
			// created runs from sys.applicationListener.create() on the GL thread, so the renderer
			// is installed once a context exists.
			Renderer.renderer = new SaraRenderer();
		}

		@Override
		protected void destroyed() {
		}
	}

	private static class Pixels {
		final byte[] bytes;
		final int width, height;

		Pixels(byte[] bytes, int width, int height) {
			this.bytes = bytes;
			this.width = width;
			this.height = height;
		}

		/** Pixel at x, y in window fractions from the bottom left. */
		int[] rgb(float x, float y) {
			// Four RGBA bytes per pixel, with row 0 at the bottom because the read-back is not
			// flipped. For example, (0.5, 0.5) in a 90 by 160 buffer gives (80 * 90 + 45) * 4 =
			// 28980. Fractions are used because the back buffer can differ from the requested
			// size.
			int o = ((int) (y * height) * width + (int) (x * width)) * 4;
			return new int[] { bytes[o] & 0xff, bytes[o + 1] & 0xff, bytes[o + 2] & 0xff };
		}
	}

	private static class DrawListener extends ApplicationAdapter {
		final TestSys sys = new TestSys();
		final CountDownLatch done = new CountDownLatch(1);
		Sprite[] sprites;
		Pixels[] pixels;
		int frame = 0;
		Sprite bg;
		Sprite screen;
		OrthographicCamera camera;

		@Override
		public void create() {
			sys.applicationListener.create();
			// The camera is 1 wide and LENGTH tall, centred so the world spans x 0..1 and y
			// 0..LENGTH.
			camera = new OrthographicCamera(1, LENGTH);
			camera.position.set(0.5f, LENGTH / 2f, 0);
			camera.update();
			bg = new Sprite(LENGTH, new ColoredMaterial());
			// The background is solid blue; this is what assertBlue looks for.
			ColorAttribute.of(bg).set(0, 0, 1, 1);
			screen = new Sprite(new ScreenMaterial());

			Sprite image = Sprite.load("system/logo.png").instantiate();
			CircularSprite arc = new CircularSprite("apps/iris/hold.png");
			// Only half the circle is shown. The second test expects red right of centre and blue
			// left of it.
			arc.show(0, 180);
			sprites = new Sprite[] { image, arc };
			for (Sprite sprite : sprites)
				ColorAttribute.of(sprite).set(1, 0, 0, 1);
			pixels = new Pixels[sprites.length];
		}

		@Override
		public void render() {
			// Integer division: frames 0 to 2 draw scene 0 and frames 3 to 5 draw scene 1.
			int scene = frame / FRAMES_PER_SCENE;
			// Matrices is static, so the state is reset at the start of every frame instead of
			// carrying over.
			Matrices.reset();
			Matrices.camera = camera;
			Matrices.model.translate(0.5f, LENGTH / 2f, 0);

			// Each layer sits inside push and pop so its target and scale do not leak into the
			// next layer.
			Matrices.push();
			Matrices.target = SaraRenderer.TARGET_BG;
			bg.render();
			Matrices.pop();

			Matrices.push();
			Matrices.target = SaraRenderer.TARGET_INTERACTIVE;
			// Half scale leaves the corners showing the background.
			Matrices.model.scale(0.5f, 0.5f, 1);
			sprites[scene].render();
			Matrices.pop();

			Matrices.push();
			Matrices.target = SaraRenderer.TARGET_SCREEN;
			Matrices.model.scale(1, -1, 1);
			screen.render();
			Matrices.pop();

			// All three targets are queued before the Sys renders the frame.
			sys.applicationListener.render();

			// The capture happens after the third frame of a scene. After the last scene the latch
			// is released and the application told to exit.
			if (++frame % FRAMES_PER_SCENE == 0) {
				int width = Gdx.graphics.getBackBufferWidth();
				int height = Gdx.graphics.getBackBufferHeight();
				pixels[scene] = new Pixels(ScreenUtils.getFrameBufferPixels(0, 0, width, height, false), width, height);
				if (scene == sprites.length - 1) {
					done.countDown();
					Gdx.app.exit();
				}
			}
		}
	}

	private static Pixels[] scenes;

	@BeforeClass
	public static void drawScenes() throws Exception {
		DrawListener listener = new DrawListener();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// The Lwjgl3Application constructor runs the render loop until exit, so it needs a thread
		// of its own.
		Thread thread = new Thread(() -> {
			try {
				Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
				config.setWindowedMode(WIDTH, HEIGHT);
				config.setResizable(false);
				config.disableAudio(true);
				new Lwjgl3Application(listener, config);
			} catch (Throwable e) {
				failure.set(e);
			} finally {
				// Counting down in finally ensures a failed start does not leave await blocking
				// for the full 60 seconds.
				listener.done.countDown();
			}
		}, "gl-test");
		// As a daemon, a stuck window cannot keep the JVM alive.
		thread.setDaemon(true);
		thread.start();

		boolean drawn = listener.done.await(60, TimeUnit.SECONDS);
		// The join waits at most 10 seconds, so a window that will not close does not hang the
		// test run.
		thread.join(10000);
		if (failure.get() != null)
			throw new AssertionError("Application failed", failure.get());
		// The latch also opens on failure or exit, so the last scene's pixels are checked as well.
		assertTrue("scenes not drawn in time", drawn && listener.pixels != null && listener.pixels[listener.pixels.length - 1] != null);
		scenes = listener.pixels;
	}

	private static void assertRed(String where, int[] rgb) {
		// Loose thresholds: red above 128 with green and blue below 64, which tolerates filtering
		// at sprite edges.
		assertTrue(where + " should be the red sprite: " + rgb[0] + "," + rgb[1] + "," + rgb[2], rgb[0] > 128 && rgb[1] < 64 && rgb[2] < 64);
	}

	private static void assertBlue(String where, int[] rgb) {
		assertTrue(where + " should be the blue background: " + rgb[0] + "," + rgb[1] + "," + rgb[2], rgb[2] > 192 && rgb[0] < 64);
	}

	@Test
	public void spriteQueuedInATargetShowsInTheWindow() {
		// The centre falls inside the half-scale sprite; 2% in from the corner is outside it.
		assertRed("centre", scenes[0].rgb(0.5f, 0.5f));
		assertBlue("corner", scenes[0].rgb(0.02f, 0.02f));
	}

	@Test
	public void circularSpriteShowsOnlyItsArc() {
		// 0.1 either side of the centre shows which half of the arc was drawn.
		assertRed("right of centre", scenes[1].rgb(0.6f, 0.5f));
		assertBlue("left of centre", scenes[1].rgb(0.4f, 0.5f));
	}
}
