package sengine.animation;

import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;

public class FadeAnim extends Animation {

	public FadeAnim(float length, Graph alpha) {
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}
}
