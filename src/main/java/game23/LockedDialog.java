/*
 * Shows a passcode dialog that reads keyboard input, fills one cell view per typed character and
 * checks the text against a set password on confirm. The chained setters supply the password and
 * the optional onShow, onWrong and onSuccess callbacks, and setWindow hands over the views. On
 * recreate a lock glitch effect is attached. Render then reveals the dialog, registers it with the
 * homescreen and opens the keyboard once the glitch and window are both unattached. As a
 * homescreen app, open attaches the dialog to the grid's screens group.
 */
package game23;

import game23.gb.GBLockedDialog;
import game23.glitch.MpegGlitch;

import sengine.Entity;
import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.ui.Clickable;
import sengine.ui.OnClick;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class LockedDialog
extends DialogBox
implements OnClick<Grid>, Keyboard.KeyboardInput, Homescreen.App {
    
    private final Builder<Object> interfaceSource = new Builder<Object>(GBLockedDialog.class, this);
    private Clickable okButton;
    private Clickable passwordButton;
    private TextBox[] cellTextViews;
    private Animation invalidPasswordAnim;
    private Audio.Sound openSound;
    private Audio.Sound wrongSound;
    private Audio.Sound unlockSound;
    /**
     * A null password makes every confirm count as wrong.
     */
    private String password;
    private Runnable onShow;
    private Runnable onSuccess;
    private Runnable onWrong;
    private MpegGlitch lockGlitch;

    public void setWindow(
        UIElement window,
        Clickable okButton,
        Clickable passwordButton,
        TextBox[] cellTextViews,
        Animation invalidPasswordAnim,
        Audio.Sound openSound,
        Audio.Sound wrongSound,
        Audio.Sound unlockSound,
        MpegGlitch lockGlitch)
    {
        this.okButton = okButton;
        this.passwordButton = passwordButton;
        this.cellTextViews = cellTextViews;
        this.invalidPasswordAnim = invalidPasswordAnim;
        this.openSound = openSound;
        this.wrongSound = wrongSound;
        this.unlockSound = unlockSound;
        this.lockGlitch = lockGlitch;

        // The window is passed on to DialogBox.prepare; the other views are kept here for input
        // handling.
        prepare(window);
    }

    public LockedDialog setOnWrong(Runnable onWrong) {
        this.onWrong = onWrong;
        return this;
    }

    public LockedDialog setPassword(String password) {
        this.password = password;
        return this;
    }

    public LockedDialog setOnShow(Runnable onShow) {
        this.onShow = onShow;
        return this;
    }

    public LockedDialog setOnSuccess(Runnable onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public LockedDialog() {
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        interfaceSource.start();

        // All cells start hidden, so the display matches an empty entry.
        for (TextBox view : cellTextViews) {
            view.detach();
        }
        
        lockGlitch.attach(this);

        if (onShow != null) {
            onShow.run();
        }

        // The keyboard opens here only when the window is already attached; otherwise render opens
        // it once the dialog is shown.
        if (window().isAttached() && !grid.keyboard.isShowing()) {
            grid.keyboard.clearTyped();
            grid.keyboard.resetAutoComplete();
            grid.keyboard.showKeyboard(dialogBg(), true, false, false, this, null, "unlock");
        }

        openSound.play();
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);

        // This runs when the dialog is not closing, the glitch is no longer attached and the
        // window is not yet shown. Showing the window makes the condition false, so the block runs
        // once per appearance.
        if (!isDetaching() && !lockGlitch.isAttached() && !window().isAttached()) {
            show();

            Globals.grid.homescreen.showLocked(this);

            if (!grid.keyboard.isShowing()) {
                grid.keyboard.clearTyped();
                grid.keyboard.resetAutoComplete();
                grid.keyboard.showKeyboard(dialogBg(), true, false, false, this, null, "unlock");
            }
        }
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);

        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid v, UIElement<?> view) {
        // OK closes the keyboard and dismisses the dialog. The passcode button toggles the
        // keyboard and clears autocomplete before reopening it.
        if (view == okButton) {
            v.keyboard.hide();
            detachWithAnim();
        }
        else if (view == passwordButton) {
            if (!v.keyboard.isShowing()) {
                v.keyboard.resetAutoComplete();
                v.keyboard.showKeyboard(dialogBg(), true, false, false, this, null, "unlock");
            }
            else {
                v.keyboard.hide();
            }
        }
    }

    @Override
    public void keyboardTyped(String text, int matchOffset) {
        int length = text.length();

        // Cell c is shown exactly when c is less than the typed length. With 4 cells and "12",
        // cells 0 and 1 attach and cells 2 and 3 detach with an animation.
        for (int c = 0; c < cellTextViews.length; c++) {
            TextBox view = cellTextViews[c];
            if (c >= length) {
                if (view.isAttached()) {
                    view.detachWithAnim();
                }
            }
            else {
                if (!view.isAttached()) {
                    view.attach();
                }
            }
        }

        // Input longer than the cell count is cut back and written into the keyboard, with the
        // wrong sound and a shake. With 4 cells, "12345" becomes "1234".
        if (length > cellTextViews.length) {
            text = text.substring(0, cellTextViews.length);
            Globals.grid.keyboard.setTyped(text);
            wrongSound.play();

            dialogBg().windowAnimation(invalidPasswordAnim.startAndReset(), true, false);
        }
    }

    @Override
    public void keyboardClosed() {
    }

    @Override
    public void keyboardPressedConfirm() {
        String entered = Globals.grid.keyboard.typed();

        // A wrong entry leaves the keyboard open and shows a hint there.
        if (entered == null || password == null || !entered.equals(password)) {
            Globals.grid.keyboard.hint("Wrong passcode");
            wrongSound.play();

            if (onWrong != null) {
                onWrong.run();
            }
        }
        else {
            // On success the sound plays and onSuccess runs before the keyboard is hidden and the
            // dialog closes.
            unlockSound.play();

            if (onSuccess != null) {
                onSuccess.run();
            }

            Globals.grid.keyboard.hide();
            detachWithAnim();
        }
    }

    @Override
    public Entity<?> open() {
        attach(Globals.grid.screensGroup);
        // Returns null because the dialog attaches itself instead of handing back a screen.
        return null;
    }
}
