package sengine.animation;

import sengine.graphics2d.MaterialInstance;

public class SequenceAnim extends Animation {

	public SequenceAnim(Animation... anims) {
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}
}
