package sengine.graphics2d;

import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import sengine.GarbageCollector;
import sengine.mass.MassSerializable;

public class Mesh extends MaterialInstance implements GarbageCollector.Collectible, MassSerializable {

	protected static abstract class AbstractMeshRenderInstruction<T extends Mesh> extends MaterialConfiguration {

		public T source;
		public Matrix4 modelMatrix;

		@Override
		public void bind(ShaderProgram program) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public void unbind(ShaderProgram program) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public void render(ShaderProgram program) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public void clear() {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	protected float[] vertices;
	protected short[] indices;
	protected int maxVertices;
	protected com.badlogic.gdx.graphics.Mesh mesh;
	protected boolean meshUploaded;
	protected float tLastUsed;
	protected Mesh source;

	public Mesh(int maxVertices, int maxIndices) {
	}

	@MassSerializable.MassConstructor
	public Mesh(Mesh source) {
	}

	@MassSerializable.MassConstructor
	public Mesh(float[] vertices, short[] indices, Material material, MaterialAttribute[] attribs) {
	}

	public int getPrimitiveType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isStatic() {
		throw new UnsupportedOperationException("not written yet");
	}

	public VertexAttributes getVertexAttributes() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void upload() {
		throw new UnsupportedOperationException("not written yet");
	}

	protected AbstractMeshRenderInstruction<?> getRenderInstruction() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Mesh instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void render() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean performGC(boolean forced) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Object[] mass() {
		throw new UnsupportedOperationException("not written yet");
	}
}
