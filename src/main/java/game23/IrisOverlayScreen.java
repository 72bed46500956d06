package game23;

import game23.gb.GBIrisOverlayScreen;

import java.util.ArrayList;

import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * IRIS's prompt over whatever screen shows. Holding a finger on a screen opens it on that screen's
 * context with the keyboard offering IRIS's questions about it; the story opens it to let IRIS
 * speak. IRIS's messages show in the title with "Tap to continue"; a tap then closes the prompt,
 * and so does having nothing to say for tPromptClose seconds. Closing fires
 * TRIGGER_IRIS_OVERLAY_CLOSING.
 */
public class IrisOverlayScreen extends Menu<Grid> implements OnClick<Grid>, Keyboard.KeyboardInput {

    public interface InterfaceSource {
        void setBehaviour(IrisOverlayScreen self, String behaviour);
    }

    private final IrisApp app;
    private final Builder<InterfaceSource> interfaceSource;

    private UIElement<?> window;
    private Clickable promptArea;
    private StaticSprite promptIcon;
    private TextBox promptTitle;
    private Animation newMessageAnim;
    private float tPromptClose;
    private UIElement.Group typingArea;
    private TextBox tapToContinueView;
    private Audio.Sound contextSuccessSound;
    private Audio.Sound contextFailSound;
    private Audio.Sound irisMessageSound;

    private Animation speakingAnim;
    private Animation dormantAnim;

    /** True while the keyboard offers the context's questions for this overlay. */
    private boolean isAsking = false;
    /**
     * Set by close(). render then waits for promptArea's closing animation to end and detaches the
     * overlay.
     */
    private boolean isClosing = false;
    /** Float.MAX_VALUE: the prompt does not close by itself. */
    private float tCloseScheduled = Float.MAX_VALUE;
    /**
     * Refilled by app.getContextMessages on every call. The keyboard copies them, so refilling
     * them does not change its replies.
     */
    private final ArrayList<String> questions = new ArrayList<String>();
    private final ArrayList<String> hiddenQuestions = new ArrayList<String>();

    public void setWindow(
        UIElement.Group window,
        Clickable promptArea,
        StaticSprite promptIcon,
        TextBox promptTitle,
        Animation newMessageAnim,
        float tPromptClose,
        UIElement.Group typingArea,
        TextBox tapToContinueView,
        float promptLength,
        Audio.Sound contextSuccessSound,
        Audio.Sound contextFailSound,
        Audio.Sound irisMessageSound)
    {
        // The previous window comes off first, so only one stays attached.
        if (this.window != null) {
            this.window.detach();
        }
        this.window = window.viewport(viewport).attach();
        this.promptArea = promptArea;
        this.promptIcon = promptIcon;
        this.promptTitle = promptTitle;
        this.newMessageAnim = newMessageAnim;
        this.tPromptClose = tPromptClose;
        this.typingArea = typingArea;
        this.tapToContinueView = tapToContinueView;
        this.contextSuccessSound = contextSuccessSound;
        this.contextFailSound = contextFailSound;
        this.irisMessageSound = irisMessageSound;
    }

    /** The icon and how it moves while IRIS speaks and while it is silent (null: still). */
    public void setBehaviour(Sprite icon, Animation speakingAnim, Animation dormantAnim) {
        promptIcon.visual(icon);
        this.speakingAnim = speakingAnim;
        this.dormantAnim = dormantAnim;
    }

    /** "IRIS_BEHAVIOUR_NORMAL", or anything else for the cursed IRIS. */
    public void setBehaviour(String behaviour) {
        interfaceSource.build().setBehaviour(this, behaviour);
    }

    /** Shows the prompt, empty, over the screens. */
    public void open() {
        Grid grid = Globals.grid;
        // Every open starts fresh: not closing, no close scheduled, and an empty title with no
        // animation.
        isClosing = false;
        tCloseScheduled = Float.MAX_VALUE;
        promptTitle.text().text("");
        promptTitle.windowAnimation(null, false, false);
        tapToContinueView.detach();
        typingArea.detach();
        promptIcon.windowAnimation(dormantAnim != null ? dormantAnim.loopAndReset() : null, true, false);
        // close() took promptArea off with an animation; it goes back on here.
        promptArea.attach();
        attach(grid.irisOverlayGroup);
    }

