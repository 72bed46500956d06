package sengine.calc;

import com.badlogic.gdx.math.MathUtils;

/**
 * A random value from base to base + range.
 */
public class Range {
	public final float base;
	public final float range;

	/**
	 * @param symmetric false: base to base + range; true: base - range to base + range
	 */
	public static float generateFor(float base, float range, boolean symmetric) {
		if (symmetric)
			return base + MathUtils.random(-range, range);
		// MathUtils.random(range) gives 0 to range, so base 1 and range 0.1 give 1 to 1.1.
		return base + MathUtils.random(range);
	}

	public Range(float base, float range) {
		this.base = base;
		this.range = range;
	}

	public float generate() {
		return generateFor(base, range, false);
	}
}
