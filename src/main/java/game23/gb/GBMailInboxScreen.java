/*
 * Builds the mail inbox screen for the given MailInboxScreen and supplies its unread title text.
 * The constructor makes one row template with sender, subject, preview, date, unread icon, arrow
 * and bottom line, and gives it to setRowGroup. It then builds the window, background, scroll
 * surface, status bar and app bar, and passes those with the notification icon to setWindow.
 * buildUnreadTitleString, the InterfaceSource method, uses none of the constructor's views.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.MailInboxScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import java.util.Locale;

import sengine.audio.Sound;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class GBMailInboxScreen implements MailInboxScreen.InterfaceSource {
  public GBMailInboxScreen(MailInboxScreen operator) {
    final Font appbarFont = new Font("robotobold.ttf", 32);
    final Font regularFont = new Font("robotoregular.ttf", 32);

    final Font appbarFontBlack = appbarFont.instantiate();
    ColorAttribute.of(appbarFontBlack).set(0x000000ff);
    final Font regularFontBlack = regularFont.instantiate();
    ColorAttribute.of(regularFontBlack).set(0x000000ff);
    // regularFontGrey draws the content preview and regularFontMaroon the send date; the black
    // fonts draw sender and subject.
    final Font regularFontGrey = regularFont.instantiate();
    ColorAttribute.of(regularFontGrey).set(0x8e7874ff);
    final Font regularFontMaroon = regularFont.instantiate();
    ColorAttribute.of(regularFontMaroon).set(0x452728ff);

    // The row's second visuals slot holds this sprite, while the first slot is null.
    final Sprite mailPressedSprite = new Sprite(0.24375f,
        SaraRenderer.renderer.coloredMaterial);
    ColorAttribute.of(mailPressedSprite).set(0xeeeff1ff);

    // Template row: it has no viewport and no attach() call here. Its children attach to it, and
    // the whole group goes to setRowGroup.
    final Clickable row = new Clickable()
        .metrics(new UIElement.Metrics().pan(0, -0.5f))
        .visuals(null, mailPressedSprite, SaraRenderer.TARGET_BG)
        .sound(Sound.load("sounds/open.ogg"))
        .passThroughInput(true)
        .maxTouchMoveDistance(Globals.maxTouchMoveDistance);
    final TextBox sender = new TextBox()
        .viewport(row)
        .metrics(new UIElement.Metrics().anchor(-0.1078125f, 0.33333333f).scale(0.58125f))
        .text(new Text().font(appbarFontBlack).position(0.0725806451612903f, 9).centerLeft()
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT))
        .attach();
    final TextBox subject = new TextBox()
        .viewport(row)
        .metrics(new UIElement.Metrics().anchor(0.0125f, 0.08333333f).scale(0.81875f))
        .text(new Text().font(regularFontBlack).position(0.040076335877862595f, 18).centerLeft()
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT))
        .attach();
    final TextBox content = new TextBox()
        .viewport(row)
        .metrics(new UIElement.Metrics().anchor(0.0125f, -0.230769230769231f).scale(0.81875f))
        .text(new Text().font(regularFontGrey).position(0.095419847328244f, 20).centerLeft()
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT))
        .attach();
    // The only text box right-aligned with centerRight. It is anchored on the positive x side at
    // 0.3609375, like the arrow at 0.4546875, while the unread icon sits at -0.45.
    final TextBox sendDate = new TextBox()
        .viewport(row)
        .metrics(new UIElement.Metrics().anchor(0.3609375f, 0.320512820512821f).scale(0.215625f))
        .text(new Text().font(regularFontMaroon).position(0.159420289855072f, -6)
            .centerRight()
            .target(SaraRenderer.TARGET_INTERACTIVE_TEXT))
        .attach();
    // As thin as the compose screen's separators, drawn at each row's bottom.
    final Sprite rowLine = new Sprite(0.0020833334f,
        SaraRenderer.renderer.coloredMaterial);
    rowLine.getAttribute(ColorAttribute.class).set(0x6c6c6cff);
    // The line and the arrow are attached to row but not passed to setRowGroup; they reach the
    // operator only as children of row.
    StaticSprite line = new StaticSprite()
        .viewport(row)
        .metrics(new UIElement.Metrics().anchorBottom())
        .visual(rowLine, SaraRenderer.TARGET_INTERACTIVE)
        .attach();

    final StaticSprite unreadIcon = new StaticSprite()
        .viewport(row)
        .metrics(new UIElement.Metrics().anchor(-0.45f, 0.0f).scale(0.040625f))
        .visual(Sprite.load("apps/mail/unread.png"), SaraRenderer.TARGET_INTERACTIVE)
        .attach();
    Sprite dropdownSprite = Sprite.load("apps/mail/right-arrow.png");
    dropdownSprite.getAttribute(ColorAttribute.class).set(0x7f7f7fff);
    final StaticSprite dropdownIcon = new StaticSprite()
        .viewport(row)
        .metrics(new UIElement.Metrics().anchor(0.4546875f, 0.0f).scale(0.05f))
        .visual(dropdownSprite, SaraRenderer.TARGET_INTERACTIVE)
        .attach();

    operator.setRowGroup(row, sender, subject, content, sendDate, unreadIcon);

    final UIElement.Group inboxWindow = new UIElement.Group();

    final Sprite inboxWindowBg = new Sprite(Grid.LENGTH,
        SaraRenderer.renderer.coloredMaterial);
    ColorAttribute.of(inboxWindowBg).set(0xe6d7d0ff);
    final StaticSprite inboxWindowBgView = new StaticSprite()
        .viewport(inboxWindow)
        .visual(inboxWindowBg, SaraRenderer.TARGET_BG)
        .attach();
    final ScrollableSurface inboxWindowSurface = new ScrollableSurface()
        .viewport(inboxWindow)
        .length(Grid.LENGTH)
        .padding(0f, 0.2f, 0, 0.18f)
        .scrollable(false, true)
        .selectiveRendering(true, false)
        .attach();

    final StatusBar inboxWindowStatus = new StatusBar(
        inboxWindow,
        Sprite.load("system/status-maroon.png"),
        new Color(1, 1, 1, 1));
    inboxWindowStatus.attach();
    final AppBar inboxWindowAppBar = new AppBar(
        inboxWindow,
        Sprite.load("system/appbar-maroon.png"),
        "system/appbar-maroon-backbutton.png",
        "All Inboxes (36)", null);
    inboxWindowAppBar.attach();

    final Sprite inboxNotificationIcon = Sprite.load("apps/mail.png");
    // The fifth argument is null, and the mail icon loaded just above goes last.
    operator.setWindow(inboxWindow, inboxWindowSurface, inboxWindowStatus, inboxWindowAppBar,
        null, inboxNotificationIcon);
  }

  /**
   * Zero gives plain "Inbox". Any other value, negative included, is formatted with US digit
   * grouping, for example 1234 gives "Inbox (1,234)" and -5 gives "Inbox (-5)". Locale.US keeps
   * the comma separator whatever the device locale is.
   */
  @Override public String buildUnreadTitleString(int totalUnread) {
    return totalUnread == 0 ?
        "Inbox" :
        String.format(Locale.US, "Inbox (%,d)", totalUnread);
  }
}
