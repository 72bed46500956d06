package sengine.graphics2d;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public abstract class Material {

	public interface Type {
		Material create(String path);
	}

	public static Type defaultMaterialType;
	public static Type simpleMaterialType;

	public static Material load(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	protected int depthFunc;
	protected boolean depthMask;
	protected int cullFace;
	protected int srcBlendFunc;
	protected int destBlendFunc;

	public Material() {
	}

	public Material(int depthFunc, boolean depthMask, int cullFace, int srcBlendFunc, int destBlendFunc) {
	}

	public abstract void initialize(MaterialInstance m);

	public abstract ShaderProgram bind();

	public abstract void unbind();

	public abstract float getLength();

	public abstract void load();

	public abstract boolean isLoaded();

	public abstract void ensureLoaded();
}
