package sengine.ui;

import sengine.Universe;
import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Font;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;

/**
 * A text in a 9-patch that refresh() sizes to it. The metrics scale is the largest width; corner, padding (in corners)
 * and minSize are in units of it. The element's frame is the box: its width is a fraction of the scale and its length
 * the box's height over that width, so children anchor to the box's edges. getLength() gives the box's height in units
 * of the scale. Disabled until enable().
 */
public class PatchedTextBox extends UIElement<Universe> {

	private Text text = new Text();
	private boolean alignLeft = false;
	private boolean alignTop = false;
	private float wrapChars = 0;
	private float maxLength = 1;

	private String ninePatchFilename;
	private float cornerSize;
	private int target = -1;
	private PatchedSprite visual;

	private float paddingLeft, paddingTop, paddingRight, paddingBottom;
	private float minWidth, minLength;

	private boolean refreshed = false;
	private float boxWidth = 1;
	/**
	 * 0 until refresh(), so getLength() is 0 before the first render.
	 */
	private float boxLength = 0;

	public PatchedTextBox() {
	}

	public PatchedTextBox animation(Animation startAnim, Animation idleAnim, Animation pressedAnim, Animation releasedAnim, Animation endAnim) {
		animation(startAnim, idleAnim, endAnim);
		this.pressedAnim = pressedAnim;
		this.releasedAnim = releasedAnim;
		return this;
	}

	public PatchedTextBox visual(String ninePatchFilename, float cornerSize, int target) {
		this.ninePatchFilename = ninePatchFilename;
		this.cornerSize = cornerSize;
		this.target = target;
		// Cleared so the next refresh() builds the new 9-patch even if the size is the same.
		visual = null;
		return this;
	}

	public Mesh visual() {
		return visual;
	}

	/**
	 * @param wrapChars as Text's: &gt; 0 wraps at that many characters per line of the text area, &lt; 0 one line of
	 *            that character size
	 * @param maxLength the longest the text may be, in units of the scale
	 * @param target the text's target
	 */
	public PatchedTextBox font(Font font, float wrapChars, float maxLength, int target) {
		text.font(font, target);
		this.wrapChars = wrapChars;
		this.maxLength = maxLength;
		return this;
	}

	public PatchedTextBox font(Font font) {
		text.font(font);
		return this;
	}

	public Font font() {
		return text.getFont();
	}

