package sengine.ui;

import sengine.Universe;
import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Font;
import sengine.graphics2d.Mesh;

public class PatchedTextBox extends UIElement<Universe> {

	public PatchedTextBox() {
	}

	public PatchedTextBox animation(Animation startAnim, Animation idleAnim, Animation pressedAnim, Animation releasedAnim, Animation endAnim) {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox visual(String ninePatchFilename, float cornerSize, int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Mesh visual() {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox font(Font font, float wrapChars, float maxLength, int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox font(Font font) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Font font() {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox padding(float left, float top, float right, float bottom) {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox minSize(float minWidth, float minLength) {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox text(String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String text() {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox centerLeft() {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox topLeft() {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox refresh() {
		throw new UnsupportedOperationException("not written yet");
	}

	public PatchedTextBox sound(Audio.Sound sound) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void activated(Universe v) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public PatchedTextBox viewport(UIElement<?> viewport) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public PatchedTextBox attach() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public PatchedTextBox instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public PatchedTextBox metrics(Metrics metrics) {
		throw new UnsupportedOperationException("not written yet");
	}


	@Override
	public PatchedTextBox animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public PatchedTextBox windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public PatchedTextBox enable() {
		throw new UnsupportedOperationException("not written yet");
	}


	@Override
	public PatchedTextBox passThroughInput(boolean passThroughInput) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public PatchedTextBox inputPadding(float left, float top, float right, float bottom) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public PatchedTextBox maxTouchMoveDistance(float distance) {
		throw new UnsupportedOperationException("not written yet");
	}
}
