package sengine.ui;

import sengine.Universe;

public class ScrollableSurface extends UIElement<Universe> {

	public ScrollableSurface() {
	}

	public ScrollableSurface padding(float left, float top, float right, float bottom) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ScrollableSurface minimumPadding(float left, float top, float right, float bottom) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ScrollableSurface scrollable(boolean x, boolean y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ScrollableSurface selectiveRendering(boolean x, boolean y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ScrollableSurface minTouchMoveDistance(float distance) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ScrollableSurface maxZoom(float maxZoom) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ScrollableSurface scrollGravity(float strengthX, float strengthY, float intervalX, float intervalY) {
		throw new UnsupportedOperationException("not written yet");
	}


	public float paddingTop() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float paddingRight() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float paddingBottom() {
		throw new UnsupportedOperationException("not written yet");
	}


	public float movedY() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float spaceLeft() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float spaceRight() {
		throw new UnsupportedOperationException("not written yet");
	}



	public void move(float x, float y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public float zoom() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void zoom(float zoom) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void refresh() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public ScrollableSurface viewport(UIElement<?> viewport) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public ScrollableSurface attach() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public ScrollableSurface metrics(Metrics metrics) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public ScrollableSurface length(float length) {
		throw new UnsupportedOperationException("not written yet");
	}
}
