package sengine.graphics2d;

public class Sprite extends Mesh {

	public static Sprite load(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Sprite load(String path, boolean compile) {
		throw new UnsupportedOperationException("not written yet");
	}

	public float length;

	public Sprite(Material material) {
		super(4, 6);
	}

	public Sprite(float length, Material material) {
		super(4, 6);
	}

	public void save(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Sprite crop(float length) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Sprite crop(float length, float x, float y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Sprite tile(float repeatX, float repeatY, float length) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public float getLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Sprite instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}
}
