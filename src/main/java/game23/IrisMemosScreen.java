/*
 * Keeps IRIS's memo list on screen and announces memo changes. The constructor builds the
 * interface source, which supplies the row templates through setMemoGroup and the window, sounds
 * and notification sprites through setWindow. refresh rebuilds one row per entry of app.memos from
 * those templates. inform picks a notification and sound from a memo's state. onClick leaves for
 * the home screen or fades to the chat screen, and recreate and release start and stop the builder
 * with the screen.
 */
package game23;

import game23.gb.GBIrisMemosScreen;

import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.Mesh;
import sengine.graphics2d.Sprite;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * IRIS's memos, in the order they came: active ones plain, done ones with a tick, failed ones with
 * a cross, each tinted by its state. A memo that is added, updated or closed shows a notification
 * with its sound.
 */
public class IrisMemosScreen extends Menu<Grid> implements OnClick<Grid> {

    /**
     * Gives the background mesh for a row of the given content length; refresh builds the source
     * again for every row to get it.
     */
    public interface InterfaceSource {
        Mesh buildMemoBg(float length);
    }

    private final IrisApp app;
    private final Builder<InterfaceSource> interfaceSource;

    private StaticSprite memoBg;
    private UIElement.Group memoArea;
    private TextBox primaryView;
    private TextBox secondaryView;
    private StaticSprite tickIcon;
    private StaticSprite failedIcon;
    /**
     * Subtracted from each row's height when stepping down, so a positive value makes rows overlap
     * by that much and a negative value leaves a gap.
     */
    private float yInterval;
    private Animation[] stateAnims;

    private UIElement<?> window;
    private ScrollableSurface surface;
    private AppBar appbar;
    private Clickable talkTab;
    private Clickable memosTab;
    private Sprite addedNotification;
    private Sprite updatedNotification;
    private Sprite closedNotification;
    private Sprite failedNotification;
    private Sprite notificationIcon;
    private float tNotificationTime;
    private Audio.Sound addedSound;
    private Audio.Sound updatedSound;
    private Audio.Sound closedSound;
    private Audio.Sound failedSound;

    /**
     * Row templates that refresh instantiates; they must be set before the first refresh.
     */
    public void setMemoGroup(
        StaticSprite memoBg,
        UIElement.Group memoArea,
        TextBox primaryView,
        TextBox secondaryView,
        StaticSprite tickIcon,
        StaticSprite failedIcon,
        float yInterval,
        Animation activeAnim,
        Animation finishedAnim,
        Animation failedAnim)
    {
        this.memoBg = memoBg;
        this.memoArea = memoArea;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tickIcon = tickIcon;
        this.failedIcon = failedIcon;
        this.yInterval = yInterval;
        // Indexed by IrisApp.Memo's states: ACTIVE, DONE, FAILED.
        this.stateAnims = new Animation[] { activeAnim, finishedAnim, failedAnim };
    }

    public void setWindow(
        UIElement.Group window,
        ScrollableSurface surface,
        StatusBar status,
        AppBar appbar,
        Clickable talkTab,
        Clickable memosTab,
        Sprite addedNotification,
        Sprite updatedNotification,
        Sprite closedNotification,
        Sprite failedNotification,
        Sprite notificationIcon,
        float tNotificationTime,
        Audio.Sound addedSound,
        Audio.Sound updatedSound,
        Audio.Sound closedSound,
        Audio.Sound failedSound)
    {
        // Detaching the previous window first keeps a rebuilt interface from leaving two windows
        // attached.
        if (this.window != null) {
            this.window.detach();
        }
        this.window = window.viewport(viewport).attach();
        this.surface = surface;
        this.appbar = appbar;
        this.talkTab = talkTab;
        this.memosTab = memosTab;
        this.addedNotification = addedNotification;
        this.updatedNotification = updatedNotification;
        this.closedNotification = closedNotification;
        this.failedNotification = failedNotification;
        this.notificationIcon = notificationIcon;
        this.tNotificationTime = tNotificationTime;
        this.addedSound = addedSound;
        this.updatedSound = updatedSound;
        this.closedSound = closedSound;
        this.failedSound = failedSound;
        // Drops any rows left on the old surface; they return only on the next refresh.
        surface.detachChilds();
    }

    public IrisMemosScreen(IrisApp app) {
        this.app = app;
        // The builder gets this screen and builds once here; refresh builds it again to reach
        // buildMemoBg.
        interfaceSource = new Builder<InterfaceSource>(GBIrisMemosScreen.class, this);
        interfaceSource.build();
    }

    /** Lays out every memo of the app again, top down, and relabels the tab. */
    void refresh(String tabText) {
        memosTab.text().text(tabText);
        surface.detachChilds();
        // Starts at the surface's top edge inside its padding, measured from its centre: a length
        // of 2 and a padding of 0.1 give 0.9.
        float surfaceY = surface.getLength() / 2 - surface.paddingTop();
        for (IrisApp.Memo memo : app.memos) {
            // Each row is a fresh instance, so detaching icons below leaves the template whole.
            StaticSprite row = memoBg.instantiate();
            row.find(primaryView).text().text(memo.title);
            row.find(secondaryView).text().text(memo.text);
            // A DONE memo keeps only the tick, a FAILED one only the cross, and any other state
            // neither.
            if (memo.state != IrisApp.Memo.DONE) {
                row.find(tickIcon).detach();
            }
            if (memo.state != IrisApp.Memo.FAILED) {
                row.find(failedIcon).detach();
            }
            // The area's length follows its wrapped text, and the background mesh is built to that
            // length.
            UIElement.Group area = row.find(memoArea).autoLength();
            row.visual(interfaceSource.build().buildMemoBg(area.getLength()));
            // The state animation restarts on every refresh.
            row.windowAnimation(stateAnims[memo.state].startAndReset(), false, true);
            // The anchor is a fraction of the surface length: y 0.9 on a length of 2 gives 0.45.
            row.metrics.anchorWindowY = surfaceY / surface.getLength();
            row.viewport(surface).attach();
            // A row 0.3 long at scale 1 with yInterval 0.02 moves the next row down by 0.28.
            surfaceY -= row.getLength() * row.metrics.scaleY - yInterval;
        }
    }

    /** The notification and sound for a memo just added or updated, or just closed. */
    void inform(IrisApp.Memo memo, boolean isUpdate) {
        // DONE and FAILED win over isUpdate, so a closed memo always gets its own notification;
        // only other states choose between updated and added.
        Sprite image;
        Audio.Sound sound;
        if (memo.state == IrisApp.Memo.DONE) {
            image = closedNotification;
            sound = closedSound;
        } else if (memo.state == IrisApp.Memo.FAILED) {
            image = failedNotification;
            sound = failedSound;
        } else if (isUpdate) {
            image = updatedNotification;
            sound = updatedSound;
        } else {
            image = addedNotification;
            sound = addedSound;
        }
        // The sprite, icon, duration, title and text all go to the shared notification, and the
        // sound plays alongside it.
        Globals.grid.notification.show(image, notificationIcon, tNotificationTime, memo.title, memo.text);
        sound.play();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);
        // The builder runs only while the screen is created and stops on release.
        interfaceSource.start();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);
        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid grid, UIElement<?> view) {
        // A tap on the memos tab does nothing here, since only back and talk are handled.
        if (view == appbar.backButton()) {
            grid.homescreen.transitionBack(this, grid);
        } else if (view == talkTab) {
            ScreenTransitionFactory.createFadeTransition(this, app.chatScreen, grid.screensGroup).attach(grid.screensGroup);
        }
    }
}
