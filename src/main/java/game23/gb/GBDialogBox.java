/*
 * Builds the dialog window that DialogBox shows, and supplies the dialog's background mesh. A
 * dimming input blocker fades in and out over 0.3. A background sprite scales in and out over
 * 0.15. A content group sits inside the background, and all four pieces are handed to
 * DialogBox.setWindow.
 */
package game23.gb;

import game23.DialogBox;
import game23.Grid;
import game23.renderer.SaraRenderer;

import sengine.animation.FadeAnim;
import sengine.animation.ScaleAnim;
import sengine.calc.LinearGraph;
import sengine.calc.QuadraticGraph;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.materials.ColorAttribute;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class GBDialogBox implements DialogBox.InterfaceSource {
  public GBDialogBox (DialogBox dialog) {
    // A full-screen sprite (Grid.LENGTH long), tinted black at half alpha.
    Mesh inputBlockerSprite = new Sprite (Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
    ColorAttribute.of (inputBlockerSprite).set (0, 0, 0, 0.5f);

    Group window = new Group ();

    // Pass-through input is disabled on the blocker. Its fade-in runs 0 to 1, its fade-out 1 to 0,
    // and the middle animation slot is null.
    StaticSprite inputBlocker = new StaticSprite ().viewport(window)
        .visual (inputBlockerSprite, SaraRenderer.TARGET_APPBAR)
        .animation (
            new FadeAnim (.3f, new LinearGraph (0, 1)),
            null,
            new FadeAnim (.3f, new LinearGraph (1, 0)))
        .passThroughInput (false)
        .attach ();

    // The background is not attached here, while the blocker and the content group are.
    StaticSprite bg = new StaticSprite ().viewport(window)
        .metrics (new Metrics ().scale(0.9177215f))
        .target (SaraRenderer.TARGET_APPBAR)
        .animation (
            new ScaleAnim (.15f, new QuadraticGraph (0, 1, true)),
            null,
            new ScaleAnim (.15f, new QuadraticGraph (1, 0, false)));

    // Content is anchored to the background's top, scaled to 0.88 and shifted down 0.09.
    Group group = new Group ()
        .viewport(bg)
        .metrics (new Metrics ().anchorTop ().scale(0.88f).offset(0, -0.09f))
        .attach ();

    dialog.setWindow (window, bg, group, inputBlocker);
  }
  @Override
  public Mesh buildDialogBg (float length) {
    // The patch is 0.22 longer than the requested content length: a length of 1.0 builds a 1.22
    // background.
    return PatchedSprite.create ("system/dialog-bg.png", length + 0.22f, 0.5f);
  }
}
