/*
 * Keeps the console's output as rows already wrapped to lineWidth characters, plus a history of
 * entered lines and the line being typed. Interpreter output and errors reach print() through
 * LineOutput, so script prints and evaluated results land in the same rows. render() picks the
 * newest rows that fit above the input line and draws them over the background, with the sprite
 * stretched to the drawn height.
 */
package sengine.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.Primitive;
import bsh.TargetError;
import sengine.File;
import sengine.Sys;
import sengine.graphics2d.Font;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;

/**
 * The debug build's BeanShell console. The grave key (`) opens and closes it; while open it takes every key: typed
 * lines are evaluated on Enter, Up and Down recall earlier lines, and the line "restart" runs universeRestartCode.
 * Sys offers it key events before the universe and calls render() after the universe each frame.
 */
public class Console {
	private static final String TAG = "Console";

	public static final int KEY_TOGGLE = Keys.GRAVE;
	public static final char CHAR_TOGGLE = '`';
	public static final String COMMAND_RESTART = "restart";

	/**
	 * Rows beyond this many are dropped from the oldest end.
	 */
	private static final int MAX_LINES = 300;
	private static final int PREVIEW_LINES = 4;
	private static final float PREVIEW_TIME = 5f;
	private static final float CURSOR_INTERVAL = 0.5f;
	/**
	 * In screen widths, since the camera is 1 unit wide.
	 */
	private static final float MARGIN = 0.01f;

	/**
	 * Held here for Sys, which routes input and rendering to it; nothing in this class sets it.
	 */
	public static Console console;
	public static String interpreterDefaults;
	public static String universeRestartCode;

	private final Sprite bg;
	private final Font font;
	private final int lineWidth;
	private final int target;
	private final Interpreter interpreter;
	private final PrintStream out;

	private final Array<String> lines = new Array<String>(String.class);
	private final Array<String> history = new Array<String>(String.class);
	private final StringBuilder input = new StringBuilder();
	/**
	 * Ranges from 0 to history.size; history.size stands for a fresh, empty line.
	 */
	private int historyIndex = 0;
	private boolean showing = false;
	private boolean previewing = false;
	/**
	 * Starts far in the past, so previewing shows nothing until the first output arrives.
	 */
	private float tLastOutput = -Float.MAX_VALUE;
	private final OrthographicCamera camera = new OrthographicCamera();
	private Text text;
	private float rowLength;

	/**
	 * lineWidth is the number of characters in a row of the console; target is the renderer target it draws into.
	 */
	public Console(Sprite bg, Font font, int lineWidth, int target) {
		this.bg = bg;
		this.font = font;
		this.lineWidth = lineWidth;
		this.target = target;
		// Autoflush is on, but a line is only printed once LineOutput sees its newline.
		out = new PrintStream(new LineOutput(), true);
		interpreter = File.interpreter();
		interpreter.setOut(out);
		interpreter.setErr(out);
		// Runs before any script, with results not printed.
		if (interpreterDefaults != null)
			eval(interpreterDefaults, false);
	}

	public void showPreview() {
		previewing = true;
		print("Press " + CHAR_TOGGLE + " for the console");
	}

	public void evalFile(String filename, boolean required) {
		if (!required && !File.exists(filename)) {
			Sys.debug(TAG, "No " + filename);
			return;
		}
		String code;
		try {
			code = File.open(filename).readString("UTF-8");
		} catch (Throwable e) {
			print("Unable to read " + filename + ": " + e);
			Sys.error(TAG, "Unable to read " + filename, e);
			return;
		}
		print("Running " + filename);
		eval(code, true);
	}

	private void eval(String code, boolean printResult) {
		try {
			Object result = interpreter.eval(code);
			if (printResult && result != null && result != Primitive.VOID)
				print(String.valueOf(result));
		} catch (TargetError e) {
			print("Error: " + e.getTarget());
			Sys.error(TAG, "Script error", e.getTarget());
		} catch (EvalError e) {
			print("Error: " + e.getMessage());
		} catch (Throwable e) {
			print("Error: " + e);
			Sys.error(TAG, "Script error", e);
		}
	}

	private void print(String text) {
		// The -1 limit keeps trailing empty strings, so "a\n" adds an "a" row and an empty row.
		for (String line : text.split("\n", -1))
			split(line, lines);
		if (lines.size > MAX_LINES)
			lines.removeRange(0, lines.size - MAX_LINES - 1);
		tLastOutput = Sys.getTime();
	}

	private void split(String line, Array<String> rows) {
		// Because this is a do-while, an empty line still adds one empty row. With lineWidth 10, a
		// 25-character line becomes rows of 10, 10 and 5.
		do {
			int end = Math.min(line.length(), lineWidth);
			rows.add(line.substring(0, end));
			line = line.substring(end);
		} while (line.length() > 0);
	}

