/*
 * Draws many copies of one mesh in few draw calls by storing its geometry repeated maxInstances
 * times, each copy tagged with its index in an extra a_instance float. Each render call queues one
 * model transform as 12 floats. When the batch fills, or on unbind, flush sends the queued floats
 * to u_instanceModelVectors and draws only the queued copies. Copies made from a source share its
 * repeated geometry and GPU mesh but keep their own transforms and count.
 */
package sengine.graphics2d;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

import sengine.GarbageCollector;
import sengine.Sys;
import sengine.mass.MassSerializable;

public class InstancedMesh extends Mesh {
	
	protected static class InstancedMeshRenderInstruction extends AbstractMeshRenderInstruction<InstancedMesh> {
		/**
		 * Pool of cleared instructions: getRenderInstruction pops from it and clear pushes back,
		 * so instructions are reused rather than allocated per call.
		 */
		static Array<InstancedMeshRenderInstruction> cache = new Array<>(InstancedMeshRenderInstruction.class);
		
		InstancedMesh instance = null;
		
		/**
		 * Draws only the queued copies: with 6 indices per copy and 3 queued, 18 indices are
		 * drawn. It throws if the shader lacks the uniform, since the copies would have no
		 * transforms.
		 */
		public void flush(ShaderProgram program) {
			int location = program.fetchUniformLocation(u_instanceModelVectors, false);
			if (location == -1) {
				throw new RuntimeException("Material " + instance.getMaterial() + " does not support uniform " + u_instanceModelVectors);
			}
			
			program.setUniform4fv(location, instance.instancedVectors, 0, instance.instances * 12);
			
			source.mesh.render(
					program,
					source.getPrimitiveType(),
					0, instance.instances * source.indices.length
					);
			
			// Resetting starts the next batch at slot 0 of instancedVectors.
			instance.instances = 0;
		}
		
		@Override
		public void render(ShaderProgram program) {
			// The transform goes into slot instances before counting, so the first queued copy
			// uses slot 0.
			MaterialConfiguration.setTransformVectors(instance.instancedVectors, instance.instances, modelMatrix);
			instance.instances++;
			
			// The first copy of a batch applies material state, and a full batch is drawn at once
			// so the next write stays inside instancedVectors.
			if (instance.instances == 1) {
				apply(program);
			} else if (instance.instances >= source.maxInstances) {
				flush(program);
			}
		}
		
		@Override
		public void bind(ShaderProgram program) {
			source.tLastUsed = Sys.getTime();
			// The GPU mesh is created on first bind, sized for every copy, and registered with
			// GarbageCollector.
			if (source.mesh == null) {
				source.mesh = new com.badlogic.gdx.graphics.Mesh(
						source.isStatic(),
						source.maxVertices * source.maxInstances,
						source.indices.length * source.maxInstances,
						source.getInstancedVertexAttributes()
				);
				source.mesh.setAutoBind(false);
				
				GarbageCollector.add(source);
				source.upload();
			}
			
			// Copy i takes vertices from i * maxVertices onward, each followed by its index i.
			if (!source.meshUploaded) {
				// vertexSize is in bytes, so dividing by 4 gives floats per vertex, and one more
				// float holds a_instance.
				int vertexSize = this.source.getVertexAttributes().vertexSize / 4;
				int instancedVertexSize = vertexSize + 1;
				
				for (int i = 0; i < source.maxInstances; i++) {
					int vo = i * source.maxVertices;
					
					for (int v = 0; v < source.maxVertices; v++) {
						for (int e = 0; e < vertexSize; e++) {
							source.instancedVertices[(vo + v) * instancedVertexSize + e] = source.vertices[v * vertexSize + e];
						}
						source.instancedVertices[(vo + v) * instancedVertexSize + vertexSize] = i;
					}
					
					int io = i * source.indices.length;
					for (int c = 0; c < source.indices.length; c++) {
						// Indices shift by the copy's first vertex: with maxVertices 4, copy 2
						// maps index 1 to 9.
						source.instancedIndices[io + c] = (short) (source.indices[c] + vo); 
					}
				}
				source.mesh.setIndices(source.instancedIndices);
				source.mesh.setVertices(source.instancedVertices);
				
				source.meshUploaded = true;
			}
			
			source.mesh.bind(program);
		}
		
