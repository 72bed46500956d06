/*
 * Interpolates linearly from start to end over its length, which defaults to 1. For example, start
 * 2 and end 6 at half length give 4.
 */
package sengine.calc;

public class LinearGraph extends Graph {
	public final float start;
	public final float end;

	public LinearGraph(float start, float end) {
		this(start, end, 1);
	}

	public LinearGraph(float start, float end, float length) {
		super(length);
		this.start = start;
		this.end = end;
	}

	@Override
	protected float calculate(float t, float progress) {
		return start + (end - start) * progress;
	}
}
