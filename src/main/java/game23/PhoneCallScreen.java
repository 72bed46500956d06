package game23;

import com.badlogic.gdx.audio.Music;

import sengine.audio.Audio;
import sengine.calc.Range;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class PhoneCallScreen extends Menu<Grid> {

    public interface InterfaceSource {
        String convertSeconds(int totalSeconds);
    }

    public void setWindow(
        UIElement.Group window,
        StatusBar status,
        TextBox numberView,
        TextBox deviceView,
        StaticSprite decisionBase,
        Clickable declineButton,
        Clickable acceptButton,
        StaticSprite controlBase,
        Clickable endButton,
        float minTransitionOnDial,
        float maxTransitionOnDial,
        Range tCallDial,
        Range tCallBusy,
        Music dialingLoop,
        Music busyLoop,
        Audio.Sound endSound,
        String labelDialing,
        String labelLineBusy,
        String labelFinished)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public PhoneCallScreen(PhoneApp app) {
    }
}
