package sengine.ui;

import sengine.Universe;
import sengine.graphics2d.Font;

public class InputField extends UIElement<Universe> {

	public InputField() {
	}

	public InputField font(Font font, float length, float wrapChars, int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public InputField autoLengthText(String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public InputField text(String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String text() {
		throw new UnsupportedOperationException("not written yet");
	}

	public InputField cursorInterval(float interval) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public InputField viewport(UIElement<?> viewport) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public InputField attach() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public InputField metrics(Metrics metrics) {
		throw new UnsupportedOperationException("not written yet");
	}
}
