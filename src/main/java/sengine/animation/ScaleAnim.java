/*
 * Scales the current model matrix by separate x and y graphs, optionally about a moving pivot.
 * Every graph is sampled at the same fraction of its own length.
 */
package sengine.animation;

import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;

/**
 * Scales the model about its centre, or about a pivot given as an offset from the centre in width
 * units.
 */
public class ScaleAnim extends Animation {

	public enum Location {
		CENTER
	}

	public final Location location;
	public final Graph scaleX;
	public final Graph scaleY;
	public final Graph pivotX;
	public final Graph pivotY;

	/**
	 * One graph serves both axes, so the scale stays uniform.
	 */
	public ScaleAnim(float length, Graph scale) {
		this(length, Location.CENTER, scale, scale, null, null);
	}

	public ScaleAnim(float length, Graph scaleX, Graph scaleY) {
		this(length, Location.CENTER, scaleX, scaleY, null, null);
	}

	public ScaleAnim(float length, Location location, Graph scaleX, Graph scaleY) {
		this(length, location, scaleX, scaleY, null, null);
	}

	public ScaleAnim(float length, Location location, Graph scaleX, Graph scaleY, Graph pivotX, Graph pivotY) {
		super(length);
		this.location = location;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		float sx = scaleX.generate(progress * scaleX.getLength());
		float sy = scaleY.generate(progress * scaleY.getLength());
		// A null pivot graph gives offset 0, so the scale is about the centre.
		float px = pivotX != null ? pivotX.generate(progress * pivotX.getLength()) : 0;
		float py = pivotY != null ? pivotY.generate(progress * pivotY.getLength()) : 0;
		// Translate, scale, then translate back, so the pivot point stays fixed. With pivot x 0.5
		// and scale 2, x 0.5 stays at 0.5 and x 0 maps to (0 - 0.5) * 2 + 0.5 = -0.5.
		Matrices.model.translate(px, py, 0);
		Matrices.model.scale(sx, sy, 1);
		Matrices.model.translate(-px, -py, 0);
	}
}
