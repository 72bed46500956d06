package sengine.graphics2d;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

import sengine.GarbageCollector;
import sengine.Sys;
import sengine.mass.MassSerializable;

/**
 * Triangles with a material. Vertices are 8 floats: a_position (3), a_texCoord0 (2), a_normal
 * (3). instantiate() gives a copy sharing geometry and material with its own attributes. The GPU
 * mesh belongs to the root (source) and is made on first bind (GL thread), and again after a new
 * application (GL context) has started.
 */
public class Mesh extends MaterialInstance implements GarbageCollector.Collectible, MassSerializable {

	/**
	 * This equals the attribute sizes below: 3 + 2 + 3.
	 */
	public static final int VERTEX_SIZE = 8;

	/** Seconds a GPU mesh may stay unused before the garbage collector disposes it. */
	public static float tGarbageTime = 10;

	public static final VertexAttributes vertexAttributes = new VertexAttributes(
			new VertexAttribute(Usage.Position, 3, "a_position"),
			new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"),
			new VertexAttribute(Usage.Normal, 3, "a_normal")
	);

	protected static abstract class AbstractMeshRenderInstruction<T extends Mesh> extends MaterialConfiguration {

		public T source;

		@SuppressWarnings("unchecked")
		void setSource(Mesh mesh) {
			source = (T) mesh;
		}

		@Override
		public void bind(ShaderProgram program) {
			source.tLastUsed = Sys.getTime();
			// A mesh from an earlier GL context is invalid, so it is dropped without dispose().
			if (source.meshApp != Gdx.app)
				source.mesh = null;
			if (source.mesh == null) {
				// Capacity is maxVertices and indices.length; render() draws only indexCount
				// indices.
				source.mesh = new com.badlogic.gdx.graphics.Mesh(source.isStatic(), source.maxVertices, source.indices.length, source.getVertexAttributes());
				source.mesh.setAutoBind(false);
				source.meshApp = Gdx.app;
				GarbageCollector.add(source);
				// This marks the data stale so the fresh GPU mesh is filled just below.
				source.upload();
			}
			if (!source.meshUploaded) {
				source.mesh.setVertices(source.vertices);
				source.mesh.setIndices(source.indices);
				source.meshUploaded = true;
			}
			// Auto-bind is off, so the mesh is bound only here. The Renderer skips bind() for
			// consecutive draws with the same bindObject (the root mesh), and those draws reuse
			// this binding.
			source.mesh.bind(program);
		}

		@Override
		public void unbind(ShaderProgram program) {
			source.mesh.unbind(program);
		}

		@Override
		public void render(ShaderProgram program) {
			apply(program);
			source.mesh.render(program, source.getPrimitiveType(), 0, source.indexCount);
		}

		@Override
		public void clear() {
			super.clear();
			source = null;
		}
	}

	protected static class MeshRenderInstruction extends AbstractMeshRenderInstruction<Mesh> {

		static final Array<MeshRenderInstruction> cache = new Array<>(MeshRenderInstruction.class);

		@Override
		public void clear() {
			super.clear();
			// clear() puts the instruction back in the cache, so it must run exactly once per
			// queued use.
			cache.add(this);
		}
	}

	protected float[] vertices;
	protected short[] indices;
	protected int maxVertices;
	protected int indexCount;
	protected com.badlogic.gdx.graphics.Mesh mesh;
	Application meshApp;
	protected boolean meshUploaded;
	protected float tLastUsed;
	protected Mesh source;

	public Mesh(int maxVertices, int maxIndices) {
		this.vertices = new float[maxVertices * VERTEX_SIZE];
		this.indices = new short[maxIndices];
		this.maxVertices = maxVertices;
		// indexCount starts at full capacity; a subclass that fills fewer indices must lower it.
		this.indexCount = maxIndices;
		this.source = this;
	}

	@MassSerializable.MassConstructor
	public Mesh(Mesh source) {
		// Using source.source makes copies of copies point at the root. vertices and indices are
		// shared, so writing geometry through any instance changes it for all of them.
		this.source = source.source;
		this.vertices = this.source.vertices;
		this.indices = this.source.indices;
		this.maxVertices = this.source.maxVertices;
		this.indexCount = this.source.indexCount;
		this.material = source.material;
		copyAttributes(source.attribs);
		// initialize runs after the attributes are copied so the material can set up this
		// instance's own set.
		material.initialize(this);
	}

	@MassSerializable.MassConstructor
	public Mesh(float[] vertices, short[] indices, Material material, MaterialAttribute[] attribs) {
		this.vertices = vertices;
		this.indices = indices;
		this.maxVertices = vertices.length / VERTEX_SIZE;
		this.indexCount = indices.length;
		this.source = this;
		this.material = material;
		this.attribs = attribs;
		material.initialize(this);
	}

	/**
	 * Sets the material of a mesh built with {@link #Mesh(int, int)}.
	 */
	protected void setMaterial(Material material) {
		this.material = material;
		material.initialize(this);
	}

	public int getPrimitiveType() {
		return GL20.GL_TRIANGLES;
	}

	public boolean isStatic() {
		return true;
	}

	public VertexAttributes getVertexAttributes() {
		return vertexAttributes;
	}

	/**
	 * Marks the vertices and indices changed; they are sent to the GPU mesh on its next bind.
	 */
	public void upload() {
		source.meshUploaded = false;
	}

	protected AbstractMeshRenderInstruction<?> getRenderInstruction() {
		MeshRenderInstruction r = MeshRenderInstruction.cache.size > 0 ? MeshRenderInstruction.cache.pop() : new MeshRenderInstruction();
		// Every instance of one root gets the same bindObject, so consecutive draws of them bind
		// the GPU mesh once.
		r.bindObject = source;
		return r;
	}

	public float getLength() {
		return 1f;
	}

	public Mesh instantiate() {
		return new Mesh(this);
	}

	/**
	 * Queues a draw of this mesh into Renderer.renderer's target Matrices.target, with the current
	 * Matrices state.
	 */
	public void render() {
		AbstractMeshRenderInstruction<?> r = getRenderInstruction();
		// The root owns the GPU mesh, while capture(this) takes this instance's attributes.
		r.setSource(source);
		r.capture(this);
		Renderer.renderer.queue(r);
	}

	@Override
	public boolean performGC(boolean forced) {
		if (mesh == null)
			return true;
		// Unless forced, a mesh used within the last tGarbageTime seconds is kept, and false is
		// returned.
		if (!forced && Sys.getTime() - tLastUsed < tGarbageTime)
			return false;
		// A mesh belonging to an earlier context is only dropped, not disposed.
		if (meshApp == Gdx.app)
			mesh.dispose();
		mesh = null;
		meshUploaded = false;
		return true;
	}

	@Override
	public Object[] mass() {
		// A copy serializes as a reference to its root; a root serializes as the arguments of the
		// (float[], short[], Material, MaterialAttribute[]) constructor.
		if (source != this)
			return new Object[] { source };
		return new Object[] { vertices, indices, material, attribs };
	}
}
