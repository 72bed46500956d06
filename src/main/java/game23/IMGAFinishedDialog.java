package game23;

import game23.glitch.MpegGlitch;

import sengine.ui.Clickable;
import sengine.ui.UIElement;

public class IMGAFinishedDialog extends DialogBox {

    public void setWindow(UIElement<?> root, Clickable okButton, MpegGlitch lockGlitch) {
        throw new UnsupportedOperationException("not written yet");
    }

    public IMGAFinishedDialog() {
    }
}
