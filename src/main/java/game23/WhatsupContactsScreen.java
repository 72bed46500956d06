package game23;

import sengine.animation.Animation;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class WhatsupContactsScreen extends Menu<Grid> {

    public void setRowGroup(
        Clickable row,
        StaticSprite profileView,
        TextBox nameView,
        TextBox messageView,
        TextBox timeView,
        StaticSprite unreadBg,
        TextBox unreadTextView,
        StaticSprite onlineIndicator,
        Animation onlineAnim,
        Animation offlineAnim)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setTitleFormats(String typingFormat, String selfTypingTitle) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setWindow(UIElement.Group window, ScrollableSurface surface, StatusBar status, AppBar appbar) {
        throw new UnsupportedOperationException("not written yet");
    }

    public WhatsupContactsScreen(WhatsupApp app) {
    }
}
