package sengine;

public abstract class Universe extends Entity<Universe> {

	public void postMessage(Runnable message) {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void pause() {
	}

	protected void resume() {
	}
}
