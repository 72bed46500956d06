package sengine.graphics2d;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

public abstract class MaterialConfiguration {

	public static void setTransformVectors(float[] dst, int index, Matrix4 m) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Material material;
	public Object bindObject;

	public abstract void bind(ShaderProgram program);

	public abstract void unbind(ShaderProgram program);

	public abstract void render(ShaderProgram program);

	public void apply(ShaderProgram program) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void clear() {
		throw new UnsupportedOperationException("not written yet");
	}
}