	/**
	 * Key events from Sys (types Sys.INPUT_KEY_*); returns true when the console used the event.
	 */
	public boolean input(int inputType, int key, char character) {
		if (inputType == Sys.INPUT_KEY_TYPED) {
			// The toggle character is swallowed even while closed, so it never reaches the
			// universe.
			if (character == CHAR_TOGGLE)
				return true;
			if (!showing)
				return false;
			// Drops control characters and DEL; Enter and Backspace are handled on key down.
			if (character >= ' ' && character != 127)
				input.append(character);
			return true;
		}
		if (inputType == Sys.INPUT_KEY_DOWN) {
			if (key == KEY_TOGGLE) {
				showing = !showing;
				return true;
			}
			if (!showing)
				return false;
			if (key == Keys.ENTER || key == Keys.NUMPAD_ENTER)
				submit();
			else if (key == Keys.BACKSPACE && input.length() > 0)
				input.setLength(input.length() - 1);
			else if (key == Keys.UP && historyIndex > 0)
				recall(--historyIndex);
			else if (key == Keys.DOWN && historyIndex < history.size)
				recall(++historyIndex);
			return true;
		}
		// While open, key releases are kept from the universe as well.
		return inputType == Sys.INPUT_KEY_UP && showing;
	}

	private void recall(int index) {
		input.setLength(0);
		if (index < history.size)
			input.append(history.items[index]);
	}

	private void submit() {
		String line = input.toString();
		input.setLength(0);
		print("> " + line);
		// Blank lines are echoed but not stored in history.
		if (line.trim().isEmpty())
			return;
		history.add(line);
		// After each submit, the next Up recalls the line just entered.
		historyIndex = history.size;
		if (line.trim().equals(COMMAND_RESTART)) {
			if (universeRestartCode != null)
				eval(universeRestartCode, false);
			return;
		}
		eval(line, true);
	}

	/**
	 * The text the console shows: its output, then the input line when it is open.
	 */
	public String text() {
		StringBuilder s = new StringBuilder();
		for (int c = 0; c < lines.size; c++)
			s.append(lines.items[c]).append('\n');
		if (showing)
			s.append("> ").append(input);
		return s.toString();
	}

	/**
	 * Queues the console into its target: all of the screen while open, the last lines for a while after new output
	 * while previewing.
	 */
	public void render() {
		// Previewing shows the last lines only for PREVIEW_TIME seconds after the latest print().
		boolean preview = !showing && previewing && Sys.getTime() - tLastOutput < PREVIEW_TIME;
		if (!showing && !preview)
			return;
		float length = Sys.system.getLength();
		if (text == null) {
			text = new Text().font(font, target).position(1f - 2 * MARGIN, 1, lineWidth + 1).topLeft().autoLength();
			// The height of one row, measured once with a single character.
			rowLength = text.text("X").getLength();
		}
		// The screen height less both margins, divided by the row height. With a length of 1.5 and
		// a row of 0.05, that is 1.48 / 0.05 = 29.6, so 29 rows; at least 1.
		int maxRows = preview ? PREVIEW_LINES : Math.max(1, (int) ((length - 2 * MARGIN) / rowLength));
		Array<String> rows = new Array<String>(String.class);
		if (showing)
			split("> " + input + ((int) (Sys.getTime() / CURSOR_INTERVAL) % 2 == 0 ? "_" : ""), rows);
		// Input rows take their room first; output fills what is left, newest last. If the input
		// alone exceeds maxRows, from passes lines.size and no output is shown.
		int from = Math.max(0, lines.size - (maxRows - rows.size));
		StringBuilder s = new StringBuilder();
		for (int c = from; c < lines.size; c++)
			s.append(lines.items[c]).append('\n');
		for (int c = 0; c < rows.size; c++)
			s.append(rows.items[c]).append('\n');
		String shown = s.toString().replace("[", "[[");
		// The text is reset only when the shown string changed.
		if (!shown.equals(text.getText()))
			text.text(shown);
		float textLength = text.getLength();
		// Open, the background covers the whole screen; in preview it covers just the text plus a
		// margin above and below.
		float bgLength = preview ? textLength + 2 * MARGIN : length;

		// The camera is 1 wide and length high, and is rebuilt only when the screen length
		// changes.
		if (camera.viewportHeight != length) {
			camera.setToOrtho(false, 1, length);
			camera.update();
		}
		// The pop at the end restores the camera, target and model state that the rest of the
		// frame uses.
		Matrices.push();
		Matrices.camera = camera;
		Matrices.target = target;
		Matrices.scissor = null;
		Matrices.color.set(Color.WHITE);
		// Centres the background horizontally and places its top edge at the top of the screen.
		Matrices.model.idt().translate(0.5f, length - bgLength / 2, 0);
		if (bg != null) {
			Matrices.push();
			Matrices.model.scale(1, bgLength / bg.getLength(), 1);
			bg.render();
			Matrices.pop();
		}
		// The text's top edge sits MARGIN below the top of the screen.
		Matrices.model.idt().translate(0.5f, length - MARGIN - textLength / 2, 0);
		text.render();
		Matrices.pop();
	}

	/**
	 * Bytes are gathered until a newline and the line is decoded as UTF-8, so multi-byte
	 * characters are never split. '\r' is dropped, so CRLF output gives no stray characters. A
	 * last line without a newline stays buffered.
	 */
	private class LineOutput extends OutputStream {
		private final ByteArrayOutputStream line = new ByteArrayOutputStream();

		@Override
		public void write(int b) {
			if (b == '\n') {
				print(new String(line.toByteArray(), StandardCharsets.UTF_8));
				line.reset();
			} else if (b != '\r')
				line.write(b);
		}
	}
}
