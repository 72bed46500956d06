/*
 * Holds the button's meshes and label and draws them, while the UIElement base handles input,
 * animation and sound. currentVisual() picks the down mesh while pressed, and the same mesh serves
 * as the animation target, so animations act on the visual that is shown. The overrides at the end
 * only narrow the return type, so chained setup calls keep returning Clickable.
 */
package sengine.ui;

import sengine.Universe;
import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.Text;

/**
 * A button: an up visual, a down visual shown while pressed, and an optional label. Its length is the explicit one,
 * else the up visual's, else the down visual's, else the label's.
 */
public class Clickable extends UIElement<Universe> {

	private Mesh buttonUp;
	private Mesh buttonDown;
	/**
	 * With -1, rendering leaves Matrices.target as it is.
	 */
	private int target = -1;
	private float visualScale = 1;
	private Text text;

	public Clickable() {
		// Starts enabled, so it takes input without an enable() call.
		enabled = true;
	}

	/**
	 * Sets the base start, idle and end animations, then the press and release ones.
	 */
	public Clickable animation(Animation startAnim, Animation idleAnim, Animation pressedAnim, Animation releasedAnim, Animation endAnim) {
		animation(startAnim, idleAnim, endAnim);
		this.pressedAnim = pressedAnim;
		this.releasedAnim = releasedAnim;
		return this;
	}

	public Clickable visuals(Mesh buttonUp, int target) {
		return visuals(buttonUp, null, target);
	}

	public Clickable visuals(Mesh buttonUp, Mesh buttonDown, int target) {
		this.buttonUp = buttonUp;
		this.buttonDown = buttonDown;
		this.target = target;
		return this;
	}

	/**
	 * Leaves buttonDown and target unchanged, unlike the other two forms.
	 */
	public Clickable visuals(Mesh buttonUp) {
		this.buttonUp = buttonUp;
		return this;
	}

	/**
	 * Draws the visuals at this fraction of the element's size; the hit area stays.
	 */
	public Clickable visualScale(float visualScale) {
		this.visualScale = visualScale;
		return this;
	}

	public Clickable target(int target) {
		this.target = target;
		return this;
	}

	public int target() {
		return target;
	}

	public Clickable text(Text text) {
		this.text = text;
		return this;
	}

	public Text text() {
		return text;
	}

	public Clickable sound(Audio.Sound sound) {
		this.sound = sound;
		return this;
	}

	@Override
	public float getLength() {
		// Example: length 0, no up visual and a down visual of length 0.5 give 0.5; with nothing
		// set the result is 1.
		if (length != 0)
			return length;
		if (buttonUp != null)
			return buttonUp.getLength();
		if (buttonDown != null)
			return buttonDown.getLength();
		return text != null ? text.getLength() : 1;
	}

	private Mesh currentVisual() {
		// Without a down visual the up visual stays shown while pressed; the result is null when
		// no up visual is set and the down one is not showing.
		return isPressed() && buttonDown != null ? buttonDown : buttonUp;
	}

	@Override
	protected void copy(UIElement<?> source) {
		super.copy(source);
		Clickable clickable = (Clickable) source;
		buttonUp = clickable.buttonUp;
		buttonDown = clickable.buttonDown;
		target = clickable.target;
		visualScale = clickable.visualScale;
		// The meshes are shared with the source, but the text is instantiated, so each copy can
		// change its label on its own.
		text = clickable.text != null ? clickable.text.instantiate() : null;
	}

	@Override
	protected MaterialInstance animationTarget() {
		return currentVisual();
	}

	@Override
	protected void renderVisual(Universe v, float r, float renderTime) {
		// Set before any render, so both the visual and the text go to this target.
		if (target >= 0)
			Matrices.target = target;
		Mesh visual = currentVisual();
		if (visual != null) {
			// The push and pop keep the scale off the text, which is drawn at full element size.
			if (visualScale != 1) {
				Matrices.push();
				Matrices.model.scale(visualScale, visualScale, 1);
				visual.render();
				Matrices.pop();
			} else
				visual.render();
		}
		if (text != null)
			text.render();
	}

	@Override
	public Clickable viewport(UIElement<?> viewport) {
		super.viewport(viewport);
		return this;
	}

	@Override
	public Clickable attach() {
		super.attach();
		return this;
	}

	@Override
	public Clickable instantiate() {
		return (Clickable) super.instantiate();
	}

	@Override
	public Clickable metrics(Metrics metrics) {
		super.metrics(metrics);
		return this;
	}

	@Override
	public Clickable length(float length) {
		super.length(length);
		return this;
	}

	@Override
	public Clickable windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
		super.windowAnimation(anim, animateChilds, keep);
		return this;
	}

	@Override
	public Clickable enable() {
		super.enable();
		return this;
	}

	@Override
	public Clickable disable() {
		super.disable();
		return this;
	}

	@Override
	public Clickable passThroughInput(boolean passThroughInput) {
		super.passThroughInput(passThroughInput);
		return this;
	}

	@Override
	public Clickable inputPadding(float left, float top, float right, float bottom) {
		super.inputPadding(left, top, right, bottom);
		return this;
	}

	@Override
	public Clickable maxTouchMoveDistance(float distance) {
		super.maxTouchMoveDistance(distance);
		return this;
	}
}
