package game23;

import sengine.graphics2d.Sprite;
import sengine.ui.Menu;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class PhoneContactInfoScreen extends Menu<Grid> {

    public void setHeaderGroup(UIElement.Group header, StaticSprite avatarView, TextBox nameView) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setRowGroup(PatchedTextBox attributeRow, TextBox attributeTitleView, StaticSprite actionIcon, float yInterval, Sprite callIcon) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setWindow(UIElement.Group window, ScrollableSurface surface, StatusBar status, AppBar appbar) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setContextName(String contextName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public PhoneContactInfoScreen(PhoneApp app) {
    }
}
