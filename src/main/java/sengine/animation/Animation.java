package sengine.animation;

import sengine.graphics2d.MaterialInstance;

/**
 * An immutable description shared by many users; the running state lives in an Instance. An animation
 * applies itself by changing Matrices state (model, color, scissor), so its effect ends at Matrices.pop().
 */
public abstract class Animation {

	public static class Instance {
		public final Animation anim;
		public final boolean loop;
		/**
		 * -1 marks idle or stopped; from 0 up it is time since reset(), in the same units as
		 * length and delta.
		 */
		private float elapsed = -1;

		public Instance(Animation anim, boolean loop) {
			this.anim = anim;
			this.loop = loop;
		}

		/**
		 * @return -1 when idle or stopped, else 0..1; a finished instance keeps 1, a looping one wraps
		 */
		public float getProgress() {
			if (elapsed < 0) {
				return -1;
			}
			float length = anim.length;
			// A zero or negative length counts as complete, which also keeps the division below
			// from dividing by zero.
			if (length <= 0 || elapsed >= length) {
				return 1;
			}
			return elapsed / length;
		}

		public void reset() {
			elapsed = 0;
		}

		public void stop() {
			elapsed = -1;
		}

		public boolean isActive() {
			// A looping instance stays active until stop(), however long it has run.
			return elapsed >= 0 && (loop || elapsed < anim.length);
		}

		/**
		 * Advances by delta and applies at the new progress. A finished instance still applies its
		 * end state; a stopped or idle one applies nothing.
		 * @return whether the instance is still active
		 */
		public boolean updateAndApply(MaterialInstance m, float delta) {
			if (elapsed < 0) {
				return false;
			}
			float length = anim.length;
			elapsed += delta;
			// Looping wraps: with length 2, elapsed 1.5 plus delta 1 gives 0.5. A one-shot
			// instance clamps at length so it keeps reporting progress 1.
			if (loop && length > 0) {
				elapsed %= length;
			} else if (elapsed > length) {
				elapsed = length;
			}
			// Applied after advancing, so the first frame after reset() already shows delta's
			// worth of progress.
			anim.apply(getProgress(), m);
			return isActive();
		}
	}

	public final float length;

	protected Animation(float length) {
		this.length = length;
	}

	public float getLength() {
		return length;
	}

	/**
	 * @return an idle instance (progress -1) that runs once after reset()
	 */
	public Instance start() {
		return new Instance(this, false);
	}

	public Instance startAndReset() {
		Instance instance = start();
		instance.reset();
		return instance;
	}

	public Instance loop() {
		return new Instance(this, true);
	}

	public Instance loopAndReset() {
		Instance instance = loop();
		instance.reset();
		return instance;
	}

	/**
	 * @param progress 0..1 over the length
	 * @param m the instance being drawn, may be null
	 */
	protected abstract void apply(float progress, MaterialInstance m);
}
