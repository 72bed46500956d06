package sengine.ui;

import sengine.Universe;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.Sprite;

public class HorizontalProgressBar extends UIElement<Universe> {

	public HorizontalProgressBar() {
	}

	public HorizontalProgressBar visual(Mesh bg, Mesh bar, int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public HorizontalProgressBar knob(Sprite knob, float knobSize) {
		throw new UnsupportedOperationException("not written yet");
	}

	public HorizontalProgressBar progress(float progress) {
		throw new UnsupportedOperationException("not written yet");
	}


	public boolean isPressing() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public HorizontalProgressBar viewport(UIElement<?> viewport) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public HorizontalProgressBar attach() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public HorizontalProgressBar metrics(Metrics metrics) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public HorizontalProgressBar length(float length) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public HorizontalProgressBar passThroughInput(boolean passThroughInput) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public HorizontalProgressBar inputPadding(float left, float top, float right, float bottom) {
		throw new UnsupportedOperationException("not written yet");
	}
}
