/*
 * Builds the widgets for the photo roll grid and gives them to a PhotoRollGridScreen, and also
 * serves as its BuilderSource by turning media counts into a summary line. The constructor makes
 * three cell templates, none attached to a parent: a photo cell, a video cell with a duration
 * label, and an audio cell with a mic icon and a duration label. These go over through
 * setPhotoGroup, setVideoGroup and setAudioGroup. The constructor then builds the window, bars and
 * tabs and passes them to setWindow, together with both tab materials, the icon sprites, the
 * fonts, the grid spacing, the cells per row and a summary text box. summarize uses none of this
 * and keeps no state.
 */
package game23.gb;

import com.badlogic.gdx.graphics.Color;

import game23.AppBar;
import game23.Globals;
import game23.Grid;
import game23.PhotoRollGridScreen;
import game23.StatusBar;
import game23.renderer.SaraRenderer;

import java.util.Locale;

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

/**
 * summarize is the only BuilderSource method implemented here.
 */
public class GBPhotoRollGridScreen implements PhotoRollGridScreen.BuilderSource {

    public GBPhotoRollGridScreen(PhotoRollGridScreen screen) {
        // These are the same press and release animations as on the albums screen, so tab feedback
        // looks the same on both screens.
        Animation tabPressedAnim  = new ColorAnim(0f, 0f, 0f, 0.375f, false);
        Animation tabReleasedAnim = new ColorAnim(0.25f, ConstantGraph.zero, ConstantGraph.zero, ConstantGraph.zero, new LinearGraph(0.375f, 0f, 1f), false);

        Font boldFont = new Font("robotobold.ttf",   32);
        Font regularFont = new Font("robotoregular.ttf", 32);
        // buttonFont and buttonInactiveFont are the same object, so whichever one the screen picks
        // for a tab, the text renders the same.
        Font buttonFont = boldFont;
        Font buttonInactiveFont = boldFont;
        Font summaryFont = regularFont;


        /* Photo view */

        Clickable view = new Clickable()
                .metrics(new UIElement.Metrics().scale(0.234375f).anchor(-0.3703125f, 0f).pan(0f, -0.5f))
                .length(1f)
                .target (SaraRenderer.TARGET_INTERACTIVE)
                .animation(null, null, new ColorAnim(0xaaaaaaff), null, null)
                .sound(Sound.load("sounds/open.ogg"))
                .passThroughInput(true)
                .maxTouchMoveDistance(Globals.maxTouchMoveDistance);

        // The photo cell has no sprite, only a render target, and it darkens with a fixed
        // ColorAnim while pressed. Its metrics match the video and audio cells exactly, so all
        // three kinds fill the same slot.
        screen.setPhotoGroup(view);


        /* Video view */

        view = new Clickable()
                .metrics(new UIElement.Metrics().scale(0.234375f).anchor(-0.3703125f, 0f).pan(0f, -0.5f))
                .length(1f)
                .target (SaraRenderer.TARGET_INTERACTIVE)
                .animation(null, null, new ColorAnim(0xaaaaaaff), null, null)
                .sound( Sound.load("sounds/open.ogg"))
                .passThroughInput(true)
                .maxTouchMoveDistance(Globals.maxTouchMoveDistance);

        // This translucent black strip is anchored to the bottom of the cell and holds the video
        // icon and duration, keeping them readable over any thumbnail.
        Sprite movieBgMat = new Sprite(0.22666667f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(movieBgMat).set(0.0f, 0.0f, 0.0f, 0.6f);

        StaticSprite movieBg = new StaticSprite().viewport(view)
                .metrics(new UIElement.Metrics().anchorBottom())
                .visual(movieBgMat, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
                .attach();

        new StaticSprite().viewport(movieBg)
                .metrics(new UIElement.Metrics().scale(0.14666666f).anchor(-0.32666665f, 0f))
                .visual(Sprite.load("apps/photoroll/video-icon.png"), SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
                .attach();

        // "3:42" is only the initial text; the screen gets this TextBox through setVideoGroup, and
        // the text is right-aligned within the box.
        TextBox movieDuration = new TextBox().viewport(movieBg)
                .metrics(new UIElement.Metrics().scale(0.56666666f).anchor(0.14666666f, 0f))
                .text(new Text().font(boldFont).target(SaraRenderer.TARGET_INTERACTIVE_OVERLAY_TEXT).position(0.17647059f, 0).text("3:42").centerRight())
                .attach();

        screen.setVideoGroup(view, movieDuration);


        /* Audio view */

        Sprite sprite = new Sprite(1f, SaraRenderer.renderer.coloredMaterial);
        // An audio cell has no picture to show, so a solid coloured square of length 1 serves as
        // its face, with the mic icon drawn over it.
        ColorAttribute.of(sprite).set(0x746284ff);

        view = new Clickable()
                .metrics(new UIElement.Metrics().scale(0.234375f).anchor(-0.3703125f, 0f).pan(0f, -0.5f))
                .length(1f)
                .visuals(sprite, SaraRenderer.TARGET_INTERACTIVE)
                .animation(null, null, new ColorAnim(0xaaaaaaff), null, null)
                .sound(Sound.load("sounds/open.ogg"))
                .passThroughInput(true)
                .maxTouchMoveDistance(Globals.maxTouchMoveDistance);

        new StaticSprite().viewport(view)
                .metrics(new UIElement.Metrics().scale(0.47619048f).anchor(0f, 0.11f))
                .visual(Sprite.load("apps/photoroll/mic-icon.png"), SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
                .attach();

        // The strip below copies the video strip's size, colour and child layout, so duration
        // labels line up across both cell kinds.
        Sprite audioBgMat = new Sprite(0.22666667f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(audioBgMat).set(0.0f, 0.0f, 0.0f, 0.6f);

        StaticSprite audioBg = new StaticSprite().viewport(view)
                .metrics(new UIElement.Metrics().anchorBottom())
                .visual(audioBgMat, SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
                .attach();
        new StaticSprite().viewport(audioBg)
                .metrics(new UIElement.Metrics().scale(0.14666666f).anchor(-0.32666665f, 0f))
                .visual(Sprite.load("apps/photoroll/speaker-icon.png"), SaraRenderer.TARGET_INTERACTIVE_OVERLAY)
                .attach();

        TextBox duration = new TextBox().viewport(audioBg)
                .metrics(new UIElement.Metrics().scale(0.56666666f).anchor(0.14666666f, 0f))
                .text(new Text().font(boldFont).target(SaraRenderer.TARGET_INTERACTIVE_OVERLAY_TEXT).position(0.17647059f, 0).text("3:42").centerRight())
                .attach();

        // The audio cell gets the same kind of pair as the video cell: the clickable and its
        // duration box.
        screen.setAudioGroup(view, duration);


        /* Window */

        Sprite windowBg = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(windowBg).set(0x41374aff);

        UIElement.Group window = new UIElement.Group();

        // background
        new StaticSprite().viewport(window).visual(windowBg, SaraRenderer.TARGET_BG).attach();

        ScrollableSurface surface = new ScrollableSurface()
                .viewport(window)
                .length(Grid.LENGTH)
                .padding(0, 0.2f, 0, 0.18f)
                .scrollable(false, true)
                .selectiveRendering(true, false)
                .attach();


        /* Status bar */

        Sprite barSprite = Sprite.load("system/status-magenta.png").instantiate();
        // The status and app bar sprites are instantiated here so their alpha can drop to 0.7
        // without touching the loaded originals.
        barSprite.getAttribute(ColorAttribute.class).set(1f,1f,1f,0.7f);
        StatusBar status = new StatusBar(window, barSprite, new Color(1f,1f,1f,1f));
        status.attach();


        /* App bar */

        barSprite = Sprite.load("system/appbar-magenta.png").instantiate();
        barSprite.getAttribute(ColorAttribute.class).set(1f,1f,1f,0.7f);
        // The app bar title is "Camera Roll", and the last argument is passed as null.
        AppBar appbar = new AppBar(window, barSprite,  "system/appbar-magenta-backbutton.png", "Camera Roll", null);
        appbar.attach();


        /* Bottom tab bar */

        barSprite = new Sprite(0.153125f, SaraRenderer.renderer.coloredMaterial);
        barSprite.getAttribute(ColorAttribute.class).set(0xff474dff);

        UIElement.Group bottomTab = new UIElement.Group().viewport(window)
                .metrics(new UIElement.Metrics().anchorBottom())
                .length(0.153125f).attach();

        new StaticSprite().viewport(bottomTab).metrics(new UIElement.Metrics().anchorBottom())
                .visual(barSprite, SaraRenderer.TARGET_APPBAR)
                .attach();


        /* Albums tab */

        PatchedSprite tabActiveMat = PatchedSprite.create("system/tab-highlight.png", 0.28525642f, 0.05f);
        // These materials are passed to setWindow as well as to the tabs. Their only difference is
        // alpha: 0.5 when active, 0 when inactive.
        tabActiveMat.getAttribute(ColorAttribute.class).set(0f,0f,0f, 0.5f);
        PatchedSprite tabInactiveMat = PatchedSprite.create("system/tab-highlight.png", 0.28525642f, 0.05f);
        tabInactiveMat.getAttribute(ColorAttribute.class).set(0f,0f,0f, 0f);

        Sprite albumActiveMat = Sprite.load("apps/photoroll/album-icon.png");
        // The active and inactive icon sprites are one object for each tab, so the icon looks the
        // same whichever state the screen applies.
        Sprite albumInactiveMat = albumActiveMat;

        Sprite placesActiveMat = Sprite.load("apps/photoroll/places-icon.png");
        Sprite placesInactiveMat = placesActiveMat;

        // Places starts active and Albums inactive, the reverse of the albums screen. open() sets
        // both tabs again for the side the grid is opened from.
        Clickable tabAlbum = new Clickable().viewport(bottomTab)
                .metrics(new UIElement.Metrics().scale(0.4875f).anchor(-0.2515625f, -0.020408163f))
                .visuals(tabInactiveMat, SaraRenderer.TARGET_APPBAR)
                .animation(null, null, tabPressedAnim, tabReleasedAnim, null)
                .sound(Sound.load("sounds/pop.ogg"))
                .text(new Text().font(buttonFont)
                        .position(0f, -0.085f, 1f, 0.05802047781569966f, -15)
                        .target(SaraRenderer.TARGET_APPBAR_TEXT)
                        .text("Albums"));
        tabAlbum.attach();

        StaticSprite icon = new StaticSprite().viewport(tabAlbum)
                .metrics(new UIElement.Metrics().scale(0.18f).anchor(0f, 0.15f))
                .visual(albumInactiveMat, SaraRenderer.TARGET_APPBAR)
                .attach();


        /* Places tab */

        Clickable tabPlaces = new Clickable().viewport(bottomTab)
                .metrics(new UIElement.Metrics().scale(0.4875f).anchor(0.2515625f, -0.020408163f))
                .visuals(tabActiveMat, SaraRenderer.TARGET_APPBAR)
                .animation(null, null, tabPressedAnim, tabReleasedAnim, null)
                .sound(Sound.load("sounds/pop.ogg"))
                .text(new Text()
                        .font(buttonInactiveFont)
                        .position(0f, -0.085f, 1f, 0.05802047781569966f, -15)
                        .target(SaraRenderer.TARGET_APPBAR_TEXT)
                        .text("Places"));
        tabPlaces.attach();

        icon = new StaticSprite().viewport(tabPlaces)
                .metrics(new UIElement.Metrics().scale(0.17f).anchor(0f, 0.16f))
                .visual(placesActiveMat, SaraRenderer.TARGET_APPBAR)
                .attach();


        /* Return values */

        float intervalX  = 0.246875f;
        // The photo cells use scale 0.234375 and intervalX is 0.246875, so the two differ by
        // 0.0125, the same size as intervalY. Four cells at that interval span 4 × 0.246875 =
        // 0.9875.
        float intervalY  = -0.0125f;
        int photosPerRow       = 4;

        // The summary box has no viewport and is not attached here, and its text is left empty for
        // the screen to fill.
        TextBox summaryView = new TextBox()
                .metrics(new UIElement.Metrics().pan(0f, -0.5f))
                .text(new Text().font(summaryFont).position(0.15f, -15).center());

        screen.setWindow(window, surface, status, appbar, tabAlbum, tabPlaces, tabActiveMat, tabInactiveMat, albumActiveMat, albumInactiveMat, placesActiveMat, placesInactiveMat, buttonFont, buttonInactiveFont, intervalX, intervalY, photosPerRow, summaryView);
    }

    /**
     * Builds the line shown under the grid, listing only the kinds that have a count above zero,
     * always in the order photos, videos, recordings.
     */
    @Override
    public String summarize(int photos, int videos, int recordings) {
        // Only a count of exactly 1 uses the singular. Any other count gets the plural, and
        // Locale.US fixes the thousands separator regardless of device locale, so 1234 photos
        // gives "1,234 Photos".
        String photosText = (photos == 1) ? "1 Photo" : String.format(Locale.US, "%,d Photos", photos);
        String videosText = (videos == 1) ? "1 Video" : String.format(Locale.US, "%,d Videos", videos);
        String audioText = (recordings == 1) ? "1 Recording" : String.format(Locale.US, "%,d Recordings", recordings);

        // All three counts at zero return this fixed text instead of an empty string.
        if(photos == 0 && videos == 0 && recordings == 0)
            return "Nothing here";

        String summary = "";
        if(photos > 0)
            summary += photosText;
        if(videos > 0) {
            // A separator is added only when something is already in the summary, so no leading
            // comma appears. For example, 0 photos, 2 videos and 1 recording give "2 Videos, 1
            // Recording".
            if(!summary.isEmpty()) summary += ", ";
            summary += videosText;
        }
        if(recordings > 0) {
            if(!summary.isEmpty()) summary += ", ";
            summary += audioText;
        }

        return summary;
    }
}
