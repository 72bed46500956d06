package sengine.ui;

import sengine.Universe;
import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.Text;

public class Clickable extends UIElement<Universe> {

	public Clickable() {
	}

	public Clickable animation(Animation startAnim, Animation idleAnim, Animation pressedAnim, Animation releasedAnim, Animation endAnim) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Clickable visuals(Mesh buttonUp, int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Clickable visuals(Mesh buttonUp, Mesh buttonDown, int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Clickable visuals(Mesh buttonUp) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Clickable visualScale(float visualScale) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Clickable target(int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int target() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Clickable text(Text text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text text() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Clickable sound(Audio.Sound sound) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable viewport(UIElement<?> viewport) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable attach() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable metrics(Metrics metrics) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable length(float length) {
		throw new UnsupportedOperationException("not written yet");
	}


	@Override
	public Clickable windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable enable() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable disable() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable passThroughInput(boolean passThroughInput) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable inputPadding(float left, float top, float right, float bottom) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public Clickable maxTouchMoveDistance(float distance) {
		throw new UnsupportedOperationException("not written yet");
	}
}
