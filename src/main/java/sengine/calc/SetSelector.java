/*
 * Supplies one value of type T per call to select, by a rule each subclass defines.
 */
package sengine.calc;

public abstract class SetSelector<T> {
	public abstract T select();
}
