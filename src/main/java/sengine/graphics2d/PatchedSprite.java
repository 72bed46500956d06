package sengine.graphics2d;

public class PatchedSprite extends Mesh {

	public static PatchedSprite create(String path, float length, float corner) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static PatchedSprite create(String path, float length, float left, float right, float top, float bottom) {
		throw new UnsupportedOperationException("not written yet");
	}

	public float length;

	protected PatchedSprite(Material material, float length, float left, float right, float top, float bottom) {
		super(16, 54);
	}

	@Override
	public float getLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public PatchedSprite instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}
}
