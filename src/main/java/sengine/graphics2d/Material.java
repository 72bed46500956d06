package sengine.graphics2d;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ObjectMap;

import sengine.materials.SimpleMaterial;

/**
 * How a draw is shaded: bind() binds and returns the shader program; the renderer then applies the
 * depth, cull and blend states given to the constructor. A cullFace of GL_NEVER (or 0) means no face
 * culling; blending GL_ONE, GL_ZERO means no blending; depth GL_ALWAYS without depth writes means no
 * depth test.
 */
public abstract class Material {

	public interface Type {
		Material create(String path);
	}

	public static final Type simpleMaterialType = new Type() {
		@Override
		public Material create(String path) {
			return new SimpleMaterial(path);
		}
	};

	/**
	 * Used by load() only for paths not yet cached; materials already created keep their type when
	 * this changes.
	 */
	public static Type defaultMaterialType = simpleMaterialType;

	private static final ObjectMap<String, Material> loaded = new ObjectMap<>();

	/**
	 * Returns the shared material for the image at path, made by defaultMaterialType on first use;
	 * its loading is started (not waited for).
	 */
	public static Material load(String path) {
		Material material;
		// Only the lookup and insert are locked. material.load() runs outside the lock on every
		// call, so it has to accept being called for a material that is already loading or loaded.
		synchronized (loaded) {
			material = loaded.get(path);
			if (material == null) {
				material = defaultMaterialType.create(path);
				loaded.put(path, material);
			}
		}
		material.load();
		return material;
	}

	protected int depthFunc;
	protected boolean depthMask;
	protected int cullFace;
	protected int srcBlendFunc;
	protected int destBlendFunc;

	public Material() {
		// These defaults match the states Renderer.initializeStates sets: no depth test or writes,
		// no culling, and source-alpha blending.
		this(GL20.GL_ALWAYS, false, GL20.GL_NEVER, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public Material(int depthFunc, boolean depthMask, int cullFace, int srcBlendFunc, int destBlendFunc) {
		this.depthFunc = depthFunc;
		this.depthMask = depthMask;
		this.cullFace = cullFace;
		this.srcBlendFunc = srcBlendFunc;
		this.destBlendFunc = destBlendFunc;
	}

	public abstract void initialize(MaterialInstance m);

	public abstract ShaderProgram bind();

	public abstract void unbind();

	public abstract float getLength();

	public abstract void load();

	public abstract boolean isLoaded();

	public abstract void ensureLoaded();
}
