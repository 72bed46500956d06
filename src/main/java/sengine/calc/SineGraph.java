package sengine.calc;

/**
 * base + amplitude * sin(2pi * (frequency * progress - phase)); amplitude and base graphs are sampled at the
 * same time, a null base is 0. The sixth graph of the graph form is null in every call and has no effect.
 */
public class SineGraph extends Graph {
	public final float frequency;
	public final float phase;
	public final Graph amplitude;
	public final Graph base;

	public SineGraph(float length, float frequency, float phase, float amplitude, float base) {
		// These constant graphs give the same value at any t.
		this(length, frequency, phase, new ConstantGraph(amplitude), new ConstantGraph(base), null);
	}

	public SineGraph(float length, float frequency, float phase, Graph amplitude, Graph base, Graph x) {
		super(length);
		this.frequency = frequency;
		this.phase = phase;
		this.amplitude = amplitude;
		this.base = base;
	}

	@Override
	protected float calculate(float t, float progress) {
		// Progress runs 0..1, so frequency counts whole cycles over the length; phase 0.25 starts
		// at -amplitude. Amplitude and base are sampled at t, not at progress.
		float value = amplitude.generate(t) * (float) Math.sin(2 * Math.PI * (frequency * progress - phase));
		return base != null ? base.generate(t) + value : value;
	}
}
