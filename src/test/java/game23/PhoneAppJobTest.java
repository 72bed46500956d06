package game23;

import static game23.GameHarness.findText;
import static game23.GameHarness.gl;
import static game23.GameHarness.start;
import static game23.GameHarness.sleep;
import static game23.GameHarness.tap;
import static game23.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.audio.Music;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sengine.calc.Range;
import sengine.ui.PatchedTextBox;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

/**
 * The Phone app jobs: James's call through Triggers (Decline, the call again, Accept until the
 * audio ends), End on an answered call, the contact info screen and its outgoing call that nobody
 * answers. The call audio and loops play through OpenAL's silent output.
 */
public class PhoneAppJobTest {

    static final String DECLINED = "TRIGGER_PHONECALL_DECLINED";
    static final String ENDED = "TRIGGER_PHONECALL_ENDED";

    /** Trigger events fired since the test began; touched on the GL thread only. */
    static final List<String> fired = new ArrayList<>();

    /**
     * Uses the owner's runtime class, so only fields declared on that class itself are found, not
     * inherited ones.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static PhoneCallScreen call() {
        return Globals.grid.phoneApp.callScreen;
    }

    static String callLabel() throws Exception {
        // deviceView shows the call state: "Dialing", "No Answer", "Call Ended" or the elapsed
        // time.
        return ((TextBox) field(call(), "deviceView")).text().getText();
    }

    static boolean playing(String loop) throws Exception {
        return ((Music) field(call(), loop)).isPlaying();
    }

    static boolean settled() {
        return Globals.grid.iterate(null, ScreenTransition.class, false, null) == null;
    }

    /** Records the event, then runs the trigger it replaces if delegate is set. */
    static void record(String event, boolean delegate) {
        // Read before addTrigger replaces it. With delegate set, a trigger must already be
        // registered for the event, or firing it fails on null.
        Grid.Trigger replaced = Globals.grid.triggers.get(event);
        Globals.grid.addTrigger(event, e -> {
            fired.add(e);
            // Without delegate, the replaced handler never runs and true is returned in its place.
            return !delegate || replaced.trigger(e);
        });
    }

    static UIElement<?> button(String label) {
        return gl(() -> findText(call(), label));
    }

    /** The contact info row showing the text. */
    static PatchedTextBox row(String text) {
        return gl(() -> {
            PatchedTextBox row = null;
            // Walks every PatchedTextBox under the screen. equals needs the whole row text, line
            // break included.
            while ((row = Globals.grid.phoneApp.contactInfoScreen.iterate(row, PatchedTextBox.class, false, null)) != null)
                if (row.text().equals(text)) return row;
            throw new AssertionError("no row " + text);
        });
    }

    /** Shows the homescreen with the Phone dock icon and taps it. */
    static void openPhone() {
        start();
        gl(() -> {
            Grid grid = Globals.grid;
            fired.clear();
            // The dock icon is added only once, so repeated calls add no duplicates.
            if (grid.homescreen.findApp("context_homescreen_phone") == null)
                grid.homescreen.addDockApp(0, "apps/phone.png", "Phone", "context_homescreen_phone", grid.phoneApp);
            // Every other screen is taken off, so the homescreen is the only one shown.
            grid.screensGroup.detachChilds();
            grid.homescreen.attach(grid.screensGroup);
        });
        waitUntil(5, PhoneAppJobTest::settled);
        tap(gl(() -> findText(Globals.grid.homescreen, "Phone")));
        waitUntil(5, () -> Globals.grid.phoneApp.contactInfoScreen.isAttached() && settled());
    }

    @Test
    public void jamesCallsAgainAfterDeclineAndEndsWithItsAudio() throws Exception {
        start();
        gl(() -> {
            fired.clear();
            Triggers.triggerJamesFirstPhoneCall();
            // DECLINED delegates so that Triggers still rings again after the decline.
            record(DECLINED, true);
            // Triggers' own ENDED handler, which goes on to WhatsupApp, is left out.
            record(ENDED, false);
        });
        waitUntil(10, () -> call().isAttached() && settled());
        assertEquals("+60 12 880 4411", gl(() -> ((TextBox) field(call(), "numberView")).text().getText()));

        tap(button("Decline"));
        // The label turns to "Call Ended" before the screen leaves.
        waitUntil(2, () -> fired.contains(DECLINED) && callLabel().equals("Call Ended"));
        waitUntil(5, () -> !call().isAttached() && Globals.grid.screensGroup.isAttached() && settled());

        // Triggers rings again 5 to 8 s after the decline.
        waitUntil(12, () -> call().isAttached() && settled());
        tap(button("Accept"));
        // Once answered, the label shows elapsed time: "0:01" after a second.
        waitUntil(3, () -> callLabel().equals("0:01"));
        // The 3 s call ends by itself.
        waitUntil(5, () -> fired.contains(ENDED) && callLabel().equals("Call Ended"));
        // Exactly these two events, in this order; the list is copied on the GL thread.
        assertEquals(List.of(DECLINED, ENDED), gl(() -> new ArrayList<>(fired)));
        gl(() -> {
            // Removed before the next test, which records ENDED anew.
            Globals.grid.removeTrigger(DECLINED);
            Globals.grid.removeTrigger(ENDED);
        });
        waitUntil(5, () -> !call().isAttached() && settled());
    }

