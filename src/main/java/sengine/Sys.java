/*
 * Holds the single Sys instance in system, which the constructor sets. Its Listener receives both
 * lifecycle and input callbacks from libGDX. Each render call clears the screen, runs queued task
 * stages, advances the active universe, draws the console and the renderer, sweeps collectibles at
 * most once per second and updates the live editor. Input is offered to the console first, then
 * converted to width-normalized coordinates and passed to the universe. The static log helpers
 * fall back to standard output or error when there is no system.
 */
package sengine;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;

import sengine.graphics2d.Renderer;
import sengine.utils.Console;
import sengine.utils.LiveEditor;

public abstract class Sys {

	/**
	 * Distinct bits, so input types can be combined into masks.
	 */
	public static final int INPUT_TOUCH_DOWN = 0x01;
	public static final int INPUT_TOUCH_DRAGGED = 0x02;
	public static final int INPUT_TOUCH_UP = 0x04;
	public static final int INPUT_MOUSE_MOVED = 0x08;
	public static final int INPUT_SCROLLED = 0x10;
	public static final int INPUT_KEY_DOWN = 0x20;
	public static final int INPUT_KEY_UP = 0x40;
	public static final int INPUT_KEY_TYPED = 0x80;

	private static final float GC_INTERVAL = 1f;
	private static final long tStarted = System.nanoTime();

	public class Listener implements ApplicationListener, InputProcessor {

		@Override
		public void create() {
			Gdx.input.setInputProcessor(this);
			created();
		}

		@Override
		public void resize(int width, int height) {
		}

		@Override
		public void render() {
			float delta = Gdx.graphics.getDeltaTime();
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			// Render-thread task stages queued since the last frame run before the universe steps.
			Processor.update();
			if (universe != null)
				universe.frame(delta);
			if (Console.console != null)
				Console.console.render();
			if (Renderer.renderer != null)
				Renderer.renderer.render();
			float time = getTime();
			// tNextGC starts at 0, so the first frame sweeps; after that, a sweep runs at most
			// once per GC_INTERVAL.
			if (time >= tNextGC) {
				GarbageCollector.sweep(false);
				tNextGC = time + GC_INTERVAL;
			}
			if (LiveEditor.editor != null)
				LiveEditor.editor.update();
		}

		@Override
		public void pause() {
			if (universe != null)
				universe.pause();
		}

		@Override
		public void resume() {
			if (universe != null)
				universe.resume();
		}

		@Override
		public void dispose() {
			destroyed();
			// Forced sweep after the subclass has torn down.
			GarbageCollector.sweep(true);
		}

		@Override
		public boolean keyDown(int keycode) {
			// Escape is sent as BACK, so on desktop it acts like the back key.
			return dispatch(INPUT_KEY_DOWN, keycode == Keys.ESCAPE ? Keys.BACK : keycode, '\0', 0, 0, 0, 0, 0);
		}

		@Override
		public boolean keyUp(int keycode) {
			return dispatch(INPUT_KEY_UP, keycode, '\0', 0, 0, 0, 0, 0);
		}

		@Override
		public boolean keyTyped(char character) {
			return dispatch(INPUT_KEY_TYPED, 0, character, 0, 0, 0, 0, 0);
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			return dispatch(INPUT_TOUCH_DOWN, 0, '\0', 0, pointer, screenX, screenY, button);
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			return dispatch(INPUT_TOUCH_UP, 0, '\0', 0, pointer, screenX, screenY, button);
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			return dispatch(INPUT_TOUCH_DRAGGED, 0, '\0', 0, pointer, screenX, screenY, 0);
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			return dispatch(INPUT_MOUSE_MOVED, 0, '\0', 0, 0, screenX, screenY, 0);
		}

		@Override
		public boolean scrolled(float amountX, float amountY) {
			// Rounds the vertical amount and keeps small scrolls: 0.3 rounds to 0 and becomes 1,
			// and -0.2 becomes -1. amountX is not used.
			int amount = Math.round(amountY);
			if (amount == 0 && amountY != 0)
				amount = amountY > 0 ? 1 : -1;
			// Scroll events carry no position, so the current pointer position is used.
			return dispatch(INPUT_SCROLLED, 0, '\0', amount, 0, Gdx.input.getX(), Gdx.input.getY(), 0);
		}

		private boolean dispatch(int inputType, int key, char character, int scrollAmount, int pointer, int screenX, int screenY, int button) {
			if (Console.console != null && Console.console.input(inputType, key, character))
				return true;
			if (universe == null)
				return false;
			float width = getWidth();
			// The origin is at the screen centre, with y pointing up, and both axes are divided by
			// the width. On a 1080x1920 screen, a touch at (540, 0) gives x = 0 and y = 960/1080 ≈
			// 0.889, half of getLength().
			float x = screenX / width - 0.5f;
			float y = (getHeight() / 2f - screenY) / width;
			return universe.dispatchInput(inputType, key, character, scrollAmount, pointer, x, y, button);
		}
	}

	public static Sys system;

	public static void error(String source, String msg) {
		if (system != null)
			system.logError(source, msg);
		else
			System.err.println(source + ": " + msg);
	}

	public static void error(String source, String msg, Throwable exception) {
		if (system != null)
			system.logError(source, msg, exception);
		else {
			System.err.println(source + ": " + msg);
			exception.printStackTrace();
		}
	}

	public static void info(String source, String msg) {
		if (system != null)
			system.log(source, msg);
		else
			System.out.println(source + ": " + msg);
	}

	public static void debug(String source, String msg) {
		if (system != null)
			system.logDebug(source, msg);
		else
			System.out.println(source + ": " + msg);
	}

	/**
	 * Seconds since the engine started, from any thread.
	 */
	public static float getTime() {
		// Based on System.nanoTime, measured from class load.
		return (System.nanoTime() - tStarted) / 1e9f;
	}

	public final Listener applicationListener = new Listener();

	public float idleMinTimeInterval;
	public float inputMaxFramerateTime;
	public float renderChangeMaxFramerateTime;

	private Universe universe = null;
	private float tNextGC = 0;

	public Sys() {
		system = this;
	}

	protected abstract void created();

	protected abstract void destroyed();

	public void log(String source, String msg) {
		System.out.println(source + ": " + msg);
	}

	public void log(String source, String msg, Throwable exception) {
		System.out.println(source + ": " + msg);
		exception.printStackTrace(System.out);
	}

	public void logDebug(String source, String msg) {
		System.out.println(source + ": " + msg);
	}

	public void logDebug(String source, String msg, Throwable exception) {
		System.out.println(source + ": " + msg);
		exception.printStackTrace(System.out);
	}

	public void logError(String source, String msg) {
		System.err.println(source + ": " + msg);
	}

	public void logError(String source, String msg, Throwable exception) {
		System.err.println(source + ": " + msg);
		exception.printStackTrace();
	}

	public void activate(Universe universe) {
		// The new universe is stored before the old one is deactivated; if the old one's release
		// activates yet another universe, the check below skips activating this one.
		Universe previous = this.universe;
		this.universe = universe;
		if (previous != null)
			previous.deactivate();
		if (universe != null && this.universe == universe)
			universe.activate();
	}

	public int getWidth() {
		return Gdx.graphics.getWidth();
	}

	public int getHeight() {
		return Gdx.graphics.getHeight();
	}

	public float getLength() {
		// 1920/1080 gives about 1.778.
		return (float) getHeight() / getWidth();
	}

	/**
	 * Rendering is continuous, so every frame already runs at the highest rate.
	 */
	public void requestMaxFramerate(float seconds) {
		Gdx.graphics.requestRendering();
	}
}
