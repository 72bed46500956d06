/*
 * A sprite whose material uses the arc shader and which passes its start and end angles as
 * uniforms through pooled render instructions. show sets the angles on this sprite, and
 * getRenderInstruction copies them into an instruction taken from a shared cache. Each instruction
 * puts itself back in that cache when cleared. Copies made by instantiate keep the angles.
 */
package sengine.graphics2d;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

import sengine.materials.SimpleMaterial;

/**
 * A sprite of an image that shows only the sector between two angles, in degrees clockwise from
 * the top of the image (through shaders/CircularSprite.glsl). Shows the whole image until show()
 * is called.
 */
public class CircularSprite extends Sprite {

	public static final String SHADER = "shaders/CircularSprite.glsl";
	public static final String u_startAngle = "u_startAngle";
	public static final String u_endAngle = "u_endAngle";

	private static class ArcMaterial extends SimpleMaterial {

		ArcMaterial(String path) {
			super(path);
			// Set after the superclass constructor, so this shader takes the place of any shader
			// it chose.
			shader = Shader.load(CircularSprite.SHADER);
		}
	}

	private static class ArcRenderInstruction extends AbstractMeshRenderInstruction<CircularSprite> {

		/**
		 * A pool shared by all circular sprites; clear() adds an instruction back, so each
		 * instruction should be cleared once after use.
		 */
		static final Array<ArcRenderInstruction> cache = new Array<>(ArcRenderInstruction.class);

		/**
		 * Copied from the sprite when requested, so later show calls do not change an instruction
		 * already issued.
		 */
		float startDegrees;
		float endDegrees;

		@Override
		public void apply(ShaderProgram program) {
			super.apply(program);
			setUniform(program, u_startAngle, startDegrees);
			setUniform(program, u_endAngle, endDegrees);
		}

		@Override
		public void clear() {
			super.clear();
			cache.add(this);
		}
	}

	/**
	 * 0 to 360 is the full circle.
	 */
	private float startDegrees = 0;
	private float endDegrees = 360;

	public CircularSprite(String path) {
		super(new ArcMaterial(path));
	}

	public CircularSprite(CircularSprite source) {
		super(source);
		this.startDegrees = source.startDegrees;
		this.endDegrees = source.endDegrees;
	}

	public void show(float startDegrees, float endDegrees) {
		this.startDegrees = startDegrees;
		this.endDegrees = endDegrees;
	}

	public boolean isShowingFull() {
		// A span of 360 degrees or more counts as full; for example, show(90, 450) is full.
		return endDegrees - startDegrees >= 360;
	}

	@Override
	protected AbstractMeshRenderInstruction<?> getRenderInstruction() {
		// Reuses a pooled instruction if one is free, or else makes a new one. The angles are set
		// here because a reused instruction still holds its old values.
		ArcRenderInstruction r = ArcRenderInstruction.cache.size > 0 ? ArcRenderInstruction.cache.pop() : new ArcRenderInstruction();
		r.startDegrees = startDegrees;
		r.endDegrees = endDegrees;
		r.bindObject = source;
		return r;
	}

	@Override
	public float getLength() {
		return length;
	}

	@Override
	public CircularSprite instantiate() {
		return new CircularSprite(this);
	}
}
