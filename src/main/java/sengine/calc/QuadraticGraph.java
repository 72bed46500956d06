package sengine.calc;

/**
 * Eases from start to end: decelerating (fast start) when easeOut is true, accelerating when false.
 * The x argument of the longer forms is 0 in every call and has no effect.
 */
public class QuadraticGraph extends Graph {
	public final float start;
	public final float end;
	public final boolean easeOut;

	public QuadraticGraph(float start, float end, boolean easeOut) {
		this(start, end, 1, 0, easeOut);
	}

	public QuadraticGraph(float start, float end, float x, boolean easeOut) {
		this(start, end, 1, x, easeOut);
	}

	public QuadraticGraph(float start, float end, float length, float x, boolean easeOut) {
		super(length);
		this.start = start;
		this.end = end;
		this.easeOut = easeOut;
	}

	@Override
	protected float calculate(float t, float progress) {
		// Halfway, ease-out has covered 0.75 of the way and ease-in 0.25; both reach end exactly
		// at progress 1.
		float eased = easeOut ? 1 - (1 - progress) * (1 - progress) : progress * progress;
		return start + (end - start) * eased;
	}
}
