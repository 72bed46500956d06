/*
 * Builds the visual parts of a music playlist screen and hands them to the MusicPlaylistScreen it
 * receives, keeping none of them itself. It assembles a row template first and passes it to
 * setRowGroup. The template is a pressable button whose attached children are a preview square,
 * three stacked text labels and a thin bottom border. It then builds the window and passes it to
 * setWindow: a background sprite, a vertically scrolling surface, a status bar and an app bar. All
 * sizes, colours and label texts are fixed values set here.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.MusicPlaylistScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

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

public class GBMusicPlaylistScreen
{
  /**
   * Every part is a local variable, and the object stores no fields, so the constructor's only
   * lasting effect is the two calls on myInstance.
   */
  public GBMusicPlaylistScreen(MusicPlaylistScreen myInstance)
  {
    Font boldFont = new Font(
      "robotobold.ttf",
      32);

    Font regularFont = new Font(
      "robotoregular.ttf",
      32);

    // Musics.
    Font nameBoldFont = boldFont.instantiate();
    // The colour is set on the instance returned by instantiate, not on boldFont, which is not
    // used after this.
    ColorAttribute.of(nameBoldFont).set(0xFF99BCFF);
    Font albumRegularFont = regularFont.instantiate();
    // Only the album label uses this recoloured instance; the artist label below takes regularFont
    // directly.
    ColorAttribute.of(albumRegularFont).set(0x4B2935FF);

    /* Row Group Sprites */

    // Row background while pressed.
    Sprite rowTileMat = new Sprite(
      0.2537037f,
      SaraRenderer.renderer.coloredMaterial);
    // rowTileMat is the second visual given to rowButton, and the first slot is null. Its length
    // of about 0.254, against 1 for the preview icon material, sets the proportions of the pressed
    // background.
    ColorAttribute.of(rowTileMat).set(0x000000FF);

    /* Row Group */

    // Row button.
    Clickable rowButton = new Clickable()
      .metrics(new UIElement.Metrics().pan(0, -0.5f))
      .visuals(null, rowTileMat, SaraRenderer.TARGET_BG)
      .sound(Sound.load("sounds/open.ogg"))
      .passThroughInput(true)
      .maxTouchMoveDistance(Globals.maxTouchMoveDistance);

    // Preview icon.
    Sprite previewIconMat = new Sprite(
      1f,
      SaraRenderer.renderer.coloredMaterial);
    ColorAttribute.of(previewIconMat).set(0x280E17FF);
    // The icon is scaled to about 0.247, anchored at the left edge of rowButton and lifted
    // slightly by an anchor y of about 0.015.
    StaticSprite previewIcon = new StaticSprite()
      .viewport(rowButton)
      .metrics(new UIElement.Metrics()
        .anchorLeft()
        .scale(0.24722221f)
        .anchor(0, 0.01459854f))
      .visual(previewIconMat, SaraRenderer.TARGET_INTERACTIVE)
      .attach();

    // Title label.
    TextBox titleLabel = new TextBox()
      .viewport(rowButton)
      .metrics(new UIElement.Metrics()
        .anchor(192f/1440f, 0.26277372f)
        .scale(996f/1440f))
      .text(new Text()
        .font(nameBoldFont)
        .position(0.0562249f, -10.0f)
        .centerLeft()
        .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
        .text("Somewhere I Belong"))
      .attach();

    // Artist label.
    TextBox artistLabel = new TextBox()
      .viewport(rowButton)
      .metrics(new UIElement.Metrics()
        .anchor(192f/1440f, -0.025547445f)
        .scale(996f/1440f))
      .text(new Text()
        .font(regularFont)
        .position(0.04819277f, -10.0f)
        .centerLeft()
        .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
        .text("Linkin Park"))
      .attach();

    // Album label.
    TextBox albumLabel = new TextBox()
      .viewport(rowButton)
      .metrics(new UIElement.Metrics()
        .anchor(192f/1440f, -0.270073f)
        .scale(996f/1440f))
      .text(new Text()
        .font(albumRegularFont)
        .position(0.044176705f, -10.0f)
        .centerLeft()
        .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
        .text("Meteora"))
      .attach();

    // Bottom border.
    Sprite playlistBorderMat = new Sprite(
      15f/2880f,
      SaraRenderer.renderer.coloredMaterial);
    // The border length is 15/2880, about 0.0052. Its colour is set through getAttribute rather
    // than ColorAttribute.of as elsewhere in this file.
    playlistBorderMat.getAttribute(ColorAttribute.class)
      .set(0x312027FF);
    // Anchored to the bottom of rowButton and drawn to the interactive overlay target, unlike the
    // row's own background, which uses TARGET_BG.
    new StaticSprite()
      .viewport(rowButton)
      .metrics(new UIElement.Metrics().anchorBottom())
      .visual(playlistBorderMat, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
      .attach();

    // rowButton itself gets no viewport or attach call; only its children attach to it, and the
    // unattached row is passed on. The three labels share anchor x 192/1440 (about 0.133) and
    // scale 996/1440 (about 0.692). Only their anchor y differs, at about 0.263, -0.026 and -0.270
    // from top to bottom.
    myInstance.setRowGroup(
      rowButton,
      previewIcon,
      titleLabel,
      artistLabel,
      albumLabel);

    /* Grid Section Group */

    // Window base colour.
    Sprite windowMat = new Sprite(
      Grid.LENGTH,
      SaraRenderer.renderer.coloredMaterial);
    ColorAttribute.of(windowMat).set(0x14070CFF);

    // The window sprite and the surface both use length Grid.LENGTH, so the scroll area matches the
    // background.
    UIElement.Group window = new UIElement.Group();

    // Window base colour sprite.
    new StaticSprite()
      .viewport(window)
      .visual(windowMat, SaraRenderer.TARGET_BG)
      .attach();

    // Surface.
    ScrollableSurface surface = new ScrollableSurface()
      .viewport(window)
      .length(Grid.LENGTH)
      .padding(0f, 0.195f, 0f, 0.15f)
      .scrollable(false, true)
      .selectiveRendering(true, false)
      .attach();

    // Status bar background.
    windowMat = new Sprite(
      1f,
      SaraRenderer.renderer.coloredMaterial);
    // Reassigning windowMat does not change the window background, which already holds the earlier
    // sprite. From here the variable refers to the status bar material.
    windowMat.getAttribute(ColorAttribute.class).set(0x531D30FF);

    // Status bar.
    StatusBar statusBar = new StatusBar(
      window,
      windowMat,
      Color.WHITE);
    // Both bars are attached before the window is handed over, so setWindow receives them already
    // attached.
    statusBar.attach();

    // App bar.
    AppBar appBar = new AppBar(
      window,
      Sprite.load("system/appbar-viomag.png"),
      "system/appbar-viomag-backbutton.png",
      "Playlist",
      null);
    appBar.attach();

    myInstance.setWindow(
      window,
      surface,
      statusBar,
      appBar);
  }
}
