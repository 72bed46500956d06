package game23;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;

import game23.gb.GBPhoneCallScreen;
import game23.model.ContactModel;

import sengine.File;
import sengine.Sys;
import sengine.audio.Audio;
import sengine.calc.Range;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * The call screen. It takes the place of the whole screens group and gives it back once the call
 * has ended.
 * <p>
 * An incoming call shows Accept and Decline; Decline fires TRIGGER_PHONECALL_DECLINED, Accept
 * plays the call's audio with a running timer, and its end or the End button fires
 * TRIGGER_PHONECALL_ENDED. An outgoing call is never answered: it shows "Dialing", starts the
 * dialing loop after a short pause, switches to the busy loop and "No Answer", then ends by itself
 * unless End is pressed first.
 */
public class PhoneCallScreen extends Menu<Grid> implements OnClick<Grid> {

    public interface InterfaceSource {
        String convertSeconds(int totalSeconds);
    }

    /**
     * Ringing and talking belong to an incoming call; dial wait, dialing and busy to an outgoing
     * one. Ended lasts tEndedDelay, then idle.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RINGING = 1;
    private static final int STATE_TALKING = 2;
    private static final int STATE_DIAL_WAIT = 3;
    private static final int STATE_DIALING = 4;
    private static final int STATE_BUSY = 5;
    private static final int STATE_ENDED = 6;

    /** How long "Call Ended" stays before the screen fades out, in seconds. */
    private static final float tEndedDelay = 1.5f;

    private final Builder<InterfaceSource> interfaceSource;

    private UIElement<?> window;
    private StatusBar status;
    private TextBox numberView;
    private TextBox deviceView;
    private StaticSprite decisionBase;
    private Clickable declineButton;
    private Clickable acceptButton;
    private StaticSprite controlBase;
    private Clickable endButton;
    /**
     * Bounds in seconds of the random pause before the dialing loop starts.
     */
    private float minTransitionOnDial;
    private float maxTransitionOnDial;
    private Range tCallDial;
    private Range tCallBusy;
    private Music dialingLoop;
    private Music busyLoop;
    private Audio.Sound endSound;
    private String labelDialing;
    private String labelLineBusy;
    private String labelFinished;

    private int state = STATE_IDLE;
    /** Grid render time at which the current state moves on. */
    private float tNextState;
    private String callAudioPath;
    private Music callTrack;
    /**
     * The whole second last shown during a call; -1 makes the first frame show 0.
     */
    private int shownSeconds;

    public void setWindow(
        UIElement.Group window,
        StatusBar status,
        TextBox numberView,
        TextBox deviceView,
        StaticSprite decisionBase,
        Clickable declineButton,
        Clickable acceptButton,
        StaticSprite controlBase,
        Clickable endButton,
        float minTransitionOnDial,
        float maxTransitionOnDial,
        Range tCallDial,
        Range tCallBusy,
        Music dialingLoop,
        Music busyLoop,
        Audio.Sound endSound,
        String labelDialing,
        String labelLineBusy,
        String labelFinished)
    {
        if (this.window != null) this.window.detach();
        this.window = window.viewport(viewport).attach();
        // The loops hold native resources, so a rebuilt interface disposes the old ones.
        if (this.dialingLoop != null) this.dialingLoop.dispose();
        if (this.busyLoop != null) this.busyLoop.dispose();

        this.status = status;
        this.numberView = numberView;
        this.deviceView = deviceView;
        this.decisionBase = decisionBase;
        this.declineButton = declineButton;
        this.acceptButton = acceptButton;
        this.controlBase = controlBase;
        this.endButton = endButton;
        this.minTransitionOnDial = minTransitionOnDial;
        this.maxTransitionOnDial = maxTransitionOnDial;
        this.tCallDial = tCallDial;
        this.tCallBusy = tCallBusy;
        this.dialingLoop = dialingLoop;
        this.busyLoop = busyLoop;
        this.endSound = endSound;
        this.labelDialing = labelDialing;
        this.labelLineBusy = labelLineBusy;
        this.labelFinished = labelFinished;
    }

    /**
     * Rings with the contact's number and device; Accept plays callAudioPath.
     */
    public void receiveCall(ContactModel contact, String callAudioPath) {
        this.callAudioPath = callAudioPath;
        numberView.text().text(contact.number);
        deviceView.text().text(contact.device);
        // Ringing shows the decision panel and hides the End panel; dialing below does the
        // opposite.
        if (!decisionBase.isAttached()) decisionBase.attach();
        controlBase.detach();
        state = STATE_RINGING;
        open();
    }

