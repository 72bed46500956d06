package sengine.animation;

import sengine.graphics2d.MaterialInstance;

public abstract class Animation {

	public static class Instance {

		public float getProgress() {
			throw new UnsupportedOperationException("not written yet");
		}

		public void reset() {
			throw new UnsupportedOperationException("not written yet");
		}

		public void stop() {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean isActive() {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean updateAndApply(MaterialInstance m, float delta) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public float getLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Instance start() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Instance startAndReset() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Instance loopAndReset() {
		throw new UnsupportedOperationException("not written yet");
	}

	protected abstract void apply(float progress, MaterialInstance m);
}
