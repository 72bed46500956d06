package game23;

import static game23.GameHarness.findText;
import static game23.GameHarness.all;
import static game23.GameHarness.gl;
import static game23.GameHarness.start;
import static game23.GameHarness.tap;
import static game23.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sengine.Sys;
import sengine.mass.MassFile;
import sengine.ui.Clickable;
import sengine.ui.InputField;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

/**
 * The Messages app jobs, played in order on one game with the content's two contacts (James Wang
 * and Faith, two messages each, then a choice of two replies that the contact answers): the
 * contact list with notifications, a thread, replying through the keyboard's suggestion bar, going
 * back, and the save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesAppJobTest {

    /**
     * Looks for a transition only as a direct child of the grid or of the screens group.
     */
    static boolean settled() {
        return Globals.grid.getChild(ScreenTransition.class) == null && Globals.grid.screensGroup.getChild(ScreenTransition.class) == null;
    }

    /** The texts of the bubbles and dates of a thread, top to bottom. */
    static List<String> bubbles(WhatsupThreadScreen thread) {
        // Only boxes directly on the scroll surface with non-empty text count. Boxes nested inside
        // another view and empty ones are left out.
        ScrollableSurface surface = all(thread, ScrollableSurface.class).get(0);
        List<String> texts = new ArrayList<>();
        for (PatchedTextBox box : all(surface, PatchedTextBox.class)) {
            if (box.getEntityParent() == surface && !box.text().isEmpty()) texts.add(box.text());
        }
        return texts;
    }

    /** The attached suggestion or reply button of the keyboard that reads text. */
    static PatchedTextBox suggestion(String text) {
        for (PatchedTextBox box : all(Globals.grid.keyboard, PatchedTextBox.class)) {
            // Exact, case-sensitive match. Calling equals on the argument lets a box with no text
            // be passed over.
            if (text.equals(box.text())) return box;
        }
        return null;
    }

    static String subtitle(WhatsupThreadScreen thread) {
        // In these tests this reads "Available", "Faith is typing..." or "Offline".
        return all(thread, AppBar.class).get(0).subTitleView().text().getText();
    }

    @Test
    public void test1ContactsListNamesLastMessagesTimesAndUnreadCounts() {
        start();
        WhatsupApp app = Globals.grid.whatsupApp;
        // The first messages have no idle or typing time: they are there from the start, unread,
        // and do not notify.
        assertEquals(0, gl(() -> Globals.grid.homescreen.notifications.get(app, 0)).intValue());

        gl(() -> ScreenTransitionFactory.createFadeTransition(Globals.grid.lockScreen, app.open(), Globals.grid.screensGroup)
                .attach(Globals.grid.screensGroup));
        waitUntil(5, () -> app.contactsScreen.isAttached() && settled());
        List<Clickable> rows = gl(() -> all(all(app.contactsScreen, ScrollableSurface.class).get(0), Clickable.class));
        assertEquals(4, rows.size());
        List<String> james = gl(() -> texts(rows.get(0)));
        List<String> faith = gl(() -> texts(rows.get(1)));
        assertEquals(List.of("James Wang", "Call me when you can."), james.subList(0, 2));
        // Only the form of the time is checked, not its value.
        assertTrue(james.get(2), james.get(2).matches("\\d+:\\d\\d [AP]M"));
        // Both contacts start with two unread messages.
        assertEquals("2", james.get(3));
        assertEquals(List.of("Faith", "Text me back!"), faith.subList(0, 2));
        assertEquals("2", faith.get(3));
    }

    /** Name, message, time and unread count of a row, as shown. */
    static List<String> texts(Clickable row) {
        List<String> texts = new ArrayList<>();
        for (TextBox box : all(row, TextBox.class)) texts.add(box.text().getText());
        return texts;
    }

    @Test
    public void test2ThreadShowsDatesBubblesAndTheNewMessagesMark() {
        start();
        WhatsupApp app = Globals.grid.whatsupApp;
        List<Clickable> rows = gl(() -> all(all(app.contactsScreen, ScrollableSurface.class).get(0), Clickable.class));
        tap(rows.get(1));
        waitUntil(5, () -> app.threadScreen.isAttached() && settled());

        // The new messages mark is not among these four texts. The spans below count it as the
        // fifth view.
        assertEquals(List.of("30 April 2016", "Did you get home?", "01 May 2016", "Text me back!"), gl(() -> bubbles(app.threadScreen)));
        assertNotNull(gl(() -> findText(app.threadScreen, "NEW MESSAGES")));
        // Dates, the mark and bubbles stack downwards without overlapping.
        List<float[]> spans = gl(() -> {
            List<float[]> list = new ArrayList<>();
            ScrollableSurface surface = all(app.threadScreen, ScrollableSurface.class).get(0);
            for (UIElement<?> e : all(surface, UIElement.class))
                if (e.getEntityParent() == surface) list.add(new float[] { e.getY() - e.getHeight() / 2, e.getY() + e.getHeight() / 2 });
            return list;
        });
        assertEquals(5, spans.size());
        // Y grows upwards. Each view's top must lie strictly below the bottom of the one before,
        // so views that touch fail.
        for (int c = 1; c < spans.size(); c++) assertTrue(spans.get(c)[1] < spans.get(c - 1)[0]);
        assertEquals("Available", gl(() -> subtitle(app.threadScreen)));
        // Both were read by opening the thread.
        assertEquals(2, app.contacts.get(1).readMessages);

        // The first message's trigger names the thread's context half a second after it shows; a
        // press in the thread hands it to the screen (which drops it on release).
        GameHarness.sleep(0.6f);
        // The press goes straight to the application listener rather than through tap, so the
        // context can be checked while the touch is still down.
        int[] at = gl(() -> GameHarness.window(0.5f, 0.8f));
        gl(() -> Sys.system.applicationListener.touchDown(at[0], at[1], 0, Input.Buttons.LEFT));
        assertEquals("context_comment_faith", gl(() -> Globals.grid.screen.getContextName()));
        // Released so that no touch stays down into the next test.
        gl(() -> Sys.system.applicationListener.touchUp(at[0], at[1], 0, Input.Buttons.LEFT));
    }

    @Test
    public void test3ReplyFromTheSuggestionBarAndTheContactAnswersAfterTyping() {
        start();
        WhatsupThreadScreen thread = Globals.grid.whatsupApp.threadScreen;
        // Taps the input field's parent, the bar holding it, which brings up the keyboard.
        tap(gl(() -> (UIElement<?>) all(thread, InputField.class).get(0).getEntityParent()));
        // "Not" and "Yes," are the first words of the two reply choices.
        waitUntil(5, () -> suggestion("Not") != null && suggestion("Yes,") != null);
        // The keyboard slides up first.
        GameHarness.sleep(1);

        tap(suggestion("Not"));
        // After the first word is chosen, the bar offers the next one.
        waitUntil(2, () -> suggestion("yet") != null);
        tap(suggestion("yet"));
        waitUntil(2, () -> "Not yet".equals(Globals.grid.keyboard.typed()));
        tap(gl(() -> findText(Globals.grid.keyboard, "send")));

        waitUntil(2, () -> bubbles(thread).contains("Not yet"));
        // Taken only once the sent bubble shows, which can be up to 2 s after the tap.
        long sent = System.currentTimeMillis();
        // The answer has 1 s idle and 3 s typing: the typing dots and title come first.
        waitUntil(3, () -> "Faith is typing...".equals(subtitle(thread)));
        waitUntil(8, () -> bubbles(thread).contains("Be careful."));
        // 1 s idle plus 3 s typing is 4 s from the send. The 3500 ms bound leaves half a second
        // for the delay before sent was taken.
        assertTrue(System.currentTimeMillis() - sent > 3500);
        // After answering, the contact shows as offline.
        assertEquals("Offline", gl(() -> subtitle(thread)));
    }

    @Test
    public void test4BackReturnsToContactsUnlessTheTriggerRefuses() {
        start();
        WhatsupApp app = Globals.grid.whatsupApp;
        int[] asked = { 0 };
        // ++asked[0] > 1 is false on the first back (1 > 1) and true on the second. The first back
        // is refused and the second goes through.
        Globals.grid.addTrigger("TRIGGER_BACK_TO_MESSAGE_CONTACTS", event -> ++asked[0] > 1);
        PatchedTextBox back = gl(() -> all(app.threadScreen, AppBar.class).get(0).backButton());

        tap(back);
        // Gives the refused back a second to show any change before the check.
        GameHarness.sleep(1);
        assertEquals(1, asked[0]);
        assertTrue(gl(() -> app.threadScreen.isAttached()));

        tap(back);
        waitUntil(5, () -> app.contactsScreen.isAttached() && !app.threadScreen.isAttached() && settled());
        assertEquals(2, asked[0]);
        // Removed so that later back taps are neither counted nor refused.
        Globals.grid.removeTrigger("TRIGGER_BACK_TO_MESSAGE_CONTACTS");
        Clickable faith = gl(() -> all(all(app.contactsScreen, ScrollableSurface.class).get(0), Clickable.class).get(1));
        // The row now previews the answer from test3.
        assertEquals(List.of("Faith", "Be careful."), gl(() -> texts(faith)).subList(0, 2));
    }

    @Test
    public void test5ConversationsComeBackFromTheSave() {
        start();
        WhatsupApp app = Globals.grid.whatsupApp;
        // Saved and loaded as Grid.writeSaveGame and loadSaveGame do, into a new app.
        WhatsupApp restarted = gl(() -> {
            app.pack(Globals.grid.state);
            MassFile saved = new MassFile();
            Globals.grid.state.save(saved);
            FileHandle file = Gdx.files.external("simsave.fs");
            saved.save(file);
            MassFile loaded = new MassFile();
            loaded.load(file);
            Globals.grid.state = new ScriptState();
            Globals.grid.state.load(loaded);
            return new WhatsupApp();
        });
        // The restored thread goes back to the old app's contacts screen.
        gl(() -> restarted.threadScreen.open(restarted.contacts.get(1), app.contactsScreen));
        waitUntil(5, () -> restarted.threadScreen.isAttached() && settled());

        assertEquals(List.of("30 April 2016", "Did you get home?", "01 May 2016", "Text me back!", "Not yet", "Be careful."),
                gl(() -> bubbles(restarted.threadScreen)));
        // Everything was read before the save, so there is no new messages mark.
        assertEquals(null, gl(() -> findText(restarted.threadScreen, "NEW MESSAGES")));
        // Faith has no reply left to choose after "Not yet". James, still unanswered, has.
        assertFalse(gl(() -> restarted.contacts.get(1).tree.isUserMessagesAvailable()));
        assertTrue(gl(() -> restarted.contacts.get(0).tree.isUserMessagesAvailable()));
    }

    @Test
    public void test6AnswersToAClosedThreadNotifyAndAPhotoOpensTheViewer() {
        start();
        WhatsupApp app = Globals.grid.whatsupApp;
        WhatsupContact james = app.contacts.get(0);
        gl(() -> app.threadScreen.open(james, app.contactsScreen));
        waitUntil(5, () -> app.threadScreen.isAttached() && settled());
        // True when the reply is taken.
        assertTrue(gl(() -> james.reply(app, "I'm here")));
        tap(gl(() -> all(app.threadScreen, AppBar.class).get(0).backButton()));
        waitUntil(5, () -> app.contactsScreen.isAttached() && settled());

        // The answer and a photoroll:// photo arrive with the thread closed.
        waitUntil(10, () -> findText(Globals.grid.notification, "James sent a photo") != null);
        // One notification for the answer and one for the photo.
        assertEquals(2, gl(() -> Globals.grid.homescreen.notifications.get(app, 0)).intValue());
        Clickable row = gl(() -> all(all(app.contactsScreen, ScrollableSurface.class).get(0), Clickable.class).get(0));
        assertEquals(List.of("James Wang", "James sent a photo"), gl(() -> texts(row)).subList(0, 2));
        assertEquals("2", gl(() -> texts(row)).get(3));

        // The notification slides away on its own and leaves the row free to tap.
        waitUntil(5, () -> findText(Globals.grid.notification, "James sent a photo") == null);
        tap(row);
        waitUntil(5, () -> app.threadScreen.isAttached() && settled());
        PatchedTextBox view = gl(() -> {
            // The photo bubble's "View" button.
            for (PatchedTextBox box : all(app.threadScreen, PatchedTextBox.class)) if ("View".equals(box.text())) return box;
            return null;
        });
        tap(view);
        waitUntil(5, () -> Globals.grid.photoRollApp.photoScreen.isAttached() && settled());
    }
}
