/*
 * Owns the typed text and the lists of offered replies, and all three modes read them. The
 * interface source fills the parts through the four set…Interface methods, then setViewGroup
 * attaches the root. showKeyboard binds a KeyboardInput, and close unbinds it. Every change of the
 * text passes through typed(String), which rebuilds the suggestion bar. onClick turns taps into
 * new text with type(), which also reports the text and its match offset to the input. The
 * selector rows and the suggestion words are kept in arrays parallel to what they stand for, so a
 * tap's index finds its reply or text.
 */
package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBKeyboard;
import game23.renderer.SaraRenderer;

import java.util.ArrayList;
import java.util.Arrays;

import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Mesh;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.Toast;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * The on-screen keyboard in the overlay group. It keeps the typed text and reports every change
 * to whoever opened it. Three modes share its place: the letter keys (with shift and a numeric
 * layout), the emoji grid, and the reply selector. Above them, the suggestion bar offers the next
 * word of each reply that the typed text still leads to.
 */
public class Keyboard extends Menu<Grid> implements OnClick<Grid> {

    /**
     * keyboardTyped gets the whole text and how far it agrees with the best reply; keyboardClosed
     * comes after the keyboard has let go of the input; keyboardPressedConfirm comes from the
     * confirm key.
     */
    public interface KeyboardInput {
        void keyboardTyped(String text, int matchOffset);
        void keyboardClosed();
        void keyboardPressedConfirm();
    }

    private final Builder<Object> interfaceSource;

    // Emoji
    private UIElement.Group emojiGroup;
    private Clickable[] emojiButtons;
    private Clickable closeEmoji;
    private Clickable[] emojiCategories;
    /**
     * One row of code points per category, indexed like emojiCategories; code points beyond the
     * number of buttons are not shown.
     */
    private int[][] emojiCodePoints;
    private Clickable backEmoji;
    private Mesh selectedCategoryBg;
    private Mesh unselectedCategoryBg;
    private Animation categorySelectedAnim;
    private Animation categoryUnselectedAnim;

    // Letters
    private StaticSprite keyboardBg;
    private Clickable globe;
    private Clickable selectorButton;
    private Clickable[] keys;
    private Clickable space;
    private Clickable backspace;
    private Clickable shift;
    private Clickable numeric;
    private Clickable confirm;
    /**
     * Parallel to keys: refreshLabels reads labels[c] for every key, so each array needs at least
     * keys.length entries.
     */
    private String[] upperLabels;
    private String[] lowerLabels;
    private String[] numericLabels;
    private Audio.Sound openSound;
    private Audio.Sound closeSound;

    // Selector
    private StaticSprite selectorGroup;
    private PatchedTextBox selectorTitle;
    private ScrollableSurface selectorSurface;
    private PatchedTextBox selectorRow;
    private PatchedTextBox showKeyboardRow;

    // Suggestion bar
    private StaticSprite surfaceGroup;
    private ScrollableSurface surface;
    private PatchedTextBox wordTemplate;
    private Toast surfaceToast;
    private TextBox surfaceToastText;
    private Animation wordHintAnim;

    private UIElement.Group viewGroup;

