package game23;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import com.evmerex.game23.desktop.DesktopLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import sengine.Sys;
import sengine.Entity;
import sengine.graphics2d.Text;
import sengine.ui.Clickable;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

/**
 * Starts the game once per test JVM as DesktopLauncher does, in its window on its own thread, and
 * drives it from tests: actions run on the GL thread, taps go through the application listener.
 */
public final class GameHarness {

    /**
     * Only read and written inside the synchronized start(), so the game launches once per JVM.
     */
    private static boolean started = false;

    private GameHarness() {
    }

    /** Starts the game if needed and waits until the lock screen has taken over from the loading screen. */
    public static synchronized void start() {
        if (!started) {
            started = true;
            // Test classes share user.home: the save this game leaves is removed when its JVM ends.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> new java.io.File(System.getProperty("user.home"), "simsave.fs").delete()));
            Thread thread = new Thread(() -> DesktopLauncher.main(new String[0]), "game");
            // A daemon thread lets the JVM exit when the tests end, even while the game loop is
            // still running.
            thread.setDaemon(true);
            thread.start();
        }
        // Runs on every call, so later tests also wait until the game takes input again.
        waitUntil(60, () -> Globals.grid != null && Globals.grid.lockScreen != null && Globals.grid.screen.inputEnabled);
    }

    /** Runs the action on the GL thread and returns its result. */
    public static <T> T gl(Callable<T> action) {
        CompletableFuture<T> result = new CompletableFuture<>();
        while (Gdx.app == null) sleep(0.05f);
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable e) {
                // Exceptions thrown on the GL thread are carried back and rethrown here, wrapped
                // in a RuntimeException. A 30 s timeout is rethrown the same way.
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void gl(Runnable action) {
        gl(() -> {
            action.run();
            return null;
        });
    }

    /** Polls the condition on the GL thread until it holds; fails after the given seconds. */
    public static void waitUntil(float seconds, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // The condition is tried at least once before the timeout is checked, even when given zero
        // seconds.
        while (Gdx.app == null || !gl(condition)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met within " + seconds + " s");
            sleep(0.1f);
        }
    }

    public static void sleep(float seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Window position of a point in the compositor frame (x in [0,1], y in [0,16/9], y up); the phone stands in the window's middle. */
    static int[] window(float x, float y) {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        // The phone's share of the window width. With Grid.LENGTH at 16/9 and a 1920x1080 window,
        // the phone is 607.5 px wide, so x=0.5 lands at 960.
        float phoneWidth = (float) height / width / Grid.LENGTH;
        // Window rows count down from the top, while frame y counts up.
        return new int[] { Math.round(width * ((1 - phoneWidth) / 2 + x * phoneWidth)), Math.round(height - y * height / Grid.LENGTH) };
    }

    /** Presses at a point of the compositor frame, drags to another and releases, a frame apart. */
    public static void drag(float x1, float y1, float x2, float y2) {
        int[] from = gl(() -> window(x1, y1));
        int[] to = gl(() -> window(x2, y2));
        gl(() -> Sys.system.applicationListener.touchDown(from[0], from[1], 0, Input.Buttons.LEFT));
        // Holds the press for a moment before the first move.
        sleep(0.2f);
        for (int step = 1; step <= 10; step++) {
            // Integer steps of a tenth each; step 10 lands exactly on the target.
            int sx = from[0] + (to[0] - from[0]) * step / 10;
            int sy = from[1] + (to[1] - from[1]) * step / 10;
            gl(() -> Sys.system.applicationListener.touchDragged(sx, sy, 0));
            sleep(0.05f);
        }
        gl(() -> Sys.system.applicationListener.touchUp(to[0], to[1], 0, Input.Buttons.LEFT));
        sleep(0.1f);
    }

    /** Taps a point of the compositor frame, quicker than the long press that opens the IRIS context keyboard. */
    public static void tap(float x, float y) {
        press(gl(() -> window(x, y)));
    }

    /** Taps a point of the whole window (x in [0,1], y up in widths), where Screen's exit button stands. */
    public static void tapWindow(float x, float y) {
        // y is measured upward in window widths, the same unit as x.
        press(gl(() -> new int[] { Math.round(x * Gdx.graphics.getWidth()), Math.round(Gdx.graphics.getHeight() - y * Gdx.graphics.getWidth()) }));
    }

    private static void press(int[] at) {
        gl(() -> Sys.system.applicationListener.touchDown(at[0], at[1], 0, Input.Buttons.LEFT));
        // This short hold stays under the long press.
        sleep(0.05f);
        gl(() -> Sys.system.applicationListener.touchUp(at[0], at[1], 0, Input.Buttons.LEFT));
        sleep(0.1f);
    }

    /** Taps the centre of an element. */
    public static void tap(UIElement<?> element) {
        float[] at = gl(() -> new float[] { element.getX(), element.getY() });
        tap(at[0], at[1]);
    }

    /** The first attached TextBox or Clickable under root whose text matches the regex, or null; call on the GL thread. */
    public static UIElement<?> findText(Entity<?> root, String regex) {
        UIElement<?> e = null;
        while ((e = root.iterate(e, UIElement.class, false, null)) != null) {
            // Only TextBox and Clickable texts are read; PatchedTextBox is not.
            Text text = e instanceof TextBox ? ((TextBox) e).text() : e instanceof Clickable ? ((Clickable) e).text() : null;
            // matches() needs the whole text to match the regex, not just part of it.
            if (text != null && text.getText().matches(regex))
                return e;
        }
        return null;
    }

    /** Every attached element of the type under root, in tree order; call on the GL thread. */
    public static <T> List<T> all(Entity<?> root, Class<T> type) {
        List<T> found = new ArrayList<>();
        T e = null;
        while ((e = root.iterate(e, type, false, null)) != null) found.add(e);
        return found;
    }
}
