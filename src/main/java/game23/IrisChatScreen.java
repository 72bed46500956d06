package game23;

import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.InputField;
import sengine.ui.Menu;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class IrisChatScreen extends Menu<Grid> {

    public void setDatesView(PatchedTextBox dateView, float dateYInterval) {
        throw new UnsupportedOperationException("not written yet");
    }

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

    public void setWindow(
        UIElement.Group window,
        UIElement.Group coreViewport,
        ScrollableSurface surface,
        StatusBar status,
        AppBar appbar,
        Clickable messageButton,
        Animation sentMessageActiveAnim,
        InputField inputField,
        Clickable talkButton,
        StaticSprite newMessagesView,
        float newMessagesYInterval,
        float newMessagesCenterYInterval,
        PatchedTextBox typingView,
        float autoScrollDuration,
        Clickable irisTab,
        Clickable memosTab,
        Audio.Sound messageReceivedSound,
        Audio.Sound notificationSound,
        Sprite notificationIcon,
        Animation offlineAnim)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setNotificationOnly(boolean isNotificationOnly) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSpecialNotificationIcon(Sprite icon) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clearSpecialNotificationIcon() {
        throw new UnsupportedOperationException("not written yet");
    }

    public IrisChatScreen(IrisApp app) {
    }
}