		@Override
		public void unbind(ShaderProgram program) {
			// A partly filled batch is drawn before the mesh is unbound.
			if (instance.instances != 0)
				flush(program);
			
			source.mesh.unbind(program);
		}
		
		@Override
		public void clear() {
			super.clear();
			cache.add(this);
		}
		
	}
	
	public static final String a_instance = "a_instance";
	public static final String u_instanceModelVectors = "u_instanceModelVectors";
	
	/**
	 * Per-vertex data followed by one float holding the copy index.
	 */
	public static final VertexAttributes instancedVertexAttributes = new VertexAttributes(
			new VertexAttribute(Usage.Position, 3, "a_position"),
			new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"),
			new VertexAttribute(Usage.Normal, 3, "a_normal"),
			new VertexAttribute(Usage.Generic, 1, a_instance)
	);
	
	public VertexAttributes getInstancedVertexAttributes() {
		return instancedVertexAttributes;
	}
	
	@Override
	protected AbstractMeshRenderInstruction<?> getRenderInstruction() {
		InstancedMeshRenderInstruction r;
		
		if (InstancedMeshRenderInstruction.cache.size == 0)
			r = new InstancedMeshRenderInstruction();
		else
			r = InstancedMeshRenderInstruction.cache.pop();
		
		r.instance = this;
		r.bindObject = this;
		return r;
	}
	
	public final int maxInstances;
	final float[] instancedVertices;
	final short[] instancedIndices;
	final float[] instancedVectors;
	
	@Override
	public InstancedMesh instantiate() {
		return new InstancedMesh(this);
	}
	
	/**
	 * Copies queued in the current batch.
	 */
	int instances = 0;
	
	public InstancedMesh(int maxVertices, int maxIndices, int maxInstances) {
		super(maxVertices, maxIndices);
		
		this.maxInstances = maxInstances;
		
		this.instancedVertices = new float[maxVertices * (getVertexAttributes().vertexSize / 4 + 1/* a_instance is 1 float vs a_position, a_texCoords0 and a_normal which are 3/2/3 floats*/) * maxInstances];
		this.instancedIndices = new short[this.indices.length * maxInstances];
		
		// Each copy uses 12 floats, three vec4 uniform values, matching the instances * 12 that
		// flush sends.
		this.instancedVectors = new float[12 * maxInstances];
	}
	
	@MassSerializable.MassConstructor
	public InstancedMesh(InstancedMesh source) {
		super(source);
		
		this.maxInstances = source.maxInstances;
		// Geometry is shared with source, but the transform buffer is new so each copy batches on
		// its own.
		this.instancedVertices = source.instancedVertices;
		this.instancedIndices = source.instancedIndices;
		this.instancedVectors = new float[12 * maxInstances];
	}
	
	@MassSerializable.MassConstructor
	public InstancedMesh(int maxInstances, float[] vertices, short[] indices, Material material, MaterialAttribute[] attribs) {
		super(vertices, indices, material, attribs);
		
		this.maxInstances = maxInstances;
		
		this.instancedVertices = new float[maxVertices * (getVertexAttributes().vertexSize / 4 + 1/* a_instance is 1 float vs a_position, a_texCoords0 and a_normal which are 3/2/3 floats*/) * maxInstances];
		this.instancedIndices = new short[this.indices.length * maxInstances];
		
		this.instancedVectors = new float[12 * maxInstances];
	}
	
	@Override
	public Object[] mass() {
		// A copy serializes as a reference to its source, and an original as the full data for the
		// other MassConstructor.
		if (source != this) {
			return new Object[] { source };
		} else {
			return new Object[] { maxInstances, vertices, indices, material, attribs };
		}
	}
	
}
