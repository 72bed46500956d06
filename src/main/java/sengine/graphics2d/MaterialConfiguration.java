package sengine.graphics2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

/**
 * One queued draw (a render instruction). A drawable takes one from its pool, fills it with
 * {@link #capture(MaterialInstance)} and queues it with {@link Renderer#queue}. The renderer binds
 * its material, calls bind (when bindObject changes), render, and at the end unbind of the last
 * instruction and clear() of every instruction, which returns it to its pool.
 * <p>
 * apply() sets the uniforms u_projection (mat4), u_model (mat4) and u_color (vec4) when the shader
 * declares them.
 */
public abstract class MaterialConfiguration {

	public static final String u_projection = "u_projection";
	public static final String u_model = "u_model";
	public static final String u_color = "u_color";

	/**
	 * Writes the top three rows of m as 12 floats per index, row by row; val is column-major, so
	 * row r, column c sits at val[c * 4 + r]. For example, index 2 fills dst[24..35]. The bottom
	 * row is dropped, and dst must hold at least (index + 1) * 12 floats.
	 */
	public static void setTransformVectors(float[] dst, int index, Matrix4 m) {
		int offset = index * 12;
		float[] val = m.val;
		for (int row = 0; row < 3; row++) {
			dst[offset++] = val[row];
			dst[offset++] = val[row + 4];
			dst[offset++] = val[row + 8];
			dst[offset++] = val[row + 12];
		}
	}

	public static void setUniform(ShaderProgram program, String name, Matrix4 matrix) {
		// With pedantic false, an undeclared uniform gives -1 instead of an exception, so a shader
		// may leave any of these out.
		int location = program.fetchUniformLocation(name, false);
		if (location != -1)
			program.setUniformMatrix(location, matrix);
	}

	public static void setUniform(ShaderProgram program, String name, Color color) {
		int location = program.fetchUniformLocation(name, false);
		if (location != -1)
			program.setUniformf(location, color.r, color.g, color.b, color.a);
	}

	public static void setUniform(ShaderProgram program, String name, float value) {
		int location = program.fetchUniformLocation(name, false);
		if (location != -1)
			program.setUniformf(location, value);
	}

	public Material material;
	public Object bindObject;

	public final Matrix4 projection = new Matrix4();
	public final Matrix4 modelMatrix = new Matrix4();
	public final Color color = new Color(Color.WHITE);
	public final Rectangle scissor = new Rectangle();
	public boolean scissorEnabled = false;

	public abstract void bind(ShaderProgram program);

	public abstract void unbind(ShaderProgram program);

	public abstract void render(ShaderProgram program);

	/**
	 * Takes the material of m and the current Matrices state, then lets m's attributes configure
	 * this draw (a ColorAttribute multiplies its colour into color).
	 */
	public void capture(MaterialInstance m) {
		material = m.getMaterial();
		// The state is copied rather than referenced because Matrices keeps changing after this
		// draw is queued and before it is rendered.
		projection.set(Matrices.camera.combined);
		modelMatrix.set(Matrices.model);
		color.set(Matrices.color);
		if (Matrices.scissor != null) {
			scissor.set(Matrices.scissor);
			scissorEnabled = true;
		} else
			scissorEnabled = false;
		MaterialAttribute[] attribs = m.attribs;
		for (int c = 0; c < attribs.length; c++)
			attribs[c].configure(this);
		// This runs after the attributes, so for the replaced instance any colour a ColorAttribute
		// multiplied in is discarded.
		if (m == Matrices.replacedInstance)
			color.set(Matrices.color).mul(Matrices.replacedColor);
	}

	public void apply(ShaderProgram program) {
		setUniform(program, u_projection, projection);
		setUniform(program, u_model, modelMatrix);
		setUniform(program, u_color, color);
	}

	/**
	 * projection, modelMatrix and the scissor rectangle are not reset because capture() overwrites
	 * all of them.
	 */
	public void clear() {
		material = null;
		bindObject = null;
		color.set(Color.WHITE);
		scissorEnabled = false;
	}
}
