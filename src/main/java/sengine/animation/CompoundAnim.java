package sengine.animation;

import sengine.graphics2d.MaterialInstance;

public class CompoundAnim extends Animation {

	public CompoundAnim(float length, Animation... anims) {
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}
}
