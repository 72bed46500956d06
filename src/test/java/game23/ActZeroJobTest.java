package game23;

import static game23.GameHarness.*;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sengine.Entity;
import sengine.ui.Clickable;
import sengine.ui.UIElement;

/**
 * The jobs from start-up to the homescreen, played in order on one game: the lock screen's clock, the unlock slider,
 * act 0's System Failure prompt (NO, then YES and the restore), the homescreen's clock, and quitting.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActZeroJobTest {

    /**
     * Uses the game's time zone and a US locale so the text matches the phone's clocks. Callers
     * poll, so a minute that turns over between reading and checking is simply retried.
     */
    private static String clock(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(Globals.grid.timeZone);
        return format.format(Globals.grid.getSystemTime());
    }

    private static Clickable slider() {
        // Takes the lock screen's first Clickable as the slider.
        return gl(() -> Globals.grid.lockScreen.iterate(null, Clickable.class, false, null));
    }

    /** Slides the unlock slider from its place to the given x of the compositor frame. */
    private static void slide(float toX) {
        // Waits until no transition is running, so the slider's position read next is where it
        // rests.
        waitUntil(5, () -> Globals.grid.getChild(ScreenTransition.class) == null);
        Clickable slider = slider();
        float[] at = gl(() -> new float[] { slider.getX(), slider.getY() });
        drag(at[0], at[1], toX, at[1]);
    }

    private static boolean shows(Entity<?> root, String regex) {
        return gl(() -> findText(root, regex) != null);
    }

    @Test
    public void test1LockScreenShowsTheClock() {
        start();
        waitUntil(5, () -> Globals.grid.lockScreen.isAttached()
                && findText(Globals.grid.lockScreen, clock("HH:mm")) != null
                && findText(Globals.grid.lockScreen, clock("h:mma")) != null);
    }

    @Test
    public void test2ShortSlideSpringsBack() {
        start();
        Clickable slider = slider();
        // This is the resting anchor; a slide to 0.4 of the frame's width stops short of unlocking
        // and should spring back here.
        float rest = gl(() -> slider.metrics.anchorWindowX);
        slide(0.4f);
        sleep(1);
        assertEquals(rest, gl(() -> slider.metrics.anchorWindowX), 1e-4f);
        assertTrue(gl(() -> Globals.grid.lockScreen.isAttached()));
    }

    @Test
    public void test3FirstUnlockAsksToRestoreAndNoLocksAgain() {
        start();
        // 0.98 of the frame's width reaches the end of the track and unlocks.
        slide(0.98f);
        waitUntil(5, () -> !Globals.grid.lockScreen.isAttached());
        long unlocked = System.currentTimeMillis();
        waitUntil(5, () -> findText(Globals.grid.screensGroup, "System Failure") != null);
        // The prompt must arrive more than a second after the unlock.
        assertTrue(System.currentTimeMillis() - unlocked > 1000);

        tap(gl(() -> findText(Globals.grid.screensGroup, "NO")));
        waitUntil(5, () -> Globals.grid.lockScreen.isAttached() && findText(Globals.grid.screensGroup, "System Failure") == null);
    }

    @Test
    public void test4YesRestoresTheHomescreenAndSavesAct1() {
        start();
        slide(0.98f);
        waitUntil(5, () -> findText(Globals.grid.screensGroup, "System Failure") != null);
        sleep(0.5f);
        tap(gl(() -> findText(Globals.grid.screensGroup, "YES")));
        waitUntil(5, () -> findText(Globals.grid.screensGroup, "Restoring Homescreen.*") != null);
        // While the restore runs, the homescreen does not yet show the clock.
        assertFalse(shows(Globals.grid.homescreen, clock("h:mma")));
        waitUntil(15, () -> findText(Globals.grid.homescreen, "IRIS") != null);

        // The status bar and the date widget show the in-game clock
        assertTrue(shows(Globals.grid.homescreen, clock("h:mma")));
        assertTrue(shows(Globals.grid.homescreen, clock("HH:mm")));
        assertTrue(shows(Globals.grid.homescreen, clock("EEEE, MMMM dd, yyyy")));

        // The restore runs on to the knights scare, whose end saves act 1 and lets IRIS greet.
        waitUntil(20, () -> "ACT1_UNLOCKED".equals(Globals.grid.state.get("SAVE_CHECKPOINT", "")));
    }

    @Test
    public void test5QuitAsksFirst() {
        start();
        // The X stands in the window's top-right corner, beside the phone.
        float[] exit = gl(() -> {
            // Screen's exit button is found by its "X" text; it stands outside the phone, so
            // tapWindow is used instead of tap.
            UIElement<?> x = findText(Globals.grid.screen, "X");
            return new float[] { x.getX(), x.getY() };
        });
        tapWindow(exit[0], exit[1]);
        waitUntil(5, () -> findText(Globals.grid.screen, "Are you sure\\?") != null);
        // GameHarness.start names the game's thread "game". The second tap on the X answers the
        // question and should end that thread.
        Thread game = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("game")).findFirst().get();
        tapWindow(exit[0], exit[1]);
        // Gives the game up to ten seconds to stop.
        for (int c = 0; c < 100 && game.isAlive(); c++)
            sleep(0.1f);
        assertFalse(game.isAlive());
    }
}
