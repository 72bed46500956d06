/*
 * Turns the current model matrix about the z axis by the degrees graph, sampled across its own
 * length.
 */
package sengine.animation;

import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;

/**
 * Rotates the model about its centre, counter-clockwise in degrees.
 */
public class RotateAnim extends Animation {

	public final Graph degrees;

	public RotateAnim(float length, Graph degrees) {
		super(length);
		this.degrees = degrees;
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		// Progress 0.5 with a graph of length 2 samples the graph at t = 1.
		Matrices.model.rotate(0, 0, 1, degrees.generate(progress * degrees.getLength()));
	}
}
