package game23;

import java.util.ArrayList;

import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Mesh;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.Toast;
import sengine.ui.UIElement;

public class Keyboard extends Menu<Grid> {

    public interface KeyboardInput {
        void keyboardTyped(String text, int matchOffset);
        void keyboardClosed();
        void keyboardPressedConfirm();
    }

    public void setEmojiInterface(
        UIElement.Group emojiGroup,
        Clickable[] emojiButtons,
        Clickable closeEmoji,
        Clickable[] emojiCategories,
        int[][] emojiCodePoints,
        Clickable backEmoji,
        Mesh selectedCategoryBg,
        Mesh unselectedCategoryBg,
        Animation categorySelectedAnim,
        Animation categoryUnselectedAnim)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setKeyboardInterface(
        StaticSprite keyboardBg,
        Clickable globe,
        Clickable selectorButton,
        Clickable[] keys,
        Clickable space,
        Clickable backspace,
        Clickable shift,
        Clickable numeric,
        Clickable confirm,
        String[] upperLabels,
        String[] lowerLabels,
        String[] numericLabels,
        Animation hintAnim,
        Audio.Sound keySound,
        Audio.Sound backSound,
        Audio.Sound enterSound,
        Audio.Sound openSound,
        Audio.Sound closeSound)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSelectorInterface(
        StaticSprite selectorGroup,
        PatchedTextBox selectorTitle,
        ScrollableSurface selectorSurface,
        PatchedTextBox selectorRow,
        PatchedTextBox showKeyboardRow)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setAutoCorrectInterface(
        StaticSprite surfaceGroup,
        ScrollableSurface surface,
        PatchedTextBox wordTemplate,
        Toast surfaceToast,
        TextBox surfaceToastText,
        Animation wordHintAnim)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setViewGroup(UIElement.Group viewGroup) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Keyboard() {
    }

    public void showKeyboard(UIElement<?> anchor, boolean f1, boolean f2, boolean f3, KeyboardInput input, String initialText, String confirmLabel) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void hide() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void hideNow() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isShowing() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clearTyped() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String typed() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void typed(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setTyped(String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void resetAutoComplete() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void resetAutoComplete(ArrayList<String> autoCompletes, ArrayList<String> hiddenAutoCompletes) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshAutoComplete() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void requestTypedCallback() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void hint(String message) {
        throw new UnsupportedOperationException("not written yet");
    }
}
