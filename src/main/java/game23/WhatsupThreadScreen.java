package game23;

import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.ui.Clickable;
import sengine.ui.InputField;
import sengine.ui.Menu;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class WhatsupThreadScreen extends Menu<Grid> {

    public void setSenderMessageView(PatchedTextBox bubble, PatchedTextBox timeView, float yInterval) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSenderPhotoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, PatchedTextBox viewButton, float yInterval) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSenderVideoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, TextBox durationView, PatchedTextBox playButton, float yInterval) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSenderAudioView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable audioView, TextBox durationView, PatchedTextBox playButton, float yInterval) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setUserMessageView(PatchedTextBox bubble, PatchedTextBox timeView, float yInterval) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setUserPhotoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, PatchedTextBox viewButton, float yInterval) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setUserVideoView(PatchedTextBox bubble, PatchedTextBox timeView, Clickable thumbnail, TextBox durationView, PatchedTextBox playButton, float yInterval) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setDatesView(PatchedTextBox dateView, PatchedTextBox floatingDateView, float dateYInterval) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setTitleFormats(String typingFormat, String userTypingTitle, String onlineTitle, String offlineTitle, Animation offlineIndicatorAnim) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setWindow(
        UIElement.Group window,
        ScrollableSurface surface,
        StatusBar status,
        AppBar appbar,
        StaticSprite chatbarBg,
        Animation chatboxIgnitionAnim,
        Clickable chatButton,
        InputField chatField,
        Clickable sendButton,
        StaticSprite newMessagesView,
        float newMessagesYInterval,
        float newMessagesCenterYInterval,
        PatchedTextBox typingView,
        float scrollSpeedMultiplier,
        Audio.Sound messageReceivedSound)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setContextName(String contextName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public WhatsupThreadScreen(WhatsupApp app) {
    }
}
