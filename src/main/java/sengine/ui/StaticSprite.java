/*
 * Draws one mesh as a UI element and can block touches that start on it. Its length is the
 * explicit length, else the mesh's, and it switches Matrices.target only when a non-negative
 * target is set. copy() hands the same mesh and target to instances. Input never runs the shared
 * press machinery: it only consumes a touch-down that lands inside while passThroughInput is off.
 */
package sengine.ui;

import sengine.Sys;
import sengine.Universe;
import sengine.animation.Animation;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Mesh;

/**
 * A mesh in the element's frame. Its length is the mesh's unless set. With passThroughInput(false) it blocks touches
 * that start on it.
 */
public class StaticSprite extends UIElement<Universe> {

	private Mesh visual;
	/**
	 * -1 leaves Matrices.target as it is when drawing; visual(Mesh) keeps whatever target was set
	 * before.
	 */
	private int target = -1;

	public StaticSprite() {
		// Overrides the base default, so a new sprite lets touches through until
		// passThroughInput(false) is called.
		passThroughInput = true;
	}

	public StaticSprite visual(Mesh visual, int target) {
		this.visual = visual;
		this.target = target;
		return this;
	}

	public StaticSprite visual(Mesh visual) {
		this.visual = visual;
		return this;
	}

	public Mesh visual() {
		return visual;
	}

	public StaticSprite target(int target) {
		this.target = target;
		return this;
	}

	public int target() {
		return target;
	}

	@Override
	public float getLength() {
		// 0 means unset: with length 0 and a mesh of length 0.5 the sprite is 0.5 widths long, and
		// with no mesh it is square (1).
		if (length != 0)
			return length;
		return visual != null ? visual.getLength() : 1;
	}

	@Override
	protected void copy(UIElement<?> source) {
		super.copy(source);
		StaticSprite sprite = (StaticSprite) source;
		// The copy draws the same Mesh object as the source.
		visual = sprite.visual;
		target = sprite.target;
	}

	@Override
	protected MaterialInstance animationTarget() {
		return visual;
	}

	@Override
	protected void renderVisual(Universe v, float r, float renderTime) {
		if (target >= 0)
			Matrices.target = target;
		if (visual != null)
			visual.render();
	}

	@Override
	protected boolean input(Universe v, int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
		// Even when enabled, the sprite never presses or clicks; it just reports a touch-down
		// inside it as handled when it does not pass input through.
		return inputType == Sys.INPUT_TOUCH_DOWN && !passThroughInput && isInside(x, y);
	}

	@Override
	public StaticSprite viewport(UIElement<?> viewport) {
		super.viewport(viewport);
		return this;
	}

	@Override
	public StaticSprite attach() {
		super.attach();
		return this;
	}

	@Override
	public StaticSprite instantiate() {
		return (StaticSprite) super.instantiate();
	}

	@Override
	public StaticSprite metrics(Metrics metrics) {
		super.metrics(metrics);
		return this;
	}

	@Override
	public StaticSprite length(float length) {
		super.length(length);
		return this;
	}

	@Override
	public StaticSprite animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		super.animation(startAnim, idleAnim, endAnim);
		return this;
	}

	@Override
	public StaticSprite windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
		super.windowAnimation(anim, animateChilds, keep);
		return this;
	}

	@Override
	public StaticSprite passThroughInput(boolean passThroughInput) {
		super.passThroughInput(passThroughInput);
		return this;
	}
}
