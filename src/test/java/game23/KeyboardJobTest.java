package game23;

import static game23.GameHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

import com.badlogic.gdx.utils.Array;

import sengine.ui.Clickable;
import sengine.ui.PatchedTextBox;
import sengine.ui.TextBox;
import sengine.ui.Toast;
import sengine.ui.UIElement;

/**
 * The keyboard's jobs, tapped on screen: letters with shift, numbers and symbols, an emoji from its
 * category, backspace, the suggestion bar and the reply selector; and the gallery's passcode dialog.
 */
public class KeyboardJobTest {

    /** Records what the keyboard reports, as the chat screens do with it. */
    static class Recorder implements Keyboard.KeyboardInput {
        final List<String> typed = new ArrayList<>();
        int confirmed;
        Boolean showingWhenClosed;

        /**
         * The match offset is not recorded.
         */
        public void keyboardTyped(String text, int matchOffset) { typed.add(text); }
        /**
         * Records whether the keyboard still reports itself showing during the close callback.
         */
        public void keyboardClosed() { showingWhenClosed = Globals.grid.keyboard.isShowing(); }
        public void keyboardPressedConfirm() { confirmed++; }

        /**
         * Throws if nothing has been typed.
         */
        String last() { return typed.get(typed.size() - 1); }
    }

    /** A private field of the keyboard. */
    @SuppressWarnings("unchecked")
    static <T> T kb(String name) {
        try {
            Field field = Keyboard.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(Globals.grid.keyboard);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the attached key whose label is exactly the text. */
    static void key(String label) {
        // Quoted so symbol and emoji labels match literally, not as regex.
        UIElement<?> key = gl(() -> findText(Globals.grid.keyboard, Pattern.quote(label)));
        assertNotNull(label, key);
        tap(key);
    }

    /** The words in the suggestion bar. */
    static List<String> words() {
        return gl(() -> {
            List<String> texts = new ArrayList<>();
            for (PatchedTextBox word : KeyboardJobTest.<Array<PatchedTextBox>>kb("words")) texts.add(word.text());
            return texts;
        });
    }

    static PatchedTextBox word(int index) {
        return KeyboardJobTest.<Array<PatchedTextBox>>kb("words").get(index);
    }

    @Test
    public void typesLettersNumbersEmojisAndReplies() {
        start();
        Keyboard keyboard = Globals.grid.keyboard;
        Recorder input = new Recorder();
        gl(() -> {
            // The keyboard is shared, so text and suggestions left by other tests are cleared
            // first.
            keyboard.clearTyped();
            keyboard.resetAutoComplete();
            keyboard.showKeyboard(keyboard.viewport, false, false, false, input, null, "send");
        });
        // The keyboard slides up for 0.5 s.
        sleep(0.6f);
        assertTrue(gl(() -> findText(keyboard, "send") != null));

        tap((Clickable) kb("shift"));
        key("H");
        tap((Clickable) kb("numeric"));
        key("!");
        tap((Clickable) kb("globe"));
        tap(((Clickable[]) kb("emojiCategories"))[1]);
        // A supplementary code point: two UTF-16 chars in one key label.
        String smile = new String(Character.toChars(0x1F601));
        key(smile);
        // Each report carries the whole text typed so far, not the latest key.
        assertEquals("H!" + smile, input.last());
        tap((Clickable) kb("backEmoji"));
        // One backspace removes the whole emoji, both of its chars.
        assertEquals("H!", input.last());

        // Replies as DialogueTree gives them: the bar offers the next word of each visible one, and
        // the selector lists them whole.
        gl(() -> {
            keyboard.clearTyped();
            // The first list holds visible replies and the second hidden ones. Hidden replies
            // appear in neither the bar nor the selector.
            keyboard.resetAutoComplete(new ArrayList<>(Arrays.asList("Hello there", "Bye")),
                    new ArrayList<>(Arrays.asList("Secret")));
        });
        sleep(0.6f); // the bar slides up
        assertEquals(Arrays.asList("Hello", "Bye"), words());
        tap(word(0));
        assertEquals("Hello", input.last());
        // Once "Hello" is picked, only the reply that continues it offers its next word.
        assertEquals(Arrays.asList("there"), words());

        // Leaves the emoji panel so the selector button can be reached.
        tap((Clickable) kb("closeEmoji"));
        tap((Clickable) kb("selectorButton"));
        Array<PatchedTextBox> rows = kb("selectorRows");
        assertEquals(Arrays.asList("Hello there", "Bye"), gl(() -> Arrays.asList(rows.get(0).text(), rows.get(1).text())));
        // Picking a row types the whole reply at once.
        tap(rows.get(1));
        assertEquals("Bye", input.last());

        gl(() -> keyboard.hide());
        // The close callback must come once the keyboard no longer reports showing.
        assertEquals(Boolean.FALSE, input.showingWhenClosed);
    }

    @Test
    public void galleryPasscodeDialogChecksTheCode() {
        start();
        Keyboard keyboard = Globals.grid.keyboard;
        int[] unlocked = { 0 };
        // As Triggers makes the locked gallery's dialog, with a success action.
        gl(() -> {
            LockedDialog dialog = new LockedDialog().setPassword("1402");
            dialog.setOnSuccess(() -> unlocked[0]++);
            dialog.open();
        });
        waitUntil(10, () -> keyboard.isShowing() && findText(keyboard, "unlock") != null);
        // The keyboard slides up for 0.5 s.
        sleep(0.6f);

        key("9");
        tap((Clickable) kb("confirm"));
        // A wrong code shows the toast and does not run the success action.
        assertTrue(gl(() -> ((Toast) kb("surfaceToast")).isAttached()));
        assertEquals("Wrong passcode", gl(() -> ((TextBox) kb("surfaceToastText")).text().getText()));
        assertEquals(0, unlocked[0]);

        // Removes the wrong digit before the right code is entered.
        tap((Clickable) kb("backspace"));
        // split("") yields each digit: "1", "4", "0", "2".
        for (String digit : "1402".split("")) key(digit);
        tap((Clickable) kb("confirm"));
        // The success action runs exactly once, and the keyboard closes.
        assertEquals(1, unlocked[0]);
        assertFalse(gl(() -> keyboard.isShowing()));
    }
}
