package game23;

import sengine.audio.Audio;
import sengine.ui.Clickable;
import sengine.ui.UIElement;

public class DownloadRequiredDialog extends DialogBox {

    public void setWindow(UIElement<?> root, Clickable okButton, Audio.Sound openSound) {
        throw new UnsupportedOperationException("not written yet");
    }

    public DownloadRequiredDialog() {
    }
}
