/*
 * Shows a string with a blinking cursor by adding a cursor markup suffix to it and handing the
 * result to a Text, which draws it. updateText() runs before the measurement in getLength() and
 * before each render. It calls text.text() only when the combined string changes. Until font() is
 * called, the field draws nothing and has length 1 unless a length is set.
 */
package sengine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;

import sengine.Universe;
import sengine.graphics2d.Font;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Text;

/**
 * A text followed by a cursor '|' that shows and hides every cursorInterval seconds (hidden first). The cursor keeps
 * its place while hidden, as it only switches between the markup colours "InputField.cursor" and
 * "InputField.transparent".
 */
public class InputField extends UIElement<Universe> {

	private static final String CURSOR = "\0[InputField.cursor]|[]";
	private static final String HIDDEN_CURSOR = "\0[InputField.transparent]|[]";

	static {
		// Added to libGDX's global Colors map once, when the class loads, so the markup can name
		// them; Color(0) is fully transparent.
		Colors.put("InputField.cursor", new Color(Color.WHITE));
		Colors.put("InputField.transparent", new Color(0));
	}

	private Text text;
	private String string = "";
	/**
	 * Float.MAX_VALUE keeps the phase at 0 for any render time, so the cursor stays hidden until
	 * an interval is set.
	 */
	private float cursorInterval = Float.MAX_VALUE;

	public InputField() {
	}

	public InputField font(Font font, float length, float wrapChars, int target) {
		text = new Text().font(font, target).position(length, wrapChars);
		return this;
	}

	/**
	 * Sets the text and makes the field as long as the text.
	 */
	public InputField autoLengthText(String text) {
		text(text);
		this.text.autoLength();
		return this;
	}

	public InputField text(String text) {
		string = text == null ? "" : text;
		return this;
	}

	public String text() {
		return string;
	}

	public InputField cursorInterval(float interval) {
		cursorInterval = interval;
		return this;
	}

	private void updateText(float renderTime) {
		// Example: with interval 0.5, time 0.7 gives phase 1, shown, and time 1.2 gives phase 2,
		// hidden. An interval of zero or less keeps the cursor hidden.
		boolean shown = cursorInterval > 0 && ((long) (renderTime / cursorInterval)) % 2 == 1;
		String s = string + (shown ? CURSOR : HIDDEN_CURSOR);
		if (!s.equals(text.getText()))
			text.text(s);
	}

	@Override
	public float getLength() {
		if (length != 0)
			return length;
		if (text == null)
			return 1;
		// Updated first, so the measured length includes the cursor suffix.
		updateText(getRenderTime());
		return text.getLength();
	}

	@Override
	protected MaterialInstance animationTarget() {
		// Animations act on the font; before font() there is no target.
		return text != null ? text.getFont() : null;
	}

	@Override
	protected void renderVisual(Universe v, float r, float renderTime) {
		if (text == null)
			return;
		updateText(renderTime);
		text.render();
	}

	@Override
	public InputField viewport(UIElement<?> viewport) {
		super.viewport(viewport);
		return this;
	}

	@Override
	public InputField attach() {
		super.attach();
		return this;
	}

	@Override
	public InputField metrics(Metrics metrics) {
		super.metrics(metrics);
		return this;
	}
}
