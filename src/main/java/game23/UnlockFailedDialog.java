/*
 * Runs a glitch effect first, and once it has finished, shows the error dialog. Once the dialog is
 * shown, the home screen is told to mark this app as failed. Opening the app only attaches the
 * dialog to the screens group.
 */
package game23;

import game23.gb.GBUnlockFailedDialog;
import game23.glitch.MpegGlitch;

import sengine.Entity;
import sengine.ui.Clickable;
import sengine.ui.OnClick;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * Stands in for an app that cannot start: a glitch plays, then the error dialog shows and the
 * app's icon gets the error badge. Okay closes it.
 */
public class UnlockFailedDialog extends DialogBox implements OnClick<Grid>, Homescreen.App {

    private final Builder<Object> interfaceSource = new Builder<Object>(GBUnlockFailedDialog.class, this);
    private Clickable okButton;
    private MpegGlitch glitch;

    public void setWindow(UIElement<?> root, Clickable okButton, MpegGlitch glitch) {
        this.okButton = okButton;
        this.glitch = glitch;

        prepare(root);
    }

    public UnlockFailedDialog() {
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        interfaceSource.start();

        // The glitch starts as a child of the dialog each time the dialog is recreated.
        glitch.attach(this);
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);

        // This runs only after the glitch has detached, while the window is not yet attached and
        // the dialog is not closing.
        if (!isDetaching() && !glitch.isAttached() && !window().isAttached()) {
            show();

            grid.homescreen.showError(this);
        }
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

    @Override
    public Entity<?> open() {
        attach(Globals.grid.screensGroup);
        // It returns no screen, since the dialog has already attached itself.
        return null;
    }
}
