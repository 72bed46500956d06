/*
 * Plays the Mail app's jobs as five tests that JUnit runs in name order, on one game that only the
 * first test starts. Each later test begins on the screen, keyboard state and conversation
 * progress the one before it left, so none of them passes alone. The helpers read views on the GL
 * thread through gl and locate rows, texts and unread icons for the asserts.
 */
package game23;

import static game23.GameHarness.all;
import static game23.GameHarness.gl;
import static game23.GameHarness.start;
import static game23.GameHarness.sleep;
import static game23.GameHarness.tap;
import static game23.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sengine.Entity;
import sengine.graphics2d.Sprite;
import sengine.mass.MassFile;
import sengine.ui.Clickable;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

/**
 * The Mail app jobs, played in order on one game with content/mail's two conversations: the
 * inbox, opening a thread, a refused and an accepted reply through the keyboard, and the save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailAppJobTest {

    static MailApp app() {
        return Globals.grid.mailApp;
    }

    static boolean settled() {
        // A null from iterate means no ScreenTransition is left anywhere under the grid; waiting
        // for this keeps taps from landing on a screen that is still fading in.
        return Globals.grid.iterate(null, ScreenTransition.class, false, null) == null;
    }

    /** The first attached view under root showing a text that matches the regex, or null. */
    static UIElement<?> find(Entity<?> root, String regex) {
        for (UIElement<?> e : all(root, UIElement.class)) {
            // The text is read from a TextBox, then from a Clickable's label, then from a
            // PatchedTextBox; any other element gives null and is passed over.
            String text = e instanceof TextBox && ((TextBox) e).text() != null ? ((TextBox) e).text().getText()
                    : e instanceof Clickable && ((Clickable) e).text() != null ? ((Clickable) e).text().getText()
                    : e instanceof PatchedTextBox ? ((PatchedTextBox) e).text() : null;
            if (text != null && text.matches(regex)) return e;
        }
        return null;
    }

    static boolean shows(Entity<?> root, String regex) {
        return gl(() -> find(root, regex) != null);
    }

    static void tapText(Entity<?> root, String regex) {
        UIElement<?> view = gl(() -> find(root, regex));
        // The regex is the failure message, so a failed lookup names the text it could not find.
        assertNotNull(regex, view);
        tap(view);
    }

    static List<Clickable> rows() {
        // The rows are the Clickables in the inbox's first ScrollableSurface, and the tests take
        // index 0 as James Wang and index 1 as Faith.
        return gl(() -> all(all(app().inboxScreen, ScrollableSurface.class).get(0), Clickable.class));
    }

    static boolean unread(Clickable row) {
        Sprite icon = Sprite.load("apps/mail/unread.png");
        // A row counts as unread when one of its StaticSprites shows the very same Sprite object
        // as the loaded unread icon.
        return gl(() -> all(row, StaticSprite.class).stream().anyMatch(s -> s.visual() == icon));
    }

    static int pastMessages(int conversation) {
        // Counts the messages already shown in the conversation's tree, which is how the tests
        // track a thread's progress.
        return gl(() -> app().conversations.get(conversation).tree.pastMessages.size());
    }

    @Test
    public void test1InboxListsConversations() {
        start();
        // Fades from the lock screen to the screen that open() returns, the way the game switches
        // screens.
        gl(() -> ScreenTransitionFactory.createFadeTransition(Globals.grid.lockScreen, app().open(),
                Globals.grid.screensGroup).attach(Globals.grid.screensGroup));
        waitUntil(5, () -> app().inboxScreen.isAttached() && settled());

        List<Clickable> rows = rows();
        assertEquals(2, rows.size());
        for (String text : new String[] { "James Wang", "Research notes", "Hi Sara, I have sent you.*", "9:12 AM" })
            assertTrue(text, shows(rows.get(0), text));
        for (String text : new String[] { "Faith", "This weekend", "Are you free this weekend\\?", "6:40 PM" })
            assertTrue(text, shows(rows.get(1), text));
        // Neither conversation has been opened yet, so both rows carry the unread icon.
        assertTrue(unread(rows.get(0)) && unread(rows.get(1)));
        assertTrue(shows(app().inboxScreen, "Inbox \\(2\\)"));
    }

    @Test
    public void test2OpeningShowsThreadAndReadsIt() {
        tap(rows().get(0));
        waitUntil(5, () -> app().threadScreen.isAttached() && settled());

        assertTrue(shows(app().threadScreen, "Research notes"));
        assertTrue(shows(app().threadScreen, "James Wang"));
        assertTrue(shows(app().threadScreen, "28 April 2016 9:12 AM"));
        assertTrue(shows(app().threadScreen, "Hi Sara, I have sent you my research notes\\. Can you read them\\?"));
        // Opening a thread marks only that conversation as read, so the inbox count falls from 2
        // to 1.
        assertFalse(unread(rows().get(0)));
        assertTrue(unread(rows().get(1)));
        assertTrue(shows(app().inboxScreen, "Inbox \\(1\\)"));
    }

    /** Opens the keyboard's reply selector with its key, which shows no text. */
    static void openSelector(Keyboard keyboard) throws Exception {
        // The selector key shows no text, so find cannot reach it and it is read from the private
        // field.
        Field selector = Keyboard.class.getDeclaredField("selectorButton");
        selector.setAccessible(true);
        tap((Clickable) selector.get(keyboard));
        waitUntil(5, () -> find(keyboard, "Choose a reply") != null);
    }

    @Test
    public void test3RefusedReplyReopensKeyboard() throws Exception {
        Keyboard keyboard = Globals.grid.keyboard;
        tapText(app().threadScreen, "Reply");
        waitUntil(5, () -> app().composeScreen.isAttached() && settled() && keyboard.isShowing());
        // The keyboard takes touches once it has slid up.
        sleep(0.6f);
        // The suggestion bar offers the first word of each reply choice.
        assertTrue(shows(keyboard, "Sure,") && shows(keyboard, "Sorry,"));

        // Typing "x" before the refused send lets the test check afterwards that the typed text is
        // kept.
        tapText(keyboard, "x");
        openSelector(keyboard);
        tapText(app().composeScreen, "Send");
        // The keyboard is shown again on its letters, with the refused text still typed.
        waitUntil(5, () -> find(keyboard, "q") != null && find(keyboard, "Choose a reply") == null);
        assertTrue(gl(() -> keyboard.isShowing() && keyboard.typed().equals("x") && app().composeScreen.isAttached()));
        // The refused reply adds no message, so the first conversation still has only its opening
        // one.
        assertEquals(1, pastMessages(0));
    }

    @Test
    public void test4AcceptedReplyIsAnswered() throws Exception {
        Keyboard keyboard = Globals.grid.keyboard;
        openSelector(keyboard);
        tapText(keyboard, "Sure, I will read them tonight");
        tapText(keyboard, "send");
        waitUntil(5, () -> app().threadScreen.isAttached() && settled());
        assertTrue(shows(app().threadScreen, "You"));
        assertTrue(shows(app().threadScreen, "Sure, I will read them tonight"));

        // The answer comes after its idle and typing time.
        waitUntil(10, () -> find(app().threadScreen, "Thanks, let me know what you think\\.") != null);
        // Three messages: the opening one, the accepted reply and the answer to it.
        assertEquals(3, pastMessages(0));
        assertFalse(unread(rows().get(0)));
    }

    @Test
    public void test5ConversationsComeBackFromSave() {
        // Going back to the inbox first means the later reload starts from the inbox screen.
        tap(gl(() -> all(app().threadScreen, AppBar.class).get(0).backButton()));
        waitUntil(5, () -> app().inboxScreen.isAttached() && settled());

        // The mail app's part of Grid.writeSaveGame and loadSaveGame, then the app loads again.
        gl(() -> {
            FileHandle handle = Gdx.files.external("simsave.fs");
            // pack writes the app's state into the grid state, which then goes through a file and
            // is read into a new ScriptState, so the reload sees only what was saved.
            app().pack(Globals.grid.state);
            MassFile saved = new MassFile();
            Globals.grid.state.save(saved);
            saved.save(handle);
            MassFile loaded = new MassFile();
            loaded.load(handle);
            ScriptState state = new ScriptState();
            state.load(loaded);
            // The app is loaded again from its config using the restored state.
            app().load("content/mail/config.json", state);
        });

        assertEquals(3, pastMessages(0));
        // Faith's conversation was never opened, so it comes back with its two messages as before.
        assertEquals(2, pastMessages(1));
        List<Clickable> rows = rows();
        assertTrue(shows(rows.get(0), "Thanks, let me know what you think\\."));
        assertFalse(unread(rows.get(0)));
        assertTrue(unread(rows.get(1)));
        // Only Faith's row is unread after the reload, so the count reads 1.
        assertTrue(shows(app().inboxScreen, "Inbox \\(1\\)"));
    }
}
