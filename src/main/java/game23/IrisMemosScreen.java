package game23;

import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class IrisMemosScreen extends Menu<Grid> {

    public interface InterfaceSource {
        Mesh buildMemoBg(float length);
    }

    public void setMemoGroup(
        StaticSprite memoBg,
        UIElement.Group memoArea,
        TextBox primaryView,
        TextBox secondaryView,
        StaticSprite tickIcon,
        StaticSprite failedIcon,
        float yInterval,
        Animation activeAnim,
        Animation finishedAnim,
        Animation failedAnim)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setWindow(
        UIElement.Group window,
        ScrollableSurface surface,
        StatusBar status,
        AppBar appbar,
        Clickable talkTab,
        Clickable memosTab,
        Sprite addedNotification,
        Sprite updatedNotification,
        Sprite closedNotification,
        Sprite failedNotification,
        Sprite notificationIcon,
        float tNotificationTime,
        Audio.Sound addedSound,
        Audio.Sound updatedSound,
        Audio.Sound closedSound,
        Audio.Sound failedSound)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public IrisMemosScreen(IrisApp app) {
    }
}
