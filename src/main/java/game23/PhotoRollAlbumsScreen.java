package game23;

import sengine.Entity;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class PhotoRollAlbumsScreen extends Menu<Grid> {

    public void setRowGroup(Clickable row, StaticSprite previewView, TextBox titleView, String titleFormat, Sprite audioThumbIcon) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setWindow(UIElement.Group window, ScrollableSurface surface, StatusBar status, AppBar appbar, Clickable tabAlbums, Clickable tabPlaces) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void open(Entity<?> transitionFrom, Entity<?> target) {
        throw new UnsupportedOperationException("not written yet");
    }

    public PhotoRollAlbumsScreen(PhotoRollApp app) {
    }
}
