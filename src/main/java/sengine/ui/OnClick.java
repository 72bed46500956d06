/*
 * Callback for a click on a UI element, given the universe and element.
 */
package sengine.ui;

import sengine.Universe;

public interface OnClick<T extends Universe> {
	void onClick(T v, UIElement<?> view);
}
