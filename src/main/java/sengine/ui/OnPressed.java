/*
 * Callback for a press on a UI element, with its x and y.
 */
package sengine.ui;

import sengine.Universe;

public interface OnPressed<T extends Universe> {
	void onPressed(T v, UIElement<?> view, float x, float y);
}
