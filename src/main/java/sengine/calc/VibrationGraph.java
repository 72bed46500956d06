package sengine.calc;

import com.badlogic.gdx.math.MathUtils;

/**
 * base + amplitude * a new random value in [0, 1) on every call; a null base is 0.
 */
public class VibrationGraph extends Graph {
	public final Graph amplitude;
	public final Graph base;

	public VibrationGraph(float length, Graph amplitude, Graph base) {
		super(length);
		this.amplitude = amplitude;
		this.base = base;
	}

	@Override
	protected float calculate(float t, float progress) {
		// Not repeatable: the same t gives a new value on every call.
		float value = amplitude.generate(t) * MathUtils.random();
		return base != null ? base.generate(t) + value : value;
	}
}
