package sengine.animation;

import sengine.graphics2d.MaterialInstance;

public class ScissorAnim extends Animation {

	public ScissorAnim(float length, Animation inner) {
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}
}
