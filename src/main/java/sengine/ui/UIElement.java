package sengine.ui;

import sengine.Entity;
import sengine.Universe;
import sengine.animation.Animation;

public abstract class UIElement<T extends Universe> extends Entity<T> {

	public static class Metrics {
		public float anchorWindowX;
		public float anchorWindowY;
		public float scaleX;
		public float scaleY;

		public Metrics() {
		}

		public Metrics scale(float scale) {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics scale(float scaleX, float scaleY) {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics anchor(float x, float y) {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics pan(float x, float y) {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics offset(float x, float y) {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics anchorTop() {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics anchorBottom() {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics anchorLeft() {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics anchorRight() {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics scaleIndex(int index) {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics fitY(float length, float windowLength) {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics clear() {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics scaleInput(float x, float y) {
			throw new UnsupportedOperationException("not written yet");
		}

		public Metrics offsetInput(float x, float y) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public static class Group extends UIElement<Universe> {

		public Group() {
		}

		public Group autoLength() {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public Group viewport(UIElement<?> viewport) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public Group attach() {
			throw new UnsupportedOperationException("not written yet");
		}


		@Override
		public Group metrics(Metrics metrics) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public Group length(float length) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public Group animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public Group windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
			throw new UnsupportedOperationException("not written yet");
		}

		@Override
		public Group enable() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public static class Viewport extends UIElement<Universe> {

		public Viewport() {
		}
	}

	public Metrics metrics;
	protected float length;

	public UIElement<T> viewport(UIElement<?> viewport) {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> attach() {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}

	public <E extends UIElement<?>> E find(E template) {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> metrics(Metrics metrics) {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> length(float length) {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void detachWithAnim() {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> enable() {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> disable() {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> passThroughInput(boolean passThroughInput) {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> inputPadding(float left, float top, float right, float bottom) {
		throw new UnsupportedOperationException("not written yet");
	}

	public UIElement<T> maxTouchMoveDistance(float distance) {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getX() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getY() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getWidth() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getHeight() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getInputScaleX() {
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
