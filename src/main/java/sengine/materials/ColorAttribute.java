package sengine.materials;

import com.badlogic.gdx.graphics.Color;

import sengine.graphics2d.MaterialAttribute;
import sengine.graphics2d.MaterialConfiguration;
import sengine.graphics2d.MaterialInstance;

public class ColorAttribute extends MaterialAttribute {

	public static ColorAttribute of(MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ColorAttribute() {
	}

	public ColorAttribute set(int rgba8888) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ColorAttribute set(float r, float g, float b, float a) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ColorAttribute set(Color color) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ColorAttribute alpha(float a) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	protected void configure(MaterialConfiguration configuration) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	protected void copy(MaterialAttribute source) {
		throw new UnsupportedOperationException("not written yet");
	}
}
