package game23;

import static game23.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import sengine.mass.MassFile;
import sengine.ui.PatchedTextBox;
import sengine.ui.TextBox;
import sengine.ui.Toast;
import sengine.ui.UIElement;

/**
 * The Notes app job, typed on the on-screen keyboard: the notes from the config in two columns, a
 * note edited, the note that cannot be edited, a new note, an empty one dropped, and the notes read
 * back from the save.
 */
public class NotesAppJobTest {

    /**
     * Reflection failures become AssertionError, so callers need no throws. The cast is unchecked,
     * so a wrong T fails only where the value is used.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Array<NotesApp.Note> notes(NotesApp app) {
        // The app's private note list, in the same order as its rows.
        return field(NotesApp.class, app, "notes");
    }

    static List<String> messages(NotesApp app) {
        return gl(() -> {
            List<String> list = new ArrayList<>();
            for (NotesApp.Note note : notes(app)) list.add(note.message);
            return list;
        });
    }

    static PatchedTextBox row(NotesApp app, int index) {
        // The type witness is needed because T cannot be inferred through the .get call.
        return NotesAppJobTest.<Array<PatchedTextBox>>field(NotesApp.class, app, "rows").get(index);
    }

    static void key(String label) {
        // Finds a key by its exact label. The assertion names a missing key.
        UIElement<?> key = gl(() -> findText(Globals.grid.keyboard, label));
        assertNotNull(label, key);
        tap(key);
    }

    @Test
    public void listsEditsAddsAndSavesNotes() throws Exception {
        start();
        NotesApp app = Globals.grid.notesApp;
        Keyboard keyboard = Globals.grid.keyboard;
        gl(() -> ScreenTransitionFactory.createFadeTransition(Globals.grid.lockScreen, app.open(),
                Globals.grid.screensGroup).attach(Globals.grid.screensGroup));
        waitUntil(5, () -> app.isAttached() && Globals.grid.iterate(null, ScreenTransition.class, false, null) == null);

        // The config's two notes, side by side.
        String groceries = "Groceries\nMilk, eggs and bread", todo = "To do\nCall back tomorrow";
        assertEquals(Arrays.asList(groceries, todo), messages(app));
        // The first note sits right of the middle and the second left of it.
        assertTrue(gl(() -> row(app, 0).getX() > 0.5f && row(app, 1).getX() < 0.5f));

        // The note that is not editable stays as it is.
        tap(row(app, 0));
        waitUntil(2, () -> keyboard.isShowing());
        // Lets the keyboard slide up before its keys take touches.
        sleep(0.6f);
        key("a");
        // These are private Keyboard fields; the toast shows on the keyboard's surface.
        assertTrue(gl(() -> NotesAppJobTest.<Toast>field(Keyboard.class, keyboard, "surfaceToast").isAttached()));
        assertEquals("Cannot edit this note", gl(() -> NotesAppJobTest.<TextBox>field(Keyboard.class, keyboard, "surfaceToastText").text().getText()));
        assertEquals(groceries, messages(app).get(0));

        // A tap on a note while typing only ends editing; the next one edits it.
        tap(row(app, 1));
        // The first tap only hid the keyboard.
        assertFalse(gl(() -> keyboard.isShowing()));
        tap(row(app, 1));
        sleep(0.6f);
        key("x");
        // The key adds to the end of the note.
        assertEquals(todo + "x", messages(app).get(1));

        // Add opens a new note; a second Add on a filled one opens another, left empty it goes.
        tap((UIElement<?>) field(NotesApp.class, app, "addButton"));
        key("h");
        key("i");
        assertEquals(Arrays.asList(groceries, todo + "x", "hi"), messages(app));
        assertTrue(gl(() -> row(app, 2).text().contains("hi")));
        tap((UIElement<?>) field(NotesApp.class, app, "addButton"));
        // The fourth note is the new one, still empty.
        assertEquals(4, messages(app).size());
        tap(row(app, 0));
        // Leaving the empty note drops it, and the other three stay.
        assertEquals(Arrays.asList(groceries, todo + "x", "hi"), messages(app));

        // Saved as Grid.writeSaveGame saves the notes, and read back as the next start reads them.
        NotesApp restored = gl(() -> {
            app.pack(Globals.grid.state);
            MassFile file = new MassFile();
            Globals.grid.state.save(file);
            file.save(Gdx.files.external("simsave.fs"));
            // Grid's private loadSaveGame reads the file back into the state as a start does. The
            // new NotesApp is then built from it.
            Method load = Grid.class.getDeclaredMethod("loadSaveGame");
            load.setAccessible(true);
            load.invoke(Globals.grid);
            return new NotesApp();
        });
        assertEquals(Arrays.asList(groceries, todo + "x", "hi"), messages(restored));
        // The not-editable flag comes back through the save.
        assertFalse(notes(restored).get(0).isEditable);
    }
}
