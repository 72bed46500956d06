/*
 * The renderer tracks the bound material, its program, the last bound instruction and the scissor
 * test. This lets it skip GL state changes and mesh binds that match the previous draw.
 * initializeStates must run before the first draw of a frame, because it resets that tracking and
 * sets the default states. clearMaterial undoes the bindings once drawing ends.
 */
package sengine.graphics2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * Holds one queue of draws per target. Drawables queue into targets[Matrices.target] (see
 * {@link #queue}); render() (called once per frame on the GL thread) drains them through
 * sortMaterial/sortSequence into a stack, then per instruction calls initializeMaterial and
 * renderInstruction, and finally clearMaterial and clearInstructions.
 */
public abstract class Renderer {

	public static Renderer renderer;

	protected GL20 gl;
	protected Array<MaterialConfiguration>[] targets;
	protected Array<MaterialConfiguration> stack;

	protected int viewportWidth;
	protected int viewportHeight;

	private Material currentMaterial;
	private ShaderProgram program;
	private MaterialConfiguration lastInstruction;
	private boolean scissorTest;
	private final Array<MaterialConfiguration> sortBuffer = new Array<>(true, 64, MaterialConfiguration.class);
	private final Vector3 corner = new Vector3();

	@SuppressWarnings("unchecked")
	public Renderer(int numTargets) {
		gl = Gdx.gl;
		targets = new Array[numTargets];
		for (int c = 0; c < numTargets; c++)
			targets[c] = new Array<>(true, 64, MaterialConfiguration.class);
		stack = new Array<>(true, 256, MaterialConfiguration.class);
	}

	public void queue(MaterialConfiguration instruction) {
		// Matrices.target indexes a plain Java array, so a target outside 0..numTargets-1 throws
		// here.
		targets[Matrices.target].add(instruction);
	}

	public void queue(MaterialConfiguration instruction, int target) {
		targets[target].add(instruction);
	}

	public abstract void render();

	protected void initializeStates() {
		// Gdx.gl is read again because the GL context can change when a new application starts.
		gl = Gdx.gl;
		currentMaterial = null;
		program = null;
		// Because lastInstruction is cleared, the first draw of a frame always binds its mesh.
		lastInstruction = null;
		gl.glEnable(GL20.GL_BLEND);
		gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL20.GL_DEPTH_TEST);
		gl.glDepthMask(false);
		gl.glDisable(GL20.GL_CULL_FACE);
		gl.glDisable(GL20.GL_SCISSOR_TEST);
		scissorTest = false;
		initializeViewport();
	}

	protected void initializeViewport(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
		gl.glViewport(0, 0, width, height);
	}

	protected void initializeViewport() {
		initializeViewport(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
	}

	protected void initializeMaterial(Material material) {
		if (material == currentMaterial)
			return;
		// The previous instruction was bound against the old program, so it is unbound before the
		// material switches.
		if (lastInstruction != null) {
			lastInstruction.unbind(program);
			lastInstruction = null;
		}
		if (currentMaterial != null)
			currentMaterial.unbind();
		currentMaterial = material;
		program = material.bind();

		// GL_ALWAYS without depth writes has no effect, so the depth test is switched off.
		if (material.depthFunc == GL20.GL_ALWAYS && !material.depthMask)
			gl.glDisable(GL20.GL_DEPTH_TEST);
		else {
			gl.glEnable(GL20.GL_DEPTH_TEST);
			gl.glDepthFunc(material.depthFunc);
		}
		gl.glDepthMask(material.depthMask);

		if (material.cullFace == GL20.GL_NEVER || material.cullFace == 0)
			gl.glDisable(GL20.GL_CULL_FACE);
		else {
			gl.glEnable(GL20.GL_CULL_FACE);
			gl.glCullFace(material.cullFace);
		}

		if (material.srcBlendFunc == GL20.GL_ONE && material.destBlendFunc == GL20.GL_ZERO)
			gl.glDisable(GL20.GL_BLEND);
		else {
			gl.glEnable(GL20.GL_BLEND);
			gl.glBlendFunc(material.srcBlendFunc, material.destBlendFunc);
		}
	}

	protected void renderInstruction(MaterialConfiguration instruction) {
		// A mesh is bound only when its bindObject differs from the last draw's. For example,
		// consecutive draws of one Mesh source bind once. A null bindObject always rebinds, since
		// null == null would otherwise skip the bind.
		if (lastInstruction == null || lastInstruction.bindObject != instruction.bindObject || instruction.bindObject == null) {
			if (lastInstruction != null)
				lastInstruction.unbind(program);
			instruction.bind(program);
		}
		lastInstruction = instruction;

		// scissorTest mirrors the GL flag, so enable and disable are called only when the state
		// changes.
		if (instruction.scissorEnabled)
			applyScissor(instruction);
		else if (scissorTest) {
			gl.glDisable(GL20.GL_SCISSOR_TEST);
			scissorTest = false;
		}

		instruction.render(program);
	}

	private void applyScissor(MaterialConfiguration instruction) {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		// The bits of c pick the corner: bit 0 adds the width and bit 1 adds the height. All four
		// corners are used, so a flipped or rotated projection still gives the full pixel bounds.
		for (int c = 0; c < 4; c++) {
			corner.set(
					instruction.scissor.x + ((c & 1) == 0 ? 0 : instruction.scissor.width),
					instruction.scissor.y + ((c & 2) == 0 ? 0 : instruction.scissor.height),
					0
			);
			// Each corner goes through the projection into normalised device coordinates (-1..1)
			// and then to pixels. For example, x = 0 on an 800-wide viewport gives (0 + 1) / 2 ×
			// 800 = 400.
			corner.prj(instruction.projection);
			float x = (corner.x + 1) / 2f * viewportWidth;
			float y = (corner.y + 1) / 2f * viewportHeight;
			minX = Math.min(minX, x);
			minY = Math.min(minY, y);
			maxX = Math.max(maxX, x);
			maxY = Math.max(maxY, y);
		}
		// Clip to the viewport first, so that unbounded sides do not overflow the int pixel values
		int x = Math.round(Math.max(0, Math.min(viewportWidth, minX)));
		int y = Math.round(Math.max(0, Math.min(viewportHeight, minY)));
		// The size is the rounded far edge minus the rounded near edge, floored at 0, so a
		// rectangle that is empty or off screen scissors away everything.
		int width = Math.max(0, Math.round(Math.max(0, Math.min(viewportWidth, maxX))) - x);
		int height = Math.max(0, Math.round(Math.max(0, Math.min(viewportHeight, maxY))) - y);
		if (!scissorTest) {
			gl.glEnable(GL20.GL_SCISSOR_TEST);
			scissorTest = true;
		}
		gl.glScissor(x, y, width, height);
	}

	protected void clearMaterial() {
		// The last bind is undone first, then the material, in the reverse order of binding.
		if (lastInstruction != null) {
			lastInstruction.unbind(program);
			lastInstruction = null;
		}
		if (currentMaterial != null) {
			currentMaterial.unbind();
			currentMaterial = null;
		}
		program = null;
		if (scissorTest) {
			gl.glDisable(GL20.GL_SCISSOR_TEST);
			scissorTest = false;
		}
	}

	/**
	 * Moves target's instructions to out, grouped by material in the order each material first
	 * appears; the order within a material is kept.
	 */
	protected void sortMaterial(Array<MaterialConfiguration> target, Array<MaterialConfiguration> out) {
		Array<MaterialConfiguration> rest = sortBuffer;
		// Each pass takes the first remaining instruction's material and splits off the rest. For
		// example, A1 B1 A2 C1 B2 yields A1 A2, then B1 B2, then C1, so k materials need k passes.
		// An empty target adds nothing.
		while (target.size > 0) {
			Material material = target.items[0].material;
			for (int c = 0; c < target.size; c++) {
				MaterialConfiguration instruction = target.items[c];
				if (instruction.material == material)
					out.add(instruction);
				else
					rest.add(instruction);
			}
			// addAll copies the items, so clearing the reused sortBuffer afterwards leaves target
			// intact.
			target.clear();
			target.addAll(rest);
			rest.clear();
		}
	}

	protected void sortSequence(Array<MaterialConfiguration> target, Array<MaterialConfiguration> out) {
		// Queue order is kept as is, so materials may switch more often than with sortMaterial.
		out.addAll(target);
		target.clear();
	}

	protected void clearInstructions(Array<MaterialConfiguration> instructions) {
		// clear() may return an instruction to its pool, for example a MeshRenderInstruction to
		// its cache, so these instructions must not be used afterwards.
		for (int c = 0; c < instructions.size; c++)
			instructions.items[c].clear();
		instructions.clear();
	}

	protected void clearInstructions() {
		// Only instructions still in the targets are cleared here. Ones moved to stack need
		// clearInstructions(stack).
		for (int c = 0; c < targets.length; c++)
			clearInstructions(targets[c]);
	}
}
