/*
 * Callback for a release on a UI element, with its x and y.
 */
package sengine.ui;

import sengine.Universe;

public interface OnReleased<T extends Universe> {
	void onReleased(T v, UIElement<?> view, float x, float y);
}
