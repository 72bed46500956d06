package sengine.animation;

import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;

public class MoveAnim extends Animation {

	public MoveAnim(float length, Graph x, Graph y) {
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}
}
