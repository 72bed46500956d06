/*
 * Root entity that steps its tree at a fixed timestep. Each frame runs the posted messages, calls
 * processTree once for every whole timestep gathered, and then renders once, passing the leftover
 * fraction of a step.
 */
package sengine;

import com.badlogic.gdx.utils.Array;

public abstract class Universe extends Entity<Universe> {

	private static final int MAX_STEPS_PER_FRAME = 5;

	protected final float timestep;

	private final Array<Runnable> messages = new Array<Runnable>(Runnable.class);
	private float accumulator = 0;

	protected Universe(float timestep) {
		this.timestep = timestep;
	}

	/**
	 * May be called from any thread; messages run on the render thread at the start of the next
	 * frame.
	 */
	public void postMessage(Runnable message) {
		synchronized (messages) {
			messages.add(message);
		}
	}

	final void activate() {
		accumulator = 0;
		goLive(this);
	}

	final void deactivate() {
		goDead();
	}

	final void frame(float delta) {
		Runnable[] posted;
		synchronized (messages) {
			posted = messages.toArray();
			messages.clear();
		}
		for (Runnable message : posted) {
			// If a message deactivates the universe, the messages after it are dropped.
			if (!isLive())
				return;
			message.run();
		}
		// Capped at five steps. With timestep 1/60 and a 0.2 s frame, the accumulator holds
		// 0.0833, five steps run, and the rest of the time is dropped.
		accumulator = Math.min(accumulator + delta, timestep * MAX_STEPS_PER_FRAME);
		while (accumulator >= timestep && isLive()) {
			processTree();
			accumulator -= timestep;
		}
		if (isLive())
			renderTree(accumulator / timestep, delta);
	}

	final boolean dispatchInput(int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
		return isLive() && inputTree(inputType, key, character, scrollAmount, pointer, x, y, button);
	}

	protected void pause() {
	}

	protected void resume() {
	}
}
