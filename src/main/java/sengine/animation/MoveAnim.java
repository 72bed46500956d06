package sengine.animation;

import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;

/**
 * Translates the model in local width units; a null graph leaves that axis alone.
 */
public class MoveAnim extends Animation {

	public final Graph x;
	public final Graph y;

	public MoveAnim(float length, Graph x, Graph y) {
		super(length);
		this.x = x;
		this.y = y;
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		float dx = x != null ? x.generate(progress * x.getLength()) : 0;
		float dy = y != null ? y.generate(progress * y.getLength()) : 0;
		// Matrix4.translate post-multiplies, so the move follows the model's already rotated and
		// scaled axes.
		Matrices.model.translate(dx, dy, 0);
	}
}
