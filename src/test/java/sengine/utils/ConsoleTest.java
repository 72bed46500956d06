/*
 * Drives Console through its input method: keys are refused while it is closed, and the toggle key
 * opens it. Typed lines run after Console.interpreterDefaults or, for the restart command, after
 * Console.universeRestartCode. Both are static, so clear resets them after each test.
 */
package sengine.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

import sengine.Sys;

public class ConsoleTest {

	@After
	public void clear() {
		Console.interpreterDefaults = null;
		Console.universeRestartCode = null;
	}

	private static void type(Console console, String line) {
		// Every typed char must be consumed, then Enter submits the line.
		for (char c : line.toCharArray())
			assertTrue(console.input(Sys.INPUT_KEY_TYPED, 0, c));
		assertTrue(console.input(Sys.INPUT_KEY_DOWN, Keys.ENTER, '\0'));
	}

	@Test
	public void typedLineIsEvaluatedAfterDefaultsOnceOpened() {
		Console.interpreterDefaults = "int base = 40;";
		Console console = new Console(null, null, 70, 23);
		// A closed console does not consume typed keys.
		assertFalse(console.input(Sys.INPUT_KEY_TYPED, 0, 'x'));
		assertTrue(console.input(Sys.INPUT_KEY_DOWN, Console.KEY_TOGGLE, '\0'));
		// The toggle char typed right after opening is consumed too.
		assertTrue(console.input(Sys.INPUT_KEY_TYPED, 0, Console.CHAR_TOGGLE));
		type(console, "base + 2");
		// The defaults define base = 40, so the echoed line is followed by 42.
		assertTrue(console.text().contains("> base + 2\n42\n"));
	}

	@Test
	public void restartRunsTheRestartCode() {
		Console.universeRestartCode = "restarted = \"yes\";";
		Console console = new Console(null, null, 70, 23);
		console.input(Sys.INPUT_KEY_DOWN, Console.KEY_TOGGLE, '\0');
		// Restart runs universeRestartCode, which sets restarted for the next line to print.
		type(console, Console.COMMAND_RESTART);
		type(console, "restarted");
		assertTrue(console.text().contains("\nyes\n"));
	}
}
