/*
 * Builds the home-screen clock widget and hands the window, the time view and the date view to
 * HomescreenDateWidget.setWindow. An empty sprite with length 0.5 inside the window acts as the
 * parent for both text views. The texts set here are only initial values.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.HomescreenDateWidget;
import game23.renderer.SaraRenderer;

import sengine.graphics2d.Font;
import sengine.graphics2d.Text;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class GBHomescreenDateWidget {
  public GBHomescreenDateWidget (HomescreenDateWidget widget) {
    Font regularFont = new Font ("robotoregular.ttf", 32,
        Color.CLEAR, 0,
        new Color (0, 0, 0, 0.75f), 2, 3,
        Color.WHITE);

    // 32 * 4 = 128, with a larger shadow offset (3, 8) than the date font (2, 3).
    Font regularExtremelyLargeFont = new Font ("robotoregular.ttf", 32 * 4,
        Color.CLEAR, 0,
        new Color (0, 0, 0, 0.5f), 3, 8,
        Color.WHITE);


    Group window = new Group ();

    // No visual is set on this sprite, so it serves only as a layout frame: scaled to 0.8 and
    // raised 0.31.
    StaticSprite bg = new StaticSprite ().viewport(window)
        .metrics(new Metrics ().scale(0.8f).anchor(0, 0.31f))
        .length (0.5f)
        .attach();

    // The time sits above the frame's centre (0.11) and the date below it (-0.28), both using the
    // interactive render target.
    TextBox timeView = new TextBox ().viewport(bg)
        .metrics(new Metrics ().scale(0.8f).anchor (0, 0.11f))
        .text (new Text ()
            .font (regularExtremelyLargeFont, SaraRenderer.TARGET_INTERACTIVE).position (1, 0)
            .text ("03:16"))
        .attach ();

    TextBox dateView = new TextBox ().viewport(bg)
        .metrics(new Metrics ().scale(0.76f).anchor (0, -0.28f))
        .text (new Text ()
            .font (regularFont, SaraRenderer.TARGET_INTERACTIVE).position (0.12f, 0)
            .text ("Saturday, May 1, 2016"))
        .attach ();

    widget.setWindow (window, timeView, dateView);
  }
}
