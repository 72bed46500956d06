package sengine.graphics2d;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;

public abstract class Renderer {

	public static Renderer renderer;

	protected GL20 gl;
	protected Array<MaterialConfiguration>[] targets;
	protected Array<MaterialConfiguration> stack;

	public Renderer(int numTargets) {
	}

	public abstract void render();

	protected void initializeStates() {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void initializeViewport(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void initializeViewport() {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void initializeMaterial(Material material) {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void renderInstruction(MaterialConfiguration instruction) {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void clearMaterial() {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void sortMaterial(Array<MaterialConfiguration> target, Array<MaterialConfiguration> out) {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void sortSequence(Array<MaterialConfiguration> target, Array<MaterialConfiguration> out) {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void clearInstructions(Array<MaterialConfiguration> instructions) {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void clearInstructions() {
		throw new UnsupportedOperationException("not written yet");
	}
}
