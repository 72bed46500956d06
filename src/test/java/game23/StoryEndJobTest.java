package game23;

import static game23.GameHarness.*;
import static game23.StoryJobTest.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The story's second half: the saves of acts 6 to 8 rebuild their homescreen and state; from the midpoint James's
 * curse video curses IRIS and saves act 6; from act 6 Irizu sets off James's two calls and he is captured (act 7);
 * from act 8 each of Irizu's three endings locks the homescreen, and the trip home ends the game, which starts anew.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryEndJobTest {

    /**
     * Null when no contact has that name; callers read its tree at once.
     */
    static WhatsupContact contact(String name) {
        return gl(() -> {
            for (WhatsupContact c : Globals.grid.whatsupApp.contacts) if (c.name.equals(name)) return c;
            return null;
        });
    }

    /** A tree's tag, read on the GL thread (inside waitUntil or gl). */
    static Object tag(DialogueTree tree, String tag) {
        // Any failure is rethrown unchecked so the lookup can be used inside lambdas.
        try {
            return tree.interpreter.get("tags." + tag);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True only when every name in APPS is on the homescreen; runs on the GL thread, as waitUntil
     * calls it.
     */
    static boolean allApps() {
        for (String app : APPS)
            if (findText(Globals.grid.homescreen, app) == null) return false;
        return true;
    }

    /** Waits until the contact offers the reply, then sends it as the thread's keyboard does. */
    static void reply(WhatsupContact contact, String text) {
        waitUntil(15, () -> {
            for (DialogueTree.UserMessage m : contact.tree.availableUserMessages) if (m.message.equals(text)) return true;
            return false;
        });
        // The reply must be accepted, not just offered.
        assertTrue(gl(() -> contact.reply(Globals.grid.whatsupApp, text)));
    }

    @Test
    public void test1EachActsSaveFrom6To8RebuildsItsHomescreenAndState() {
        start();
        // Each act is saved from the game left by the previous act's restart.
        for (String act : new String[] { "ACT6_CURSED", "ACT7_JAMES_CAPTURED", "ACT8_IRIZU_REVEAL" }) {
            gl(() -> Globals.grid.writeSaveGame(act));
            restartAndUnlock();
            waitUntil(7, () -> allApps());
            assertEquals(act, savedCheckpoint());
            DialogueTree irizu = contact("Irizu").tree;
            // Act 6 tells Irizu the phone is cursed; act 8 reveals Irizu.
            assertEquals(true, gl(() -> tag(irizu, "external_phone_cursed")));
            // Only act 8 has the reveal tag set.
            assertEquals(act.startsWith("ACT8"), gl(() -> tag(irizu, "external_reveal")));
        }
        // Act 8's Irizu tells who has Sara: the memo to save her comes up.
        waitUntil(10, () -> Globals.grid.irisApp.findMemo("MEMO_SAVE_SARA") != null);
    }

    @Test
    public void test2FromTheMidpointTheCurseVideoCursesIrisAndSavesAct6() {
        // No start(): name order runs test1 first, which leaves the game running.
        gl(() -> Globals.grid.writeSaveGame("ACT5_MIDPOINT"));
        restartAndUnlock();
        WhatsupContact james = contact("James Wang");
        reply(james, "Who sent it?");
        String path = "content/photoroll/curse/V0505001.mp4";
        waitUntil(10, () -> Boolean.TRUE.equals(tag(james.tree, "curse_sent")));
        // Play it as a thread's video bubble does.
        gl(() -> {
            MediaAlbum album = new MediaAlbum("Curse", 0, 0);
            album.medias.add(Globals.grid.photoRollApp.unlock(path, false));
            Globals.grid.videosApp.playerScreen.show(album, 0);
            Globals.grid.videosApp.playerScreen.open(Globals.grid.homescreen, Globals.grid.screensGroup);
        });
        // The live state reaches the checkpoint first; the file is read only after that.
        waitUntil(20, () -> "ACT6_CURSED".equals(Globals.grid.state.get("SAVE_CHECKPOINT", "")));
        assertEquals("ACT6_CURSED", savedCheckpoint());
        assertEquals(true, gl(() -> tag(Globals.grid.irisApp.tree, "cursed")));
        // Irizu writes, and the research mail answers the curse.
        WhatsupContact irizu = contact("Irizu");
        waitUntil(10, () -> irizu.tree.pastMessages.size() >= 2);
    }

    /** Waits for James's call to ring, then taps the button, as the call screen shows them. */
    static void answer(String button) {
        PhoneCallScreen call = Globals.grid.phoneApp.callScreen;
        // Waits for Accept whichever button is wanted, so the tap lands while the call still
        // rings.
        waitUntil(15, () -> call.isAttached() && settled() && findText(call, "Accept") != null);
        tap(gl(() -> findText(call, button)));
        // An answered call stays up until End is tapped.
        if (button.equals("Accept")) tap(gl(() -> findText(call, "End")));
        // The call screen gives the screens back.
        waitUntil(10, () -> !call.isAttached() && settled());
    }

    @Test
    public void test2bFromAct6IrizuCallsJamesTwiceUntilHeIsCapturedAndSavesAct7() {
        gl(() -> Globals.grid.writeSaveGame("ACT6_CURSED"));
        restartAndUnlock();
        WhatsupContact irizu = contact("Irizu");
        WhatsupContact james = contact("James Wang");
        reply(irizu, "Who are you?");
        // James's first call is declined, comes back, and is answered.
        answer("Decline");
        answer("Accept");
        waitUntil(10, () -> Boolean.TRUE.equals(tag(james.tree, "call1_told")));
        // The recruitment video he sends is watched, and he calls again.
        gl(() -> {
            MediaAlbum album = new MediaAlbum("Recruitment", 0, 0);
            album.medias.add(Globals.grid.photoRollApp.unlock("content/photoroll/curse/V0506001.mp4", false));
            Globals.grid.videosApp.playerScreen.show(album, 0);
            Globals.grid.videosApp.playerScreen.open(Globals.grid.homescreen, Globals.grid.screensGroup);
        });
        waitUntil(10, () -> Boolean.TRUE.equals(tag(james.tree, "recruit_told")));
        answer("Accept");
        waitUntil(10, () -> "ACT7_JAMES_CAPTURED".equals(Globals.grid.state.get("SAVE_CHECKPOINT", "")));
        assertEquals("ACT7_JAMES_CAPTURED", savedCheckpoint());
    }

    /** From act 8's save, plays one ending (a reply, or none for the indecisive one) up to IRIS's last words. */
    static void ending(byte[] act8, String choice, String killedTag) {
        // Every ending starts from the same act 8 bytes, so no ending sees the state another left;
        // false overwrites rather than appends.
        Gdx.files.external("simsave.fs").writeBytes(act8, false);
        restartAndUnlock();
        WhatsupContact irizu = contact("Irizu");
        gl(() -> Globals.grid.whatsupApp.threadScreen.open(irizu, Globals.grid.homescreen));
        // The replies count only once this timer tag is set.
        waitUntil(15, () -> Boolean.TRUE.equals(tag(irizu.tree, "external_indecisive_timer")));
        if (choice != null) {
            reply(irizu, choice);
        } else {
            // The ten seconds are up at once.
            gl(() -> Globals.grid.state.set("STATE_IRIZU_KILL_TIMER", 0f));
        }
        waitUntil(15, () -> Boolean.TRUE.equals(tag(Globals.grid.irisApp.tree, killedTag)));
        // The back-to-contacts trigger must be gone before the homescreen's back is fired.
        waitUntil(5, () -> findText(Globals.grid.homescreen, "Messages") == null && !Globals.grid.triggers.containsKey("TRIGGER_BACK_TO_MESSAGE_CONTACTS"));
        // Going home, as the homescreen's back does, shows the ending; IRIS then says its last words.
        gl(() -> Globals.grid.trigger("TRIGGER_BACK_TO_HOMESCREEN"));
        waitUntil(10, () -> Boolean.TRUE.equals(tag(Globals.grid.irisApp.tree, "ended")));
    }

    @Test
    public void test3EachEndingLocksTheHomescreenAndTheLastResetsTheGame() {
        gl(() -> Globals.grid.writeSaveGame("ACT8_IRIZU_REVEAL"));
        // Read once and reused for all three endings.
        byte[] act8 = Gdx.files.external("simsave.fs").readBytes();
        ending(act8, "Kill Sara", "state_killed_sara");
        assertTrue(gl(() -> Globals.grid.isStateUnlocked("STATE_SARA_KILLED")));
        ending(act8, null, "state_killed_indecisive");
        ending(act8, "Kill Faith", "state_killed_faith");
        assertEquals("She is safe, for now...", gl(() -> Globals.grid.irisApp.findMemo("MEMO_SAVE_SARA").text));
        // Ten seconds later the game starts anew: no save, IRIS back at its start.
        waitUntil(15, () -> !Gdx.files.external("simsave.fs").exists() && Boolean.FALSE.equals(tag(Globals.grid.irisApp.tree, "ended")));
    }
}
