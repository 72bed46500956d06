package game23;

import game23.glitch.MpegGlitch;

import sengine.Entity;
import sengine.ui.Clickable;
import sengine.ui.UIElement;

public class UnlockFailedDialog extends DialogBox implements Homescreen.App {

    public void setWindow(UIElement<?> root, Clickable okButton, MpegGlitch glitch) {
        throw new UnsupportedOperationException("not written yet");
    }

    public UnlockFailedDialog() {
    }

    @Override
    public Entity<?> open() {
        throw new UnsupportedOperationException("not written yet");
    }
}
