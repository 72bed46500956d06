/*
 * Builds the whole on-screen keyboard widget tree and hands it to the given Keyboard; the
 * constructor only creates animations, sprites, fonts, sounds and UI elements, and no behavior
 * lives here. Everything hangs under one root group placed in keyboard.viewport: an emoji panel, a
 * suggestion strip with a hint toast, the letter keyboard, and a reply selector panel. Each
 * section is built and then passed to its own Keyboard setter (emoji, keyboard, selector,
 * autocorrect), and setViewGroup is called last. Layout comes from shared locals such as ax, ay,
 * xinterval and the row variables, which are reset and advanced block by block, so moving or
 * reordering a block changes where later elements land.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.Globals;
import game23.Keyboard;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.MoveAnim;
import sengine.animation.NullAnim;
import sengine.animation.ScaleAnim;
import sengine.animation.SequenceAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.LinearGraph;
import sengine.calc.QuadraticGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.Toast;
import sengine.ui.UIElement;

/**
 * Has no instance fields; the elements built in the constructor stay reachable only through the
 * references passed to the Keyboard setters.
 */
public class GBKeyboard
{
    static final String TAG = "GBKeyboard";
    
    /**
     * Reads keyboard.viewport before building anything and parents the root group to it, then
     * calls the Keyboard setters in a fixed order with setViewGroup last.
     */
    public GBKeyboard(Keyboard keyboard) 
    {
        // Animations
        Animation keyboardUpAnim = new MoveAnim(0.5f, null, new QuadraticGraph(-0.8f, 0.0f, true));
        // The up and down moves mirror each other: up runs its graph from -0.8 to 0.0 and down
        // from 0.0 to -0.8, both over 0.5 s, and viewGroup uses them as its show and hide
        // animations.
        Animation keyboardDownAnim = new MoveAnim(0.5f, null, new QuadraticGraph(0.0f, -0.8f, false));         
        // Emoji keys grow from scale 1.0 to 1.3 in 0.1 s when pressed and go back from 1.3 to 1.0
        // on release, so the release graph must start where the press graph ends or the key would
        // jump.
        Animation emojiPressedAnim = new ScaleAnim(0.1f, new LinearGraph(1.0f, 1.3f));
        Animation emojiReleasedAnim = new ScaleAnim(0.1f, new QuadraticGraph(1.3f, 1.0f, false)); 
        // Same 0.5 s timing as the keyboard slide but a much shorter travel of 0.13 instead of
        // 0.8; surfaceGroup, the suggestion strip, uses this pair.
        Animation surfaceUpAnim = new MoveAnim(0.5f, null, new QuadraticGraph(-0.13f, 0.0f, true));
        Animation surfaceDownAnim = new MoveAnim(0.5f, null, new QuadraticGraph(0.0f, -0.13f, false));        
        // Same numbers as the surface pair, so the hint toast moves exactly like the strip it sits
        // on.
        Animation hintUpAnim = new MoveAnim(0.5f, null, new QuadraticGraph(-0.13f, 0.0f, true));
        Animation hintDownAnim = new MoveAnim(0.5f, null, new QuadraticGraph(0.0f, -0.13f, false));
        // One shared instance is given as the pressed animation to every pressable element in this
        // file except the 21 emoji keys, which scale instead of tinting.
        Animation buttonPressedAnim = new ColorAnim(0xccccccff);
        
        /***********************************
         * KEYBOARD                        *
         ***********************************/
        // UI constants.
        UIElement viewport = keyboard.viewport;
        // Background for both the letter keyboard and the selector panel; its length also sets the
        // height of viewGroup and emojiGroup, so changing it resizes all of them.
        final Sprite bgMat = new Sprite(0.67454547f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(bgMat).set(0x363442ff);
        
        // Emoji area background with a length of 280/550, about 0.509, shorter than bgMat; it gets
        // the same color value as bgMat.
        final Sprite emojiBgMat = new Sprite(280.0f / 550.0f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(emojiBgMat).set(0x363442ff);
        
        // Root of every element built here, anchored to the bottom of the keyboard's viewport and
        // slid by keyboardUpAnim and keyboardDownAnim. It is not attached here;
        // keyboard.setViewGroup receives it at the end.
        final UIElement.Group viewGroup = new UIElement.Group()
            .viewport(viewport)
            .length(bgMat.length)
            .animation(keyboardUpAnim, null, keyboardDownAnim)
            .metrics(new UIElement.Metrics().anchorBottom());
        
        // Container for the emoji panel inside viewGroup; it is built without attach() and handed
        // to setEmojiInterface together with its buttons.
        final UIElement.Group emojiGroup = new UIElement.Group()
            .viewport(viewGroup)
            .length(bgMat.length)
            .metrics(new UIElement.Metrics().anchorBottom());
        
        // All 21 emoji keys use this sprite as their viewport, so their anchors are relative to
        // it, and it is anchored to the top of emojiGroup with passThroughInput(false).
        final StaticSprite emojiBg = new StaticSprite().viewport(emojiGroup)
            .visual(emojiBgMat, SaraRenderer.TARGET_KEYBOARD)
            .passThroughInput(false)
            .metrics(new UIElement.Metrics().anchorTop())
            .attach();       
        
        // Grey uses a 43/32 ratio and blue and white 43/31; grey backs closeEmoji, white backs the
        // six category buttons, and both blue and white are passed on to setEmojiInterface.
        final PatchedSprite emGreySprite = PatchedSprite.create("keyboard/em-grey.png", 43f / 32f, 0.06f);
        final PatchedSprite emBlueSprite = PatchedSprite.create("keyboard/em-blue.png", 43f / 31f, 0.06f);
        final PatchedSprite emWhiteSprite = PatchedSprite.create("keyboard/em-white.png", 43f / 31f, 0.06f);
        
        // Every category icon starts with a looped copy of this unselected tint; the tint and
        // categorySelectedAnim (NullAnim.one) are both passed to setEmojiInterface.
        Animation categoryUnselectedAnim = new ColorAnim(0x4b5561ff);
        Animation categorySelectedAnim = NullAnim.one;
        
        // emoji categories
        final Clickable closeEmoji = new Clickable().viewport(emojiGroup)
            .visuals(emGreySprite, SaraRenderer.TARGET_KEYBOARD)
            .metrics(new UIElement.Metrics().scale(0.128f).anchorBottom().anchorLeft())
            .animation(null, null, buttonPressedAnim, null, null)
            .attach();      
        
        // closeEmoji, built just above at the bottom-left with scale 0.128, gets the alphabets
        // icon; icon scales such as 0.60 are relative to the parent button, as for every icon
        // below.
        StaticSprite icon = new StaticSprite().viewport(closeEmoji)
                .visual(Sprite.load("keyboard/alphabets.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.60f))
                .attach();
        
        // Each category button is anchored at its left neighbour's anchorWindowX plus scaleX and
        // panned by half, so the six form a row starting right after closeEmoji; because the
        // neighbour's metrics are read while this line runs, each button must be created after the
        // one to its left.
        final Clickable recentEmoji = new Clickable().viewport(emojiGroup)
            .visuals(emWhiteSprite, SaraRenderer.TARGET_KEYBOARD)
            .metrics(new UIElement.Metrics().scale(0.124f).anchorBottom()
                    .anchor(closeEmoji.metrics.anchorWindowX + closeEmoji.metrics.scaleX, 0.0f)
                    .pan(0.5f, 0.0f))
            .animation(null, null, buttonPressedAnim, null, null)
            .attach();      
        
        // icon is only a scratch handle that nothing reads later; each category icon gets its own
        // loopAndReset() copy of the unselected tint rather than the shared instance.
        icon = new StaticSprite().viewport(recentEmoji)
            .visual(Sprite.load("keyboard/emcat-recent.png"), SaraRenderer.TARGET_KEYBOARD)
            .metrics(new UIElement.Metrics().scale(0.60f))
            .windowAnimation(categoryUnselectedAnim.loopAndReset(), true, true)
            .attach();
        
        // faceEmoji is second in emojiCategories, index 1, which pairs it with
        // peopleEmojiCodePoints in emojiCodePoints.
        final Clickable faceEmoji = new Clickable().viewport(emojiGroup)
                .visuals(emWhiteSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.124f).anchorBottom()
                        .anchor(recentEmoji.metrics.anchorWindowX + recentEmoji.metrics.scaleX, 0.0f)
                        .pan(0.5f, 0.0f))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();      
        
        icon = new StaticSprite().viewport(faceEmoji)
                .visual(Sprite.load("keyboard/emcat-people.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.60f))
                .windowAnimation(categoryUnselectedAnim.loopAndReset(), true, true)
                .attach();
        
        // flowerEmoji is index 2 in emojiCategories and pairs with natureEmojiCodePoints.
        final Clickable flowerEmoji = new Clickable().viewport(emojiGroup)
                .visuals(emWhiteSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.124f).anchorBottom()
                        .anchor(faceEmoji.metrics.anchorWindowX + faceEmoji.metrics.scaleX, 0.0f)
                        .pan(0.5f, 0.0f))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();      
        
        icon = new StaticSprite().viewport(flowerEmoji)
                .visual(Sprite.load("keyboard/emcat-nature.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.60f))
                .windowAnimation(categoryUnselectedAnim.loopAndReset(), true, true)
                .attach();
        
        // bellEmoji is index 3 and pairs with objectsEmojiCodePoints.
        final Clickable bellEmoji = new Clickable().viewport(emojiGroup)
                .visuals(emWhiteSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.124f).anchorBottom()
                        .anchor(flowerEmoji.metrics.anchorWindowX + flowerEmoji.metrics.scaleX, 0.0f)
                        .pan(0.5f, 0.0f))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();      
        
        icon = new StaticSprite().viewport(bellEmoji)
                .visual(Sprite.load("keyboard/emcat-objects.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.60f))
                .windowAnimation(categoryUnselectedAnim.loopAndReset(), true, true)
                .attach();
        
        // carEmoji is index 4 and pairs with placesEmojiCodePoints.
        final Clickable carEmoji = new Clickable().viewport(emojiGroup)
                .visuals(emWhiteSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.124f).anchorBottom()
                        .anchor(bellEmoji.metrics.anchorWindowX + bellEmoji.metrics.scaleX, 0.0f)
                        .pan(0.5f, 0.0f))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();      
        
        icon = new StaticSprite().viewport(carEmoji)
                .visual(Sprite.load("keyboard/emcat-places.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.60f))
                .windowAnimation(categoryUnselectedAnim.loopAndReset(), true, true)
                .attach();
        
        // symbolEmoji is index 5, the last category, and pairs with symbolsEmojiCodePoints.
        final Clickable symbolEmoji = new Clickable().viewport(emojiGroup)
                .visuals(emWhiteSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.124f).anchorBottom()
                        .anchor(carEmoji.metrics.anchorWindowX + carEmoji.metrics.scaleX, 0.0f)
                        .pan(0.5f, 0.0f))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();      
        
        icon = new StaticSprite().viewport(symbolEmoji)
                .visual(Sprite.load("keyboard/emcat-symbols.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.60f))
                .windowAnimation(categoryUnselectedAnim.loopAndReset(), true, true)
                .attach();
        
        // back emoji
        final Clickable backEmoji = new Clickable().viewport(emojiGroup)
                .visuals(PatchedSprite.create("keyboard/em-grey.png", 43f / 32f, 0.06f), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.128f).anchorBottom().anchorRight())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();      
        
        // backEmoji, built just above, sits at the bottom-right with the same 0.128 scale as
        // closeEmoji but its own PatchedSprite created from the same image; back.png is also the
        // backspace icon.
        icon = new StaticSprite().viewport(backEmoji)
                .visual(Sprite.load("keyboard/back.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.60f))
                .attach();
        
        // emoji keys
        final Font textFont = new Font("robotoregular.ttf", "emojis/emojione", 32, Color.CLEAR, 0.0f, Color.CLEAR, 0, 0, Color.BLACK);
        // textFont above and these two fonts all pass the emojis/emojione argument and differ in
        // face file and last color; textFont draws the emoji keys, selectorFont the reply rows,
        // suggestFont the suggestion words and title.
        final Font selectorFont = new Font("robotoregular.ttf", "emojis/emojione", 32, Color.CLEAR, 0.0f, Color.CLEAR, 0, 0, Color.WHITE);
        final Font suggestFont = new Font("robotobold.ttf", "emojis/emojione", 32, Color.CLEAR, 0.0f, Color.CLEAR, 0, 0, Color.WHITE);
        // The color is set on the instance, not on selectorFont; only the "Show keyboard" row uses
        // this instance, so it alone gets the muted tint.
        final Font selectorSubFont = selectorFont.instantiate();
        ColorAttribute.of(selectorSubFont).set(0x6c6884ff); 
        
        // A template only: each emoji key calls instantiate() on it so every key holds its own
        // Text.
        final Text emojiFontStyle = new Text().font(textFont).position(0.0f, 0.0f, 0.8f, 1.0f, -1.0f).target(SaraRenderer.TARGET_KEYBOARD_TEXT);
        
        // Emoji grid: three rows at y = 0.29, 0.0 and -0.29, each one yinterval lower, and seven
        // keys per row starting at x = -0.418 in steps of 0.138.
        float emojiSize = 0.114f;
        float yinterval = -0.29f;
        float row1y = 0.29f;
        float row2y = row1y + yinterval;
        float row3y = row2y + yinterval;
        // row1
        float rowx = -0.418f;
        float xinterval = 0.138f;
        float ay = row1y;
        float ax = rowx;
        // The first key of a row uses ax as is; every later key advances ax with += inside its own
        // anchor call, so the expression order sets each position.
        final Clickable emoji1 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        // Traced: -0.418 + 0.138 puts emoji2 at x = -0.280, then emoji3 at -0.142, emoji4 at
        // -0.004 and so on.
        final Clickable emoji2 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji3 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji4 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji5 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji6 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        // emoji7 closes the row at -0.418 + 6 × 0.138 = 0.410.
        final Clickable emoji7 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        // row2
        ax = rowx;
        // Row 2 restarts ax at rowx with y = 0.0, so emoji8 to emoji14 reuse the same seven x
        // positions as row 1.
        ay = row2y;
                
        final Clickable emoji8 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        
        final Clickable emoji9 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji10 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji11 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji12 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji13 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji14 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        // row3
        ax = rowx;
        // Row 3 at y = -0.29 holds emoji15 to emoji21 on the same seven columns.
        ay = row3y;
        
        final Clickable emoji15 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji16 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji17 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji18 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji19 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji20 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        final Clickable emoji21 = new Clickable().viewport(emojiBg)
                .metrics(new UIElement.Metrics().scale(emojiSize).anchor(ax += xinterval, ay))
                .text(emojiFontStyle.instantiate())
                .animation(null, null, emojiPressedAnim, emojiReleasedAnim, null)
                .attach();
        
        // Row by row, left to right: indices 0 to 6 are the top row, 7 to 13 the middle, 14 to 20
        // the bottom, 21 buttons in all.
        final Clickable[] emojiButtons = new Clickable[]
            {
                emoji1, emoji2, emoji3, emoji4, emoji5, emoji6, emoji7, emoji8, emoji9, emoji10, emoji11,
                emoji12, emoji13, emoji14, emoji15, emoji16, emoji17, emoji18, emoji19, emoji20, emoji21
            };
        
        // Index order here must match the outer order of emojiCodePoints, since the two arrays are
        // passed side by side to setEmojiInterface.
        final Clickable[] emojiCategories = new Clickable[]
            {
                recentEmoji, faceEmoji, flowerEmoji, bellEmoji, carEmoji, symbolEmoji
            };
        
        // emoji codepoints sorted by category
        int [] recentEmojiCodePoints = new int[]  
            {
                0x1F601, 0x1F4A9, 0x1F633, 0x1F632, 0x1F61C, 0x1F61A, 0x1F609, 0x1F60D, 0x1F62D
            };
        
        // The recent list has 9 code points while this list and the four after it have 21 each,
        // one per emoji key.
        int [] peopleEmojiCodePoints = new int[] 
            {
                0x1F601, 0x1F60A, 0x1F602, 0x1F604, 0x1F607, 0x1F609, 0x1F61C, 0x1F61A, 0x1F60D, 0x1F618, 
                0x1F62D, 0x1F623, 0x1F612, 0x1F621, 0x1F628, 0x1F632, 0x1F633, 0x1F479, 0x1F4A9, 0x1F47D, 0x1F47F
            };
        
        // Entries are int code points; most use five hex digits and a few at the end use four.
        int [] natureEmojiCodePoints = new int[] 
            {
                0x1F30E, 0x1F31E, 0x1F40C, 0x1F42E, 0x1F42F, 0x1F43A, 0x1F43C, 0x1F43D, 0x1F308, 0x1F319, 0x1F419,
                0x1F428, 0x1F430, 0x1F431, 0x1F432, 0x1F434, 0x1F435, 0x1F436, 0x1F439, 0x2B50, 0x26A1 
            };
        
        // Hex digit case does not matter in Java literals, so 0x1f52B and 0x1F52B are the same
        // value.
        int [] objectsEmojiCodePoints = new int[] 
            {
                0x1F351, 0x1F353, 0x1F34B, 0x1F34C, 0x1F346, 0x1F349, 0x1F4B8, 0x1F38A, 0x1F389, 0x1F49D,
                0x1F52A, 0x1f52B, 0x1F4F7, 0x1F6B4, 0x1F0CF, 0x1F3B3, 0x1F382, 0x1F385, 0x1F489, 0x1F47B, 0x1F528
            };
        
        // As above, 0x1f3e0 and 0x1F3E0 would be equal; mixed case carries no meaning.
        int [] placesEmojiCodePoints = new int[] 
            {
                0x1f3e0, 0x1F3E5, 0x1f3e9, 0x1f3ea, 0x1F3EF, 0x1F3F0, 0x1F6A2, 0x1F5FC, 0x1F5FD, 0x1F303, 0x1F307,
                0x1F488, 0x1F6A0, 0x1F6A3, 0x1F681, 0x1F684, 0x1F691, 0x1F692, 0x1F694, 0x2708, 0x1F3B0
            };
        
        // The four-digit entries fit in one UTF-16 char, while the 0x1F... entries need a
        // surrogate pair if turned into Java strings.
        int [] symbolsEmojiCodePoints = new int[] 
            {
                0x264A, 0x264B, 0x264C, 0x264D, 0x264E, 0x264F, 0x26CE, 0x2648, 0x2649, 0x2650, 0x2651, 0x2652,
                0x2653, 0x267F, 0x1F6B0, 0x1F6C2, 0x1F6B8, 0x1F6BB, 0x1F49F, 0x1F198, 0x2764
            };
        
        // The outer index is the category index, in the same order as emojiCategories; a new
        // category needs a button, an icon and an array added at the same position in both.
        final int[][] emojiCodePoints = new int[][]
            {
                recentEmojiCodePoints, peopleEmojiCodePoints, natureEmojiCodePoints, objectsEmojiCodePoints,
                placesEmojiCodePoints, symbolsEmojiCodePoints
            };            
        
        // Hands over the whole emoji panel; emBlueSprite reaches the Keyboard only through this
        // call.
        keyboard.setEmojiInterface(emojiGroup, emojiButtons, closeEmoji, emojiCategories, emojiCodePoints, backEmoji, 
                emBlueSprite, emWhiteSprite, categorySelectedAnim, categoryUnselectedAnim);
        
        // The one attached container for both the suggestion strip and the hint toast, so both
        // share a single parent inside viewGroup.
        final UIElement.Group surfaceGroupContainer = new UIElement.Group()
                .viewport(viewGroup)
                .attach();
            
        // The strip's background; its getLength() also sizes the toast background below and its
        // length places the toast text.
        PatchedSprite patchedSprite = PatchedSprite.create("keyboard/suggest-bg.png", 0.11454546f, 0.0f);
        // Built without attach(); setAutoCorrectInterface receives it, and selectorTitle further
        // down also uses it as its viewport.
        final StaticSprite surfaceGroup = new StaticSprite().viewport(surfaceGroupContainer)
            .visual(patchedSprite, SaraRenderer.TARGET_KEYBOARD_AUTOCOMPLETE)
            .animation(surfaceUpAnim, null, surfaceDownAnim)
            .metrics(new UIElement.Metrics().anchor(0.0f, 0.5f).pan(0.0f, 0.5f));
        
        // Same length as the strip background so the toast underlay covers the strip exactly,
        // drawn on the underlay target.
        Sprite sprite = new Sprite(patchedSprite.getLength(), SaraRenderer.renderer.coloredMaterial); 
        ColorAttribute.of(sprite).set(0x24222cff);
        
        final Font hintFont = new Font("robotoregular.ttf", 32);
        // Uses the same anchor and pan as surfaceGroup to sit over the strip, slides with the hint
        // pair, and is built without attach(); it goes to setAutoCorrectInterface along with its
        // text box.
        final Toast surfaceToast = new Toast().viewport(surfaceGroupContainer)
                .visual(sprite, SaraRenderer.TARGET_KEYBOARD_UNDERLAY)
                .animation(hintUpAnim, null, hintDownAnim)
                .metrics(new UIElement.Metrics().anchor(0.0f, 0.5f).pan(0.0f, 0.5f))
                .time(1.0f);
        
        // The initial text "Continue typing" is placed at 0.4 of the strip background's length;
        // both this TextBox and the toast are passed on below.
        TextBox surfaceToastText = new TextBox().viewport(surfaceToast)
                .text(new Text().font(hintFont, SaraRenderer.TARGET_KEYBOARD_UNDERLAY_TEXT)
                    .position(0.9f, patchedSprite.length * 0.4f, 0.0f)
                    .text("Continue typing"))
                .attach();
        
        // Both halves last 0.15 s, so one pressed-then-normal pair takes 0.3 s.
        final Animation pressedColor = new ColorAnim(0.15f, 0.6f, 0.6f, 0.6f, 1.0f, false);
        final Animation normalColor = new NullAnim(0.15f);
        // 2.0 s of idle, then four pulse pairs: 2.0 + 4 × 0.3 = 3.2 s in total; the same
        // pressedColor and normalColor instances appear four times in the sequence.
        final Animation wordHintAnim = new SequenceAnim(new NullAnim(2.0f), 
                pressedColor, normalColor, pressedColor, normalColor, pressedColor, normalColor, pressedColor, normalColor);
    
        // Scrollable area inside the strip with the same 0.11454546 length value as the strip
        // background.
        final ScrollableSurface surface = new ScrollableSurface().viewport(surfaceGroup)
                .length(0.11454546f)
                .attach();
        
        // A template that is enabled but not attached, passed to setAutoCorrectInterface; its
        // maxTouchMoveDistance comes from Globals, the same limit the selector rows use.
        final PatchedTextBox wordTemplate = new PatchedTextBox().viewport(surface)
                .metrics(new UIElement.Metrics().scale(1.0f))
                .visual("keyboard/suggest-bg.png", 0.01f, SaraRenderer.TARGET_KEYBOARD_AUTOCOMPLETE)
                .font(suggestFont, -18.0f, 1.0f, SaraRenderer.TARGET_KEYBOARD_AUTOCOMPLETE_TEXT)
                .passThroughInput(true)
                .maxTouchMoveDistance(Globals.maxTouchMoveDistance)
                .animation(null, null, buttonPressedAnim, null, null)
                .padding(4.0f, 0.0f, 4.0f, 0.0f)
                .enable();
        
        // Parent of all letter and function keys and the first argument to setKeyboardInterface;
        // it reuses bgMat, the same sprite object as selectorGroup.
        final StaticSprite keyboardBg = new StaticSprite().viewport(viewGroup)
            .visual(bgMat, SaraRenderer.TARGET_KEYBOARD)
            .passThroughInput(false)
            .attach();
        
        // All 26 letter keys share this sprite, and its length is also the label box height for
        // the key, space and confirm text styles.
        Sprite keyWhiteMat = Sprite.load("keyboard/key-white.png");
        // qwerty keys
        row1y = 0.36f;
        // The letter rows reuse the emoji-grid row variables with new values: y = 0.36, 0.12 and
        // -0.12, and the bottom row 0.25 lower at -0.37.
        float row1x = -0.445f;
        float row1interval = 0.099f;

        row2y = row1y - 0.24f;
        float row2x = -0.390f;
        float row2interval = row1interval;
        
        row3y = row2y - 0.24f;
        // row3x works out to -0.417 and row4x to -0.425; both derive from row2x, so moving row 2
        // moves them too.
        float row3x = row2x - 0.027f;
        float row3interval = row1interval;
        
        float row4y = row3y - 0.25f;
        float row4x = row2x - 0.035f;

        // row1
        ay = row1y;
        // ax, ay and xinterval are the locals left over from the emoji grid, reset here before the
        // first key.
        ax = row1x;
        xinterval = row1interval;

        // Letter keys use scale 0.1; the grey function keys below use larger scales.
        float keySize = 0.1f;
        // key font
        final Font keyFont = new Font("robotobold.ttf", 64, Color.CLEAR, 0.0f, Color.WHITE, 0, 5, Color.BLACK); 
        // The text box height comes from keyWhiteMat's length, so the label area follows the key
        // sprite's aspect ratio.
        final Text keyFontStyle = new Text().font(keyFont).position(0.0f, 0.05f, 0.7f, keyWhiteMat.getLength(), -1.0f).target(SaraRenderer.TARGET_KEYBOARD_TEXT);
        
        // keyQ sits at x = -0.445; each later key in the row adds 0.099, so keyP ends at -0.445 +
        // 9 × 0.099 = 0.446.
        final Clickable keyQ = new Clickable().viewport(keyboardBg)
            .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
            .metrics(new UIElement.Metrics().scale(keySize).anchor(ax, ay))
            .text(keyFontStyle.instantiate())
            .animation(null, null, buttonPressedAnim, null, null)
            .attach();
        final Clickable keyW = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyE = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyR = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyT = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyY = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyU = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyI = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyO = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyP = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        // row2
        ax = row2x;
        // keyA starts at -0.390 and keyL lands at -0.390 + 8 × 0.099 = 0.402.
        ay = row2y;
        xinterval = row2interval;
        
        final Clickable keyA = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();

        final Clickable keyS = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyD = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyF = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyG = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyH = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyJ = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyK = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyL = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();

        // row3
        ax = row3x;
        ay = row3y;
        // row2interval equals row1interval, so all three letter rows step by 0.099.
        xinterval = row2interval;
        
        // Shift uses a grey nine-patch at scale 0.13090909, wider than a letter key, anchored at x
        // = -0.417.
        patchedSprite = PatchedSprite.create("keyboard/key-grey.png", 72f / 67f, 0.2f);
        final Clickable shift = new Clickable().viewport(keyboardBg)
                .visuals(patchedSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.13090909f).anchor(ax, ay))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        
        icon = new StaticSprite().viewport(shift)
                .visual(Sprite.load("keyboard/up.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.54f).anchor(0.0f, 0.05f))
                .attach();
        
        // The extra 0.026 widens the gap after shift: keyZ lands at -0.417 + 0.099 + 0.026 =
        // -0.292, and six more steps of 0.099 put keyM at 0.302.
        final Clickable keyZ = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval + 0.026f, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyX = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyC = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyV = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyB = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyN = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        final Clickable keyM = new Clickable().viewport(keyboardBg)
                .visuals(keyWhiteMat, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(keySize).anchor(ax += xinterval, ay))
                .text(keyFontStyle.instantiate())
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();

        // A fresh grey PatchedSprite for backspace, which sits at 0.302 + 0.099 + 0.022 = 0.423.
        patchedSprite = PatchedSprite.create("keyboard/key-grey.png", 72f / 67f, 0.2f);
        final Clickable backspace = new Clickable().viewport(keyboardBg)
                .visuals(patchedSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.13090909f).anchor(ax += xinterval + 0.022f, ay))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        
        // The icon is nudged left by 0.03 and up by 0.05 within the button.
        icon = new StaticSprite().viewport(backspace)
                .visual(Sprite.load("keyboard/back.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.57f).anchor(-0.03f, 0.05f))
                .attach();

        //row4
        ax = row4x;
        // Row 4 starts at x = -0.425, y = -0.37.
        ay = row4y;
        
        // numeric and globe share this one PatchedSprite object; reassigning the patchedSprite
        // local later does not change the sprite either button already holds.
        patchedSprite = PatchedSprite.create("keyboard/key-grey.png", 82f / 67f, 0.26f);
        final Clickable numeric = new Clickable().viewport(keyboardBg)
                .visuals(patchedSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.11454546f).anchor(ax, ay))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
            
        icon = new StaticSprite().viewport(numeric)
                .visual(Sprite.load("keyboard/numbers.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.66f).anchor(0.0f, 0.03f))
                .attach();
        
        // globe sits at -0.425 + 0.124 = -0.301.
        final Clickable globe = new Clickable().viewport(keyboardBg)
                .visuals(patchedSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.11454546f).anchor(ax += 0.124f, ay))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        
        // globe's icon is emcat-people.png, the same image as faceEmoji's category icon.
        icon = new StaticSprite().viewport(globe)
                .visual(Sprite.load("keyboard/emcat-people.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.66f).anchor(0.0f, 0.03f))
                .attach();   
        
        patchedSprite = PatchedSprite.create("keyboard/key-magenta.png", 82f / 67f, 0.26f);
        // selectorButton, the magenta key, sits at -0.301 + 0.116 = -0.185.
        final Clickable selectorButton = new Clickable().viewport(keyboardBg)
                .visuals(patchedSprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.11454546f).anchor(ax += 0.116f, ay))
                .animation(null, null, buttonPressedAnim, null, null)
                .attach();
        
        icon = new StaticSprite().viewport(selectorButton)
                .visual(Sprite.load("keyboard/iris.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.66f).anchor(0.0f, 0.03f))
                .attach();
        
        // width feeds both the nine-patch ratios and the button scale, 187/550 = 0.34 for space.
        float width = 187f;
        
        patchedSprite = PatchedSprite.create("keyboard/key-grey.png", 78f / width, 16f / width);
        
        // Shared by the space and confirm labels.
        final Font confirmFont = new Font("robotobold.ttf", 32, Color.CLEAR, 0.0f, new Color(0.0f, 0.0f, 0.0f, 0.5f), 0, -2, Color.WHITE); 
        final Text spaceFontStyle = new Text().font(confirmFont).position(0.0f, 0.025f, 0.7f, keyWhiteMat.getLength(), -4.5f).target(SaraRenderer.TARGET_KEYBOARD_TEXT);
        // Only space and confirm set offset(0.5, 0); space anchors at -0.185 + 0.06 = -0.125, and
        // its label uses spaceFontStyle directly instead of an instantiate() copy.
        final Clickable space = new Clickable().viewport(keyboardBg)
            .visuals(patchedSprite, SaraRenderer.TARGET_KEYBOARD)
            .metrics(new UIElement.Metrics().scale(width / 550.0f).offset(0.5f, 0.0f).anchor(ax += 0.06f, ay))
    		.text(spaceFontStyle.text("space"))
            .animation(null, null, buttonPressedAnim, null, null)
    		.attach();
        
    	// confirm is narrower, 149/550, about 0.271, and the same width also sets its nine-patch
    	// ratios.
    	width = 149f;
        patchedSprite = PatchedSprite.create("keyboard/key-blue.png", 78f / width, 16f / width);
        
        final Text confirmFontStyle = new Text().font(confirmFont).position(0.0f, 0.045f, 0.7f, keyWhiteMat.getLength(), -3.8f).target(SaraRenderer.TARGET_KEYBOARD_TEXT);
    	// confirm anchors at -0.125 + 0.342 = 0.217.
    	final Clickable confirm = new Clickable().viewport(keyboardBg)
            .visuals(patchedSprite, SaraRenderer.TARGET_KEYBOARD)
            .metrics(new UIElement.Metrics().scale(width / 550.0f).offset(0.5f, 0.0f).anchor(ax += 0.342f, ay))
            .text(confirmFontStyle.text("confirm"))
            .animation(null, null, buttonPressedAnim, null, null)
            .attach();
   
        // Index i in keys, uppercaseKeys, lowercaseKeys and numericKeys all refers to the same
        // key, 26 entries each; for example index 10 is keyA, "A", "a" and "-".
        final Clickable[] keys = new Clickable[]
            {
                keyQ, keyW, keyE, keyR, keyT, keyY, keyU, keyI, keyO, keyP, keyA, keyS, keyD, keyF, keyG,
                keyH, keyJ, keyK, keyL, keyZ, keyX, keyC, keyV, keyB, keyN, keyM
            };
        
        String uppercaseKeys[] = new String[]
            {
                "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G",
                "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M"
            };
        
        String lowercaseKeys[] = new String[] 
            {
                "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l",
                "z", "x", "c", "v", "b", "n", "m"
            };
        
        // The first ten entries, "1" to "0", land on the top row Q to P; the remaining 16 symbols
        // follow the A row and Z row order.
        String numericKeys[] = new String[]
            {
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", 
                "-", "/", ":", ";", "(", ")" , "$", "&", "@", ".", ",", "?", "!", "'", "\"", "%"
            };
        
        // hint anim
        final Animation hintAnim = new SequenceAnim(pressedColor, normalColor, pressedColor, normalColor, 
            pressedColor, normalColor, pressedColor, normalColor);
        
        // hintAnim above is wordHintAnim without the 2 s lead-in, four 0.3 s pulse pairs or 1.2 s;
        // the five sounds are loaded once here and passed on.
        Audio.Sound keySound = Sound.load("sounds/key.wav");
        Audio.Sound backSound = Sound.load("sounds/back.wav");
        Audio.Sound enterSound = Sound.load("sounds/enter.wav");
        Audio.Sound openSound = Sound.load("sounds/keyboard-open.ogg");
        Audio.Sound closeSound = Sound.load("sounds/keyboard-close.ogg");
        
        // Hands the letter keyboard to Keyboard, with the 26-key array and the three 26-entry
        // label arrays in matching order.
        keyboard.setKeyboardInterface(keyboardBg, globe, selectorButton, keys, space, backspace, 
            shift, numeric, confirm, uppercaseKeys, lowercaseKeys, numericKeys, hintAnim,
            keySound, backSound, enterSound, openSound, closeSound);
        
        /***********************************
         * SELECTOR MODE                   *
         ***********************************/
        final StaticSprite selectorGroup = new StaticSprite().viewport(viewGroup)
            .visual(bgMat, SaraRenderer.TARGET_KEYBOARD)
            .passThroughInput(false)
            .attach();
                
        // selectorGroup, just above, reuses bgMat; this surface takes selectorGroup.getLength() so
        // it spans the whole panel, with zero padding.
        final ScrollableSurface selectorSurface = new ScrollableSurface()
            .viewport(selectorGroup)
            .metrics(new UIElement.Metrics())
            .length(selectorGroup.getLength())
            .padding(0.0f, 0.0f, 0.0f, 0.0f)
            .scrollable(false, true)
            .selectiveRendering(true, true)
            .attach();
        
        // A template that is enabled but never attached; each reply row is meant to be copied from
        // it, and its pressed tint is buttonPressedAnim.
        final PatchedTextBox selectorRow = new PatchedTextBox()
            .metrics(new UIElement.Metrics().scale(0.88f).pan(0.0f, -0.5f))
            .visual("keyboard/selector-row.png", 0.01f, SaraRenderer.TARGET_KEYBOARD)
            .padding(12.0f, 6.0f, 12.0f, 6.0f)
            .centerLeft()
            .minSize(1.0f, 0.0f)
            .animation(null, null, buttonPressedAnim, null, null)
            .font(selectorFont, 18.0f, 200.0f, SaraRenderer.TARGET_KEYBOARD_TEXT)
            .passThroughInput(true)
            .maxTouchMoveDistance(Globals.maxTouchMoveDistance)
            .enable();
        
        // An instantiate() copy of the template, switched to selectorSubFont and given its text;
        // refresh() follows the text change.
        final PatchedTextBox selectorKeyboardRow = selectorRow.instantiate().font(selectorSubFont).text("Show keyboard").refresh();
        // The sprite local is reused and tinted with the same value as selectorSubFont, so this
        // icon matches the row text.
        sprite = Sprite.load("keyboard/keyboard.png");
        ColorAttribute.of(sprite).set(0x6c6884ff);
        // The keyboard icon sits toward the right of the row at anchor x = 0.35.
        new StaticSprite().viewport(selectorKeyboardRow)
                .visual(sprite, SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.16f).anchor(0.35f, 0.0f))
                .attach();
        
        // The title lives inside surfaceGroup, the suggestion strip, not inside selectorGroup; its
        // minimum height 0.11454546 equals the strip length and padding 28 leaves room for the
        // icon.
        final PatchedTextBox selectorTitle = new PatchedTextBox()
                .viewport(surfaceGroup)
                .metrics(new UIElement.Metrics().scale(1.0f))
                .visual("keyboard/suggest-bg.png", 0.01f, SaraRenderer.TARGET_KEYBOARD_AUTOCOMPLETE)
                .font(suggestFont, -18.0f, 1.0f, SaraRenderer.TARGET_KEYBOARD_AUTOCOMPLETE_TEXT)
                .padding(28.0f, 0.0f, 0.0f, 0.0f)
                .minSize(1f, 0.11454546f)
                .centerLeft()
                .text("Choose a reply")
                .refresh()
                .attach();
        
        // The iris icon is the same image as the selector key, placed at the title's left at x =
        // -0.33.
        new StaticSprite().viewport(selectorTitle)
                .visual(Sprite.load("keyboard/iris.png"), SaraRenderer.TARGET_KEYBOARD)
                .metrics(new UIElement.Metrics().scale(0.05740741f).anchor(-0.33f, 0.0f))
                .attach();
                
        // selectorRow is passed as the template from which reply rows are built, next to the
        // prebuilt "Show keyboard" row.
        keyboard.setSelectorInterface(selectorGroup, selectorTitle, selectorSurface, selectorRow, selectorKeyboardRow);
        
        /***********************************
         * MOBILE KEYBOARD                 *
        ***********************************/
        keyboard.setAutoCorrectInterface(surfaceGroup, surface, wordTemplate, surfaceToast, surfaceToastText, wordHintAnim);
        
        // Called last, after all four sections have been registered; viewGroup is the parent of
        // every one of them.
        keyboard.setViewGroup(viewGroup);
    }
}
