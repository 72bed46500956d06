package sengine.utils;

import sengine.Sys;
import sengine.Universe;
import sengine.ui.Menu;
import sengine.ui.UIElement;

/**
 * Shows a loading screen, then runs the handler's load() on the GL thread once the screen has been drawn, and calls
 * complete() when loading is done and the minimum time has passed. A failure of load() goes to exception(), also on
 * the GL thread. Loading runs once per attach.
 */
public class LoadingMenu extends Menu<Universe> {
	public interface Handler {
		void load();

		void complete(LoadingMenu loadingMenu);

		void exception(LoadingMenu loadingMenu, Throwable exception);
	}

	/** Shortest time in seconds from attach to complete(). */
	private final float tMinTime;
	/** Seconds the loading screen is shown before load() runs. */
	private final float tLoadDelay;
	/** Frames the loading screen is drawn before load() runs, so its textures are up and it is on screen. */
	private final int loadFrames;
	/** Seconds the loading screen keeps running after load() returns, before complete(). */
	private final float tCompleteDelay;
	/** Touches on the loading screen go no further. */
	private final boolean blockInput;
	/** Detaches itself after complete(); false leaves that to the handler. */
	private final boolean autoDetach;

	private Handler handler;
	private int framesDrawn;
	private boolean loaded;
	private boolean finished;
	private float tLoaded;

	public LoadingMenu(UIElement<?> view, UIElement<?>[] views, float tMinTime, float tLoadDelay, float loadFrames, float tCompleteDelay, boolean blockInput, boolean autoDetach) {
		this.tMinTime = tMinTime;
		this.tLoadDelay = tLoadDelay;
		// A fractional frame count is truncated.
		this.loadFrames = (int) loadFrames;
		this.tCompleteDelay = tCompleteDelay;
		this.blockInput = blockInput;
		this.autoDetach = autoDetach;
		inputEnabled = blockInput;
		view.viewport(viewport).attach();
		elements.addAll(views);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void recreate(Universe v) {
		super.recreate(v);
		// Resetting here makes loading run again on every attach.
		framesDrawn = 0;
		loaded = false;
		finished = false;
		tLoaded = 0;
	}

	@Override
	protected void render(Universe v, float r, float renderTime) {
		super.render(v, r, renderTime);
		// Without a handler frames are not counted, so the wait starts once a handler is set.
		if (finished || handler == null)
			return;
		if (!loaded) {
			// Both conditions must hold. With loadFrames 2 and tLoadDelay 0.5, load() waits for at
			// least two drawn frames and half a second.
			if (framesDrawn < loadFrames || renderTime < tLoadDelay) {
				framesDrawn++;
				return;
			}
			// Set before load() so a failing load is not retried every frame.
			loaded = true;
			try {
				handler.load();
			} catch (Throwable e) {
				// After a failure neither complete() nor the automatic detach happens; the handler
				// decides.
				finished = true;
				handler.exception(this, e);
				return;
			}
			tLoaded = Sys.getTime();
			return;
		}
		// tMinTime counts from attach (renderTime), while tCompleteDelay counts from when load()
		// returned.
		if (renderTime < tMinTime || Sys.getTime() - tLoaded < tCompleteDelay)
			return;
		finished = true;
		handler.complete(this);
		if (autoDetach)
			detach();
	}

	@Override
	protected boolean input(Universe v, int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
		// Only touch events are consumed when blocking; keys and scrolling pass on unless the menu
		// itself used them.
		return super.input(v, inputType, key, character, scrollAmount, pointer, x, y, button) || (blockInput && (inputType & (Sys.INPUT_TOUCH_DOWN | Sys.INPUT_TOUCH_DRAGGED | Sys.INPUT_TOUCH_UP)) != 0);
	}
}
