package game23;

import sengine.graphics2d.Mesh;
import sengine.ui.Menu;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement;

public class DialogBox extends Menu<Grid> {

    public interface InterfaceSource {
        Mesh buildDialogBg(float length);
    }

    public void setWindow(UIElement.Group window, StaticSprite bg, UIElement.Group group, StaticSprite inputBlocker) {
        throw new UnsupportedOperationException("not written yet");
    }

    protected void prepare(UIElement<?> content) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void show() {
        throw new UnsupportedOperationException("not written yet");
    }

    public UIElement<?> window() {
        throw new UnsupportedOperationException("not written yet");
    }

    public StaticSprite dialogBg() {
        throw new UnsupportedOperationException("not written yet");
    }
}
