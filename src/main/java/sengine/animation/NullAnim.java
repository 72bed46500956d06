/*
 * Changes nothing and is useful only for its length; zero and one are shared instances of lengths
 * 0 and 1.
 */
package sengine.animation;

import sengine.graphics2d.MaterialInstance;

public class NullAnim extends Animation {
	public static final NullAnim zero = new NullAnim(0);
	public static final NullAnim one = new NullAnim(1);

	public NullAnim(float length) {
		super(length);
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
	}
}
