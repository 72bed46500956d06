/*
 * Renders a Text as a UI element whose length follows the text's box unless set explicitly. The
 * text's font is the target of colour animations, and each instance holds its own instantiated
 * Text.
 */
package sengine.ui;

import sengine.Universe;
import sengine.animation.Animation;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Text;

/**
 * A Text in the element's frame (1 wide); the element is as long as the text's box.
 */
public class TextBox extends UIElement<Universe> {

	private Text text;

	public TextBox() {
	}

	public TextBox text(Text text) {
		this.text = text;
		return this;
	}

	public Text text() {
		return text;
	}

	/**
	 * Sets the string and makes the box as long as the text.
	 */
	public TextBox autoLengthText(String text) {
		// Needs a Text set by text(Text) first; the new string's box then becomes the Text's
		// length, which getLength() reports while length is 0.
		this.text.text(text).autoLength();
		return this;
	}

	@Override
	public float getLength() {
		if (length != 0)
			return length;
		return text != null ? text.getLength() : 1;
	}

	@Override
	protected void copy(UIElement<?> source) {
		super.copy(source);
		Text text = ((TextBox) source).text;
		// The copy holds the result of text.instantiate() rather than the source's Text object; a
		// null text stays null.
		this.text = text != null ? text.instantiate() : null;
	}

	@Override
	protected MaterialInstance animationTarget() {
		// null when no Text is set.
		return text != null ? text.getFont() : null;
	}

	@Override
	protected void renderVisual(Universe v, float r, float renderTime) {
		if (text != null)
			text.render();
	}

	@Override
	public TextBox viewport(UIElement<?> viewport) {
		super.viewport(viewport);
		return this;
	}

	@Override
	public TextBox attach() {
		super.attach();
		return this;
	}

	@Override
	public TextBox instantiate() {
		return (TextBox) super.instantiate();
	}

	@Override
	public TextBox metrics(Metrics metrics) {
		super.metrics(metrics);
		return this;
	}

	@Override
	public TextBox animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		super.animation(startAnim, idleAnim, endAnim);
		return this;
	}
}
