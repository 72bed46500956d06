/*
 * Confirmation dialog that reports the user's choice through callbacks when it is released. Each
 * recreate shows the dialog, plays its sound and resets the choice to canceled. As a result, only
 * a press of the OK button leads to onComplete; the cancel button or any other way of closing
 * leads to onCancel. open attaches it to the global screens group.
 */
package game23;

import game23.gb.GBRequestRestoreDialog;

import sengine.Entity;
import sengine.audio.Audio;
import sengine.ui.Clickable;
import sengine.ui.OnClick;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class RequestRestoreDialog extends DialogBox implements OnClick<Grid>, Homescreen.App {
    private final Builder<Object> interfaceSource;
    private Clickable okButton;
    private Clickable cancelButton;
    private Audio.Sound openSound;

    private Runnable onComplete;
    public void setOnComplete(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    private Runnable onCancel;
    public void setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void setWindow(UIElement root, Clickable okButton, Clickable cancelButton, Audio.Sound openSound) {
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.openSound = openSound;
        // prepare builds the dialog from the supplied root. The buttons are kept so onClick can
        // match them.
        prepare(root);
    }

    public RequestRestoreDialog() {
        super();

        this.interfaceSource = new Builder<Object>(GBRequestRestoreDialog.class, this);
        this.interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        this.interfaceSource.start();
        show();
        this.openSound.play();
        // Resets the choice on every showing, so an earlier OK does not carry over.
        isDialogCanceled = true;
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);

        this.interfaceSource.stop();

        // Both callbacks are optional, and a null one is skipped.
        if (isDialogCanceled == false) {
            if (onComplete != null) {
                onComplete.run();
            }

        } else {
            if (onCancel != null) {
                onCancel.run();
            }
        }
    }

    private boolean isDialogCanceled = true;

    @Override
    public void onClick(Grid v, UIElement<?> view) {
        // Both buttons start the closing animation. The flag records which one was pressed so
        // release can act on it.
        if (view == okButton) {
            detachWithAnim();
            isDialogCanceled = false;

        } else if (view == cancelButton) {
            detachWithAnim();
            isDialogCanceled = true;
        }
    }

    @Override
    public Entity<?> open() {
        attach(Globals.grid.screensGroup);
        return null;
    }

}