    /**
     * Asks IRIS about the context. When IRIS has something to say or ask about it, the prompt
     * opens (with the keyboard offering the questions) and this returns true; otherwise a
     * context without anything plays the fail sound. A null context, an open prompt or IRIS in
     * the middle of a conversation return false at once.
     */
    public boolean openContextKeyboard(String contextName) {
        Grid grid = Globals.grid;
        // A conversation already running (tree.current set) or a prompt already up takes
        // precedence over a new context.
        if (contextName == null || isAttached() || app.tree.current != null) {
            return false;
        }
        // The context is set before its messages are read. When it offers nothing, it is cleared
        // again, so no context lingers after a failed hold.
        app.setContext(contextName);
        app.getContextMessages(questions, hiddenQuestions);
        if (app.tree.current == null && questions.isEmpty() && hiddenQuestions.isEmpty()) {
            app.setContext(null);
            contextFailSound.play();
            return false;
        }
        open();
        contextSuccessSound.play();
        // If setting the context started a conversation, IRIS speaks and the keyboard stays down.
        // Questions are offered only otherwise.
        if (app.tree.current == null) {
            isAsking = true;
            grid.keyboard.clearTyped();
            grid.keyboard.resetAutoComplete(questions, hiddenQuestions);
            // A null initial text keeps the typed text that was just cleared.
            grid.keyboard.showKeyboard(viewport, false, false, false, this, null, "send");
        }
        return true;
    }

    /** Keeps the keyboard's questions in step with the tree while it asks. */
    void refreshAvailableUserMessages() {
        // Does nothing unless this overlay is asking through the keyboard.
        if (!isAsking) {
            return;
        }
        app.getContextMessages(questions, hiddenQuestions);
        Globals.grid.keyboard.resetAutoComplete(questions, hiddenQuestions);
    }

    /** IRIS is typing: the dots replace "Tap to continue". */
    void informTyping() {
        // A typing notice that arrives while the prompt is not shown is dropped.
        if (!isAttached()) {
            return;
        }
        tapToContinueView.detach();
        typingArea.attach();
    }

    void showMessage(String message) {
        typingArea.detach();
        promptTitle.text().text(message);
        promptTitle.windowAnimation(newMessageAnim.startAndReset(), true, true);
        tapToContinueView.attach();
        // Without a speaking animation, the icon keeps whatever it was doing.
        if (speakingAnim != null) {
            promptIcon.windowAnimation(speakingAnim.startAndReset(), true, false);
        }
        irisMessageSound.play();
    }

    private void close() {
        Grid grid = Globals.grid;
        // hide() ends in keyboardClosed, which clears isAsking as well.
        if (isAsking) {
            isAsking = false;
            grid.keyboard.hide();
        }
        isClosing = true;
        app.setContext(null);
        promptArea.detachWithAnim();
        // The trigger fires as the closing animation starts, not once the overlay is gone.
        grid.trigger("TRIGGER_IRIS_OVERLAY_CLOSING");
    }

    public IrisOverlayScreen(IrisApp app) {
        this.app = app;
        interfaceSource = new Builder<InterfaceSource>(GBIrisOverlayScreen.class, this);
        interfaceSource.build();
        // setBehaviour(Sprite, ...) sets promptIcon's visual, so this call has to follow the
        // build.
        setBehaviour("IRIS_BEHAVIOUR_NORMAL");
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);
        // While closing, no timer runs; the overlay leaves once promptArea's animation has taken
        // it off.
        if (isClosing) {
            if (!promptArea.isAttached()) {
                detach();
            }
            return;
        }
        // Silent, not asking and not waiting for a tap: the prompt closes after tPromptClose.
        if (isAsking || app.tree.current != null || tapToContinueView.isAttached() || typingArea.isAttached()) {
            tCloseScheduled = Float.MAX_VALUE;
        } else if (tCloseScheduled == Float.MAX_VALUE) {
            // Scheduled once per quiet spell. At renderTime 10 with tPromptClose 3, the prompt
            // closes after 13. Any activity resets the value to Float.MAX_VALUE, so the full wait
            // starts over.
            tCloseScheduled = renderTime + tPromptClose;
        } else if (renderTime > tCloseScheduled) {
            close();
        }
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    /** A tap closes the prompt, unless IRIS is still in the middle of saying something. */
    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        // A tap during closing is ignored, so the closing trigger cannot fire twice.
        if (view == promptArea && !isClosing && app.tree.current == null) {
            close();
        }
    }

    @Override
    public void keyboardTyped(String text, int matchOffset) {
        // The typed question shows in the title; matchOffset is not used here.
        promptTitle.text().text(text);
    }

    @Override
    public void keyboardClosed() {
        // However the keyboard closes, asking ends, and the render timer can then close a silent
        // prompt.
        isAsking = false;
    }

    /** Asks the typed question; the keyboard stays up when IRIS does not take it. */
    @Override
    public void keyboardPressedConfirm() {
        Grid grid = Globals.grid;
        // The text is cleared before hiding. hide() ends in keyboardClosed, which clears isAsking
        // again.
        if (app.reply(grid.keyboard.typed())) {
            isAsking = false;
            grid.keyboard.clearTyped();
            grid.keyboard.hide();
        }
    }
}
