/*
 * Builds the notification banner for the Notification it receives and hands it over, with its
 * parts, in one setWindow call. The banner is a top-anchored clickable with a move-down animation
 * in its first slot and a move-up one in its last. It holds an image with a smaller icon nested
 * inside it, a bold title line and a regular detail line. The call also passes a minimum
 * horizontal drag and a dismiss duration.
 */
package game23.gb;

import game23.Notification;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.MoveAnim;
import sengine.calc.QuadraticGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class GBNotification
  implements Notification.InterfaceSource
{
  public GBNotification(Notification myInstance)
  {
    Font boldFont = new Font(
      "robotobold.ttf",
      32);

    Font regularFont = new Font(
      "robotoregular.ttf",
      32);

    Font blackBoldFont = boldFont.instantiate();
    // Both black fonts are recoloured instances with the same value; the base fonts are not
    // changed.
    ColorAttribute.of(blackBoldFont).set(0xFF);

    Font blackRegularFont = regularFont.instantiate();
    ColorAttribute.of(blackRegularFont).set(0xFF);

    // Both moves last 0.25 s and mirror each other: the down graph runs from 0.5 to 0.0 and the up
    // graph from 0.0 to 0.5, with the boolean flipped.
    Animation animMoveDown = new MoveAnim(
      0.25f,
      null,
      new QuadraticGraph(
        0.5f, 0.0f,
        true));

    Animation animMoveUp = new MoveAnim(
      0.25f,
      null,
      new QuadraticGraph(
        0.0f, 0.5f,
        false));

    Mesh notificationMat = PatchedSprite.create(
      "system/notification.png",
      0.2f,
      0.02f,
      0.02f,
      0, 0.02f);

    // The banner gets no viewport or attach call here; only its children attach to it.
    Clickable notification = new Clickable()
      .metrics(new UIElement.Metrics().anchorTop())
      .visuals(notificationMat, SaraRenderer.TARGET_OVERLAY)
      .animation(animMoveDown, null, null, null, animMoveUp);

    // No sprite is set on the image or the icon; only their render target is fixed here.
    StaticSprite notificationImage = new StaticSprite()
      .viewport(notification)
      .metrics(new UIElement.Metrics()
        .scale(0.15f)
        .anchor(-0.38f, 0))
      .target(SaraRenderer.TARGET_OVERLAY)
      .attach();

    // The icon's viewport is the image, not the banner, so its scale 0.35 and anchor (0.4, -0.4)
    // are relative to the image, which is itself scaled to 0.15.
    StaticSprite notificationIcon = new StaticSprite()
      .viewport(notificationImage)
      .metrics(new UIElement.Metrics()
        .scale(0.35f)
        .anchor(0.4f, -0.4f))
      .target(SaraRenderer.TARGET_OVERLAY)
      .attach();

    TextBox notificationTitle = new TextBox()
      .viewport(notification)
      .metrics(new UIElement.Metrics()
        .scale(0.7f)
        .anchor(0.08f, 0.18f))
      .text(
        new Text()
          .font(blackBoldFont, SaraRenderer.TARGET_OVERLAY)
          .position(0.05f, 0)
          .centerLeft())
        .attach();

    // Title and detail share scale 0.7 and anchor x 0.08. They differ only in anchor y, 0.18
    // against -0.19, and in text position and font.
    TextBox notificationDetail = new TextBox()
      .viewport(notification)
      .metrics(new UIElement.Metrics()
        .scale(0.7f)
        .anchor(0.08f, -0.19f))
      .text(
        new Text()
          .font(blackRegularFont, SaraRenderer.TARGET_OVERLAY)
          .position(0.04f, 16f)
          .centerLeft())
        .attach();

    // Both values are passed to setWindow unchanged: a drag of 0.1 and a duration of 2.0.
    float minDragX = 0.1f;
    float dismissDuration = 2.0f;

    myInstance.setWindow(
      notification,
      notificationImage,
      notificationIcon,
      notificationTitle,
      notificationDetail,
      minDragX,
      dismissDuration);
  }
}
