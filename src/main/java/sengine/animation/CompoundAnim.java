package sengine.animation;

import sengine.graphics2d.MaterialInstance;

/**
 * Plays its parts together, in the given order. Part lengths are fractions of this animation's
 * length: a part of length 0.5 runs over the first half and then holds its end.
 */
public class CompoundAnim extends Animation {

	public final Animation[] anims;

	public CompoundAnim(float length, Animation... anims) {
		super(length);
		this.anims = anims;
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		for (Animation anim : anims) {
			// At progress 0.25 a part of length 0.5 gets 0.5; a zero-length part is always at its
			// end.
			anim.apply(anim.length > 0 ? Math.min(1, progress / anim.length) : 1, m);
		}
	}
}