	public PatchedTextBox padding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		return this;
	}

	/**
	 * @param minWidth in units of the scale
	 * @param minLength of the box, height over width
	 */
	public PatchedTextBox minSize(float minWidth, float minLength) {
		this.minWidth = minWidth;
		this.minLength = minLength;
		return this;
	}

	/**
	 * Sets the string; the box keeps its size until refresh().
	 */
	public PatchedTextBox text(String text) {
		this.text.text(text);
		return this;
	}

	public String text() {
		return text.getText();
	}

	public PatchedTextBox centerLeft() {
		alignLeft = true;
		alignTop = false;
		text.centerLeft();
		return this;
	}

	public PatchedTextBox topLeft() {
		alignLeft = true;
		alignTop = true;
		text.topLeft();
		return this;
	}

	/**
	 * Lays the text out and sizes the box to it with padding and minSize. The 9-patch is rebuilt, keeping its colour,
	 * only when the size changed.
	 */
	public PatchedTextBox refresh() {
		refreshed = true;
		// Padding is in corners: paddingLeft 1.5 with cornerSize 0.04 gives 0.06 of the scale.
		float left = paddingLeft * cornerSize;
		float top = paddingTop * cornerSize;
		float right = paddingRight * cornerSize;
		float bottom = paddingBottom * cornerSize;
		// The width left for the text, never negative.
		float available = Math.max(0, 1 - left - right);
		// This first pass only measures the text. It is placed below once the box size is known.
		text.position(0, 0, available, maxLength, wrapChars);
		float width = Math.max(text.getTextWidth() + left + right, minWidth);
		// A width of 0 would divide by zero in height / width and 1 / boxWidth.
		if (width <= 0)
			width = 1;
		// minLength is relative to the width: minLength 0.5 with width 0.8 gives a height of at
		// least 0.4.
		float height = Math.max(text.getTextLength() + top + bottom, minLength * width);
		// Left aligned, the text area starts after the left padding. Centred, it shifts by half
		// the difference between the paddings.
		float x = alignLeft ? -width / 2 + left + available / 2 : (left - right) / 2;
		// Top aligned, the top of the text area sits below the top padding.
		float y = alignTop ? height / 2 - top - maxLength / 2 : (bottom - top) / 2;
		text.position(x, y, available, maxLength, wrapChars);
		// An exact compare, so any change in size rebuilds the 9-patch.
		if (visual == null || width != boxWidth || height != boxLength) {
			PatchedSprite previous = visual;
			// PatchedSprite takes its length and corner in units of the box width.
			visual = ninePatchFilename != null ? PatchedSprite.create(ninePatchFilename, height / width, cornerSize / width) : null;
			// Only the colour carries over to the new 9-patch.
			if (previous != null && visual != null)
				ColorAttribute.of(visual).set(ColorAttribute.of(previous).color);
		}
		boxWidth = width;
		boxLength = height;
		return this;
	}

	public PatchedTextBox sound(Audio.Sound sound) {
		this.sound = sound;
		return this;
	}

	/**
	 * A click by code: plays the sound and calls OnClick.
	 */
	public void activated(Universe v) {
		click(v);
	}

	@Override
	public float getLength() {
		return boxLength;
	}

	@Override
	protected float getFrameWidth() {
		return boxWidth;
	}

	@Override
	protected void copy(UIElement<?> source) {
		super.copy(source);
		PatchedTextBox box = (PatchedTextBox) source;
		// The text and 9-patch are instantiated, so each copy has its own.
		text = box.text.instantiate();
		alignLeft = box.alignLeft;
		alignTop = box.alignTop;
		wrapChars = box.wrapChars;
		maxLength = box.maxLength;
		ninePatchFilename = box.ninePatchFilename;
		cornerSize = box.cornerSize;
		target = box.target;
		visual = box.visual != null ? box.visual.instantiate() : null;
		paddingLeft = box.paddingLeft;
		paddingTop = box.paddingTop;
		paddingRight = box.paddingRight;
		paddingBottom = box.paddingBottom;
		minWidth = box.minWidth;
		minLength = box.minLength;
		// A copy of a refreshed box keeps its size and does not lay out again on first render.
		refreshed = box.refreshed;
		boxWidth = box.boxWidth;
		boxLength = box.boxLength;
	}

	@Override
	protected MaterialInstance animationTarget() {
		return visual;
	}

	@Override
	protected void render(Universe v, float r, float renderTime) {
		// Lays out on the first render when refresh() was never called.
		if (!refreshed)
			refresh();
		super.render(v, r, renderTime);
	}

	@Override
	protected void renderVisual(Universe v, float r, float renderTime) {
		if (target >= 0)
			Matrices.target = target;
		if (visual != null)
			visual.render();
		Matrices.push();
		// The text is in units of the scale and the frame in units of the box width: text 0.4 wide
		// in a box 0.5 wide covers 0.8 of the frame.
		Matrices.model.scale(1 / boxWidth, 1 / boxWidth, 1);
		text.render();
		Matrices.pop();
	}

	@Override
	public PatchedTextBox viewport(UIElement<?> viewport) {
		super.viewport(viewport);
		return this;
	}

	@Override
	public PatchedTextBox attach() {
		super.attach();
		return this;
	}

	@Override
	public PatchedTextBox instantiate() {
		return (PatchedTextBox) super.instantiate();
	}

	@Override
	public PatchedTextBox metrics(Metrics metrics) {
		super.metrics(metrics);
		return this;
	}

	@Override
	public PatchedTextBox animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		super.animation(startAnim, idleAnim, endAnim);
		return this;
	}

	@Override
	public PatchedTextBox windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
		super.windowAnimation(anim, animateChilds, keep);
		return this;
	}

	@Override
	public PatchedTextBox enable() {
		super.enable();
		return this;
	}

	@Override
	public PatchedTextBox passThroughInput(boolean passThroughInput) {
		super.passThroughInput(passThroughInput);
		return this;
	}

	@Override
	public PatchedTextBox inputPadding(float left, float top, float right, float bottom) {
		super.inputPadding(left, top, right, bottom);
		return this;
	}

	@Override
	public PatchedTextBox maxTouchMoveDistance(float distance) {
		super.maxTouchMoveDistance(distance);
		return this;
	}
}
