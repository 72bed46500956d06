package sengine.ui;

import com.badlogic.gdx.utils.Array;

import sengine.Entity;
import sengine.Universe;

/**
 * A screen: its views hang under viewport. elements are attached to the viewport (where no other viewport was set) on
 * every attach, and leave with their end animations on detachWithAnim().
 */
public class Menu<T extends Universe> extends Entity<T> {

	public final UIElement.Viewport viewport = new UIElement.Viewport();
	protected final Array<UIElement> elements = new Array<UIElement>();

	private boolean detaching = false;

	public Menu() {
		// Attached with the menu, so elements can hang under the viewport.
		viewport.attach(this);
	}

	/**
	 * Plays the end animations of the attached elements, then detaches; without any attached element it detaches at
	 * once.
	 */
	public void detachWithAnim() {
		if (!isAttached())
			return;
		// Set first, so renderFinish() keeps checking while the end animations play.
		detaching = true;
		for (int c = 0; c < elements.size; c++) {
			UIElement<?> element = elements.get(c);
			if (element.isAttached())
				element.detachWithAnim();
		}
		detachIfDone();
	}

	private void detachIfDone() {
		for (int c = 0; c < elements.size; c++) {
			if (elements.get(c).isAttached())
				return;
		}
		detach();
	}

	/**
	 * @return whether detachWithAnim() is waiting for the elements to leave
	 */
	public boolean isDetaching() {
		return detaching;
	}

	@Override
	protected void recreate(T v) {
		// Cleared so a menu attached again does not detach itself.
		detaching = false;
		for (int c = 0; c < elements.size; c++) {
			UIElement<?> element = elements.get(c);
			// Skips elements still attached, so nothing is attached twice.
			if (element.isAttached())
				continue;
			// An element with its own viewport keeps it.
			if (element.parentView == null)
				element.viewport(viewport);
			element.attach();
		}
	}

	@Override
	protected void release(T v) {
		detaching = false;
	}

	@Override
	protected void render(T v, float r, float renderTime) {
	}

	@Override
	protected void renderFinish(T v, float r, float renderTime) {
		// Checked after each render, so the menu detaches once the last element has left.
		if (detaching)
			detachIfDone();
	}

	@Override
	protected boolean input(T v, int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
		return false;
	}
}
