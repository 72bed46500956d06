/*
 * Checks Text layout in width units. Wrapping keeps lines within width 1 and autoLength fits the
 * lines; a fixed box shrinks the text; ellipsize limits it to one line; colour markup adds no
 * width. One Font, loaded once, is shared by every test.
 */
package sengine.graphics2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.utils.GdxNativesLoader;

/** Layout only: glyphs come from FreeType without a GL context. */
public class TextTest {
	private static final float EPSILON = 1e-3f;
	/**
	 * Long enough to wrap onto several lines at 18 characters.
	 */
	private static final String LONG = "Please enter your passcode to continue, then wait while the device restores itself";

	private static Font font;

	@BeforeClass
	public static void loadFont() {
		GdxNativesLoader.load();
		if (Gdx.files == null)
			Gdx.files = new Lwjgl3Files();
		font = new Font("robotoregular.ttf", 32);
	}

	@Test
	public void wrappingKeepsLinesInsideTheBoxAndAutoLengthFitsTheLines() {
		// All three use the same font and wrap, so their line heights compare directly.
		Text oneLine = new Text().font(font).wrapChars(18).text("continue").autoLength();
		Text wrapped = new Text().font(font).wrapChars(18).text(LONG).autoLength();
		Text twoLines = new Text().font(font).wrapChars(18).text("continue\ncontinue").autoLength();

		assertTrue(wrapped.getTextWidth() <= 1 + EPSILON);
		assertEquals(wrapped.getTextLength(), wrapped.getLength(), EPSILON);
		assertEquals(2 * oneLine.getLength(), twoLines.getLength(), EPSILON);
		// Rounding absorbs float error in the ratio; the next check then requires the length to be
		// an exact multiple of one line.
		int lines = Math.round(wrapped.getLength() / oneLine.getLength());
		assertTrue(lines >= 4);
		assertEquals(lines * oneLine.getLength(), wrapped.getLength(), EPSILON);
	}

	@Test
	public void textShrinksToFitAFixedBox() {
		// A width of 0.9 and a length of 0.1 are fixed here, so the text must shrink to fit
		// instead of growing the box.
		Text text = new Text().font(font).position(0.9f, 0.1f, 18).text(LONG);
		assertEquals(0.1f, text.getLength(), EPSILON);
		assertTrue(text.getTextLength() <= 0.1f + EPSILON);
		assertTrue(text.getTextWidth() <= 0.9f + EPSILON);

		// Cut to one line, the ellipsized text must be as tall as a single short line in the same
		// box.
		Text ellipsized = new Text().font(font).position(0.04f, 16).text(LONG).ellipsize(1, "...");
		Text single = new Text().font(font).position(0.04f, 16).text("continue");
		assertEquals(single.getTextLength(), ellipsized.getTextLength(), EPSILON);
	}

	@Test
	public void markupIsNotDrawn() {
		// The colour name carries the test class prefix because it is registered on a Font shared
		// by all tests.
		font.color("TextTest.red", 0xff0000ff);
		Text plain = new Text().font(font).position(1, -10).text("red and plain");
		Text marked = new Text().font(font).position(1, -10).text("[TextTest.red]red[] and plain");
		assertEquals(plain.getTextWidth(), marked.getTextWidth(), EPSILON);
	}
}
