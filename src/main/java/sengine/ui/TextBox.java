package sengine.ui;

import sengine.Universe;
import sengine.animation.Animation;
import sengine.graphics2d.Text;

public class TextBox extends UIElement<Universe> {

	public TextBox() {
	}

	public TextBox text(Text text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text text() {
		throw new UnsupportedOperationException("not written yet");
	}

	public TextBox autoLengthText(String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public TextBox viewport(UIElement<?> viewport) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public TextBox attach() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public TextBox instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public TextBox metrics(Metrics metrics) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public TextBox animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		throw new UnsupportedOperationException("not written yet");
	}
}
