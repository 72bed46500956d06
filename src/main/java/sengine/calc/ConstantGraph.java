/*
 * Returns the same value at every time. The one-argument form has length 1, and zero and one are
 * shared instances.
 */
package sengine.calc;

public class ConstantGraph extends Graph {
	public static final ConstantGraph zero = new ConstantGraph(0);
	public static final ConstantGraph one = new ConstantGraph(1);

	public final float value;

	public ConstantGraph(float value) {
		this(value, 1);
	}

	public ConstantGraph(float value, float length) {
		super(length);
		this.value = value;
	}

	@Override
	protected float calculate(float t, float progress) {
		return value;
	}
}
