package game23;

import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class IrisOverlayScreen extends Menu<Grid> {

    public interface InterfaceSource {
        void setBehaviour(IrisOverlayScreen self, String behaviour);
    }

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
        throw new UnsupportedOperationException("not written yet");
    }

    public void setBehaviour(Sprite icon, Animation speakingAnim, Animation dormantAnim) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setBehaviour(String behaviour) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void open() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean openContextKeyboard(String contextName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public IrisOverlayScreen(IrisApp app) {
    }
}
