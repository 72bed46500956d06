package sengine.ui;

import com.badlogic.gdx.utils.Array;

import sengine.Entity;
import sengine.Universe;

public class Menu<T extends Universe> extends Entity<T> {

	public final UIElement.Viewport viewport = new UIElement.Viewport();
	protected final Array<UIElement> elements = new Array<UIElement>();

	public Menu() {
	}

	public void detachWithAnim() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isDetaching() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	protected void recreate(T v) {
	}

	@Override
	protected void release(T v) {
	}

	@Override
	protected void render(T v, float r, float renderTime) {
	}

	@Override
	protected boolean input(T v, int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
		return false;
	}
}
