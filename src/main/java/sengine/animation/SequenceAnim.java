/*
 * Runs its parts back to back over their summed length. Overall progress is turned into a time,
 * and that time picks the part that holds it.
 */
package sengine.animation;

import sengine.graphics2d.MaterialInstance;

/**
 * Plays its parts one after another; only the current part is applied.
 */
public class SequenceAnim extends Animation {

	private static float sum(Animation[] anims) {
		float length = 0;
		for (Animation anim : anims) {
			length += anim.length;
		}
		return length;
	}

	public final Animation[] anims;

	public SequenceAnim(Animation... anims) {
		super(sum(anims));
		this.anims = anims;
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		// With parts of length 1 and 2, progress 0.5 gives t 1.5. The first part is skipped
		// because t is not below 1, which leaves t 0.5, so the last part gets 0.25.
		float t = progress * length;
		int last = anims.length - 1;
		for (int c = 0; c < last; c++) {
			Animation anim = anims[c];
			if (t < anim.length) {
				anim.apply(t / anim.length, m);
				return;
			}
			t -= anim.length;
		}
		// The last part takes any leftover time, clamped to 1. A zero-length last part applies its
		// end state.
		Animation anim = anims[last];
		anim.apply(anim.length > 0 ? Math.min(1, t / anim.length) : 1, m);
	}
}
