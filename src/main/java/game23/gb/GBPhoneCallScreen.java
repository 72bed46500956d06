/*
 * Builds the phone call screen for the PhoneCallScreen it receives and formats call durations as
 * text. Over the shared wallpaper it places a status bar and a top dialer panel with number and
 * device labels. Two bottom panels share identical slide animations. The decision panel holds
 * Decline and Accept buttons and is left unattached; the control panel holds an End button and is
 * attached. Timing values, two looping music tracks, an end sound and three status labels go into
 * one setWindow call together with the parts. convertSeconds does not depend on anything the
 * constructor builds.
 */
package game23.gb;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;

import game23.Globals;
import game23.PhoneCallScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import java.util.Locale;

import sengine.File;
import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.MoveAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.QuadraticGraph;
import sengine.calc.Range;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class GBPhoneCallScreen
  implements PhoneCallScreen.InterfaceSource
{
  /**
   * Splits a second count into whole minutes and leftover seconds with integer division and
   * modulo. For example, 125 gives 2 and 5. Minutes never roll over into hours, so 3725 gives 62
   * and 5.
   */
  @Override
  public String convertSeconds(int totalSeconds)
  {
    int minutes = totalSeconds/60;
    int seconds = totalSeconds%60;

    // Locale.US fixes the digit characters whatever the device locale. %02d pads the seconds to
    // two digits, so 125 prints as "2:05" and 0 as "0:00".
    return String.format(Locale.US, "%d:%02d", minutes, seconds);
  }

  /**
   * No fields are set; the constructor's only lasting effect is the single setWindow call with
   * nineteen positional arguments.
   */
  public GBPhoneCallScreen(PhoneCallScreen myInstance)
  {
    // This 64-point regular font serves both dialer text boxes.
    Font titleFont = new Font(
      "robotoregular.ttf",
      64);

    new Font(
      "robotobold.ttf",
      64);

    Font boldFont = new Font(
      "robotobold.ttf",
      32);

    new Font(
      "robotoregular.ttf",
      32);

    // Used by the Decline, Accept and End buttons, each in its third animation slot.
    Animation animButtonClicked = new ColorAnim(1.0f,
      new ConstantGraph(0.75f),
      ConstantGraph.one);

    // Standard.
    Sprite wallpaperMat = Globals.grid.wallpaperSprite;

    // Window.
    UIElement.Group window = new UIElement.Group();

    // Window background.
    new StaticSprite()
      .viewport(window)
      .visual(wallpaperMat, SaraRenderer.TARGET_BG)
      .attach();

    // Status bar background.
    Sprite statusBarBaseMat = new Sprite(
      1f,
      SaraRenderer.renderer.coloredMaterial);
    statusBarBaseMat.getAttribute(ColorAttribute.class)
      .set(0x002530FF);

    // Status bar.
    StatusBar statusBar = new StatusBar(
      window,
      statusBarBaseMat,
      Color.WHITE);
    statusBar.attach();

    // Dialer panel.
    Sprite dialerBaseMat = new Sprite(
      0.34f,
      SaraRenderer.renderer.coloredMaterial);
    // The dialer, decision and control panel materials all take this same colour at alpha 0.7.
    // They differ only in length: 0.34 for the dialer and 0.28 for the other two.
    dialerBaseMat.getAttribute(ColorAttribute.class)
      .set(0x005E6AFF)
      .alpha(0.7f);

    // Anchored to the top of the window and lowered by about 0.034.
    StaticSprite dialerBase = new StaticSprite()
      .viewport(window)
      .metrics(new UIElement.Metrics()
        .anchorTop()
        .anchor(0, -0.03425926f))
      .visual(dialerBaseMat, SaraRenderer.TARGET_APPBAR)
      .attach();

    // Dialed number.
    TextBox phoneNumberTextBox = new TextBox()
      .viewport(dialerBase)
      .metrics(new UIElement.Metrics()
        .scale(0.9f)
        .anchor(0, 0.17f))
      .text(new Text()
        .font(titleFont, SaraRenderer.TARGET_APPBAR_TEXT)
        .position(0.0794702f, 0.0f)
        .text("+60 19 653 512"))
      .attach();

    // Device label.
    TextBox phoneDeviceTextBox = new TextBox()
      .viewport(dialerBase)
      .metrics(new UIElement.Metrics()
        .scale(0.9f)
        .anchor(0, -0.2f))
      .text(new Text()
        .font(titleFont, SaraRenderer.TARGET_APPBAR_TEXT)
        .position(0.049668875f, 0.0f)
        .text("mobile"))
      .attach();

    // Decision panel, not attached.
    Sprite decisionBaseMat = new Sprite(
      0.28f,
      SaraRenderer.renderer.coloredMaterial);
    decisionBaseMat.getAttribute(ColorAttribute.class)
      .set(0x005E6AFF)
      .alpha(0.7f);
    // Each move lasts 0.5 s. The first-slot graph runs from -1.0 to 0.0 and the third-slot graph
    // from 0.0 to -1.0, both with the flag true. The control panel below repeats these exact
    // values.
    StaticSprite decisionBase = new StaticSprite()
      .viewport(window)
      .metrics(new UIElement.Metrics()
        .anchorBottom())
      .visual(decisionBaseMat, SaraRenderer.TARGET_APPBAR)
      .animation(
        new MoveAnim(
          0.5f,
          null,
          new QuadraticGraph(
            -1.0f, 0.0f,
            true)
        ),
        null,
        new MoveAnim(
          0.5f,
          null,
          new QuadraticGraph(
            0.0f, -1.0f,
            true)
        )
      )

      ;

    // Decline button.
    PatchedSprite buttonMat = PatchedSprite.create(
      "apps/phone/decline-button.png",
      240f/650f,
      120f/650f);

    // The label's length is derived from the mesh: 0.25 of buttonMat.length.
    Clickable declineButton = new Clickable()
      .viewport(decisionBase)
      .metrics(new UIElement.Metrics()
        .scale(0.45f)
        .anchor(-0.24f, -0.015f))
      .visuals(buttonMat, SaraRenderer.TARGET_APPBAR)
      .animation(null, null, animButtonClicked, null, null)
      .text(
        new Text()
          .font(boldFont, SaraRenderer.TARGET_APPBAR_TEXT)
          .position(0.40f, 0.005f, 1.0f, buttonMat.length*0.25f, 0.0f)
          .centerLeft()
          .text("Decline"))
      .attach();

    // Reject icon.
    (new StaticSprite())
      .viewport(declineButton)
      .metrics(new UIElement.Metrics()
        .scale(0.2f)
        .anchor(-0.27f, 0f))
      .visual(Sprite.load("apps/phone/phone-dismiss.png"), SaraRenderer.TARGET_APPBAR)
      .attach();

    // Accept button.
    buttonMat = PatchedSprite.create(
      "apps/phone/accept-button.png",
      240f/650f,
      120f/650f);

    // buttonMat now holds the accept mesh; the decline button keeps the one it was given.
    // Both meshes are built with 240/650 and 120/650 (about 0.369 and 0.185), so both labels get
    // the same length.
    Clickable acceptButton = new Clickable()
      .viewport(decisionBase)
      .metrics(new UIElement.Metrics()
        .scale(0.45f)
        .anchor(0.24f, -0.015f))
      .visuals(buttonMat, SaraRenderer.TARGET_APPBAR)
      .animation(null, null, animButtonClicked, null, null)
      .text(
        new Text()
          .font(boldFont, SaraRenderer.TARGET_APPBAR_TEXT)
          .position(0.40f, 0.005f, 1.0f, buttonMat.length*0.25f, 0.0f)
          .centerLeft()
          .text("Accept"))
      .attach();

    // Accept icon.
    (new StaticSprite())
      .viewport(acceptButton)
      .metrics(new UIElement.Metrics()
        .scale(0.18f)
        .anchor(-0.27f, 0f))
      .visual(Sprite.load("apps/phone/phone.png"), SaraRenderer.TARGET_APPBAR)
      .attach();

    // Call controls.
    Sprite controlBaseMat = new Sprite(
      0.28f,
      SaraRenderer.renderer.coloredMaterial);
    // The Decline and Accept buttons above mirror each other at anchor x -0.24 and 0.24, both at
    // scale 0.45. Each holds an icon at anchor x -0.27, scaled to 0.2 and 0.18 respectively.
    controlBaseMat.getAttribute(ColorAttribute.class)
      .set(0x005E6AFF)
      .alpha(0.7f);
    // Attached, unlike decisionBase, but with the same slide-in and slide-out animations.
    StaticSprite controlBase = new StaticSprite()
      .viewport(window)
      .metrics(new UIElement.Metrics()
        .anchorBottom())
      .visual(controlBaseMat, SaraRenderer.TARGET_APPBAR)
        .animation(
        new MoveAnim(
          0.5f,
          null,
          new QuadraticGraph(
            -1.0f, 0.0f,
            true)
        ),
        null,
        new MoveAnim(
          0.5f,
          null,
          new QuadraticGraph(
            0.0f, -1.0f,
            true)
        )
      )
      .attach();

    // End button.
    PatchedSprite endButtonMat = PatchedSprite.create(
      "apps/phone/decline-button.png",
      0.16538462f,
      0.08269231f);

    // The end mesh uses smaller ratios (about 0.165 and 0.083), and its label length is 0.32 of
    // the mesh length rather than 0.25.
    Clickable endButton = new Clickable()
      .viewport(controlBase)
      .metrics(new UIElement.Metrics()
        .scale(0.9f))
      .visuals(endButtonMat, SaraRenderer.TARGET_APPBAR)
      .animation(null, null, animButtonClicked, null, null)
      .text(
        new Text()
          .font(boldFont, SaraRenderer.TARGET_APPBAR_TEXT)
          .position(0.51f, 0.005f, 1.0f, endButtonMat.length*0.32f, 0.0f)
          .centerLeft()
          .text("End"))
      .attach();

    // Reject icon.
    (new StaticSprite())
      .viewport(endButton)
      .metrics(new UIElement.Metrics()
        .scale(0.13f)
        .anchor(-0.09f, 0f))
      .visual(Sprite.load("apps/phone/phone-dismiss.png"), SaraRenderer.TARGET_APPBAR)
      .attach();

    // Timings.
    float minTimeTransitionOnDial = 0.4f;
    // The dial transition bounds run from 0.4 to 1.0. These and the two ranges below are passed to
    // setWindow unchanged.
    float maxTimeTransitionOnDial = 1.0f;
    // Both ranges take 2.0 as their second value; the first value is 5.0 for dialing and 9.0 for a
    // busy line.
    Range timeCallDial = new Range(5.0f, 2.0f);
    Range timeCallBusy = new Range(9.0f, 2.0f);

    // Sounds.
    Music musicPhoneDialing = Gdx.audio.newMusic(File.open("sounds/phone-dialing.ogg"));
    // setLooping(true) makes the dialing track restart when it reaches its end instead of
    // stopping. The busy track below is set the same way.
    musicPhoneDialing.setLooping(true);
    Music musicLineBusy = Gdx.audio.newMusic(File.open("sounds/phone-busy.ogg"));
    musicLineBusy.setLooping(true);
    // The end sound comes from the engine's Sound loader as an Audio.Sound, not as a libGDX Music
    // stream like the two tracks above.
    Audio.Sound soundPhoneEnd = Sound.load("sounds/phone-star.ogg");

    // The three status strings are passed as plain values for the receiving screen to display.
    String labelDialing = "Dialing";
    String labelLineBusy = "No Answer";
    String labelFinished = "Call Ended";

    // The two libGDX Music objects are disposable resources that this constructor never stores.
    // After this call, only the receiving screen holds references that can stop or dispose them.
    myInstance.setWindow(
      window,
      statusBar,
      phoneNumberTextBox,
      phoneDeviceTextBox,
      decisionBase,
      declineButton,
      acceptButton,
      controlBase,
      endButton,
      minTimeTransitionOnDial,
      maxTimeTransitionOnDial,
      timeCallDial,
      timeCallBusy,
      musicPhoneDialing,
      musicLineBusy,
      soundPhoneEnd,
      labelDialing,
      labelLineBusy,
      labelFinished);
  }
}
