/*
 * Keeps progress in 0..1 and draws the track, the fill and the knob from it in the element's local
 * space, where x runs from -0.5 to 0.5. Each press or drag moves progress to the touched point,
 * found through toLocal. A release does the same, then passes the unclamped fraction to the base
 * as x, with y unchanged.
 */
package sengine.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import sengine.Universe;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.Sprite;

/**
 * A seek bar: the track across the element, the fill clipped from the left end to the progress, and the knob at
 * the progress. While pressed, the progress follows the finger; OnReleased gets the bar fraction (0 at the left end,
 * 1 at the right, unclamped) as x.
 */
public class HorizontalProgressBar extends UIElement<Universe> {

	/**
	 * Scratch objects shared by every instance, so these methods must not run on several threads
	 * at once.
	 */
	private static final Vector2 local = new Vector2();
	private static final Vector3 corner = new Vector3();

	private Mesh bg;
	private Mesh bar;
	private int target = -1;
	private Sprite knob;
	private float knobSize;
	private float progress;

	public HorizontalProgressBar() {
		enabled = true;
	}

	public HorizontalProgressBar visual(Mesh bg, Mesh bar, int target) {
		this.bg = bg;
		this.bar = bar;
		this.target = target;
		return this;
	}

	public HorizontalProgressBar knob(Sprite knob, float knobSize) {
		this.knob = knob;
		this.knobSize = knobSize;
		return this;
	}

	public HorizontalProgressBar progress(float progress) {
		// Clamped: 1.4 becomes 1 and -0.2 becomes 0.
		this.progress = Math.max(0, Math.min(1, progress));
		return this;
	}

	public boolean isPressing() {
		return isPressed();
	}

	private float fraction(float x, float y) {
		// Local x from -0.5 to 0.5 maps to 0..1, so local 0.25 gives 0.75; when toLocal returns
		// false the current progress is kept.
		return toLocal(x, y, local) ? local.x + 0.5f : progress;
	}

	@Override
	protected void pressed(Universe v, float x, float y) {
		progress(fraction(x, y));
		super.pressed(v, x, y);
	}

	@Override
	protected void dragged(Universe v, float x, float y) {
		progress(fraction(x, y));
		super.dragged(v, x, y);
	}

	@Override
	protected void released(Universe v, float x, float y) {
		float fraction = fraction(x, y);
		progress(fraction);
		// Sends the unclamped fraction, so a release past the right end reports more than 1 while
		// progress stays 1.
		super.released(v, fraction, y);
	}

	@Override
	protected void renderVisual(Universe v, float r, float renderTime) {
		if (target >= 0)
			Matrices.target = target;
		if (bg != null)
			bg.render();
		if (bar != null) {
			Matrices.push();
			// Clip the fill at the progress
			corner.set(-0.5f, 0, 0).mul(Matrices.model);
			float left = corner.x;
			corner.set(progress - 0.5f, 0, 0).mul(Matrices.model);
			Matrices.clip(left, -Float.MAX_VALUE / 4, corner.x, Float.MAX_VALUE / 4);
			bar.render();
			Matrices.pop();
		}
		if (knob != null) {
			Matrices.push();
			// Centres the knob on the progress point, then scales it by knobSize.
			Matrices.model.translate(progress - 0.5f, 0, 0);
			Matrices.model.scale(knobSize, knobSize, 1);
			knob.render();
			Matrices.pop();
		}
	}

	@Override
	public HorizontalProgressBar viewport(UIElement<?> viewport) {
		super.viewport(viewport);
		return this;
	}

	@Override
	public HorizontalProgressBar attach() {
		super.attach();
		return this;
	}

	@Override
	public HorizontalProgressBar metrics(Metrics metrics) {
		super.metrics(metrics);
		return this;
	}

	@Override
	public HorizontalProgressBar length(float length) {
		super.length(length);
		return this;
	}

	@Override
	public HorizontalProgressBar passThroughInput(boolean passThroughInput) {
		super.passThroughInput(passThroughInput);
		return this;
	}

	@Override
	public HorizontalProgressBar inputPadding(float left, float top, float right, float bottom) {
		super.inputPadding(left, top, right, bottom);
		return this;
	}
}
