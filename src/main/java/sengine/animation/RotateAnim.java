package sengine.animation;

import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;

public class RotateAnim extends Animation {

	public RotateAnim(float length, Graph degrees) {
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}
}
