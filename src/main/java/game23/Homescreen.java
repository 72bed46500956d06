/*
 * Runs a horizontally scrolling home screen of app icons, plus a dock, a status bar, a date widget
 * and a wallpaper. Each icon can map to an App action and to a context name, and can carry
 * notification, locked or error badges. The badges are template sprites built once in the
 * constructor and instantiated per icon, and later calls find them by searching the icon's
 * children for the template. A press sets the screen's context name. A click runs App.open and,
 * when that returns an entity, plays an out-transition from the icon and records it in
 * lastOpenedApp, so that transitionBack can animate back to the same spot.
 */
package game23;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;

import game23.renderer.SaraRenderer;

import sengine.Entity;
import sengine.animation.ColorAnim;
import sengine.animation.ScaleAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.CompoundGraph;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.calc.QuadraticGraph;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.OnPressed;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

public class Homescreen extends Menu<Grid>
		implements OnClick<Grid>, OnPressed<Grid>
{
    /**
     * Holds the home pages; addApp icons are parented here, and each page is offset one unit to
     * the right.
     */
    private ScrollableSurface surface;
    public ScrollableSurface surface() { return surface; }

    UIElement window;
    StaticSprite bg, dock;
    StatusBar status;
    final HomescreenDateWidget dateWidget;
    Font titleFont;
    
    /**
     * Icon of the app that is currently open. onClick sets it and transitionBack clears it, and
     * while it is set addNotification ignores that app.
     */
    Clickable lastOpenedApp = null;
    
    /**
     * Several icons may map to the same App, so every badge method loops over all entries rather
     * than stopping at the first match.
     */
    final ObjectMap<Clickable, App> buttonActions = new ObjectMap<>();
    /**
     * Context names keyed by icon, read by onPressed and searched by findApp; icons added with a
     * null context have no entry.
     */
    final ObjectMap<Clickable, String> buttonContexts = new ObjectMap<>();
    /**
     * Unread count per app; a missing entry reads as 0, and clearNotifications removes the entry.
     */
    final ObjectIntMap<App> notifications = new ObjectIntMap<>();
    /**
     * The four badge views are templates that are never attached themselves; each icon gets its
     * own copy via instantiate(), and find(template) later locates that copy.
     */
    StaticSprite notificationView;
    TextBox notificationTextView;
    StaticSprite lockedView;
    StaticSprite errorView;
    
    Audio.Sound openSound, closeSound;
    
    /**
     * onClick starts a screen transition only when open returns non-null. An implementation can
     * attach its own UI and return null, as IntroRestoreDialog does.
     */
    public static interface App
    {
        // returns an Entity. If null, then nothing happens it's just a gate
    	// ex. a gate will decide if this should work or not
        public Entity<?> open();
    }
    
    /**
     * Needs lastOpenedApp to have been set by an earlier onClick, because the in-transition
     * animates the entity back toward that icon's position and width.
     */
    public void transitionBack(Entity<?> entity, Grid grid)
    {
    	// A false trigger result cancels the return, leaving lastOpenedApp and the open screen as
    	// they are.
    	if(!grid.trigger("TRIGGER_BACK_TO_HOMESCREEN")) return;
        ScreenTransition screenTransition =
                ScreenTransitionFactory.createHomescreenInTransition(
                        entity, this, grid.screensGroup,
                        lastOpenedApp.getX(), lastOpenedApp.getY(), lastOpenedApp.getWidth());
        screenTransition.attach(grid);

        // Once cleared, addNotification counts notifications for that app again.
        lastOpenedApp = null;
        closeSound.play();
    }

    /**
     * Animates out the locked badge on every icon mapped to app; icons that have no badge are
     * skipped.
     */
    public void removeLockBadge(App app)
    {
        for(ObjectMap.Entry<Clickable, App> e : buttonActions)
            if(e.value == app) {
                StaticSprite view = e.key.find(lockedView);
                if(view != null) view.detachWithAnim();
            }
    }

    public void removeErrorBadge(App app)
    {
        for(ObjectMap.Entry<Clickable, App> e : buttonActions)
            if(e.value == app) {
                StaticSprite view = e.key.find(errorView);
                if(view != null) view.detachWithAnim();
            }
    }
    
    /**
     * findKey with identity true matches by reference and returns a single icon, so if app sits
     * behind several icons only one is removed per call. Its count in notifications is left
     * untouched.
     */
    public void removeApp(App app)
    {
        Clickable clickable = buttonActions.findKey(app, true);
        if(clickable != null){
            buttonActions.remove(clickable);
            buttonContexts.remove(clickable);
            clickable.detach();
        }
    }
    
    /**
     * Linear scan in map iteration order. Returns null when no icon has that context, or when the
     * matching icon was added without an app.
     */
    public App findApp(String name)
    {
        for(ObjectMap.Entry<Clickable, String> e : buttonContexts)
        {
            if(e.value.equals(name)) {
                return buttonActions.get(e.key);
            }
        }
        
        return null;
    }
    
    /**
     * Matching icons are gathered first and rewritten afterwards, so the map is not written while
     * its entry iterator is running. Badges and any count stored under oldApp stay where they are.
     */
    public void replaceApp(App oldApp, App newApp)
    {
        Array<Clickable> foundClickables = new Array<>(Clickable.class);
        for(ObjectMap.Entry<Clickable, App> e : buttonActions) 
        {
            if(e.value == oldApp) {
                foundClickables.add(e.key);
            }
        }
        
        for(Clickable c : foundClickables){
            buttonActions.put(c, newApp);
        }
    }
    
    /**
     * Adds at most one locked badge per matching icon, because find returns the badge already
     * there and repeat calls then do nothing.
     */
    public void showLocked(App app)
    {
        for(ObjectMap.Entry<Clickable, App> e : buttonActions)
        {
            if(e.value == app)
            {
                Clickable clickable = e.key;
                UIElement view = clickable.find(lockedView);
                if(view == null) {
                    lockedView.instantiate().viewport(clickable).attach();
                }
            }
        }
    }
    
    public void showError(App app)
    {
        for(ObjectMap.Entry<Clickable, App> e : buttonActions)
        {
            if(e.value == app)
            {
                Clickable clickable = e.key;
                UIElement view = clickable.find(errorView);
                if(view == null) {
                    errorView.instantiate().viewport(clickable).attach();
                }
            }
        }
    }
    
    /**
     * Increments the app's count and writes the label into a badge on every icon mapped to app,
     * creating the badge on first use.
     */
    public void addNotification(App app)
    {
    	if(lastOpenedApp != null && buttonActions.get(lastOpenedApp) == app) return;
    	
        int notifCount = notifications.get(app, 0);
        notifCount++;
        notifications.put(app, notifCount);
        
        String number;
        // For example, counts 1 through 99 show as digits and the 100th notification onward shows
        // "99+", while the stored count keeps rising.
        if(notifCount > 99){
            number = "99+";
        }
        else number = Integer.toString(notifCount);
        
        for(ObjectMap.Entry<Clickable, App> e : buttonActions)
        {
            if(e.value == app)
            {
                Clickable clickable = e.key;
                TextBox view = clickable.find(notificationTextView);
                // A new badge brings its own copy of the text box, so it is looked up again inside
                // the fresh badge before its text is set.
                if(view == null) {
                    notificationView.instantiate().viewport(clickable).attach();
                    view = clickable.find(notificationTextView);
                }
                view.text().text(number);
            }
        }
    }
    
    /**
     * Badges animate out, then the count is dropped so the next addNotification starts again at 1.
     */
    public void clearNotifications(App app)
    {
        for(ObjectMap.Entry<Clickable, App> e : buttonActions)
        {
            if(e.value == app)
            {
                Clickable clickable = e.key;
                StaticSprite view = clickable.find(notificationView);
                if(view != null) 
                    view.detachWithAnim();
            }
        }
        
        notifications.remove(app, 0);
    }
    
    /**
     * Places an icon in grid cell (x, y) of page screen, with a shadow and a title below it, on
     * the scrolling surface.
     */
    public void addApp(int screen, int y, int x, String spritePath, String title,
                       String contextName, App app)
    {
        final Sprite icon = Sprite.load(spritePath);
        
        final float icon_size = 0.17894737f;
        final UIElement.Metrics shadowMetrics = new UIElement.Metrics()
                .scale(1.5135136f)
                .anchor(0.0f, -0.66486484f);
        final float left_padding = 0.1431579f;
        final float top_padding = 0.10913405f;
        
        // Worked example: x = 0 gives -0.5 + 0.1431579 = -0.3568421, and x = 1 adds 114/475 = 0.24
        // to give -0.1168421.
        float x_pos = -0.5f + left_padding + x * 114.0f / 475.0f;
        // each home screen page lies one surface width further to the right
        x_pos += screen * 1.0f;
        // Rows run downward: y = 0 gives 0.39086595, and each further row subtracts 132/843, about
        // 0.1566.
        final float y_pos = 0.5f - top_padding + -y * 132.0f / 843.0f;
        
        Clickable icon_button =
                new Clickable()
                    .viewport(surface)
                    .metrics(new UIElement.Metrics().scale(icon_size)
                        .anchor(x_pos, y_pos))
                    .visuals(icon, SaraRenderer.TARGET_INTERACTIVE)
                    .animation(null, null, new ColorAnim(1.0f, new ConstantGraph(0.5f), new ConstantGraph(1.0f)),
                        null, null)
                    .maxTouchMoveDistance(Globals.maxTouchMoveDistance)
                    .passThroughInput(true)
                    .inputPadding(0.03f, 0.03f, 0.03f, 0.06f)
                    .attach();
        // An icon with no app still shows but does nothing on click, because onClick returns when
        // the lookup is null.
        if(app != null)
            buttonActions.put(icon_button, app);
        if(contextName != null)
            buttonContexts.put(icon_button, contextName);
        
        final Sprite icon_shadow = Sprite.load("home/shadows/icon.png");
        icon_shadow.getAttribute(ColorAttribute.class).alpha(0.73f);
        
        new StaticSprite()
            .viewport(icon_button)
            .metrics(shadowMetrics)
            .visual(icon_shadow, SaraRenderer.TARGET_BG_SHADOWS)
            .attach();
        
        new TextBox()
        .viewport(icon_button)
        .metrics(new UIElement.Metrics()
                .scale(1.3882353f)
                .anchor(0.0f, -0.67058825f))
        .text(new Text()
                .font(titleFont)
                .position(0.1509434f, 7.0f)
                .target(SaraRenderer.TARGET_INTERACTIVE)
                .text(title))
        .attach();
    }
    
    /**
     * Uses the same column formula as addApp but parents the icon to window, not the surface, so
     * dock icons stay put while pages scroll. Their row is fixed at -0.5 + 0.087781735 =
     * -0.412218265.
     */
    public void addDockApp(int x, String spritePath, String title,
            String contextName, App app)
    {
        final Sprite icon = Sprite.load(spritePath);
        
        final float icon_size = 0.17894737f;
        final float left_padding = 0.1431579f;
        final float bottom_padding = 0.087781735f;
        final float x_pos = -0.5f + left_padding + x * 114.0f / 475.0f;
        final float y_pos = -0.5f + bottom_padding;
        
        Clickable icon_button =
                new Clickable()
                    .viewport(window)
                    .metrics(new UIElement.Metrics().scale(icon_size)
                        .anchor(x_pos, y_pos))
                    .visuals(icon, SaraRenderer.TARGET_INTERACTIVE)
                    .animation(null, null, new ColorAnim(1.0f, new ConstantGraph(0.5f), new ConstantGraph(1.0f)),
                        null, null)
                    .inputPadding(0.03f, 0.03f, 0.03f, 0.06f)
                    .attach();
        if(app != null)
            buttonActions.put(icon_button, app);
        if(contextName != null)
            buttonContexts.put(icon_button, contextName);
        
        // mirrored reflection of the icon below the dock slot
        new StaticSprite()
            .viewport(icon_button)
            .metrics(new UIElement.Metrics()
                .scale(1.0f, -1.0f)
                .anchor(0.0f, -1.0f))
            .visual(icon, SaraRenderer.TARGET_BG_SHADOWS)
            .animation(null, new ColorAnim(1.0f, new ConstantGraph(0.5f), new ConstantGraph(0.4f)), null)
            .attach();
        
        new TextBox()
        .viewport(icon_button)
        .metrics(new UIElement.Metrics()
                .scale(1.3882353f)
                .anchor(0.0f, -0.67058825f))
        .text(new Text()
                .font(titleFont)
                .position(0.1509434f, -7.0f)
                .target(SaraRenderer.TARGET_INTERACTIVE)
                .text(title))
        .attach();
    }
    
    /**
     * The window group holds the dock, status bar, surface and dock icons; bg is parented to the
     * viewport, so the wallpaper stays when the window is detached.
     */
    public void detachWindow()
    {
        window.detach();
    }
    
    public void attachWindow()
    {
        window.attach();
    }

    /**
     * Order matters here. The badge templates are built first, and window exists before the dock,
     * status bar and surface that use it as their viewport. The surface exists before the date
     * widget, whose setWindow parents itself to surface(). titleFont must be set before any addApp
     * or addDockApp call.
     */
    public Homescreen()
    {
        final Font titleFont32b = new Font("robotobold.ttf", 32);
        final Font titleFont32 = new Font("robotoregular.ttf", 32);
        
        openSound = Sound.load("sounds/open.ogg");
        closeSound = Sound.load("sounds/close.ogg");
        
        Sprite notificationBg = Sprite.load("home/notification-bg.png");
        ColorAttribute.of(notificationBg).set(0xEE1D5CFF);
        // The appear animation runs two quadratic segments, rising toward 1.3 and then settling at
        // 1.0; the exit shrinks the badge linearly from 1 to 0 over 0.15 s.
        notificationView = new StaticSprite()
            .metrics(new UIElement.Metrics()
                .anchor(0.5f, 0.5f)
                .pan(-0.25f, -0.25f)
                .scale(0.3f)
                )
            .visual(notificationBg, SaraRenderer.TARGET_INTERACTIVE_FLOATING)
            .animation(
                    new ScaleAnim(0.15f, 
                            new CompoundGraph(
                                    new QuadraticGraph(0.0f, 1.3f, 0.7f, 0.0f, true),
                                    new QuadraticGraph(1.3f, 1.0f, 0.3f, 0.0f, false)
                            ))
                    , null
                    , new ScaleAnim(0.15f, new LinearGraph(1.0f, 0.0f))
                    );
        // The text box is attached inside the template so that each instantiated badge carries
        // one. The "99+" is only an initial label that addNotification overwrites.
        notificationTextView = new TextBox()
        .viewport(notificationView)
        .metrics(new UIElement.Metrics().scale(0.8f))
        .text(new Text()
                .font(titleFont32b, SaraRenderer.TARGET_INTERACTIVE_FLOATING_TEXT)
                .position(0.7f, 0.0f)
                .text("99+"))
        .attach();
        
        lockedView = new StaticSprite()
                .metrics(new UIElement.Metrics()
                    .anchor(0.5f, -0.5f)
                    .pan(-0.25f, 0.25f)
                    .scale(0.3f)
                    )
                .visual(Sprite.load("home/locked-icon.png"), SaraRenderer.TARGET_INTERACTIVE_FLOATING);
        
        errorView = new StaticSprite()
                .metrics(new UIElement.Metrics()
                    .anchor(0.5f, -0.5f)
                    .pan(-0.25f, 0.25f)
                    .scale(0.3f)
                    )
                .visual(Sprite.load("home/error-icon.png"), SaraRenderer.TARGET_INTERACTIVE_FLOATING);
                
                
        window = new UIElement.Group().viewport(viewport);
        window.attach();

        // IntroKnightsJumpscare later replaces this wallpaper visual through grid.homescreen.bg.
        bg = new StaticSprite()
            .viewport(viewport)
            .visual(Globals.grid.wallpaperSprite, SaraRenderer.TARGET_BG)
            .attach();
        
        
        final Sprite dockSprite = new Sprite(0.14009662f, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(dockSprite).set(1.0f, 1.0f, 1.0f, 0.20f);
        
        // The dock is a plain coloured quad, white at 20% alpha, anchored to the bottom of the
        // window.
        dock = new StaticSprite()
            .viewport(window)
            .metrics(new UIElement.Metrics().anchorBottom())
            .visual(dockSprite, SaraRenderer.TARGET_BG)
            .attach();
        
        status = new StatusBar(window, Sprite.load("system/statusblack.png"), new Color(0.78f, 0.78f, 0.78f, 1.0f));
        status.attach();

        // Scrolls horizontally only, across a length of Grid.LENGTH.
        surface = new ScrollableSurface()
                            .viewport(window)
                            .length(Grid.LENGTH)
                            .scrollable(true, false)
                            .selectiveRendering(true, false)
                            .minimumPadding(0.1f, 0.0f, 0.1f, 0.0f)
                            .scrollGravity(0.3f, 0.0f, 1.0f, 8f / 9f)
                            .attach();
        surface.attach();
        
        titleFont = new Font("robotobold.ttf", 32, 
                new Color(), 0.0f, new Color(0.0f, 0.0f, 0.0f, 0.25f), 
                0, 6, Color.WHITE);
        
        // Attached to this menu so it is recreated, rendered and released along with the home
        // screen.
        dateWidget = new HomescreenDateWidget(this);
        dateWidget.attach(this);
    }
    
    /**
     * A press on an icon that has a context name sets that name and stops. Any other press sets
     * the default name, but only when no context name is set yet.
     */
    @Override
    public void onPressed(Grid grid, UIElement<?> sender, float x, float y)
    {
        if(sender instanceof Clickable)
        {
            final Clickable clickable = (Clickable) sender;
            String contextName = buttonContexts.get(clickable);
            if(contextName != null)
            {
                grid.screen.setContextName(contextName);
                return;
            }
        }
        
        if(grid.screen.getContextName() == null)
            grid.screen.setContextName("context_default_homescreen");
    }

	@Override
	public void onClick(Grid grid, UIElement<?> sender)
	{
		// Clicks on the surface itself or on non-icon elements are ignored, and so are icons
		// without an app.
		if(sender == surface) return;
		
		if(!(sender instanceof Clickable)) return;
		
		App app = buttonActions.get((Clickable) sender);
		if(app == null) return;
		
		Entity<?> opened = app.open();
		// A null result means the app acted as a gate, so no transition, sound or notification
		// clearing happens.
		if(opened != null)
		{
	        ScreenTransition screenTransition =
	                ScreenTransitionFactory.createHomescreenOutTransition(
	                        this, opened, grid.screensGroup,
	                        sender.getX(), sender.getY(), sender.getWidth());
	        screenTransition.attach(grid);
	        
	        // Recorded so transitionBack knows where to animate back to and addNotification can
	        // skip the open app.
	        lastOpenedApp = (Clickable) sender;
	        
	        clearNotifications(app);
	        openSound.play();
		}
	}
}
