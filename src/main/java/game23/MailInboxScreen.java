package game23;

import sengine.audio.Audio;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class MailInboxScreen extends Menu<Grid> {

    public interface InterfaceSource {
        String buildUnreadTitleString(int totalUnread);
    }

    public void setRowGroup(Clickable row, TextBox senderView, TextBox subjectView, TextBox contentView, TextBox dateView, StaticSprite unreadIcon) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setWindow(UIElement.Group window, ScrollableSurface surface, StatusBar status, AppBar appbar, Audio.Sound openSound, Sprite notificationIcon) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void pack(ScriptState state) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void unpack(ScriptState state) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clear() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clear(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addConversation() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addMessage(int index, String senderName, String subject, String message, String timeText, boolean isRead) {
        throw new UnsupportedOperationException("not written yet");
    }

    public MailInboxScreen(MailApp app) {
    }
}
