/*
 * Tests that drive the running game by evaluating script lines in its own interpreter, then
 * polling the live grid for the effect. Each glitch must put its own material on the screen sprite
 * while it runs, and then the default screen must return. Each listed shader material must be
 * settable while frames keep advancing. The intro must take the lock screen's place and give it
 * back. The console must print its timed lines and run its callback on closing, and the finished
 * dialog must close on Okay.
 */
package game23;

import static game23.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import game23.glitch.TearGlitch;
import game23.renderer.ScreenBleachMaterial;
import game23.renderer.ScreenColorSplitMaterial;
import game23.renderer.ScreenMpegMaterial;
import game23.renderer.ScreenTearMaterial;

import sengine.Entity;
import sengine.graphics2d.Material;
import sengine.ui.Clickable;

/**
 * The parts only scripts start, each created by a line evaluated in the game's own interpreter as a
 * story script would: the glitches and screen materials, the boot video, the system console and the
 * end-of-demo dialog.
 */
public class ScriptPartsJobTest {

    /**
     * Returns the value of the script's last expression, so a script that ends in a bare name
     * hands that object back to the test.
     */
    private static Object eval(String code) {
        return gl(() -> Globals.grid.interpreter.eval(code));
    }

    private static Material screenMaterial() {
        return gl(() -> Globals.grid.screen.screen.getMaterial());
    }

    /**
     * Used before each glitch, so it starts from the plain screen, and after it, so the next
     * glitch does not overlap it.
     */
    private static void waitForDefaultScreen(float seconds) {
        waitUntil(seconds, () -> Globals.grid.screen.screen == Globals.grid.screen.defaultScreen);
    }

    /**
     * Reads the render time once and waits for the clock to pass that value plus seconds. The 5 s
     * timeout is separate, so with 0.3f the wait fails only if the game clock gains less than 0.3
     * in 5 s.
     */
    private static void waitFrames(float seconds) {
        float until = gl(() -> Globals.grid.getRenderTime()) + seconds;
        waitUntil(5, () -> Globals.grid.getRenderTime() > until);
    }

    @Test
    public void glitchesShowTheirEffectAndMaterialsDraw() {
        start();
        String[][] glitches = {
                { "new TearGlitch(new LinearGraph(1f, 0f, 2.5f), 0, Sound.load(\"sounds/glitch3.ogg\"))", ScreenTearMaterial.class.getName() },
                { "new MpegGlitch(new ConstantGraph(1f, 2.5f), null)", ScreenMpegMaterial.class.getName() },
                { "new BleachGlitch(new ConstantGraph(1f, 2.5f), 0, null)", ScreenBleachMaterial.class.getName() },
                { "new ColorSplitGlitch(new ConstantGraph(0.03f, 2.5f), new ConstantGraph(0.01f, 2.5f), false, null)", ScreenColorSplitMaterial.class.getName() },
        };
        // The start's own tear glitch is over first.
        waitUntil(5, () -> Globals.grid.getChild(TearGlitch.class) == null);
        for (String[] glitch : glitches) {
            waitForDefaultScreen(5);
            Entity<?> effect = (Entity<?>) eval("g = " + glitch[0] + "; g.attach(v); g");
            // Half a second into the glitch's own render time, its 2.5 s graphs are still running,
            // so its material should be on screen.
            waitUntil(2, () -> effect.getRenderTime() > 0.5f);
            assertEquals(glitch[1], screenMaterial().getClass().getName());
            waitForDefaultScreen(5);
        }
        // A shader that does not compile throws from the render loop, and the frames stop.
        for (String name : new String[] { "16Bit", "Bloom", "DotMatrix", "Noise", "Pixelated" }) {
            // The class name is built from the list entry, so "Noise" gives ScreenNoiseMaterial.
            eval("v.screen.screen = new Sprite(new Screen" + name + "Material());");
            waitFrames(0.3f);
            assertEquals("game23.renderer.Screen" + name + "Material", screenMaterial().getClass().getName());
        }
        eval("v.screen.screen = v.screen.defaultScreen;");
    }

    @Test
    public void bootVideoHandsOverToTheSuccessorAfterItsDuration() {
        start();
        // Wall time is taken before the script runs. The check below allows 0.1 s short of the 2 s
        // video.
        long started = System.nanoTime();
        Entity<?> intro = (Entity<?>) eval("v.lockScreen.detach(); intro = new IntroMenu(v.lockScreen); intro.attach(v.screensGroup); intro");
        waitUntil(1, () -> intro.isAttached() && !Globals.grid.lockScreen.isAttached());
        waitUntil(5, () -> !intro.isAttached() && Globals.grid.lockScreen.getEntityParent() == Globals.grid.screensGroup);
        // The video lasts 2 s (its .VideoInfo).
        assertTrue(System.nanoTime() - started >= 1_900_000_000L);
    }

    @Test
    public void systemConsolePrintsItsLinesThenCloses() {
        start();
        waitForDefaultScreen(5);
        // The callback only sets done, which later evals read back. Line one is timed at 0.3 and
        // line two at 1.5, so for a while only the first is shown.
        eval("done = false; c = v.console;"
                + "c.show(null, new MpegGlitch(new ConstantGraph(1f, 1.5f), null), 0.2f, 1f, new Runnable() { public void run() { done = true; } });"
                + "c.consoleTexts.add(new SystemConsole.ConsoleText(0.3f, \"line one\"));"
                + "c.consoleTexts.add(new SystemConsole.ConsoleText(1.5f, \"line two\"));"
                + "c.attach(v.screensGroup);");
        SystemConsole console = Globals.grid.console;
        waitUntil(3, () -> findText(console, "line one") != null);
        assertNull(gl(() -> findText(console, "line two")));
        waitUntil(3, () -> findText(console, "line two") != null);
        assertEquals(false, eval("done"));
        // Waits for the console to detach with the MPEG material on screen; the callback must have
        // run by then.
        waitUntil(3, () -> !console.isAttached() && Globals.grid.screen.screen.getMaterial() instanceof ScreenMpegMaterial);
        assertEquals(true, eval("done"));
        waitForDefaultScreen(3);
    }

    @Test
    public void demoFinishedDialogShowsAndOkayClosesIt() {
        start();
        eval("d = new IMGAFinishedDialog(); d.attach(v.screensGroup);");
        IMGAFinishedDialog dialog = (IMGAFinishedDialog) eval("d");
        waitUntil(5, () -> dialog.window().isAttached() && findText(dialog, "Congratulations!") != null);
        waitForDefaultScreen(3);
        sleep(0.3f);
        tap((Clickable) gl(() -> findText(dialog, "Okay")));
        waitUntil(3, () -> !dialog.isAttached());
    }
}
