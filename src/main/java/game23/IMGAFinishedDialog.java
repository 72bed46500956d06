/*
 * recreate attaches the glitch to this dialog, and render shows the window only once the glitch
 * has detached. Okay starts the exit animation. setWindow must have supplied the glitch before the
 * dialog is attached, since recreate uses it at once.
 */
package game23;

import game23.gb.GBIMGAFinishedDialog;
import game23.glitch.MpegGlitch;

import sengine.ui.Clickable;
import sengine.ui.OnClick;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * End-of-demo notice: a glitch plays, then the dialog shows. Okay closes it.
 */
public class IMGAFinishedDialog extends DialogBox implements OnClick<Grid> {

    private final Builder<Object> interfaceSource = new Builder<Object>(GBIMGAFinishedDialog.class, this);
    private Clickable okButton;
    private MpegGlitch glitch;

    public void setWindow(UIElement<?> root, Clickable okButton, MpegGlitch glitch) {
        this.okButton = okButton;
        this.glitch = glitch;

        prepare(root);
    }

    public IMGAFinishedDialog() {
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        interfaceSource.start();

        glitch.attach(this);
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);

        // The isDetaching check stops the window from reopening after Okay. DialogBox's render
        // detaches the window when the exit ends, which would otherwise satisfy the two other
        // conditions.
        if (!isDetaching() && !glitch.isAttached() && !window().isAttached())
            show();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);

        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid v, UIElement<?> view) {
        if (view == okButton)
            detachWithAnim();
    }
}
