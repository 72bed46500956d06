package sengine;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;

public abstract class Sys {

	public class Listener implements ApplicationListener, InputProcessor {

		@Override
		public void create() {
		}

		@Override
		public void resize(int width, int height) {
		}

		@Override
		public void render() {
		}

		@Override
		public void pause() {
		}

		@Override
		public void resume() {
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean keyDown(int keycode) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public boolean keyUp(int keycode) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public boolean keyTyped(char character) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public boolean scrolled(float amountX, float amountY) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public static Sys system;

	public static void error(String source, String msg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void error(String source, String msg, Throwable exception) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void info(String source, String msg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void debug(String source, String msg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static float getTime() {
		throw new UnsupportedOperationException("not written yet");
	}

	public final Listener applicationListener = new Listener();

	public float idleMinTimeInterval;
	public float inputMaxFramerateTime;
	public float renderChangeMaxFramerateTime;

	public Sys() {
	}

	protected abstract void created();

	protected abstract void destroyed();

	public void log(String source, String msg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void log(String source, String msg, Throwable exception) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void logDebug(String source, String msg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void logDebug(String source, String msg, Throwable exception) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void logError(String source, String msg) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void logError(String source, String msg, Throwable exception) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void activate(Universe universe) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getWidth() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getHeight() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void requestMaxFramerate(float seconds) {
		throw new UnsupportedOperationException("not written yet");
	}
}
