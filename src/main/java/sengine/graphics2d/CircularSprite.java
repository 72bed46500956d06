package sengine.graphics2d;

public class CircularSprite extends Mesh {

	public CircularSprite(String path) {
		super(362, 1080);
	}

	public void show(float startDegrees, float endDegrees) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isShowingFull() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public float getLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public CircularSprite instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}
}