    @Test
    public void endStopsAnAnsweredCall() throws Exception {
        start();
        gl(() -> {
            fired.clear();
            record(ENDED, false);
            PhoneApp app = Globals.grid.phoneApp;
            // Rings directly through PhoneApp, not through Triggers.
            app.receiveCall(app.find("James Wang"), "content/phone/calls/james2.ogg");
        });
        waitUntil(5, () -> call().isAttached() && settled());
        tap(button("Accept"));
        // callTrack is set only once the call is answered.
        waitUntil(2, () -> field(call(), "callTrack") != null && ((Music) field(call(), "callTrack")).isPlaying());
        // The End button takes touches once it has come in.
        sleep(0.5f);
        tap(button("End"));
        waitUntil(2, () -> fired.contains(ENDED) && callLabel().equals("Call Ended"));
        // End clears callTrack.
        assertNull(gl(() -> field(call(), "callTrack")));
        gl(() -> Globals.grid.removeTrigger(ENDED));
        waitUntil(5, () -> !call().isAttached() && settled());
    }

    @Test
    public void contactInfoListsAttributesAndRunsAnAction() throws Exception {
        openPhone();
        PhoneContactInfoScreen info = Globals.grid.phoneApp.contactInfoScreen;
        // Sara Young comes first in the config but is hidden.
        assertNotNull(gl(() -> findText(info, "James Wang")));
        assertNotNull(gl(() -> ((StaticSprite) field(info, "avatarView")).visual()));
        PatchedTextBox mobile = row("+60 12 880 4411");
        PatchedTextBox work = row("1, Infinity Rd\nCupertino California");
        assertNotNull(gl(() -> findText(mobile, "mobile")));
        assertNotNull(gl(() -> findText(work, "work")));
        // Only the call row shows the call icon.
        Object callIcon = gl(() -> field(info, "callIcon"));
        StaticSprite icon = (StaticSprite) field(info, "actionIcon");
        // The mobile row's action icon shows the very same call icon instance.
        assertSame(callIcon, gl(() -> mobile.find(icon).visual()));
        assertNull(gl(() -> work.find(icon).visual()));

        // Tapping this row switches the screen to Sara Young's info.
        tap(row("Sara Young"));
        waitUntil(2, () -> findText(info, "Sara Young") != null && findText(info, "James Wang") == null);
        assertNotNull(row("+60 19 653 512"));

        tap((UIElement<?>) gl(() -> ((AppBar) field(info, "appbar")).backButton()));
        waitUntil(5, () -> Globals.grid.homescreen.isAttached() && !info.isAttached() && settled());
    }

    @Test
    public void outgoingCallGetsNoAnswerAndEnds() throws Exception {
        openPhone();
        gl(() -> {
            record(ENDED, false);
            // Two seconds each of dialing and No Answer instead of 5 to 7 and 9 to 11.
            for (String name : new String[] { "tCallDial", "tCallBusy" }) {
                Field field = PhoneCallScreen.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(call(), new Range(2, 0));
            }
            // Returning a value makes this the value-returning form of gl, under which the checked
            // reflection exceptions compile, as in the other such gl calls here.
            return null;
        });
        tap(row("+60 12 880 4411"));
        waitUntil(5, () -> call().isAttached() && settled() && callLabel().equals("Dialing"));
        // The dialing loop may start a moment after the label shows.
        waitUntil(3, () -> playing("dialingLoop"));
        // After the 2 s dial time, No Answer takes over and the dialing loop stops.
        waitUntil(4, () -> callLabel().equals("No Answer") && playing("busyLoop") && !playing("dialingLoop"));
        waitUntil(4, () -> callLabel().equals("Call Ended") && !playing("busyLoop"));
        waitUntil(5, () -> Globals.grid.phoneApp.contactInfoScreen.isAttached() && !call().isAttached() && settled());
        // An outgoing call is not one of James's calls.
        assertFalse(gl(() -> fired.contains(ENDED)));
        gl(() -> Globals.grid.removeTrigger(ENDED));
    }
}
