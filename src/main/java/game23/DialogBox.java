package game23;

import game23.gb.GBDialogBox;

import sengine.graphics2d.Mesh;
import sengine.ui.Menu;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * A dialog over a dimmed input blocker. The frame comes from GBDialogBox, built before the
 * subclass builds its content; prepare() puts that content in the frame and sizes the background
 * to it. The window appears with show() and leaves with detachWithAnim(), which detaches the
 * dialog once the blocker and background have played their end animations.
 */
public class DialogBox extends Menu<Grid> {

    public interface InterfaceSource {
        Mesh buildDialogBg(float length);
    }

    private final Builder<InterfaceSource> dialogSource;

    private UIElement.Group window;
    private StaticSprite bg;
    private UIElement.Group group;
    private StaticSprite inputBlocker;
    private UIElement<?> content;
    private boolean detaching = false;

    public DialogBox() {
        // Built in this constructor, so the frame exists before a subclass's field initializers
        // build its content.
        dialogSource = new Builder<InterfaceSource>(GBDialogBox.class, this);
        dialogSource.build();
    }

    public void setWindow(UIElement.Group window, StaticSprite bg, UIElement.Group group, StaticSprite inputBlocker) {
        // When the frame is rebuilt, the old window is detached so two frames never show at once.
        if (this.window != null)
            this.window.detach();
        this.window = window.viewport(viewport);
        this.bg = bg;
        this.group = group;
        this.inputBlocker = inputBlocker;

        // Content placed before the rebuild is moved into the new group.
        if (content != null)
            prepare(content);
    }

    protected void prepare(UIElement<?> content) {
        // The old content is detached only when it is replaced. Passing the same content again
        // re-attaches it and re-sizes the frame.
        if (this.content != null && this.content != content)
            this.content.detach();
        this.content = content;

        content.viewport(group).attach();
        group.autoLength();
        // The background is sized to the group's scaled length. For example, length 0.5 at scaleY
        // 0.8 gives 0.4.
        bg.visual(dialogSource.build().buildDialogBg(group.getLength() * group.metrics.scaleY));
    }

    public void show() {
        detaching = false;
        if (!window.isAttached())
            window.attach();
        if (!inputBlocker.isAttached())
            inputBlocker.attach();
        if (!bg.isAttached())
            bg.attach();
    }

    public UIElement<?> window() {
        return window;
    }

    public StaticSprite dialogBg() {
        return bg;
    }

    @Override
    public void detachWithAnim() {
        // With the dialog or its window already gone, there are no end animations to wait for, so
        // the dialog detaches at once.
        if (!isAttached() || !window.isAttached()) {
            window.detach();
            detach();
            return;
        }
        detaching = true;
        if (inputBlocker.isAttached())
            inputBlocker.detachWithAnim();
        if (bg.isAttached())
            bg.detachWithAnim();
    }

    /**
     * Stays true after the dialog has detached, until it is attached again.
     */
    @Override
    public boolean isDetaching() {
        return detaching;
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        dialogSource.start();
        // Cleared here so that a re-attached dialog is not detached on its first render.
        detaching = false;
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);
        // Completes a detachWithAnim() once both the blocker's and the background's end animations
        // have finished.
        if (detaching && isAttached() && !inputBlocker.isAttached() && !bg.isAttached()) {
            window.detach();
            detach();
        }
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        dialogSource.stop();
    }
}
