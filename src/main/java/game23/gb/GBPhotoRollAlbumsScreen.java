/*
 * Builds the widget tree for the photo roll albums list and gives it to a PhotoRollAlbumsScreen in
 * two calls. setRowGroup receives a row template plus a title format string and an audio thumbnail
 * sprite. The row is a clickable with preview, title, divider and arrow children, and it is
 * created without a viewport and never attached here. setWindow then receives the window group
 * with its scrolling surface, status bar, app bar and the two bottom tabs. The constructor keeps
 * nothing in fields, so all it creates lives on only through those two calls.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.PhotoRollAlbumsScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.audio.Sound;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.PatchedSprite;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class GBPhotoRollAlbumsScreen {

    /**
     * Creating an instance is the whole job, because the class has no fields or other methods.
     */
    public GBPhotoRollAlbumsScreen(PhotoRollAlbumsScreen screen) {
        // Both tabs share these two animations. The pressed state applies alpha 0.375, and the
        // release feeds alpha a LinearGraph that starts from that same 0.375, so a release
        // continues from the pressed shade instead of jumping.
        Animation tabPressedAnim  = new ColorAnim(0f, 0f, 0f, 0.375f, false);
        Animation tabReleasedAnim = new ColorAnim(0.25f, ConstantGraph.zero, ConstantGraph.zero, ConstantGraph.zero, new LinearGraph(0.375f, 0f, 1f), false);

        Font boldFont        = new Font("robotobold.ttf",   32);
        Font regularFont     = new Font("robotoregular.ttf", 32);
        // These three names point to one Font object, so a change to boldFont also changes the
        // button and title text.
        Font buttonFont      = boldFont;
        Font buttonInactiveFont = boldFont;
        Font nameFont        = boldFont;


        /* Row group */

        Sprite touchedBg = new Sprite(0.171875f, SaraRenderer.renderer.coloredMaterial);
        // This sprite fills the second visual slot of the row and the first slot is null, so a row
        // is drawn only as a faint white layer at alpha 0.1 while touched.
        ColorAttribute.of(touchedBg).set(0xffffffff).alpha(0.1f);

        // Using the shared Globals.maxTouchMoveDistance keeps a touched row reacting to finger
        // movement like the other touch lists that use the same limit.
        Clickable row = new Clickable()
                .metrics(new UIElement.Metrics().pan(0f, -0.5f))
                .visuals(null                 , touchedBg, SaraRenderer.TARGET_BG)
                .sound  (Sound.load("sounds/open.ogg"))
                .passThroughInput(true)
                .maxTouchMoveDistance(Globals.maxTouchMoveDistance);

        /* Preview */

        StaticSprite previewView = new StaticSprite()
                .viewport(row)
                .metrics(new UIElement.Metrics().anchorLeft().scale(0.171875f))
                .visual  (null, SaraRenderer.TARGET_INTERACTIVE)
                .attach  ();

        /* Title view */

        TextBox titleView = new TextBox()
                .viewport(row)
                .metrics(new UIElement.Metrics().anchor(-0.0111111111f, 0f).scale(0.5333333333f))
                .text    (new Text().font(nameFont)
                        .position(0.090277776f, -10f).centerLeft()
                        .target(SaraRenderer.TARGET_INTERACTIVE_TEXT)
                        .text("Another Sat @ CFATL"))
                .attach();

        /* Line */

        Sprite line = new Sprite(0.0037037036f, SaraRenderer.renderer.coloredMaterial);
        // The divider is anchored to the bottom of the row and drawn on the overlay target, so it
        // sits above the row background and the touched highlight.
        line.getAttribute(ColorAttribute.class).set(0xe8e8e8ff);
        new StaticSprite().viewport(row).metrics(new UIElement.Metrics().anchorBottom())
                .visual(line, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
                .attach();

        /* Right arrow */

        Sprite sprite = Sprite.load("apps/whatsup/rightarrow.png").instantiate();
        sprite.getAttribute(ColorAttribute.class).set(0x746284ff);
        new StaticSprite().viewport(row).metrics(new UIElement.Metrics().anchor(0.44444445f, 0f).scale(0.07037037f))
                .visual(sprite, SaraRenderer.TARGET_INTERACTIVE)
                .attach();

        // The name registered here must match the [AlbumScreen.count] tag in titleFormat below, so
        // renaming one means renaming the other.
        regularFont.color("AlbumScreen.count", 0xe0beffff);
        // The format takes the album name and then a count. The screen formats it with Locale.US,
        // so %,d prints 1234 as "1,234".
        String titleFormat = "%s [AlbumScreen.count](%,d)[]";
        // Unlike the arrow sprite, this one is loaded without instantiate() and is handed over
        // unchanged.
        Sprite audioThumbIcon = Sprite.load("apps/photoroll/mic-thumb.png");

        screen.setRowGroup(row, previewView, titleView, titleFormat, audioThumbIcon);


        /* Window */

        Sprite windowBg = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
        // The background is created with Grid.LENGTH, the same length later given to the scrolling
        // surface.
        ColorAttribute.of(windowBg).set(0x41374aff);

        UIElement.Group window = new UIElement.Group();

        // background
        new StaticSprite().viewport(window).visual(windowBg, SaraRenderer.TARGET_BG).attach();

        // The surface is attached to window after the background StaticSprite, and the status bar,
        // app bar and tab bar are attached after it.
        ScrollableSurface surface = new ScrollableSurface()
                .viewport(window)
                .length(Grid.LENGTH)
                .padding(0, 0.2f, 0, 0.18f)
                .scrollable(false, true)
                .selectiveRendering(true, false)
                .attach();


        /* Status bar */

        Sprite barSprite = Sprite.load("system/status-magenta.png");
        // The status bar sprite is used as loaded, without instantiate() and without a colour
        // change, while the grid screen instantiates its copy and lowers its alpha to 0.7.
        StatusBar status = new StatusBar(window, barSprite, new Color(1f,1f,1f,1f));
        status.attach();


        /* App bar */

        barSprite = Sprite.load("system/appbar-magenta.png").instantiate();
        barSprite.getAttribute(ColorAttribute.class).set(1f,1f,1f,1f);
        // The app bar title is "Albums", and the last argument is passed as null.
        AppBar appbar = new AppBar(window, barSprite, "system/appbar-magenta-backbutton.png", "Albums", null);
        appbar.attach();


        /* Bottom tab bar */

        barSprite = new Sprite(0.153125f, SaraRenderer.renderer.coloredMaterial);
        // The bar sprite and the bottomTab group both use length 0.153125, so the coloured bar
        // fills the group it is anchored in.
        barSprite.getAttribute(ColorAttribute.class).set(0xff474dff);

        UIElement.Group bottomTab = new UIElement.Group().viewport(window)
                .metrics(new UIElement.Metrics().anchorBottom())
                .length(0.153125f).attach();

        new StaticSprite().viewport(bottomTab).metrics(new UIElement.Metrics().anchorBottom())
                .visual(barSprite, SaraRenderer.TARGET_APPBAR)
                .attach();


        /* Albums tab */

        PatchedSprite tabActiveMat = PatchedSprite.create("system/tab-highlight.png", 0.28525642f, 0.05f);
        // Both tab materials come from the same image and size and differ only in alpha: 0.5 for
        // the active tab and 0 for the inactive one.
        tabActiveMat.getAttribute(ColorAttribute.class).set(0f,0f,0f, 0.5f);

        PatchedSprite tabInactiveMat = PatchedSprite.create("system/tab-highlight.png", 0.28525642f, 0.05f);
        tabInactiveMat.getAttribute(ColorAttribute.class).set(0f,0f,0f, 0.0f);

        // The Albums tab shows the active material and is disabled, because this screen already is
        // the albums view. Its anchor of -0.2515625 mirrors the Places tab at +0.2515625.
        Clickable tabAlbum = new Clickable().viewport(bottomTab)
                .metrics(new UIElement.Metrics().scale(0.4875f).anchor(-0.2515625f, -0.020408163f))
                .visuals(tabActiveMat, SaraRenderer.TARGET_APPBAR)
                .animation(null, null, tabPressedAnim, tabReleasedAnim, null)
                .sound(Sound.load("sounds/pop.ogg"))
                .text(new Text().font(buttonFont)
                        .position(0f, -0.085f, 1f, 0.05802047781569966f, -15)
                        .target(SaraRenderer.TARGET_APPBAR_TEXT)
                        .text("Albums"))
                .disable();
        tabAlbum.attach();

        StaticSprite icon = new StaticSprite().viewport(tabAlbum)
                .metrics(new UIElement.Metrics().scale(0.18f).anchor(0f, 0.15f))
                .visual(Sprite.load("apps/photoroll/album-icon.png"), SaraRenderer.TARGET_APPBAR)
                .attach();


        /* Places tab */

        Clickable tabPlaces = new Clickable().viewport(bottomTab)
                .metrics(new UIElement.Metrics().scale(0.4875f).anchor(0.2515625f, -0.020408163f))
                .visuals(tabInactiveMat, SaraRenderer.TARGET_APPBAR)
                .animation(null, null, tabPressedAnim, tabReleasedAnim, null)
                .sound(Sound.load("sounds/pop.ogg"))
                .text(new Text().font(buttonInactiveFont)
                        .position(0f, -0.085f, 1f, 0.05802047781569966f, -15)
                        .target(SaraRenderer.TARGET_APPBAR_TEXT)
                        .text("Places"));
        tabPlaces.attach();

        // The icon variable is reused, so no reference to either tab icon is kept; each icon stays
        // reachable only as an attached child of its tab.
        icon = new StaticSprite().viewport(tabPlaces)
                .metrics(new UIElement.Metrics().scale(0.17f).anchor(0f, 0.16f))
                .visual(Sprite.load("apps/photoroll/places-icon.png"), SaraRenderer.TARGET_APPBAR)
                .attach();


        // Both tabs go to the screen, which can react to the enabled Places tab.
        screen.setWindow(window, surface, status, appbar, tabAlbum, tabPlaces);
    }
}
