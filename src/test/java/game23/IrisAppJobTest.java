/*
 * Plays the IRIS jobs in name order on one game, each starting where the previous left it. test1
 * writes a save at act 1 and unlocks, test2 expects the memo IRIS's answer added, test3 backs out
 * of the memos screen and leaves the overlay open, test4 closes it, and test5 and test6 use the
 * state built so far. patched finds PatchedTextBox text, tapText waits for a text of either kind
 * and taps it, and reply taps suggestions word by word. saveBytes and loadBytes round-trip a
 * ScriptState through a MassFile on a temporary file.
 */
package game23;

import static game23.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sengine.Entity;
import sengine.Sys;
import sengine.mass.MassFile;
import sengine.ui.Clickable;
import sengine.ui.PatchedTextBox;
import sengine.ui.UIElement;

/**
 * The IRIS jobs, played in order on one game that starts from a save at act 1: IRIS greets in the
 * chat and answers a picked reply, the memos tab, holding a finger on the homescreen, the overlay
 * closing, and IRIS coming back from the save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IrisAppJobTest {

    private static boolean shows(Entity<?> root, String regex) {
        return gl(() -> findText(root, regex) != null);
    }

    /** The first PatchedTextBox (bubbles, suggestions; findText does not read them) under root matching the regex. */
    static PatchedTextBox patched(Entity<?> root, String regex) {
        // iterate is given the previous match to continue from, with null to start. A box whose
        // text is null is skipped. Callers run this inside gl or waitUntil, because it walks the
        // entity tree.
        PatchedTextBox e = null;
        while ((e = root.iterate(e, PatchedTextBox.class, false, null)) != null) {
            if (e.text() != null && e.text().matches(regex))
                return e;
        }
        return null;
    }

    static boolean bubble(Entity<?> root, String regex) {
        return patched(root, regex) != null;
    }

    private static boolean settled() {
        // Only a ScreenTransition that is a direct child of the grid counts as unsettled.
        return Globals.grid.getChild(ScreenTransition.class) == null;
    }

    static void tapText(Entity<?> root, String regex) {
        waitUntil(5, () -> settled() && (findText(root, regex) != null || patched(root, regex) != null));
        // Prefers a TextBox or Clickable match, and only then a PatchedTextBox, the same order the
        // wait above checks.
        tap(gl(() -> findText(root, regex) != null ? findText(root, regex) : patched(root, regex)));
    }

    /** Picks the reply word by word from the keyboard's suggestions, then sends it. */
    static void reply(String... words) {
        // The keyboard slides up for 0.5 s.
        sleep(0.6f);
        for (String word : words) {
            // Each word waits up to 5 s for its suggestion. The 0.3 s pause lets the bar move on
            // to the next words.
            tapText(Globals.grid.keyboard, word);
            sleep(0.3f);
        }
        tapText(Globals.grid.keyboard, "send");
    }

    /** Holds a finger still on the element for two seconds. */
    static void hold(UIElement<?> element) {
        int[] at = gl(() -> window(element.getX(), element.getY()));
        // There is a touchDown and a touchUp 2 s apart with no drag between, so this is a still
        // hold, far longer than press's 0.05 s tap.
        gl(() -> Sys.system.applicationListener.touchDown(at[0], at[1], 0, Input.Buttons.LEFT));
        sleep(2);
        gl(() -> Sys.system.applicationListener.touchUp(at[0], at[1], 0, Input.Buttons.LEFT));
        sleep(0.2f);
    }

    private static UIElement<?> irisIcon() {
        // The IRIS label's entity parent is the icon element that takes the hold and the tap.
        return gl(() -> (UIElement<?>) findText(Globals.grid.homescreen, "IRIS").getEntityParent());
    }

    private static byte[] saveBytes(ScriptState state) throws IOException {
        File file = File.createTempFile("iris", ".fs");
        MassFile mass = new MassFile();
        // The state is written into the MassFile first, then the MassFile to disk, and the bytes
        // are read back from that file.
        state.save(mass);
        mass.save(new FileHandle(file));
        return Files.readAllBytes(file.toPath());
    }

    private static ScriptState loadBytes(byte[] bytes) throws IOException {
        File file = File.createTempFile("iris", ".fs");
        Files.write(file.toPath(), bytes);
        MassFile mass = new MassFile();
        mass.load(new FileHandle(file));
        ScriptState state = new ScriptState();
        // This is the reverse of saveBytes: bytes go to a file, the file into a MassFile, and the
        // MassFile into a fresh ScriptState.
        state.load(mass);
        return state;
    }

    @Test
    public void test1IrisGreetsAndAnswersAPickedReply() throws IOException {
        // A save at act 1: the unlock replays checkpoint 1, which puts IRIS on the dock.
        ScriptState save = new ScriptState();
        save.set("SAVE_CHECKPOINT", "ACT1_UNLOCKED");
        // The save is only read if this start() launches the game. A game already started in this
        // JVM keeps its state.
        Files.write(new File(System.getProperty("user.home"), "simsave.fs").toPath(), saveBytes(save));
        start();
        waitUntil(5, () -> settled());
        Clickable slider = gl(() -> Globals.grid.lockScreen.iterate(null, Clickable.class, false, null));
        float[] at = gl(() -> new float[] { slider.getX(), slider.getY() });
        // The slider is dragged from where it rests to x 0.98 of the frame, far enough to unlock.
        drag(at[0], at[1], 0.98f, at[1]);

        waitUntil(10, () -> settled() && findText(Globals.grid.homescreen, "IRIS") != null);
        tap(irisIcon());
        IrisChatScreen chat = Globals.grid.irisApp.chatScreen;
        // Both greeting bubbles must appear within 10 s of opening the chat.
        waitUntil(10, () -> bubble(chat, "Hello\\. I am IRIS.*") && bubble(chat, "Sara has not used.*"));

        tapText(chat, "Talk");
        waitUntil(5, () -> bubble(Globals.grid.keyboard, "Where") && bubble(Globals.grid.keyboard, "Who"));
        // The question mark is escaped so that the suggestion matches the literal word.
        reply("Who", "are", "you\\?");
        waitUntil(5, () -> bubble(chat, "Who are you\\?"));
        waitUntil(10, () -> bubble(chat, "Sara's assistant\\..*"));
    }

    @Test
    public void test2MemosTabListsActiveDoneAndFailedMemos() {
        // IRIS's answer adds the memo a second after it.
        waitUntil(5, () -> findText(Globals.grid.notification, "Find Sara") != null);
        tapText(Globals.grid.irisApp.chatScreen, "Memos \\(1\\)");
        IrisMemosScreen memos = Globals.grid.irisApp.memosScreen;
        waitUntil(5, () -> memos.isAttached() && findText(memos, "Find Sara") != null);

        // The four calls run in one GL task. Find Sara is closed, Don't Share the Link is added
        // and then failed, and Save Sara is added, which leaves one active memo for the tab's
        // count.
        gl(() -> {
            Triggers.memoCloseFindSara();
            Triggers.memoAddDontShareLink();
            Triggers.memoSaveSara();
            Triggers.memoFailDontShareLink();
        });
        assertTrue(shows(memos, "Memos \\(1\\)"));
        assertTrue(shows(memos, "Sara has been captured by The Cult"));
        assertTrue(shows(memos, "Her life is in danger.*"));
        assertTrue(shows(memos, "wh\ufffd\\?"));
        // The last notification is the failed memo's.
        assertTrue(shows(Globals.grid.notification, "Don't Share the Link"));
    }

    @Test
    public void test3HoldingOnTheIconAsksItsQuestion() {
        // The memo's notification covers the back button until it goes.
        waitUntil(10, () -> findText(Globals.grid.notification, ".+") == null);
        // The back button is taken from the AppBar under the memos screen.
        tap(gl(() -> Globals.grid.irisApp.memosScreen.iterate(null, AppBar.class, false, null).backButton()));
        waitUntil(5, () -> settled() && Globals.grid.homescreen.isAttached());
        IrisOverlayScreen overlay = Globals.grid.irisApp.overlayScreen;

        // The background's context has no question: nothing opens.
        hold(gl(() -> Globals.grid.homescreen.bg));
        // The hold on the background opened neither the overlay nor the keyboard.
        assertFalse(gl(() -> overlay.isAttached() || Globals.grid.keyboard.isShowing()));

        hold(irisIcon());
        // Holding on the icon attaches the overlay and offers its question's first word.
        assertTrue(gl(() -> overlay.isAttached() && bubble(Globals.grid.keyboard, "What")));
        reply("What", "can", "you", "do\\?");
        waitUntil(5, () -> findText(overlay, "Hold a finger on anything.*") != null && findText(overlay, "Tap to continue") != null);
    }

    @Test
    public void test4TappingClosesTheOverlayAndFiresTheTrigger() {
        IrisOverlayScreen overlay = Globals.grid.irisApp.overlayScreen;
        // An array lets the trigger's lambda set the flag. The assignment's value, true, is also
        // what the trigger returns.
        boolean[] fired = { false };
        gl(() -> Globals.grid.addTrigger("TRIGGER_IRIS_OVERLAY_CLOSING", event -> fired[0] = true));
        tapText(overlay, "Tap to continue");
        waitUntil(5, () -> !overlay.isAttached());
        assertTrue(fired[0]);
    }

    @Test
    public void test5IrisComesBackFromTheSave() throws IOException {
        byte[] bytes = gl(() -> {
            // pack writes IrisApp's state into the script state on the GL thread before the state
            // is saved.
            Globals.grid.irisApp.pack(Globals.grid.state);
            return saveBytes(Globals.grid.state);
        });
        ScriptState loaded = loadBytes(bytes);
        IrisApp restored = gl(() -> {
            ScriptState state = Globals.grid.state;
            // The loaded state is swapped in so that the new IrisApp builds from it. The finally
            // puts the live state back even if construction throws.
            Globals.grid.state = loaded;
            try {
                return new IrisApp();
            } finally {
                Globals.grid.state = state;
            }
        });
        // The restored chat holds both the question and IRIS's answer from test1.
        assertTrue(gl(() -> bubble(restored.chatScreen, "Who are you\\?") && bubble(restored.chatScreen, "Sara's assistant\\..*")));
        assertTrue(shows(restored.memosScreen, "Memos \\(1\\)"));
        assertTrue(shows(restored.memosScreen, "Sara has been captured by The Cult"));
    }

    @Test
    public void test6MemoUpdatesAndClosesOnlyWhileActive() {
        IrisApp app = Globals.grid.irisApp;
        // Save Sara is already active from test2, so adding it again replaces its text.
        gl(() -> app.addMemo("MEMO_SAVE_SARA", "Save Sara", "Find the cult."));
        assertEquals("Find the cult.", gl(() -> app.findMemo("MEMO_SAVE_SARA").text));
        gl(() -> {
            // memoSaraSaved marks the memo done and gives it its closing text.
            Triggers.memoSaraSaved();
            // A closed memo is neither reopened, changed nor closed again.
            app.addMemo("MEMO_SAVE_SARA", "Save Sara", "Find the cult.");
            Triggers.memoSaraKilled();
        });
        // The memo stays DONE with the text memoSaraSaved gave it, despite the add and the kill
        // that followed.
        assertEquals(IrisApp.Memo.DONE, (int) gl(() -> app.findMemo("MEMO_SAVE_SARA").state));
        assertEquals("She is safe, for now...", gl(() -> app.findMemo("MEMO_SAVE_SARA").text));
        // With Save Sara done, no memo is left active and the count reads 0.
        assertTrue(shows(app.memosScreen, "Memos \\(0\\)"));
    }
}
