package sengine.ui;

import sengine.Universe;
import sengine.animation.Animation;
import sengine.graphics2d.Mesh;

public class Toast extends UIElement<Universe> {

	public Toast() {
	}

	public Toast visual(Mesh visual, int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Toast time(float time) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Toast viewport(UIElement<?> viewport) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Toast attach() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Toast metrics(Metrics metrics) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Toast animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		throw new UnsupportedOperationException("not written yet");
	}
}