    /**
     * Calls a number that never answers.
     */
    public void dial(String number) {
        numberView.text().text(number);
        deviceView.text().text(labelDialing);
        decisionBase.detach();
        if (!controlBase.isAttached()) controlBase.attach();
        state = STATE_DIAL_WAIT;
        // With bounds 1 and 3 the dialing loop starts 1 to 3 seconds from now.
        tNextState = Globals.grid.getRenderTime() + MathUtils.random(minTransitionOnDial, maxTransitionOnDial);
        open();
    }

    /**
     * The whole screens group makes way for the call, so no screen under it shows through its
     * translucent panels, and comes back as it was when the call is over.
     */
    private void open() {
        Grid grid = Globals.grid;
        // The screens group fades out in favour of this screen inside the container; the ended
        // state fades back the other way.
        ScreenTransitionFactory.createFadeTransition(grid.screensGroup, this, grid.screensGroupContainer)
                .attach(grid.screensGroupContainer);
    }

    /**
     * Stops every sound of the call, shows "Call Ended" and fires the trigger, if any, once the
     * state says the call is over.
     */
    private void endCall(String trigger) {
        // Both loops are stopped whatever the state, so one call end serves every kind of call.
        dialingLoop.stop();
        busyLoop.stop();
        // A new Music is made on each Accept and is disposed here, so none is left behind.
        if (callTrack != null) callTrack.dispose();
        callTrack = null;
        endSound.play();
        deviceView.text().text(labelFinished);
        if (decisionBase.isAttached()) decisionBase.detachWithAnim();
        if (controlBase.isAttached()) controlBase.detachWithAnim();
        // State and timer are set before the trigger fires.
        state = STATE_ENDED;
        tNextState = Globals.grid.getRenderTime() + tEndedDelay;
        // A null trigger ends the call without firing anything.
        if (trigger != null) Globals.grid.trigger(trigger);
    }

    public PhoneCallScreen(PhoneApp app) {
        interfaceSource = new Builder<>(GBPhoneCallScreen.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);
        float time = grid.getRenderTime();

        switch (state) {
            case STATE_TALKING:
                // The Music stopping by itself means the call's audio has ended.
                if (!callTrack.isPlaying()) {
                    endCall("TRIGGER_PHONECALL_ENDED");
                    break;
                }
                // Truncated to whole seconds; the text is rebuilt only when that second changes.
                int seconds = (int) callTrack.getPosition();
                if (seconds != shownSeconds) {
                    shownSeconds = seconds;
                    deviceView.text().text(interfaceSource.build().convertSeconds(seconds));
                }
                break;

            case STATE_DIAL_WAIT:
                if (time < tNextState) break;
                dialingLoop.play();
                state = STATE_DIALING;
                // Range.generate picks how long the dialing loop plays.
                tNextState = time + tCallDial.generate();
                break;

            case STATE_DIALING:
                if (time < tNextState) break;
                dialingLoop.stop();
                busyLoop.play();
                deviceView.text().text(labelLineBusy);
                state = STATE_BUSY;
                tNextState = time + tCallBusy.generate();
                break;

            case STATE_BUSY:
                if (time >= tNextState) endCall(null);
                break;

            case STATE_ENDED:
                if (time < tNextState) break;
                // Idle is set first, so clicks during the fade back are ignored.
                state = STATE_IDLE;
                ScreenTransitionFactory.createFadeTransition(this, grid.screensGroup, grid.screensGroupContainer)
                        .attach(grid.screensGroupContainer);
                break;
        }

        // Asked for on every frame, so full frame rate holds while this screen renders.
        Sys.system.requestMaxFramerate(Sys.system.renderChangeMaxFramerateTime);
    }

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        // While ringing only Accept and Decline count; End is not on screen then.
        if (state == STATE_RINGING) {
            if (view == declineButton) {
                endCall("TRIGGER_PHONECALL_DECLINED");
            } else if (view == acceptButton) {
                decisionBase.detachWithAnim();
                controlBase.attach();
                // The call's audio is opened only on Accept, so a declined call never loads it.
                callTrack = Gdx.audio.newMusic(File.open(callAudioPath));
                callTrack.play();
                shownSeconds = -1;
                // From here render ends the call when the audio stops.
                state = STATE_TALKING;
            }
        } else if (view == endButton && state != STATE_IDLE && state != STATE_ENDED) {
            // Only an answered call fires the trigger; an outgoing call ends quietly.
            endCall(state == STATE_TALKING ? "TRIGGER_PHONECALL_ENDED" : null);
        }
    }
}
