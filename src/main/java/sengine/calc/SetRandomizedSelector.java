/*
 * Returns a uniformly random element of the array on each call to select.
 */
package sengine.calc;

import com.badlogic.gdx.math.MathUtils;

public class SetRandomizedSelector<T> extends SetSelector<T> {
	public final T[] set;

	public SetRandomizedSelector(T[] set) {
		this.set = set;
	}

	@Override
	public T select() {
		// MathUtils.random(int) includes its bound, so the last index can be picked.
		return set[MathUtils.random(set.length - 1)];
	}
}
