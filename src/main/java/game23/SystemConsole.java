package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBSystemConsole;
import game23.glitch.MpegGlitch;

import sengine.ui.Menu;
import sengine.ui.ScrollableSurface;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * System text console.
 */
public class SystemConsole extends Menu<Grid> {

    /**
     * One line to print and the delay in seconds, counted from when the previous line was printed,
     * before printing it.
     */
    public static class ConsoleText {
        public final float tInterval;
        public final String text;

        public ConsoleText(float tInterval, String text) {
            this.tInterval = tInterval;
            this.text = text;
        }
    }

    /** Entity source for this console interface. */
    private final Builder<Object> interfaceSource;

    /** Root screen window when this console is presented. */
    private UIElement<?> window;

    /** Console text scrollable surface. */
    private ScrollableSurface surface;

    /** Single entry text row. */
    private TextBox row;

    /** Row padding. Vertical progression from row group is `row length + rowIntervalY`. */
    private float rowIntervalY;

    /**
     * List of console texts to be printed at specified time intervals before
     * automatically closing the console.
     */
    public final Array<ConsoleText> consoleTexts = new Array<ConsoleText>(ConsoleText.class);

    /** Console text surface current Y coordinate. */
    private float surfaceY;

    /** Earliest time when the next console text can be printed. */
    private float tTextScheduled = -1f;

    /**
     * Optional console effect which will run while the console is animating on screen.
     */
    private MpegGlitch glitch;

    /**
     * Start scheduler. Waits for world render time to reach this time until the
     * console starts running.
     */
    private float tStartScheduled = -1;

    /**
     * Interval in seconds between the last console text being printed and the console closing.
     */
    private float tEndInterval;

    /**
     * End time scheduler. Once render time passes this value, the console is closed.
     */
    private float tEndScheduled = Float.MAX_VALUE;

    /**
     * Optional glitch which runs when the console is animating off the screen.
     */
    private MpegGlitch endGlitch;

    /**
     * Optional listener which is called when the console text stream ends.
     */
    private Runnable onComplete = null;


    /**
     * Assigns an interface for this menu. Must be called before adding any text entries:
     *  - Text row.
     *  - Scrollable text surface.
     *  - Anchored view group window.
     *
     * @param window Root window for the console.
     * @param surface Scrollable console text surface.
     * @param row Single console text row.
     * @param rowIntervalY Vertical padding in viewport-relative coordinates between entries.
     */
    public void setWindow(UIElement<?> window, ScrollableSurface surface, TextBox row,
            float rowIntervalY) {
        if (this.window != null) {
            this.window.detach();
        }

        // The window is attached here but detached again by show until the start time is reached.
        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.row = row;
        this.rowIntervalY = rowIntervalY;
    }

    /**
     * Prepares the console to show.
     *
     * @param glitch Optional console glitch effect.
     * @param endGlitch Optional self destruct glitch.
     * @param tStartInterval Interval after calling show before the console effects starts.
     * @param tEndInterval Interval  after the last row has been shown before closing console.
     * @param onComplete Optional listener called when the console text stream ends.
     */
    public void show(MpegGlitch glitch, MpegGlitch endGlitch,
            float tStartInterval, float tEndInterval, Runnable onComplete) {
        // show needs setWindow to have been called first, since clear and detach use surface and
        // window.
        clear();

        consoleTexts.clear();

        tStartScheduled = -1;
        tEndScheduled = Float.MAX_VALUE;

        window.detach();

        this.glitch = glitch;
        if (this.glitch != null) this.glitch.attach(this);

        this.endGlitch = endGlitch;

        // Compared against renderTime, so this is a time since this menu started rendering, not
        // since the call.
        tStartScheduled = tStartInterval;

        this.tEndInterval = tEndInterval;

        this.onComplete = onComplete;
    }

    /** Clears console: removes all text rows and resets scrolling. */
    public void clear() {
        surface.detachChilds();
        // Rows are placed from the top edge of the surface downward, inside its top padding.
        surfaceY = (surface.getLength()/2f) - surface.paddingTop();
        tTextScheduled = -1f;
    }


    public SystemConsole() {
        interfaceSource = new Builder<Object>(GBSystemConsole.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();
        clear();
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);

        // Until the start time nothing is shown and no text runs.
        if (renderTime < tStartScheduled) return;

        // Closing fires the end glitch on the grid, so it outlives this detached console, then the
        // listener, then detach.
        if (renderTime > tEndScheduled) {
            if (endGlitch != null) {
                endGlitch.attach(grid);
            }
            if (onComplete != null) {
                onComplete.run();
            }
            detach();
            return;
        }

        if (!window.isAttached()) {
            window.attach();
        }

        // -1 means no line is scheduled; the next delay is taken from the head of the list.
        if (tTextScheduled == -1f) {
            if (consoleTexts.size == 0) {
                // Only set once, so the end time counts from when the list first ran empty.
                if (tEndScheduled == Float.MAX_VALUE) {
                    tEndScheduled = renderTime + tEndInterval;
                }
                return;
            } else {
                tTextScheduled = renderTime + consoleTexts.items[0].tInterval;
            }
        }

        if (renderTime >= tTextScheduled) {
            if (consoleTexts.size > 0) {
                ConsoleText consoleText = consoleTexts.removeIndex(0);

                TextBox row = this.row.instantiate();
                row.autoLengthText(consoleText.text)
                    .viewport(surface)
                    .attach();
                // Anchor is the row's Y as a fraction of surface length.
                row.metrics.anchor(0f, surfaceY / surface.getLength());
                // Next row goes below this one by its scaled height plus the padding.
                surfaceY += -row.getLength() * row.metrics.scaleX - rowIntervalY;

                // A large move scrolls to the bottom so the newest line shows; the surface clamps
                // it.
                surface.move(0, 1000);
            }

            tTextScheduled = -1f;
        }
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }


}
