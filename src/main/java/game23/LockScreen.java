/*
 * Shows a phone-style lock screen with the current time and date and a slider the player drags
 * right onto a target marker to unlock. The views come in through setWindow, and reset and
 * refreshTime rely on them being set. A drag runs from onPressed, which records the start point,
 * through onDragged, which moves the slider between its start and the target, to onReleased. If
 * the slider ends close enough to the target, onReleased schedules the unlock for a later render
 * time, and render then fires the unlock trigger once that time has passed. The field
 * tUnlockScheduled is shared state: Float.MAX_VALUE means no unlock is pending, and every slider
 * handler ignores input while one is pending.
 */
package game23;

import game23.gb.GBLockScreen;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sengine.Entity;
import sengine.audio.Audio;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.OnDragged;
import sengine.ui.OnPressed;
import sengine.ui.OnReleased;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class LockScreen
extends Menu<Grid>
implements OnClick<Grid>, OnPressed<Grid>, OnDragged<Grid>, OnReleased<Grid> {

    /**
     * The largest gap, in window anchor units, between the slider and the target on release that
     * still counts as an unlock.
     */
    public static float UNLOCK_THRESHOLD = 0.05f;

    private final Builder<Object> interfaceSource;

    private UIElement<?> window;
    private StatusBar status;
    private StaticSprite bg;
    private TextBox timeView;
    private TextBox dateView;
    private Clickable sliderView;
    private TextBox slideUnlockTextView;
    private StaticSprite targetSliderView;

    private Audio.Sound unlockSound;
    private float tUnlockDelay;

    /**
     * The slider's resting anchor X, captured in setWindow; drag offsets and reset both measure
     * from it.
     */
    private float sliderViewStartX;

    private DateFormat timeFormat;
    private DateFormat dateFormat;
    /**
     * Starting at -1 means the first non-forced refresh always runs for any non-negative system
     * time.
     */
    private long nextTimeRefresh = -1;
    /**
     * The pointer X at press time, already multiplied by the slider's input scale, so drag
     * distances are in the same units.
     */
    private float draggedX = -1;

    /**
     * Float.MAX_VALUE means no unlock is pending, since no render time can exceed it.
     */
    private float tUnlockScheduled = Float.MAX_VALUE;

    private Entity<?> screen;

    public void refreshTime(boolean forced) {
        long systemTime = Globals.grid.getSystemTime();

        if (systemTime < nextTimeRefresh && !forced) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Globals.grid.getSystemTime());

        int seconds = calendar.get(Calendar.SECOND);
        // The next refresh lands on the next minute boundary. For example, at 12:34:45 the seconds
        // value is 45, so the next refresh is 15000 ms later, at 12:35:00 plus the current
        // milliseconds.
        nextTimeRefresh = systemTime + (-seconds + 60) * 1000;

        Date date = new Date(systemTime);
        dateView.text().text(dateFormat.format(date));
        timeView.text().text(timeFormat.format(date));
    }

    public void show(Entity<?> screen, Entity<?> target, Entity<?> from) {
        this.screen = screen;

        // Resetting before showing puts the slider back at rest and drops any unlock left pending
        // from a previous visit.
        reset();
        // When there is a previous screen, an unlock transition is animated from it; otherwise the
        // lock screen is attached straight to the target.
        if (from != null) {
            ScreenTransition transition = ScreenTransitionFactory.createUnlockTransition(
                from, this, target);
            transition.attach(Globals.grid);
        }
        else {
            attach(target);
        }
    }

    public void setWindow(
        UIElement<?> window,
        StatusBar status,
        StaticSprite bg,
        TextBox timeView,
        TextBox dateView,
        Clickable sliderView,
        TextBox slideUnlockTextView,
        StaticSprite targetSliderView,
        Audio.Sound unlockSound,
        float tUnlockDelay)
    {
        // Detaching the old window first means repeated setWindow calls never leave two windows
        // attached.
        if (this.window != null) {
            this.window.detach();
        }
        this.window = window.viewport(viewport).attach();
        this.status = status;
        this.bg = bg;
        this.timeView = timeView;
        this.dateView = dateView;
        this.sliderView = sliderView;
        this.slideUnlockTextView = slideUnlockTextView;
        this.targetSliderView = targetSliderView;
        this.sliderViewStartX = sliderView.metrics.anchorWindowX;
        this.unlockSound = unlockSound;
        this.tUnlockDelay = tUnlockDelay;

        // A forced refresh fills the time and date at once instead of waiting for the next minute.
        refreshTime(true);
    }

    public void reset() {
        sliderView.metrics.anchorWindowX = sliderViewStartX;
        slideUnlockTextView.attach();
        targetSliderView.detach();
        tUnlockScheduled = Float.MAX_VALUE;
    }

    public LockScreen() {
        // Both formats use the US locale and the grid's time zone, so the text follows the game
        // clock and not the device settings.
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);

        timeFormat.setTimeZone(Globals.grid.timeZone);
        dateFormat.setTimeZone(Globals.grid.timeZone);

        interfaceSource = new Builder<Object>(GBLockScreen.class, this);
        interfaceSource.build();
    }

    @Override
    protected void render(Grid v, float r, float renderTime) {
        super.render(v, r, renderTime);

        refreshTime(false);

        // The unlock fires on the first frame after the delay. If the trigger returns false, the
        // slider snaps back; otherwise a transition leaves for the screen passed to show. Either
        // way the schedule is cleared, so it fires only once.
        if (renderTime > tUnlockScheduled) {
            if (!v.trigger("TRIGGER_UNLOCK_TO_HOMESCREEN")) {
                reset();
            }
            else {
                ScreenTransition transition = ScreenTransitionFactory.createUnlockTransition(
                    this, screen, v.screensGroup);
                transition.attach(v);
            }
            tUnlockScheduled = Float.MAX_VALUE;
        }
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        interfaceSource.start();

        reset();
        refreshTime(true);
    }

    @Override
    protected void release(Grid v) {
        super.release(v);

        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid v, UIElement<?> button) {
    }

    @Override
    public void onPressed(Grid v, UIElement<?> view, float x, float y) {
        // The press is accepted only on the slider and only while no unlock is pending. It swaps
        // the hint text for the target marker.
        if (view == sliderView && tUnlockScheduled == Float.MAX_VALUE) {
            x *= sliderView.getInputScaleX();

            draggedX = x;
            slideUnlockTextView.detachWithAnim();
            targetSliderView.attach();
            v.screen.cancelPointerNow();
        }
    }

    @Override
    public void onDragged(Grid v, UIElement<?> view, float x, float y) {
        if (view == sliderView && tUnlockScheduled == Float.MAX_VALUE) {
            x *= sliderView.getInputScaleX();

            // The offset is clamped so the slider never goes left of its start, and it is capped
            // at the target. For example, with a start of 0.2 and a target of 0.8, a 0.7 drag
            // gives 0.9, which is capped to 0.8.
            float moveX = x - draggedX;
            
            if (moveX < 0) {
                moveX = 0;
            }

            sliderView.metrics.anchorWindowX = sliderViewStartX + moveX;

            if (sliderView.metrics.anchorWindowX > targetSliderView.metrics.anchorWindowX) {
                sliderView.metrics.anchorWindowX = targetSliderView.metrics.anchorWindowX;
            }
        }
    }

    @Override
    public void onReleased(Grid v, UIElement<?> view, float x, float y) {
        if (view == sliderView && tUnlockScheduled == Float.MAX_VALUE) {
            // An unlock needs show to have stored a screen and the slider to be within
            // UNLOCK_THRESHOLD of the target; anything else snaps the slider back.
            if (
                screen != null &&
                Math.abs(
                    sliderView.metrics.anchorWindowX - 
                    targetSliderView.metrics.anchorWindowX) < UNLOCK_THRESHOLD)
            {
                tUnlockScheduled = getRenderTime() + tUnlockDelay;
                unlockSound.play();
            }
            else {
                reset();
            }
        }
    }
}
