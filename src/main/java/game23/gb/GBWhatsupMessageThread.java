/*
 * Builds the full layout of one chat thread and hands it to a WhatsupThreadScreen; the constructor
 * does all the work and the class keeps no state. It first makes a template view set for each
 * message kind: text, photo, video and voice-note bubbles anchored left, and text, photo and video
 * bubbles anchored right, each with a time tag. Each set goes to the screen through its own
 * setter, together with the vertical gap between messages. It then builds the date bubbles, the
 * window (wallpaper, scroll surface, status bar, app bar, chat bar), the typing preview and the
 * new-message pop-up, and passes them through setDatesView, setTitleFormats and setWindow. Fonts,
 * animations, sprites and spacing values made near the top are shared by many views, so changing
 * one changes all of its users.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Grid;
import game23.StatusBar;
import game23.WhatsupThreadScreen;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.MoveAnim;
import sengine.animation.NullAnim;
import sengine.animation.ScaleAnim;
import sengine.animation.SequenceAnim;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.calc.QuadraticGraph;
import sengine.calc.SineGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.InputField;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

/**
 * Has no fields and no other members. Constructing it configures the given screen as a side
 * effect, and the instance holds nothing afterwards.
 */
public class GBWhatsupMessageThread {
    /**
     * thread must not be null, since the first setter call dereferences it. Several local
     * variables are reused for each bubble group, so every setter call has to come before those
     * variables are reassigned for the next group.
     */
    public GBWhatsupMessageThread(WhatsupThreadScreen thread) {
        // All eight steps of the offline blink take this duration: four fade and hold pairs.
        // Changing it speeds up or slows down the whole blink evenly.
        float fadeDuration = 0.15f;
        // blinks between fully transparent and normal colour
        Animation offlineIndicatorAnimation = new SequenceAnim(
                new ColorAnim(fadeDuration, 0xFFFFFF00, false),
                new NullAnim(fadeDuration),

                new ColorAnim(fadeDuration, 0xFFFFFF00, false),
                new NullAnim(fadeDuration),

                new ColorAnim(fadeDuration, 0xFFFFFF00, false),
                new NullAnim(fadeDuration),

                new ColorAnim(fadeDuration, 0xFFFFFF00, false),
                new NullAnim(fadeDuration)
        );

        // One touch-move tolerance is shared by every clickable thumbnail and view or play button,
        // so they all react alike to a drag.
        float touchMoveDistance = 0.05f;
        // Built from constant graphs only, so it does not change over its length. This single
        // instance is the tap animation for thumbnails, view and play buttons and the send button.
        Animation viewOnTapAnimation = new ColorAnim(1, new ConstantGraph(0.75f), ConstantGraph.one);
        // This is the same object as viewOnTapAnimation, not a separate one, so a change to either
        // affects the voice-note view as well.
        Animation audioIconOnTapAnimation = viewOnTapAnimation;

        // Corner size shared by the message bubbles and most time bubbles. The inline date bubble
        // uses 0.03 and the action buttons use 0.06 instead.
        float corner = 0.11f;
        // Message text font with emoji support. It differs from inputFont only in its last colour
        // argument: white here, black there.
        Font messageFont = new Font("robotoregular.ttf", "emojis/emojione", 32, Color.CLEAR, 0, Color.CLEAR, 0, 0, Color.WHITE);
        // Used only by the chat input field.
        Font inputFont = new Font("robotoregular.ttf", "emojis/emojione", 32, Color.CLEAR, 0, Color.CLEAR, 0, 0, Color.BLACK);
        // A plain font with no emoji set. It is recoloured to 0x4D4D4DFF for the View and Play
        // labels.
        Font viewFont = new Font("robotoregular.ttf", 32);
        ColorAttribute.of(viewFont).set(0x4D4D4DFF);
        // The bold font is reused further down as chatboxFont for the Send label and for the NEW
        // MESSAGES label, besides the media durations.
        Font mediaDurationFont = new Font("robotobold.ttf", 32);
        // Time and date fonts are instances taken from messageFont. Only the returned instances
        // are recoloured: half-transparent white for time tags.
        Font timeFont = messageFont.instantiate();
        ColorAttribute.of(timeFont).set(1, 1, 1, 0.5f);
        // Shared by both date bubbles.
        Font dateFont = messageFont.instantiate();
        ColorAttribute.of(dateFont).set(255);

        // A float even though it counts characters. It is the wrap setting passed to font() for
        // every message bubble and for the typing preview.
        float textMaxCharsPerRow = 16;
        // Gap passed to every message-kind setter. The date spacing just below is negative, at
        // -0.06.
        float messageYInterval = 0.05f;
        float dateYInterval = -0.06f;
        // Shared by every time tag except userPhotoTime. It is set in the second of the three
        // animation slots.
        Animation messageTimeAnimation = new ColorAnim(1, 1, 1, 0.05f);

        // sender message bubble
        PatchedTextBox senderMessage = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.65f)
                        .anchorLeft().pan(0, -0.5f))
                .visual("apps/whatsup/bubble-white.png", corner, SaraRenderer.TARGET_INTERACTIVE)
                .padding(1.1458334f, 1.0416666f, 1.1458334f, 0.5208333f)
                .centerLeft()
                .font(messageFont, textMaxCharsPerRow, 200, SaraRenderer.TARGET_INTERACTIVE_TEXT);
        // Sender time tags sit at anchor (0.5, -0.5) with pan (0.3, 0.65). The user-side tags
        // mirror this with negative x values.
        PatchedTextBox senderMessageTime = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.186f).anchor(0.5f, -0.5f).pan(0.3f, 0.65f))
                .visual("apps/whatsup/bubble-time.png", corner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
                .padding(1.375f, 1f, 1.375f, 1f)
                .animation(null, messageTimeAnimation, null)
                .font(timeFont, -6, 100, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
        // Hands the text-bubble template and its time tag to the screen. The variables here are
        // not reused, so no ordering constraint applies.
        thread.setSenderMessageView(senderMessage, senderMessageTime, messageYInterval);

        // sender photo message thumb
        PatchedTextBox thumbnailBubble = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.65f)
                        .anchorLeft().pan(0, -0.5f))
                .visual("apps/whatsup/bubble-white.png", corner, SaraRenderer.TARGET_INTERACTIVE)
                .padding(1.1458334f, 1.0416666f, 1.1458334f, 0.5208333f)
                .minSize(0.7f, 0.68f);
        // Tappable media area nested inside the bubble through viewport(). It is scaled to 0.75
        // and nudged down by anchor -0.04, and it shares the tap animation and move tolerance with
        // the View button.
        Clickable thumbnail = new Clickable()
                .viewport(thumbnailBubble)
                .metrics(new UIElement.Metrics().scale(0.75f).anchor(0, -0.04f))
                .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .animation(null, null, viewOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .attach();
        // On the sender side the action button sits at anchor x 0.78 with scale 0.4954955.
        // User-side buttons use negative x anchors. text() is called before refresh(), as in the
        // other action buttons.
        PatchedTextBox viewButton = new PatchedTextBox()
                .viewport(thumbnailBubble)
                .visual("apps/whatsup/action-bg.png", 0.06f, SaraRenderer.TARGET_INTERACTIVE)
                .metrics(new UIElement.Metrics().scale(0.4954955f).anchor(0.78f, 0f))
                .minSize(1, 0.33333333f)
                .font(viewFont, -8.1f, 1, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .text("View")
                .refresh()
                .animation(null, null, viewOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .enable()
                .attach();
        // Configured the same way as senderMessageTime, but it is a separate object so each
        // message kind owns its own tag.
        PatchedTextBox senderPhotoTime = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.186f).anchor(0.5f, -0.5f).pan(0.3f, 0.65f))
                .visual("apps/whatsup/bubble-time.png", corner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
                .padding(1.375f, 1f, 1.375f, 1f)
                .animation(null, messageTimeAnimation, null)
                .font(timeFont, -6, 100, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
        // The screen receives these references now. Reassigning thumbnailBubble, thumbnail and
        // viewButton just below creates new objects for the movie set and leaves these ones with
        // the screen.
        thread.setSenderPhotoView(thumbnailBubble, senderPhotoTime, thumbnail, viewButton, messageYInterval);

        // sender movie message thumb
        thumbnailBubble = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.65f)
                        .anchorLeft().pan(0, -0.5f))
                .visual("apps/whatsup/bubble-white.png", corner, SaraRenderer.TARGET_INTERACTIVE)
                .padding(1.1458334f, 1.0416666f, 1.1458334f, 0.5208333f)
                .minSize(0.7f, 0.68f);
        thumbnail = new Clickable()
                .viewport(thumbnailBubble)
                .metrics(new UIElement.Metrics().scale(0.75f).anchor(0, -0.04f))
                .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .animation(null, null, viewOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .attach();
        viewButton = new PatchedTextBox()
                .viewport(thumbnailBubble)
                .visual("apps/whatsup/action-bg.png", 0.06f, SaraRenderer.TARGET_INTERACTIVE)
                .metrics(new UIElement.Metrics().scale(0.4954955f).anchor(0.78f, 0f))
                .minSize(1, 0.33333333f)
                .font(viewFont, -8.1f, 1, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .text("Play")
                .refresh()
                .animation(null, null, viewOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .enable()
                .attach();
        // One darkening sprite, black at 0.6 alpha, is shared by the sender and user movie
        // thumbnails. Recolouring it affects both.
        Sprite darker = new Sprite(0.1764706f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(darker).set(0, 0, 0, 0.6f);
        // Sits inside the thumbnail, anchored to the bottom, on the SUB render target. The video
        // icon and the duration text are nested inside this layer rather than directly in the
        // thumbnail.
        StaticSprite thumbnailDarkenLayer = new StaticSprite()
                .viewport(thumbnail)
                .metrics(new UIElement.Metrics().anchorBottom())
                .visual(darker, SaraRenderer.TARGET_INTERACTIVE_SUB)
                .attach();
        // Placed left of centre at anchor x -0.32666665. The duration text sits right of centre at
        // 0.14666666.
        StaticSprite movieThumbnailIcon = new StaticSprite()
                .viewport(thumbnailDarkenLayer)
                .metrics(new UIElement.Metrics().scale(0.14666666f).anchor(-0.32666665f, 0))
                .visual(Sprite.load("apps/photoroll/video-icon.png"), SaraRenderer.TARGET_INTERACTIVE_SUB)
                .attach();
        // Right-aligned duration label. This TextBox goes to setSenderVideoView so the screen can
        // reach it.
        TextBox mediaDurationView = new TextBox()
                .viewport(thumbnailDarkenLayer)
                .metrics(new UIElement.Metrics().scale(0.56666666f).anchor(0.14666666f,0))
                .text(new Text().font(mediaDurationFont).target(SaraRenderer.TARGET_INTERACTIVE_SUB_TEXT).position(0.15294118f, 0).text("3:42").centerRight())
                .attach();
        PatchedTextBox senderMovieTime = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.186f).anchor(0.5f, -0.5f).pan(0.3f, 0.65f))
                .visual("apps/whatsup/bubble-time.png", corner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
                .padding(1.375f, 1f, 1.375f, 1f)
                .animation(null, messageTimeAnimation, null)
                .font(timeFont, -6, 100, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
        // The movie set adds the duration label to the same bubble, time tag, thumbnail and button
        // arguments used for photos.
        thread.setSenderVideoView(thumbnailBubble, senderMovieTime, thumbnail, mediaDurationView,
                viewButton, messageYInterval);

        // sender voiceNote thumb
        thumbnailBubble = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.65f)
                        .anchorLeft().pan(0, -0.5f))
                .visual("apps/whatsup/bubble-white.png", corner, SaraRenderer.TARGET_INTERACTIVE)
                .padding(1.1458334f, 1.0416666f, 1.1458334f, 0.5208333f)
                .minSize(0.7f, 0.4f);
        // length(0.6) makes the voice-note area shorter than the photo and video thumbnails. The
        // bubble's minimum height is also lower: 0.4 against 0.68.
        Clickable audioMediaView = new Clickable()
                .viewport(thumbnailBubble)
                .metrics(new UIElement.Metrics().scale(0.75f).anchor(0, -0.04f))
                .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .length(0.6f)
                .animation(null, null, audioIconOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .attach();
        // The mic icon is drawn on TARGET_INTERACTIVE, not on the SUB target used by the video
        // icon. It is placed left of centre at anchor x -0.25.
        StaticSprite audioMediaIcon = new StaticSprite()
                .viewport(audioMediaView)
                .metrics(new UIElement.Metrics().scale(0.4f).anchor(-0.25f, 0))
                .visual(Sprite.load("apps/photoroll/mic-icon.png"), SaraRenderer.TARGET_INTERACTIVE)
                .attach();
        // Same style as the movie Play button, but with a new object, since the previous
        // viewButton was already passed to the screen.
        viewButton = new PatchedTextBox()
                .viewport(thumbnailBubble)
                .visual("apps/whatsup/action-bg.png", 0.06f, SaraRenderer.TARGET_INTERACTIVE)
                .metrics(new UIElement.Metrics().scale(0.4954955f).anchor(0.78f, 0f))
                .minSize(1, 0.33333333f)
                .font(viewFont, -8.1f, 1, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .text("Play")
                .refresh()
                .animation(null, null, viewOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .enable()
                .attach();
        // Nested directly in the audio view, as there is no darkening layer here. The text is
        // centred rather than right-aligned.
        mediaDurationView = new TextBox()
                .viewport(audioMediaView)
                .metrics(new UIElement.Metrics().scale(0.4f).anchor(0.24f,0))
                .text(new Text().font(mediaDurationFont).target(SaraRenderer.TARGET_INTERACTIVE_SUB_TEXT).position(0.22f, 0).text("3:42").center())
                .attach();
        PatchedTextBox senderAudioTime = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.186f).anchor(0.5f, -0.5f).pan(0.3f, 0.65f))
                .visual("apps/whatsup/bubble-time.png", corner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
                .padding(1.375f, 1f, 1.375f, 1f)
                .animation(null, messageTimeAnimation, null)
                .font(timeFont, -6, 100, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
        // Reuses the video setter's argument layout: bubble, time tag, media view, duration label,
        // button and gap.
        thread.setSenderAudioView(thumbnailBubble, senderAudioTime, audioMediaView, mediaDurationView,
                viewButton, messageYInterval);

        // user message bubble
        PatchedTextBox userMessage = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.65f)
                        .anchorRight().pan(0, -0.5f))
                .visual("apps/whatsup/bubble-green.png", corner, SaraRenderer.TARGET_INTERACTIVE)
                .padding(1.1458334f, 1.0416666f, 1.1458334f, 0.5208333f)
                .centerLeft()
                .font(messageFont, textMaxCharsPerRow, 200, SaraRenderer.TARGET_INTERACTIVE_TEXT);
        // Mirrored sender time tag: anchor x -0.5 and pan x -0.3.
        PatchedTextBox userMessageTime = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.186f).anchor(-0.5f,-0.5f).pan(-0.3f, 0.65f))
                .visual("apps/whatsup/bubble-time.png", corner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
                .padding(1.375f, 1f, 1.375f, 1f)
                .animation(null, messageTimeAnimation, null)
                .font(timeFont, -6, 100, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
        // From here on, the same reassign-after-hand-off pattern repeats for the user's photo and
        // movie sets.
        thread.setUserMessageView(userMessage, userMessageTime, messageYInterval);

        // user photo message thumb
        thumbnailBubble = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.65f)
                        .anchorRight().pan(0, -0.5f))
                .visual("apps/whatsup/bubble-green.png", corner, SaraRenderer.TARGET_INTERACTIVE)
                .padding(1.1458334f, 1.0416666f, 1.1458334f, 0.5208333f)
                .minSize(0.7f, 0.68f);
        thumbnail = new Clickable()
                .viewport(thumbnailBubble)
                .metrics(new UIElement.Metrics().scale(0.75f).anchor(0, -0.04f))
                .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .animation(null, null, viewOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .attach();
        // This user photo button is larger than the others (scale 0.6936937) and sits further left
        // (anchor x -0.85). The user movie button keeps 0.4954955 at -0.78.
        viewButton = new PatchedTextBox()
                .viewport(thumbnailBubble)
                .visual("apps/whatsup/action-bg.png", 0.06f, SaraRenderer.TARGET_INTERACTIVE)
                .metrics(new UIElement.Metrics().scale(0.6936937f).anchor(-0.85f, 0f))
                .minSize(1, 0.33333333f)
                .font(viewFont, -8.1f, 1, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .text("View")
                .refresh()
                .animation(null, null, viewOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .enable()
                .attach();
        // This tag uses pan (-0.04, 0.69) instead of the (-0.3, 0.65) of the other user tags, and
        // it sets no animation, so messageTimeAnimation does not apply to it.
        PatchedTextBox userPhotoTime = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.186f).anchor(-0.5f,-0.5f).pan(-0.04f, 0.69f))
                .visual("apps/whatsup/bubble-time.png", corner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
                .padding(1.375f, 1f, 1.375f, 1f)
                .font(timeFont, -6, 100, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
        thread.setUserPhotoView(thumbnailBubble, userPhotoTime, thumbnail, viewButton, messageYInterval);

        // user movie message thumb
        thumbnailBubble = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.65f)
                        .anchorRight().pan(0, -0.5f))
                .visual("apps/whatsup/bubble-green.png", corner, SaraRenderer.TARGET_INTERACTIVE)
                .padding(1.1458334f, 1.0416666f, 1.1458334f, 0.5208333f)
                .minSize(0.7f, 0.68f);
        thumbnail = new Clickable()
                .viewport(thumbnailBubble)
                .metrics(new UIElement.Metrics().scale(0.75f).anchor(0, -0.04f))
                .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .animation(null, null, viewOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .attach();
        // A mirror of the sender movie Play button, at anchor x -0.78.
        viewButton = new PatchedTextBox()
                .viewport(thumbnailBubble)
                .visual("apps/whatsup/action-bg.png", 0.06f, SaraRenderer.TARGET_INTERACTIVE)
                .metrics(new UIElement.Metrics().scale(0.4954955f).anchor(-0.78f, 0f))
                .minSize(1, 0.33333333f)
                .font(viewFont, -8.1f, 1, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .text("Play")
                .refresh()
                .animation(null, null, viewOnTapAnimation, null, null)
                .maxTouchMoveDistance(touchMoveDistance)
                .passThroughInput(true)
                .enable()
                .attach();
        // A new darkening layer for the user thumbnail that draws the same shared darker sprite.
        thumbnailDarkenLayer = new StaticSprite()
                .viewport(thumbnail)
                .metrics(new UIElement.Metrics().anchorBottom())
                .visual(darker, SaraRenderer.TARGET_INTERACTIVE_SUB)
                .attach();
        movieThumbnailIcon = new StaticSprite()
                .viewport(thumbnailDarkenLayer)
                .metrics(new UIElement.Metrics().scale(0.14666666f).anchor(-0.32666665f, 0))
                .visual(Sprite.load("apps/photoroll/video-icon.png"), SaraRenderer.TARGET_INTERACTIVE_SUB)
                .attach();
        // The duration label is nested in the new darkening layer, so it belongs to the user movie
        // set.
        mediaDurationView = new TextBox()
                .viewport(thumbnailDarkenLayer)
                .metrics(new UIElement.Metrics().scale(0.56666666f).anchor(0.14666666f,0))
                .text(new Text().font(mediaDurationFont).target(SaraRenderer.TARGET_INTERACTIVE_SUB_TEXT).position(0.15294118f, 0).text("3:42").centerRight())
                .attach();
        PatchedTextBox userMovieTime = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.186f).anchor(-0.5f,-0.5f).pan(-0.3f, 0.65f))
                .visual("apps/whatsup/bubble-time.png", corner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
                .padding(1.375f, 1f, 1.375f, 1f)
                .animation(null, messageTimeAnimation, null)
                .font(timeFont, -6, 100, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
        // The last per-kind setter. The remaining views are screen-wide.
        thread.setUserVideoView(thumbnailBubble, userMovieTime, thumbnail, mediaDurationView,
                viewButton, messageYInterval);

        // Inline date bubble. Its padding is the time-tag padding scaled up: 1.375×2 = 2.75
        // horizontally and 1×1.5 = 1.5 vertically. It also has a smaller corner (0.03) and is
        // panned down by 1.35.
        PatchedTextBox datesTextBubble = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.65f).pan(0, -1.35f))
                .visual("apps/whatsup/bubble-time.png", 0.03f, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
                .padding(1.375f*2, 1f*1.5f, 1.375f*2, 1f*1.5f)
                .font(dateFont, -17, 100, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);

        // Floating date bubble. The enter and exit MoveAnims each last 0.5 and leave the first
        // graph null. Their second graphs are mirrored quadratics, from 0.5 to 0 on entry and from
        // 0 to 0.5 on exit.
        PatchedTextBox floatingDatesTextBubble = new PatchedTextBox()
                .metrics(new UIElement.Metrics().scale(0.65f).anchor(0, 0.4f))
                .visual("apps/whatsup/bubble-time.png", corner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
                .padding(1.375f, 1f, 1.375f, 1f)
                .font(dateFont, -6, 100, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT)
                .animation(new MoveAnim(0.5f,
                                null,
                                new QuadraticGraph(0.5f, 0f, true)),
                        null,
                        new MoveAnim(0.5f,
                                null,
                                new QuadraticGraph(0f, 0.5f, false)));
        // The dates get a negative interval (-0.06), where messages use a positive one (0.05).
        thread.setDatesView(datesTextBubble, floatingDatesTextBubble, dateYInterval);

        // Root group for the whole window. Every screen-wide part below is attached into it, but
        // the group itself is not attached here; it goes to setWindow.
        UIElement.Group windowViewport = new UIElement.Group();
        // Attached first among the window parts and drawn on TARGET_BG, behind the interactive
        // targets.
        StaticSprite wallpaper = new StaticSprite()
                .viewport(windowViewport)
                .visual(Sprite.load("apps/whatsup/bg.png"), SaraRenderer.TARGET_BG)
                .attach();
        // The length Grid.LENGTH matches the 16:9 portrait screen. The top and bottom padding of 0.2
        // and 0.18 keep content clear of the app bar and the chat bar.
        ScrollableSurface surface = new ScrollableSurface()
                .viewport(windowViewport)
                .length(Grid.LENGTH)
                .padding(0, 0.2f, 0, 0.18f)
                .scrollable(false, true)
                .selectiveRendering(true, false)
                .attach();
        // Status bar inside the window group, with a white colour argument.
        StatusBar statusBar = new StatusBar(windowViewport,
                Sprite.load("system/status-cyan.png"),
                new Color(1, 1, 1, 1));
        statusBar.attach();

        // The app bar is constructed with its back-button image path, title and subtitle strings,
        // and attached right away.
        AppBar appBar = new AppBar(windowViewport,
                Sprite.load("system/appbar-cyan.png"),
                "system/appbar-cyan-backbutton.png",
                "Sara Whitman",
                "last seen 6.41AM");
        appBar.attach();

        // An alias, not a new font: the Send label shares its font object with the media
        // durations.
        Font chatboxFont = mediaDurationFont;
        // Bottom-anchored bar with a length of 0.12962963. The background sprite below uses the
        // same value so that it fills the bar.
        UIElement.Group chatbar = new UIElement.Group()
                .viewport(windowViewport)
                .metrics(new UIElement.Metrics().anchorBottom())
                .length(0.12962963f)
                .attach();
        // Flat colour 0x435964FF drawn on the overlay target, above the interactive content.
        Sprite chatboxBg = new Sprite(0.12962963f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(chatboxBg).set(0x435964FF);
        StaticSprite chatbarBg = new StaticSprite()
                .viewport(chatbar)
                .metrics(new UIElement.Metrics())
                .visual(chatboxBg, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
                .attach();

        // This bubble has a 0.035 inset on three sides and 0 on the right.
        PatchedSprite bubble = PatchedSprite.create("apps/whatsup/bubble-time.png", 0.13043478f,
                0.035f, 0, 0.035f, 0.035f);
        // The text-entry bubble, offset left by 0.10091743 and scaled to 0.7673061 so the send
        // button fits on its right.
        Clickable chatButton = new Clickable()
                .viewport(chatbar)
                .metrics(new UIElement.Metrics()
                        .anchor(-0.10091743f,0f)
                        .scale(0.7673061f))
                .visuals(bubble, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
                .inputPadding(0.05f, 0.07f, 0, 0.03f)
                .attach();
        // The input font size is chatButton.getLength()×0.45. It is computed once here, so the
        // chat button must be configured first, and later length changes do not resize the text.
        InputField chatField = new InputField()
                .viewport(chatButton)
                .metrics(new UIElement.Metrics().pan(0, -0.1f).scale(0.9f))
                .font(inputFont, chatButton.getLength()*0.45f, -4.5f, SaraRenderer.TARGET_INTERACTIVE_OVERLAY_TEXT)
                .attach();

        // Reassigns bubble for the send button, with different patch values, and recolours the
        // newly assigned sprite. The first sprite is already attached to chatButton.
        bubble = PatchedSprite.create("apps/whatsup/bubble-time.png", 0.51578945f, 0, 0.1f, 0.1f, 0.1f);
        ColorAttribute.of(bubble).set(0x69899BFF);
        // The Send label position reads bubble.length, which is the second sprite's length, since
        // this call comes after the reassignment. The inputPadding values are the chat button's
        // with the first and third swapped.
        Clickable sendButton = new Clickable()
                .viewport(chatbar)
                .metrics(new UIElement.Metrics().anchor(0.37531278f,0f).scale(0.18765639f))
                .visuals(bubble, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
                .animation(null, null, viewOnTapAnimation, null, null)
                .text(new Text().font(chatboxFont).position(0.7f, bubble.length, -2.5f).target(SaraRenderer.TARGET_INTERACTIVE_OVERLAY_TEXT).text("Send"))
                .inputPadding(0, 0.07f, 0.05f, 0.03f)
                .attach();

        // The %s slot takes one argument. The other three strings are used as they stand.
        String chatboxTypingText = "%s is typing...";
        String userTypingText = "You are typing...";
        String chatboxOnlineText = "Available";
        String chatboxOfflineText = "Offline";
        // Over a length of 1, the first colour graph runs linearly from 1 to 0.6784314 while the
        // other three stay at 1. It is passed to setWindow, not to setTitleFormats.
        Animation chatboxIgnitionAnimation = new ColorAnim(1, new LinearGraph(1, 0.6784314f), new LinearGraph(1, 1), new LinearGraph(1, 1), ConstantGraph.one);
        // Hands over the title strings and the blinking offline animation built at the top.
        thread.setTitleFormats(chatboxTypingText, userTypingText, chatboxOnlineText, chatboxOfflineText,
                offlineIndicatorAnimation);

        // Quadratic slide on the first axis from -1 to 0 over 0.2. This one instance is shared by
        // the typing preview bubble and all three dots.
        Animation newMessageAppearAnimation = new MoveAnim(0.2f, new QuadraticGraph(-1, 0, true), null);

        // Unlike the message templates, this bubble is attached straight into the scroll surface.
        // It copies the sender bubble's anchor and font, but uses the smaller padding 1.375/1 and
        // a minimum width of 0.2.
        PatchedTextBox typePreview = new PatchedTextBox()
                .viewport(surface)
                .metrics(new UIElement.Metrics().scale(0.65f)
                        .anchorLeft().pan(0, -0.5f))
                .visual("apps/whatsup/bubble-white.png", corner, SaraRenderer.TARGET_INTERACTIVE)
                .padding(1.375f, 1f, 1.375f, 1f)
                .minSize(0.2f, 0)
                .centerLeft()
                .font(messageFont, textMaxCharsPerRow, 200, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .animation(newMessageAppearAnimation, null, null)
                .refresh()
                .attach();
        // Loaded once and shared by the three dots, so recolouring it would change all of them.
        Sprite typeDotSprite = Sprite.load("apps/whatsup/circle.png").instantiate();
        // Left dot at anchor x -0.14. The three dots differ only in position and in the third
        // SineGraph argument: 0, 0.2 and 0.4. This staggers their scale pulses one after another.
        StaticSprite typeDot = new StaticSprite()
                .viewport(typePreview)
                .metrics(new UIElement.Metrics()
                        .scale(0.1f)
                        .anchor(-0.14f, -0.12f))
                .visual(typeDotSprite, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .animation(newMessageAppearAnimation,
                        new ScaleAnim(1, new SineGraph(1f, 1, 0f, 0.1f,1)),
                        null)
                .attach();
        // Reassigning typeDot does not detach the previous dot, because it stays attached to
        // typePreview.
        typeDot = new StaticSprite()
                .viewport(typePreview)
                .metrics(new UIElement.Metrics()
                        .scale(0.1f)
                        .anchor(0f, -0.12f))
                .visual(typeDotSprite, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .animation(newMessageAppearAnimation,
                        new ScaleAnim(1, new SineGraph(1f, 1, 0.2f, 0.1f,1)),
                        null)
                .attach();
        // The right dot, at +0.14 with an offset of 0.4.
        typeDot = new StaticSprite()
                .viewport(typePreview)
                .metrics(new UIElement.Metrics()
                        .scale(0.1f)
                        .anchor(0.14f, -0.12f))
                .visual(typeDotSprite, SaraRenderer.TARGET_INTERACTIVE_TEXT)
                .animation(newMessageAppearAnimation,
                        new ScaleAnim(1, new SineGraph(1f, 1, 0.4f, 0.1f,1)),
                        null)
                .attach();

        // scroll pop up
        float scrollSpeedMultiplier = 1.2f;
        // Background sprite for the pop-up, coloured 0x248F5CFF.
        Sprite newMessageBg = new Sprite(0.13611111f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(newMessageBg).set(0x248F5CFF);
        // The pop-up gets no viewport and is not attached here. It is only panned down by 1.1 and
        // handed to setWindow.
        StaticSprite newMsgPopUp = new StaticSprite()
                .metrics(new UIElement.Metrics().pan(0, -1.1f))
                .visual(newMessageBg, SaraRenderer.TARGET_INTERACTIVE);
        // The horizontal text position is half the pop-up's length, computed once from the sprite
        // it was just given.
        Text newMsgBoxText = new Text().font(mediaDurationFont,SaraRenderer.TARGET_INTERACTIVE_TEXT).position(newMsgPopUp.getLength()*0.5f, -18).text("NEW MESSAGES");
        // The label is attached inside the pop-up, so it comes along wherever the pop-up is
        // attached.
        TextBox newMsgBox = new TextBox().viewport(newMsgPopUp).metrics(new UIElement.Metrics()).text(newMsgBoxText).attach();

        // Vertical spacing values for the pop-up, -0.06 and 0.14, passed unchanged to setWindow.
        float newMsgBoxYInterval = -0.06f;
        float newMsgBoxCenterYInterval = 0.14f;

        // The last hand-off: window parts, chat controls, pop-up settings, typing preview, scroll
        // multiplier and the message-received sound, loaded inline.
        thread.setWindow(
                windowViewport,
                surface,
                statusBar,
                appBar,
                chatbarBg,
                chatboxIgnitionAnimation,
                chatButton,
                chatField,
                sendButton,
                newMsgPopUp,
                newMsgBoxYInterval,
                newMsgBoxCenterYInterval,
                typePreview,
                scrollSpeedMultiplier,
                Sound.load("sounds/message-received.ogg")); // new message sound
    }
}
