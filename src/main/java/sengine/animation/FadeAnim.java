/*
 * Fades by multiplying the alpha of Matrices.color by the alpha graph, sampled across its whole
 * length as progress runs from 0 to 1.
 */
package sengine.animation;

import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;

public class FadeAnim extends Animation {

	public final Graph alpha;

	public FadeAnim(float length, Graph alpha) {
		super(length);
		this.alpha = alpha;
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		Matrices.color.a *= alpha.generate(progress * alpha.getLength());
	}
}
