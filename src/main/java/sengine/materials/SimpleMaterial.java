package sengine.materials;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import sengine.graphics2d.Material;
import sengine.graphics2d.MaterialInstance;

public class SimpleMaterial extends Material {

	public static class CompileConfig {

		public static CompileConfig load(String path) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public SimpleMaterial(float length) {
	}

	public SimpleMaterial(String name, String sourceImage, CompileConfig config) {
	}

	public void replaceTexture(Texture texture) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void initialize(MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public ShaderProgram bind() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void unbind() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public float getLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void load() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean isLoaded() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void ensureLoaded() {
		throw new UnsupportedOperationException("not written yet");
	}
}
