package sengine.calc;

/**
 * A value over time, defined on [0, length]. Outside that domain the value holds at its start or end.
 */
public abstract class Graph {
	protected final float length;

	protected Graph(float length) {
		this.length = length;
	}

	public float getLength() {
		return length;
	}

	public float generate(float t) {
		// Checked first, so a zero-length graph always gives its end value and never divides by
		// zero.
		if (t >= length) {
			return calculate(length, 1);
		}
		if (t <= 0) {
			return calculate(0, 0);
		}
		// Length 2 and t 0.5 give progress 0.25.
		return calculate(t, t / length);
	}

	/**
	 * @param t time clamped to [0, length]
	 * @param progress t / length, 1 when length is 0
	 */
	protected abstract float calculate(float t, float progress);
}
