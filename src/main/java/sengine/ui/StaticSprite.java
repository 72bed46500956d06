package sengine.ui;

import sengine.Universe;
import sengine.animation.Animation;
import sengine.graphics2d.Mesh;

public class StaticSprite extends UIElement<Universe> {

	public StaticSprite() {
	}

	public StaticSprite visual(Mesh visual, int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public StaticSprite visual(Mesh visual) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Mesh visual() {
		throw new UnsupportedOperationException("not written yet");
	}

	public StaticSprite target(int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int target() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public StaticSprite viewport(UIElement<?> viewport) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public StaticSprite attach() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public StaticSprite instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public StaticSprite metrics(Metrics metrics) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public StaticSprite length(float length) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public StaticSprite animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public StaticSprite windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public StaticSprite passThroughInput(boolean passThroughInput) {
		throw new UnsupportedOperationException("not written yet");
	}
}
