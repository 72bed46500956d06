/*
 * Callback for a drag on a UI element, with its x and y.
 */
package sengine.ui;

import sengine.Universe;

public interface OnDragged<T extends Universe> {
	void onDragged(T v, UIElement<?> view, float x, float y);
}
