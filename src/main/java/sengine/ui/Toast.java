/*
 * Shows a mesh for a set time and then removes itself with its end animation. Each frame, render()
 * compares renderTime with the start animation's length plus the time set. Once that total is
 * reached on an attached element that is not already leaving, it calls detachWithAnim(). copy()
 * carries visual, target and time to instances.
 */
package sengine.ui;

import sengine.Universe;
import sengine.animation.Animation;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Mesh;

/**
 * A mesh shown for a time after its start animation on every attach, then leaving with its end animation.
 */
public class Toast extends UIElement<Universe> {

	private Mesh visual;
	private int target = -1;
	/**
	 * In renderTime units, counted after the start animation; 0 begins leaving as soon as the
	 * start animation is over.
	 */
	private float time = 0;

	public Toast() {
	}

	public Toast visual(Mesh visual, int target) {
		this.visual = visual;
		this.target = target;
		return this;
	}

	public Toast time(float time) {
		this.time = time;
		return this;
	}

	@Override
	public float getLength() {
		if (length != 0)
			return length;
		return visual != null ? visual.getLength() : 1;
	}

	@Override
	protected void copy(UIElement<?> source) {
		super.copy(source);
		Toast toast = (Toast) source;
		visual = toast.visual;
		target = toast.target;
		time = toast.time;
	}

	@Override
	protected MaterialInstance animationTarget() {
		return visual;
	}

	@Override
	protected void render(Universe v, float r, float renderTime) {
		// super.render() lays out, applies animations and draws first, so the element is drawn on
		// the frame the timeout is reached.
		super.render(v, r, renderTime);
		// Example: a start animation of length 0.5 and time 2 trigger the detach once renderTime
		// reaches 2.5, or at 2 without a start animation; isDetaching() skips the call while the
		// end animation plays.
		if (isAttached() && !isDetaching() && renderTime >= (startAnim != null ? startAnim.length : 0) + time)
			detachWithAnim();
	}

	@Override
	protected void renderVisual(Universe v, float r, float renderTime) {
		// -1 leaves Matrices.target unchanged.
		if (target >= 0)
			Matrices.target = target;
		if (visual != null)
			visual.render();
	}

	@Override
	public Toast viewport(UIElement<?> viewport) {
		super.viewport(viewport);
		return this;
	}

	@Override
	public Toast attach() {
		super.attach();
		return this;
	}

	@Override
	public Toast instantiate() {
		return (Toast) super.instantiate();
	}

	@Override
	public Toast metrics(Metrics metrics) {
		super.metrics(metrics);
		return this;
	}

	@Override
	public Toast animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		super.animation(startAnim, idleAnim, endAnim);
		return this;
	}
}
