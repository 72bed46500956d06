/*
 * Builds every view, font, sound and animation of the Iris chat screen and hands them to the
 * IrisChatScreen passed in through its setter methods. Fonts, animations and shared layout numbers
 * come first, then one bubble per message kind (dates, sender text, photo, video, audio, user
 * text). Each bubble is passed to its setter together with its time badge and any buttons. The
 * window tree is built next: a root Group with a background, a core viewport holding the scroll
 * surface and chat bar, a status bar, an app bar and a two-tab bottom bar. setWindow receives
 * these last, and values such as padding, maxWidth, timeFont and pressedAnim are shared, so a
 * change to one alters every bubble kind that uses it.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Grid;
import game23.IrisChatScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.MoveAnim;
import sengine.animation.NullAnim;
import sengine.animation.ScaleAnim;
import sengine.animation.SequenceAnim;
import sengine.audio.Audio;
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
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class GBIrisChatScreen
{
	/**
	 * The constructor does all the work and keeps no fields, so the instance matters only for what
	 * it passes to screen.
	 */
	public GBIrisChatScreen(IrisChatScreen screen)
	{
		// Both tabs share this tint and the release fade below. The release alpha graph begins at
		// 0.375, the same alpha held while pressed, so releasing carries on from the pressed
		// shade.
		Animation tabPressedAnim = new ColorAnim(0f, 0f, 0f, 0.375f,
				false);
		Animation tabReleasedAnim = new ColorAnim(0.25f,
				ConstantGraph.zero, ConstantGraph.zero,
				ConstantGraph.zero, new LinearGraph(0.375f, 0f, 1f),
				false);
		// This single pressed animation is reused by every media clickable, the View and Play
		// buttons, and the Talk button.
		Animation pressedAnim = new ColorAnim(1f,
				new ConstantGraph(0.75f), ConstantGraph.one);

		// messageFont and inputFont differ only in their last colour: white for bubble text, black
		// for the input field.
		Font messageFont = new Font("robotoregular.ttf",
				"emojis/emojione", 32, Color.CLEAR, 0f, Color.CLEAR,
				0, 0, Color.WHITE);
		Font inputFont = new Font("robotoregular.ttf",
				"emojis/emojione", 32, Color.CLEAR, 0f, Color.CLEAR,
				0, 0, Color.BLACK);
		Font boldFont = new Font("robotobold.ttf", 32);
		Font regularFont = new Font("robotoregular.ttf", 32);

		// These named colours are registered on boldFont under iris.chat keys; object and bad are
		// given the same value.
		boldFont.color("iris.chat.highlight", 0x5AFF4DFF);
		boldFont.color("iris.chat.internal", 0xFF53EDFF);
		boldFont.color("iris.chat.object", 0xFF4B22FF);
		boldFont.color("iris.chat.bad", 0xFF4B22FF);
		boldFont.color("iris.chat.people", 0x18DCFFFF);

		// actionFont labels the View and Play buttons, and timeFont, at half alpha white, is used
		// by all four time badges.
		Font actionFont = regularFont.instantiate();
		ColorAttribute.of(actionFont).set(0x4D4D4DFF);

		Font timeFont = messageFont.instantiate();
		ColorAttribute.of(timeFont).set(1f, 1f, 1f, 0.5f);

		Font dateFont = regularFont.instantiate();
		ColorAttribute.of(dateFont).set(0xFF);

		// The numbers below are shared by the sender, user and typing bubbles, so editing one here
		// changes all of them together.
		float messageCorner = 0.11f;
		float messageFontSize = 16f;
		int messageTextTarget = SaraRenderer.TARGET_INTERACTIVE_TEXT;
		float lineSpacing = 0.05f;
		// padding is used for both left and right sides of every bubble, while the top padding is
		// twice the bottom (1.0416666 against 0.5208333).
		float padding = 1.1458334f, paddingTop = 1.0416666f, paddingBottom = 0.5208333f;
		float timePaddingLeft = 1.375f, timePaddingTop = 1f;
		float datePaddingLeft = 1.375f,  datePaddingRight = 1.375f,
				datePaddingTop = 1f, datePaddingBottom = 1f;
		// maxWidth scales every message bubble and the date badge to the same width.
		float maxWidth = 0.65f;

		// Passed as the second animation argument of each time badge, giving all four the same
		// 0.25 alpha black tint.
		Animation timeBgAnim = new ColorAnim(0f, 0, 0, 0.25f);

		// The date padding is widened here: horizontal 1.375 × 2 = 2.75 and vertical 1 × 1.5 =
		// 1.5, against the 1.375 and 1 the time badges use.
		PatchedTextBox dateView = new PatchedTextBox()
				.metrics(new Metrics().scale(maxWidth).pan(0f, -1.35f))
				.visual("apps/whatsup/bubble-time.png", 0.03f,
						SaraRenderer.TARGET_INTERACTIVE_FLOATING)
				.padding(datePaddingLeft * 2, datePaddingTop * 1.5f,
						datePaddingRight * 2, datePaddingBottom * 1.5f)
				.font(dateFont, -17f, 100f, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
		// The negative margin goes to setDatesView along with the date view.
		float dateMargin = -0.06f;
		screen.setDatesView(dateView, dateMargin);

		// Sender bubbles anchor left with the purple image; the user bubble built later anchors
		// right with the black image and otherwise uses the same padding and font.
		PatchedTextBox senderTextView = new PatchedTextBox()
				.metrics(new Metrics().scale(maxWidth).anchorLeft().pan(0f, -0.5f))
				.visual("apps/iris/bubble-purple.png", messageCorner, SaraRenderer.TARGET_INTERACTIVE)
				.padding(padding, paddingTop,
						padding, paddingBottom).centerLeft()
				.font(messageFont, messageFontSize, 200f,
						messageTextTarget);
		// The sender time badge sits at anchor (0.5, -0.5) with pan (0.3, 0.65); the user badge
		// mirrors both x values to -0.5 and -0.3.
		PatchedTextBox senderTextTimeView = new PatchedTextBox()
				.metrics(new Metrics().scale(0.186f).anchor(0.5f, -0.5f)
						.pan(0.3f, 0.65f))
				.visual("apps/whatsup/bubble-time.png", messageCorner,
						SaraRenderer.TARGET_INTERACTIVE_FLOATING)
				.padding(timePaddingLeft, timePaddingTop,
						timePaddingLeft, timePaddingTop)
				.animation(null, timeBgAnim, null)
				.font(timeFont, -6f, 100f, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
		screen.setSenderMessageView(senderTextView, senderTextTimeView,
				lineSpacing);

		// Sender photo
		PatchedTextBox senderPhotoView = new PatchedTextBox()
				.metrics(new Metrics().scale(maxWidth).anchorLeft().pan(0f, -0.5f))
				.visual("apps/iris/bubble-purple.png", messageCorner, SaraRenderer.TARGET_INTERACTIVE)
				.padding(padding, paddingTop, padding, paddingBottom).minSize(0.7f, 0.68f);

		// The media area fills 0.75 of the bubble, shifted down by 0.04. The touch distance and
		// pass-through settings here are repeated on every media clickable and its button.
		Clickable senderPhoto = new Clickable().viewport(senderPhotoView)
				.metrics(new Metrics().scale(0.75f).anchor(0f, -0.04f))
				.target(SaraRenderer.TARGET_INTERACTIVE_TEXT).animation(null, null, pressedAnim, null, null)
				.maxTouchMoveDistance(0.05f).passThroughInput(true).attach();

		// The View button is attached inside the photo bubble at x anchor 0.78, at about half the
		// bubble's scale (0.4954955).
		PatchedTextBox senderPhotoViewButton = new PatchedTextBox()
				.viewport(senderPhotoView)
				.visual("apps/whatsup/action-bg.png", 0.06f, SaraRenderer.TARGET_INTERACTIVE)
				.metrics(new Metrics().scale(0.4954955f).anchor(0.78f, 0f))
				.minSize(1f, 1f/3f).font(actionFont, -8.1f, 1f, SaraRenderer.TARGET_INTERACTIVE_TEXT).text("View").refresh()
				.animation(null, null, pressedAnim, null, null)
				.maxTouchMoveDistance(0.05f).passThroughInput(true).enable().attach();

		PatchedTextBox senderPhotoTimeView = new PatchedTextBox()
				.metrics(new Metrics().scale(0.186f).anchor(0.5f, -0.5f).pan(0.3f, 0.65f))
				.visual("apps/whatsup/bubble-time.png", messageCorner,
						SaraRenderer.TARGET_INTERACTIVE_FLOATING)
				.padding(timePaddingLeft, timePaddingTop, timePaddingLeft, timePaddingTop)
				.animation(null, timeBgAnim, null)
				.font(timeFont, -6f, 100f, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
		screen.setSenderPhotoView(senderPhotoView, senderPhotoTimeView,
				senderPhoto, senderPhotoViewButton, lineSpacing);

		// Sender video
		PatchedTextBox senderVideoView = new PatchedTextBox()
				.metrics(new Metrics().scale(maxWidth).anchorLeft().pan(0f, -0.5f))
				.visual("apps/iris/bubble-purple.png", messageCorner, SaraRenderer.TARGET_INTERACTIVE)
				.padding(padding, paddingTop, padding, paddingBottom).minSize(0.7f, 0.68f);

		// Video reuses the photo layout exactly; only the button label and the overlay strip below
		// differ.
		Clickable senderVideo = new Clickable().viewport(senderVideoView)
				.metrics(new Metrics().scale(0.75f).anchor(0f, -0.04f))
				.target(SaraRenderer.TARGET_INTERACTIVE_TEXT).animation(null, null, pressedAnim, null, null)
				.maxTouchMoveDistance(0.05f).passThroughInput(true).attach();

		PatchedTextBox senderVideoViewButton = new PatchedTextBox()
				.viewport(senderVideoView)
				.visual("apps/whatsup/action-bg.png", 0.06f, SaraRenderer.TARGET_INTERACTIVE)
				.metrics(new Metrics().scale(0.4954955f).anchor(0.78f, 0f))
				.minSize(1f, 1f/3f).font(actionFont, -8.1f, 1f, SaraRenderer.TARGET_INTERACTIVE_TEXT).text("Play").refresh()
				.animation(null, null, pressedAnim, null, null)
				.maxTouchMoveDistance(0.05f).passThroughInput(true).enable().attach();

		// A 60 percent black strip of length 0.1764706, anchored to the bottom of the video area;
		// the video icon and duration text are both attached inside it.
		Sprite videoTopIconBg = new Sprite(0.1764706f,
				SaraRenderer.renderer.coloredMaterial);
		ColorAttribute.of(videoTopIconBg).set(0f, 0f, 0f, 0.6f);
		StaticSprite videoBg = new StaticSprite()
				.viewport(senderVideo).metrics(new Metrics().anchorBottom())
				.visual(videoTopIconBg, SaraRenderer.TARGET_INTERACTIVE_SUB).attach();
		new StaticSprite().viewport(videoBg)
				.metrics(new Metrics().scale(0.14666666f)
						.anchor(-0.32666665f, 0f))
				.visual(Sprite.load("apps/photoroll/video-icon.png"), SaraRenderer.TARGET_INTERACTIVE_SUB)
				.attach();
		// This TextBox is handed to setSenderVideoView, and "3:42" is only the text it starts
		// with.
		TextBox senderVideoDurationView = new TextBox().viewport(videoBg)
				.metrics(new Metrics().scale(0.56666666f).anchor(0.14666666f,
						0))
				.text(new Text().font(boldFont).target(SaraRenderer.TARGET_INTERACTIVE_SUB_TEXT)
						.position(0.15294118f, 0).text("3:42").centerRight())
				.attach();

		PatchedTextBox senderVideoTimeView = new PatchedTextBox()
				.metrics(new Metrics().scale(0.186f).anchor(0.5f, -0.5f).pan(0.3f, 0.65f))
				.visual("apps/whatsup/bubble-time.png", messageCorner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
				.padding(timePaddingLeft, timePaddingTop, timePaddingLeft, timePaddingTop)
				.animation(null, timeBgAnim, null)
				.font(timeFont, -6f, 100f, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
		screen.setSenderVideoView(senderVideoView, senderVideoTimeView,
				senderVideo, senderVideoDurationView, senderVideoViewButton,
				lineSpacing);

		// Sender audio
		PatchedTextBox senderAudioView = new PatchedTextBox()
				.metrics(new Metrics().scale(maxWidth).anchorLeft().pan(0f, -0.5f))
				.visual("apps/iris/bubble-purple.png", messageCorner, SaraRenderer.TARGET_INTERACTIVE)
				.padding(padding, paddingTop, padding, paddingBottom).minSize(0.7f, 0.4f);

		// The top audio area is given length 0.6, and the mic icon and duration text are both
		// attached to it.
		Clickable senderTopAudio = new Clickable().viewport(senderAudioView)
				.metrics(new Metrics().scale(0.75f).anchor(0f, -0.04f))
				.target(SaraRenderer.TARGET_INTERACTIVE_TEXT).length(0.6f)
				.animation(null, null, pressedAnim, null, null)
				.maxTouchMoveDistance(0.05f).passThroughInput(true).attach();

		// The icon sits left at anchor -0.25 and the duration text right at 0.24, both at scale
		// 0.4, so they share one row.
		StaticSprite senderMusicIcon = new StaticSprite().viewport(senderTopAudio)
				.metrics(new Metrics().scale(0.4f).anchor(-0.25f, 0f))
				.visual(Sprite.load("apps/photoroll/mic-icon.png"), SaraRenderer.TARGET_INTERACTIVE)
				.attach();

		PatchedTextBox senderAudioViewButton = new PatchedTextBox()
				.viewport(senderAudioView)
				.visual("apps/whatsup/action-bg.png", 0.06f, SaraRenderer.TARGET_INTERACTIVE)
				.metrics(new Metrics().scale(0.4954955f).anchor(0.78f, 0f))
				.minSize(1, 1f/3f).font(actionFont, -8.1f, 1, SaraRenderer.TARGET_INTERACTIVE_TEXT).text("Play").refresh()
				.animation(null, null, pressedAnim, null, null)
				.maxTouchMoveDistance(0.05f).passThroughInput(true).enable().attach();

		TextBox senderDurationView = new TextBox()
				.viewport(senderTopAudio)
				.metrics(new Metrics().scale(0.4f).anchor(0.24f, 0f))
				.text(new Text().font(boldFont).target(SaraRenderer.TARGET_INTERACTIVE_SUB_TEXT)
						.position(0.22f, 0f).text("3:42").center()).attach();

		PatchedTextBox senderAudioTimeView = new PatchedTextBox()
				.metrics(new Metrics().scale(0.186f).anchor(0.5f, -0.5f).pan(0.3f, 0.65f))
				.visual("apps/whatsup/bubble-time.png", messageCorner, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
				.padding(timePaddingLeft, timePaddingTop, timePaddingLeft, timePaddingTop)
				.animation(null, timeBgAnim, null).font(timeFont, -6f, 100f, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
		screen.setSenderAudioView(senderAudioView, senderAudioTimeView,
				senderTopAudio, senderDurationView, senderAudioViewButton, lineSpacing);

		// Same as the sender bubble except for the right anchor and the black image.
		PatchedTextBox userTextView = new PatchedTextBox()
				.metrics(new Metrics().scale(maxWidth).anchorRight().pan(0f, -0.5f))
				.visual("apps/iris/bubble-black.png", messageCorner, SaraRenderer.TARGET_INTERACTIVE)
				.padding(padding, paddingTop, padding, paddingBottom)
				.centerLeft().font(messageFont, messageFontSize, 200f,
						messageTextTarget);
		PatchedTextBox userTextTimeView = new PatchedTextBox()
				.metrics(new Metrics().scale(0.186f).anchor(-0.5f, -0.5f)
						.pan(-0.3f, 0.65f))
				.visual("apps/whatsup/bubble-time.png", messageCorner,
						SaraRenderer.TARGET_INTERACTIVE_FLOATING)
				.padding(timePaddingLeft, timePaddingTop, timePaddingLeft, timePaddingTop)
				.animation(null, timeBgAnim, null)
				.font(timeFont, -6f, 100f, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT);
		// The user time badge is the mirrored sender badge, so it lands on the opposite side of
		// the bubble.
		screen.setUserMessageView(userTextView, userTextTimeView, lineSpacing);

		// The root Group has no viewport of its own and is the window handed to setWindow; the
		// background, core viewport, status bar, app bar and tabs all hang from it.
		Group viewport = new Group();
		StaticSprite bg = new StaticSprite().viewport(viewport)
				.visual(Sprite.load("apps/iris/bg.png"), SaraRenderer.TARGET_BG).attach();
		// coreViewport is anchored to the top with length 1.6177778 and holds both the scroll
		// surface and the chat bar.
		Group coreViewport = new Group().viewport(viewport)
				.metrics(new Metrics().anchorTop()).length(1.6177778f).attach();

		// Grid.LENGTH, the full screen length. Only vertical scrolling is enabled.
		ScrollableSurface scrollSurface = new ScrollableSurface()
				.viewport(coreViewport).metrics(new Metrics().anchorTop())
				.length(Grid.LENGTH)
				.padding(0f, 0.2f, 0f, 0.32f)
				.scrollable(false, true).selectiveRendering(true, false)
				.attach();


		StatusBar status = new StatusBar(viewport, Sprite.load("system/status-darkgreen.png"),
				new Color(1f, 1f, 1f, 1f));
		status.attach();

		AppBar appbar = new AppBar(viewport, Sprite.load("system/appbar-darkgreen.png"),
				"system/appbar-darkgreen-backbutton.png", "IRIS", "online");
		appbar.attach();

		Font labelFont = boldFont;

		// The chat bar is anchored to the bottom of coreViewport, not of the root, so it stays
		// within the core area above the tabs.
		Group chatbar = new Group().viewport(coreViewport)
				.metrics(new Metrics().anchorBottom().anchor(0f, 0f))
				.length(0.12962963f).attach();
		// This first sprite is bound to messageButton before the variable is reassigned, so the
		// later reassignment leaves the message button unchanged.
		PatchedSprite messageButtonSprite = PatchedSprite.create(
				"apps/whatsup/bubble-time.png", 0.13043478f,
				0.035f, 0f, 0.035f, 0.035f);

		Clickable messageButton = new Clickable().viewport(chatbar)
				.metrics(new Metrics().anchor(-0.10091743f, 0f).scale(0.7673061f))
				.visuals(messageButtonSprite, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
				.inputPadding(0.05f, 0.07f, 0.05f, 0.03f).attach();
		// The input font size is taken from messageButton.getLength(), so messageButton must
		// already have its metrics and visuals set; it is sized at 0.45 of that length.
		InputField inputField = new InputField().viewport(messageButton)
				.metrics(new Metrics().pan(0f, -0.1f).scale(0.9f))
				.font(inputFont, messageButton.getLength() * 0.45f, -4.5f, SaraRenderer.TARGET_INTERACTIVE_OVERLAY_TEXT).attach();

		messageButtonSprite = PatchedSprite.create(
				"apps/whatsup/bubble-time.png", 0.51578945f, 0f, 0.1f, 0.1f, 0.1f);
		ColorAttribute.of(messageButtonSprite).set(0x3D39FF);
		// Talk reads messageButtonSprite.length after the reassignment, so its label is positioned
		// against its own tinted sprite.
		Clickable speaker = new Clickable().viewport(chatbar)
				.metrics(new Metrics().anchor(0.37531278f, 0f).scale(0.18765639f))
				.visuals(messageButtonSprite, SaraRenderer.TARGET_INTERACTIVE_OVERLAY).text(new Text().font(labelFont)
						.position(0.7f, messageButtonSprite.length, -2.5f).target(SaraRenderer.TARGET_INTERACTIVE_OVERLAY_TEXT).text("Talk"))
				.inputPadding(0.05f, 0.07f, 0.05f, 0.03f)
				.animation(null, null, pressedAnim, null, null).attach();

		// The tab bar sprite and the bottomTabs group share the length 49/320, about 0.153, so the
		// coloured strip fills the group exactly.
		Sprite tabBarSprite = new Sprite(49f/320f,
				SaraRenderer.renderer.coloredMaterial);
		tabBarSprite.getAttribute(ColorAttribute.class).set(0x571037FF);
		Group bottomTabs = new Group().viewport(viewport)
				.metrics(new Metrics().anchorBottom())
				.length(49f/320f).attach();
		new StaticSprite().viewport(bottomTabs)
				.metrics(new Metrics().anchorBottom()).visual(tabBarSprite, SaraRenderer.TARGET_APPBAR).attach();

		// tabHighlight starts half-dark and tabNoHighlight fully transparent, matching irisTab
		// starting as the disabled current tab.
		PatchedSprite tabHighlight = PatchedSprite.create(
				"system/tab-highlight.png", 0.28525642f, 0.05f);
		tabHighlight.getAttribute(ColorAttribute.class).set(0f, 0f, 0f, 0.5f);

		PatchedSprite tabNoHighlight = PatchedSprite.create(
				"system/tab-highlight.png", 0.28525642f, 0.05f);
		tabNoHighlight.getAttribute(ColorAttribute.class).set(0f, 0f, 0f, 0f);

		// The two tabs mirror each other at x anchors -0.2515625 and +0.2515625, each at scale
		// 0.4875, so together they span almost the full bar.
		Clickable irisTab = new Clickable().viewport(bottomTabs)
				.metrics(new Metrics().scale(0.4875f).anchor(-0.2515625f, -1f / 49f))
				.visuals(tabHighlight, SaraRenderer.TARGET_APPBAR)
				.animation(null, null, tabPressedAnim, tabReleasedAnim, null)
				.sound(Sound.load("sounds/pop.ogg"))
				.text(new Text().font(labelFont).position(0, -4.25f/50f, 1f,
						0.058020476f, -15f).target(SaraRenderer.TARGET_APPBAR_TEXT).text("Talk"))
				.disable().attach();

		// The icon y anchor is 0.075 / 0.5 = 0.15, slightly lower than the memo icon's 0.16.
		StaticSprite irisIcon = new StaticSprite().viewport(irisTab)
				.metrics(new Metrics().scale(0.17f).anchor(0f, 0.075f / 0.5f))
				.visual(Sprite.load("apps/iris/iris-icon.png"), SaraRenderer.TARGET_APPBAR).attach();

		Clickable memoTab = new Clickable()
				.viewport(bottomTabs)
				.metrics(new Metrics().scale(0.4875f).anchor(0.2515625f, -1f / 49f))
				.visuals(tabNoHighlight, SaraRenderer.TARGET_APPBAR)
				.animation(null, null, tabPressedAnim, tabReleasedAnim, null)
				.sound(Sound.load("sounds/pop.ogg"))
				.text(new Text().font(labelFont).position(0, -4.25f/50f, 1f,
						0.058020476f, -15f).target(SaraRenderer.TARGET_APPBAR_TEXT).text("Memos (3)"))
				.attach();

		StaticSprite memoIcon = new StaticSprite().viewport(memoTab)
				.metrics(new Metrics().scale(0.17f).anchor(0f, 0.16f))
				.visual(Sprite.load("apps/iris/memo-icon.png"), SaraRenderer.TARGET_APPBAR).attach();

		// Four invisible and visible pairs of 0.15 seconds each make the offline flash run 8 ×
		// 0.15 = 1.2 seconds.
		Animation invis = new ColorAnim(0.15f, 0xFFFFFF00, false);
		Animation vis = new NullAnim(0.15f);
		Animation offlineAnim = new SequenceAnim(
				invis, vis, invis, vis,
				invis, vis, invis, vis);

		Audio.Sound messageReceivedSound = Sound.load("sounds/message-iris.ogg");
		Audio.Sound notificationSound = Sound.load("sounds/notification-iris.ogg");
		Sprite notificationIcon = Sprite.load("apps/iris.png");

		// Over one second only the red channel moves, from 1 down to 0.6784314, while green, blue
		// and alpha stay at 1.
		Animation sentMessageActiveAnim = new ColorAnim(1f,
				new LinearGraph(1f, 0.6784314f),
				new LinearGraph(1f, 1f), new LinearGraph(1f, 1f),
				ConstantGraph.one);
		// A 0.2 second move shared by the typing bubble and its three dots, so they enter
		// together.
		Animation sentMessageAppearAnim = new MoveAnim(
				0.2f, new QuadraticGraph(-1f, 0f, true),
				null);

		// Unlike the message bubbles, the typing bubble is attached to the scroll surface here and
		// given a small 0.2 minimum width, since its only content is the dots.
		PatchedTextBox typingView = new PatchedTextBox()
				.viewport(scrollSurface)
				.metrics(new Metrics().scale(maxWidth).anchorLeft().pan(0f, -0.5f))
				.visual("apps/iris/bubble-purple.png", messageCorner, SaraRenderer.TARGET_INTERACTIVE)
				.padding(padding, paddingTop,
						padding, paddingBottom).minSize(0.2f, 0f).centerLeft()
				.font(messageFont, messageFontSize, 200f,
						messageTextTarget)
				.animation(sentMessageAppearAnim, null, null).refresh().attach();
		// One sprite instance is shared by all three dots; they differ only by anchor and by the
		// sine offset (0, 0.2, 0.4), which staggers their pulses in a ripple.
		Sprite typeDot = Sprite.load("apps/whatsup/circle.png").instantiate();
		new StaticSprite().viewport(typingView).metrics(new Metrics().scale(0.1f)
				.anchor(-0.14f, -0.12f))
				.visual(typeDot, SaraRenderer.TARGET_INTERACTIVE_TEXT).animation(
						sentMessageAppearAnim,
						new ScaleAnim(1f, new SineGraph(1f, 1f, 0f, 0.1f, 1f)),
						null).attach();
		new StaticSprite().viewport(typingView).metrics(new Metrics().scale(0.1f).anchor(0f, -0.12f))
				.visual(typeDot, SaraRenderer.TARGET_INTERACTIVE_TEXT).animation(
						sentMessageAppearAnim,
						new ScaleAnim(1f, new SineGraph(1f, 1f, 0.2f, 0.1f, 1f)),
						null).attach();
		new StaticSprite().viewport(typingView).metrics(new Metrics().scale(0.1f).anchor(0.14f, -0.12f))
				.visual(typeDot, SaraRenderer.TARGET_INTERACTIVE_TEXT).animation(
						sentMessageAppearAnim,
						new ScaleAnim(1f, new SineGraph(1f, 1f, 0.4f, 0.1f, 1f)),
						null).attach();

		// The auto-scroll duration goes to setWindow and matches the 1.2 seconds of the offline
		// flash.
		float autoScrollDuration = 1.2f;

		Sprite newMessagesBg = new Sprite(0.13611111f,
				SaraRenderer.renderer.coloredMaterial);
		ColorAttribute.of(newMessagesBg).set(0x248F5CFF);
		// The new-messages banner is not attached here; setWindow receives it with its margins,
		// and its label is centred at half the banner length.
		StaticSprite newMessagesView = new StaticSprite()
				.metrics(new Metrics().pan(0f, -1.1f))
				.visual(newMessagesBg, SaraRenderer.TARGET_INTERACTIVE);
		new TextBox().viewport(newMessagesView)
				.metrics(new Metrics())
				.text(new Text().font(boldFont, SaraRenderer.TARGET_INTERACTIVE_TEXT)
						.position(newMessagesView.getLength() * 0.5f, -18f)
						.text("NEW MESSAGES")).attach();
		float newMessagesMargin = -0.06f;
		float newMessagesCenterMargin = 0.14f;

		// This call must come last because it needs every window element built above.
		screen.setWindow(viewport, coreViewport, scrollSurface, status,
				appbar, messageButton, sentMessageActiveAnim, inputField,
				speaker, newMessagesView, newMessagesMargin,
				newMessagesCenterMargin,
				typingView, autoScrollDuration, irisTab, memoTab,
				messageReceivedSound, notificationSound,
				notificationIcon, offlineAnim);
	}
}