    // State
    private KeyboardInput input = null;
    /**
     * Starts empty and changes only through typed(String).
     */
    private String typed = "";
    private boolean shifted = false;
    private boolean numericMode = false;
    private final ArrayList<String> autoCompletes = new ArrayList<String>();
    /**
     * Count toward the match offset but are never offered as words or selector rows.
     */
    private final ArrayList<String> hiddenAutoCompletes = new ArrayList<String>();
    /** Rows of the selector, parallel to autoCompletes. */
    private final Array<PatchedTextBox> selectorRows = new Array<PatchedTextBox>(PatchedTextBox.class);
    /** Words in the suggestion bar, and the typed text that tapping each one gives. */
    private final Array<PatchedTextBox> words = new Array<PatchedTextBox>(PatchedTextBox.class);
    private final Array<String> wordTexts = new Array<String>(String.class);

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
        this.emojiGroup = emojiGroup;
        this.emojiButtons = emojiButtons;
        this.closeEmoji = closeEmoji;
        this.emojiCategories = emojiCategories;
        this.emojiCodePoints = emojiCodePoints;
        this.backEmoji = backEmoji;
        this.selectedCategoryBg = selectedCategoryBg;
        this.unselectedCategoryBg = unselectedCategoryBg;
        this.categorySelectedAnim = categorySelectedAnim;
        this.categoryUnselectedAnim = categoryUnselectedAnim;
    }

    /**
     * Reads emojiButtons and backEmoji, so setEmojiInterface has to run first.
     */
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
        this.keyboardBg = keyboardBg;
        this.globe = globe;
        this.selectorButton = selectorButton;
        this.keys = keys;
        this.space = space;
        this.backspace = backspace;
        this.shift = shift;
        this.numeric = numeric;
        this.confirm = confirm;
        this.upperLabels = upperLabels;
        this.lowerLabels = lowerLabels;
        this.numericLabels = numericLabels;
        this.openSound = openSound;
        this.closeSound = closeSound;

        for (Clickable key : keys) {
            key.sound(keySound);
        }
        for (Clickable button : emojiButtons) {
            button.sound(keySound);
        }
        space.sound(keySound);
        backspace.sound(backSound);
        backEmoji.sound(backSound);
        confirm.sound(enterSound);
        // Puts the current layout's labels on the keys straight away.
        refreshLabels();
    }

    public void setSelectorInterface(
        StaticSprite selectorGroup,
        PatchedTextBox selectorTitle,
        ScrollableSurface selectorSurface,
        PatchedTextBox selectorRow,
        PatchedTextBox showKeyboardRow)
    {
        this.selectorGroup = selectorGroup;
        this.selectorTitle = selectorTitle;
        this.selectorSurface = selectorSurface;
        this.selectorRow = selectorRow;
        this.showKeyboardRow = showKeyboardRow;
    }

    public void setAutoCorrectInterface(
        StaticSprite surfaceGroup,
        ScrollableSurface surface,
        PatchedTextBox wordTemplate,
        Toast surfaceToast,
        TextBox surfaceToastText,
        Animation wordHintAnim)
    {
        this.surfaceGroup = surfaceGroup;
        this.surface = surface;
        this.wordTemplate = wordTemplate;
        this.surfaceToast = surfaceToast;
        this.surfaceToastText = surfaceToastText;
        this.wordHintAnim = wordHintAnim;
    }

    /**
     * The root comes last, once every part is set: the keyboard starts on its letters.
     */
    public void setViewGroup(UIElement.Group viewGroup) {
        // The old root is detached so that only one root is attached at a time.
        if (this.viewGroup != null) {
            this.viewGroup.detach();
        }
        this.viewGroup = viewGroup;
        showLetters();
        // The root is attached only while an input is bound, so rebuilding the interface keeps an
        // open keyboard open and a closed one closed.
        if (input != null) {
            viewGroup.attach();
        }
    }

    public Keyboard() {
        interfaceSource = new Builder<Object>(GBKeyboard.class, this);
        interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        interfaceSource.start();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    /**
     * Slides the keyboard up on its letters (the numeric layout when numeric is set) for input,
     * with the confirm key relabelled. A non-null initialText replaces the typed text. The keyboard
     * keeps its own place at the bottom, so anchor, f2 and f3 change nothing here.
     */
    public void showKeyboard(UIElement<?> anchor, boolean numeric, boolean f2, boolean f3, KeyboardInput input, String initialText, String confirmLabel) {
        // The open sound plays only when the keyboard was closed, so handing it to another input
        // while it shows is silent.
        if (this.input == null) {
            openSound.play();
        }
        this.input = input;
        // A null initialText keeps whatever was typed before.
        if (initialText != null) {
            typed(initialText);
        }
        confirm.text().text(confirmLabel);
        // Every opening starts unshifted, in the layout the caller asks for.
        shifted = false;
        numericMode = numeric;
        refreshLabels();
        showLetters();
        viewGroup.attach();
    }

    /** Slides the keyboard down and tells the input it closed. */
    public void hide() {
        // close returns false when nothing was bound, so a second hide does not animate again.
        if (close()) {
            viewGroup.detachWithAnim();
        }
    }

    public void hideNow() {
        if (close()) {
            viewGroup.detach();
        }
    }

    /**
     * Clears input before calling keyboardClosed, which may call hide() again.
     */
    private boolean close() {
        if (input == null) {
            return false;
        }
        // With input already null, a hide() from keyboardClosed finds nothing to close, and the
        // sound and callback happen only once.
        KeyboardInput closed = input;
        input = null;
        closeSound.play();
        closed.keyboardClosed();
        return true;
    }

    public boolean isShowing() {
        return input != null;
    }

    /**
     * Passing null asks whether the keyboard is closed.
     */
    public boolean isShowing(KeyboardInput input) {
        return this.input == input;
    }

    public void clearTyped() {
        typed("");
    }

    public String typed() {
        return typed;
    }

    /** Replaces the typed text without telling the input. */
    public void typed(String text) {
        // Only type() also tells the input, so callers that set text themselves get no echo.
        typed = text;
        refreshAutoComplete();
    }

    public void setTyped(String text) {
        typed(text);
    }

    /**
     * With both lists empty, the refresh detaches the suggestion bar.
     */
    public void resetAutoComplete() {
        autoCompletes.clear();
        hiddenAutoCompletes.clear();
        refreshAutoComplete();
    }

    /**
     * The visible replies are offered in the suggestion bar and the selector; the hidden ones only
     * count toward the match offset. The same replies again leave the bar as it is, so a periodic
     * refresh does not rebuild it under a tap.
     */
    public void resetAutoComplete(ArrayList<String> autoCompletes, ArrayList<String> hiddenAutoCompletes) {
        // ArrayList.equals compares element by element in order, so the same replies in another
        // order count as a change and rebuild the bar.
        if (this.autoCompletes.equals(autoCompletes) && this.hiddenAutoCompletes.equals(hiddenAutoCompletes)) {
            return;
        }
        // The contents are copied, so the caller can reuse its own lists afterwards.
        this.autoCompletes.clear();
        this.autoCompletes.addAll(autoCompletes);
        this.hiddenAutoCompletes.clear();
        this.hiddenAutoCompletes.addAll(hiddenAutoCompletes);
        refreshAutoComplete();
    }

    /**
     * Shows the suggestion bar while there are replies to offer, with the next word of every reply
     * that starts with the typed text (ignoring case), one slot each.
     */
    public void refreshAutoComplete() {
        // Old words are removed before new ones are built, so the bar and the parallel arrays stay
        // in step.
        for (PatchedTextBox word : words) {
            word.detach();
        }
        words.clear();
        wordTexts.clear();
        if (autoCompletes.isEmpty()) {
            surfaceGroup.detach();
            return;
        }
        surfaceGroup.attach();
        for (String reply : autoCompletes) {
            // Case is ignored and the whole typed text must match; text longer than the reply
            // never matches, so "wh" matches "What is it" and "whatever" does not.
            if (!reply.regionMatches(true, 0, typed, 0, typed.length())) {
                continue;
            }
            // Spaces just after the typed text are skipped so the next word begins at a letter.
            int start = typed.length();
            while (start < reply.length() && reply.charAt(start) == ' ') {
                start++;
            }
            // A reply typed out in full, perhaps with trailing spaces, has no next word.
            if (start == reply.length()) {
                continue;
            }
            // Typed "What" and reply "What is it" give start 5 and end 7, so text is "What is" and
            // the word shown is "is". Typed "Wh" gives end 4, text "What" and word "What". Tapping
            // puts in the reply's casing.
            int end = reply.indexOf(' ', start);
            if (end == -1) {
                end = reply.length();
            }
            String text = reply.substring(0, end);
            // Replies that lead to the same text share one word.
            if (wordTexts.contains(text, false)) {
                continue;
            }
            PatchedTextBox word = wordTemplate.instantiate()
                .text(reply.substring(reply.lastIndexOf(' ', start - 1) + 1, end))
                .refresh();
            word.windowAnimation(wordHintAnim.startAndReset(), true, false);
            words.add(word);
            wordTexts.add(text);
        }
        for (int c = 0; c < words.size; c++) {
            PatchedTextBox word = words.items[c];
            // The words sit evenly across the bar: with three, their anchors are about -0.33, 0
            // and 0.33.
            word.metrics.anchorWindowX = -0.5f + (c + 0.5f) / words.size;
            word.viewport(surface).attach();
        }
    }

    /** Reports the typed text to the input as if it had just been typed. */
    public void requestTypedCallback() {
        if (input != null) {
            input.keyboardTyped(typed, matchOffset());
        }
    }

    /**
     * @return how many leading characters of the typed text agree with the reply, visible or
     * hidden, that agrees the furthest (ignoring case)
     */
    private int matchOffset() {
        // Typed "whx" against "What" stops at c = 2, where 'x' meets 'a'. With no replies, or none
        // that agree, the offset is 0.
        int offset = 0;
        for (ArrayList<String> replies : Arrays.asList(autoCompletes, hiddenAutoCompletes)) {
            for (String reply : replies) {
                int length = Math.min(reply.length(), typed.length());
                int c = 0;
                while (c < length && reply.regionMatches(true, c, typed, c, 1)) {
                    c++;
                }
                offset = Math.max(offset, c);
            }
        }
        return offset;
    }

    /** Shows the message in the toast over the suggestion bar. */
    public void hint(String message) {
        surfaceToastText.text().text(message);
        // The toast is detached first, so a toast that is already up is attached again with the
        // new message.
        surfaceToast.detach();
        surfaceToast.attach();
    }

    private void type(String text) {
        typed(text);
        requestTypedCallback();
    }

    private void refreshLabels() {
        // The numeric layout overrides shift.
        String[] labels = numericMode ? numericLabels : shifted ? upperLabels : lowerLabels;
        for (int c = 0; c < keys.length; c++) {
            keys[c].text().text(labels[c]);
        }
    }

    private void showLetters() {
        // Shows the letters and the suggestion bar's words, and hides the selector and the emoji
        // grid.
        selectorGroup.detach();
        selectorTitle.detach();
        emojiGroup.detach();
        keyboardBg.attach();
        surface.attach();
        refreshAutoComplete();
    }

    private void showEmojis(int category) {
        keyboardBg.detach();
        emojiGroup.attach();
        // The buttons take the category's code points in order; buttons past the end of the row
        // are hidden.
        int[] codePoints = emojiCodePoints[category];
        for (int c = 0; c < emojiButtons.length; c++) {
            Clickable button = emojiButtons[c];
            if (c < codePoints.length) {
                // Character.toChars gives a surrogate pair for code points above the BMP, and
                // backspaced removes that pair together.
                button.text().text(new String(Character.toChars(codePoints[c])));
                button.attach();
            } else {
                button.detach();
            }
        }
        for (int c = 0; c < emojiCategories.length; c++) {
            boolean selected = c == category;
            // Only the chosen category gets the selected background and its looping animation;
            // every other category gets the unselected pair.
            emojiCategories[c].visuals(selected ? selectedCategoryBg : unselectedCategoryBg, SaraRenderer.TARGET_KEYBOARD);
            emojiCategories[c].getChild(StaticSprite.class).windowAnimation(
                (selected ? categorySelectedAnim : categoryUnselectedAnim).loopAndReset(), true, true);
        }
    }

    /** Lists the visible replies, then the row back to the letters. */
    private void showSelector() {
        // The rows are rebuilt from the visible replies each time, in the same order, so
        // selectorRows[c] stands for autoCompletes[c].
        keyboardBg.detach();
        selectorSurface.detachChilds();
        selectorRows.clear();
        // y starts at the top edge, measured from the surface's centre.
        float y = selectorSurface.getLength() / 2;
        for (String reply : autoCompletes) {
            PatchedTextBox row = selectorRow.instantiate().text(reply).refresh();
            y = addSelectorRow(row, y);
            selectorRows.add(row);
        }
        addSelectorRow(showKeyboardRow, y);
        selectorSurface.move(0, -1000);
        surface.detach();
        selectorTitle.attach();
        surfaceGroup.attach();
        selectorGroup.attach();
    }

    private float addSelectorRow(PatchedTextBox row, float y) {
        // Each row sits a gap of 2% of the surface below the one above. On a length of 10 the gap
        // is 0.2, the first row's anchor is (5 - 0.2) / 10 = 0.48, and the next y is 4.8 minus the
        // row's scaled height.
        float gap = selectorSurface.getLength() * 0.02f;
        row.metrics.anchorWindowY = (y - gap) / selectorSurface.getLength();
        row.viewport(selectorSurface).attach();
        return y - gap - row.getLength() * row.metrics.scaleY;
    }

    private String backspaced() {
        if (typed.isEmpty()) {
            return typed;
        }
        // Going back one code point removes a surrogate pair whole, never half of one.
        return typed.substring(0, typed.offsetByCodePoints(typed.length(), -1));
    }

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        // Taps are ignored while no input is bound.
        if (input == null) {
            return;
        }
        // The key adds its current label, so the layout decides the character; shift covers a
        // single letter and numeric mode stays on.
        for (int c = 0; c < keys.length; c++) {
            if (view == keys[c]) {
                type(typed + keys[c].text().getText());
                if (shifted) {
                    shifted = false;
                    refreshLabels();
                }
                return;
            }
        }
        for (int c = 0; c < emojiButtons.length; c++) {
            if (view == emojiButtons[c]) {
                type(typed + emojiButtons[c].text().getText());
                return;
            }
        }
        for (int c = 0; c < emojiCategories.length; c++) {
            if (view == emojiCategories[c]) {
                showEmojis(c);
                return;
            }
        }
        // A chosen row goes back to the letters and replaces the typed text with the whole reply.
        for (int c = 0; c < selectorRows.size; c++) {
            if (view == selectorRows.items[c]) {
                showLetters();
                type(autoCompletes.get(c));
                return;
            }
        }
        // A word replaces the typed text with everything up to the end of that word, rather than
        // adding to it.
        for (int c = 0; c < words.size; c++) {
            if (view == words.items[c]) {
                type(wordTexts.items[c]);
                return;
            }
        }
        if (view == space) {
            type(typed + " ");
        } else if (view == backspace || view == backEmoji) {
            type(backspaced());
        } else if (view == shift) {
            shifted = !shifted;
            refreshLabels();
        } else if (view == numeric) {
            numericMode = !numericMode;
            refreshLabels();
        } else if (view == confirm) {
            // The keyboard stays open; the input decides, and IrisOverlayScreen hides it when a
            // reply is taken.
            input.keyboardPressedConfirm();
        } else if (view == globe) {
            // The globe always opens on the first emoji category.
            showEmojis(0);
        } else if (view == closeEmoji || view == showKeyboardRow) {
            showLetters();
        } else if (view == selectorButton) {
            showSelector();
        }
    }
}
