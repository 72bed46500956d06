/*
 * Runs the root of the game's phone simulation: it builds a scene graph under a compositor that
 * keeps a fixed 1 by LENGTH portrait screen with borders, and acts as the loading menu's handler.
 * The constructor builds the graph and shows the loading menu; load() unpacks content and creates
 * every app; complete() detaches the menu and calls start(), which attaches the apps and shows the
 * lock screen. Shared script state, a BeanShell interpreter, an event-to-trigger map and delayed
 * runnables are kept here for the apps and scripts to use. An in-game clock banks play time across
 * pauses and save files, and the save checkpoint is replayed only when the unlock-to-homescreen
 * trigger fires.
 */
package game23;

import bsh.Interpreter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import game23.gb.GBLoadingMenu;
import game23.glitch.TearGlitch;

import java.util.TimeZone;

import sengine.Entity;
import sengine.File;
import sengine.Sys;
import sengine.Universe;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.CompoundGraph;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Fonts;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Sprite;
import sengine.mass.MassFile;
import sengine.ui.UIElement;
import sengine.utils.LoadingMenu;
import sengine.utils.Universe2D;

/**
 * The constructor stores the instance in Globals.grid, which EvalTrigger and start() reach back
 * through, so only one Grid is expected at a time.
 */
public class Grid extends Universe2D implements LoadingMenu.Handler {
    public static final String TAG = "Grid";
    /**
     * Fixed step of 0.04 seconds, passed to the Universe2D constructor.
     */
    public static final float TIMESTEP = 1f/25f;
    /**
     * Height of the virtual screen when its width is 1: 1 / 0.5625 is about 1.778, a 9:16 portrait
     * shape.
     */
    public static final float LENGTH = 1f/0.5625f;

    // Compositor to maintain correct positioning of game components
    public class ScreenCompositor extends Entity.Group {
        public final OrthographicCamera camera = new OrthographicCamera(1, LENGTH);

        public ScreenCompositor() {
            super(true, true, true);
            // Centring at (0.5, LENGTH/2) makes the view span x from 0 to 1 and y from 0 to
            // LENGTH.
            camera.position.set(0.5f, LENGTH/2f, 0);
            camera.update();
        }

        @Override
        protected void render(Universe universe, float delta, float renderTime) {
            super.render(universe, delta, renderTime);
            // Publishes this camera through the shared Matrices.camera field.
            Matrices.camera = camera;
            // Maintain correct aspect ratios, using black borders on edges
            float viewportLength = (float) Sys.system.getHeight() / Sys.system.getWidth();
            // Example: a 1080x1920 window gives viewportLength 1.778 and inputWidth 1, so input
            // needs no scale or offset; a 1440x1920 window gives 1.333 and 0.75, so input scale is
            // 1.333 on both axes with offsets -0.125 and -0.222.
            float inputWidth = viewportLength / LENGTH;
            UIElement.Viewport vp = null;
            // iterate is fed its own previous result, starting from null, to walk each Viewport in
            // turn.
            while((vp = iterate(vp, UIElement.Viewport.class, false, null)) != null) {
                if(vp.metrics == null) vp.metrics = new UIElement.Metrics();
                // Metrics are created lazily and cleared every frame, so the scale and offset
                // never stack and follow window size changes.
                vp.metrics.clear();
                vp.metrics.scaleInput(1f / inputWidth, LENGTH / viewportLength)
                    .offsetInput(-(1f - inputWidth) / 2f, (-LENGTH + viewportLength) / 2f);
            }
        }
    }

    /**
     * Grid.trigger returns this result; an event with no registered trigger yields true.
     */
    public static interface Trigger {
        public boolean trigger(String event);
    }

    public static class EvalTrigger implements Trigger {
        static final String TAG = "EvalTrigger";
        public final String eval;

        public EvalTrigger(String eval) {
            this.eval = eval;
        }

        public boolean trigger(String event) {
            try {
                // The event argument is ignored and the stored script is run in the shared
                // interpreter; a thrown error, a null result or a non-Boolean result all end up as
                // false.
                return (Boolean) Globals.grid.interpreter.eval(eval);
            } catch(Throwable ex) {
                return false;
            }
        }
    } 

    public static class ScheduledRunnable {
        public final Runnable runnable;
        public final float tDelay;
        /**
         * Stays -1 until scheduleRunnable sets it; Grid can write it because it encloses this
         * class.
         */
        private float tTriggerScheduled = -1;
        
        public ScheduledRunnable(Runnable runnable, float tDelay) {
            this.runnable = runnable;
            this.tDelay = tDelay;
        }
    }

    public ScreenCompositor compositor;
    /**
     * Draw layers under the compositor in attach order: underlay, the container holding
     * screensGroup, the iris overlay, then the overlay that holds the keyboard and notifications.
     */
    public Entity.Group underlayGroup, screensGroupContainer, screensGroup, irisOverlayGroup, overlayGroup;

    public SystemConsole console;
    public Homescreen homescreen;
    public WhatsupApp whatsupApp;
    public MailApp mailApp;
    public PhotoRollApp photoRollApp;
    public VideosApp videosApp;
    public PhoneApp phoneApp;
    public NotesApp notesApp;
    public MusicApp musicApp;
    public IrisApp irisApp;
    public Notification notification;
    public Screen screen;
    public Keyboard keyboard;
    public LockScreen lockScreen;
   
    public ScriptState state = new ScriptState();
    public Interpreter interpreter;

    // In-game clock: real time since start, shifted by a fixed offset plus previously elapsed play time
    public long timeStarted = 0;
    /**
     * Fixed millisecond offset that sets where the in-game clock starts.
     */
    public long timeOffset = 1462109004000l;
    public long timeElapsed = 0;
    /**
     * Example: 5000 ms since timeStarted and timeElapsed 60000 give timeOffset + 65000.
     */
    public long getSystemTime() { return System.currentTimeMillis() - timeStarted + timeOffset + timeElapsed; }
    public TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");

    // Ambiance manager
    public float tAmbianceInterval = 25.0f;
    /**
     * -1 lets the first rendered frame pass the check; Float.MAX_VALUE marks ambiance as stopped,
     * since no render time exceeds it.
     */
    public float tAmbianceScheduled = -1;
    
    public Sprite wallpaperSprite;

    /**
     * One trigger per event; adding another for the same event replaces the old one.
     */
    public final ObjectMap<String, Trigger> triggers = new ObjectMap<String, Trigger>();
    /**
     * Built with the element class so that items is a real ScheduledRunnable array, which render()
     * indexes directly.
     */
    public final Array<ScheduledRunnable> scheduledRunnables = new Array<ScheduledRunnable>(ScheduledRunnable.class);


    public boolean isStateUnlocked(final String state) {
        // A state that was never set reads as locked.
        return this.state.get(state, false);
    }

    // Returns true if the state was not unlocked before
    public boolean unlockState(final String state) {
        if(this.state.get(state, false)) return false;
        this.state.set(state, true);
        return true;
    }

    // Returns true if the state was previously unlocked
    public boolean resetState(final String state) {
        boolean was = this.state.get(state, false);
        this.state.set(state, false);
        return was;
    }

    public boolean trigger(final String event) {
        // Events with no trigger count as allowed and return true.
        Trigger trigger = triggers.get(event);
        if(trigger == null) return true;
        return trigger.trigger(event);
    }

    public void addTrigger(final String event, final Trigger trigger) {
        triggers.put(event, trigger);
    }

    public void removeTrigger(final String event) {
        triggers.remove(event);
    }

    public void scheduleRunnable(Runnable runnable, float tDelay) {
        ScheduledRunnable sRunnable = new ScheduledRunnable(runnable, tDelay);
        // The delay is counted in render time, so it follows the universe clock rather than wall
        // time.
        sRunnable.tTriggerScheduled = getRenderTime() + tDelay;
        scheduledRunnables.add(sRunnable);
    }

    public Object eval(final String tag, final String code) {
        try {
            // A null return can mean either a failure, which is logged, or code that evaluates to
            // null.
            return interpreter.eval(code);
        } catch(Throwable ex) {
            Sys.error(tag, "Unable to eval code:\n"+code, ex);
        }
        return null;
    }

    public void stopAmbiance() {
        // Stopping twice is a no-op, so music is stopped once per stop.
        if(tAmbianceScheduled == Float.MAX_VALUE) return;
        Audio.stopMusic();
        tAmbianceScheduled = Float.MAX_VALUE;
    }

    public void resumeAmbiance() {
        // The next ambiance tick is one interval from now, which also lifts the MAX_VALUE stop.
        tAmbianceScheduled = getRenderTime() + tAmbianceInterval;
    }    

    public Grid() {
        super(TIMESTEP, -1);
        // Set before anything else so objects created below can reach this instance through
        // Globals.
        Globals.grid = this;
        Fonts.multithreading(true);
        Sound.load("sounds/glitch1.ogg");
        timeStarted = System.currentTimeMillis();
        // The scene graph must exist before the loading menu, which attaches to the compositor.
        prepareSceneGraph();
        LoadingMenu loadingMenu = GBLoadingMenu.createLoadingMenu();
        loadingMenu.setHandler(this);
        loadingMenu.attach(compositor);
    }

    public void reset() {
        // Deleting the save makes the loadSaveGame call inside prepareContent start from empty
        // state, so restoreSaveGame later falls back to checkpoint0.
        detachChilds();
        FileHandle saveFile = Gdx.files.external("simsave.fs");
        if(saveFile.exists()) saveFile.delete();
        timeStarted = System.currentTimeMillis();
        timeElapsed = 0;
        prepareSceneGraph();
        prepareContent();
        start();
    }

    private void prepareSceneGraph() {
        compositor = new ScreenCompositor();
        // Only the compositor and the screen are attached straight to the universe; the groups
        // hang below the compositor.
        compositor.attach(this);

        underlayGroup = new Entity.Group(true, true, true);
        screensGroupContainer = new Entity.Group(true, true, true);
        screensGroup = new Entity.Group(true, true, true);
        irisOverlayGroup = new Entity.Group(true, true, true);
        overlayGroup = new Entity.Group(true, true, true);

        underlayGroup.attach(compositor);
        screensGroupContainer.attach(compositor);
        screensGroup.attach(screensGroupContainer);
        irisOverlayGroup.attach(compositor);
        overlayGroup.attach(compositor);

        screen = new Screen();
        screen.attach(this);
        // Input stays off until start() turns it on once loading is done.
        screen.inputEnabled = false;
    }

    public void writeSaveGame(final String checkpoint) {
        // Each listed app writes its data into state before state is saved.
        irisApp.pack(state);
        whatsupApp.pack(state);
        mailApp.pack(state);
        notesApp.pack(state);
        state.set("SAVE_CHECKPOINT", checkpoint);
        long currentTime = System.currentTimeMillis();
        // Banks the running span and restarts it so that it is never counted twice; e.g. 30000 ms
        // banked plus 12000 ms running becomes 42000.
        timeElapsed += currentTime - timeStarted;
        timeStarted = currentTime;

        state.set("SAVE_TIME_ELAPSED", timeElapsed);
        MassFile saveFile = new MassFile();
        state.save(saveFile);
        // A failed write is only logged; the game goes on with its in-memory state.
        try {
            FileHandle saveHandle = Gdx.files.external("simsave.fs");
            saveFile.save(saveHandle);
        } catch(Throwable ex) {
            Sys.error(TAG, "Unable to write save game", ex);
        }
    }

    private void loadSaveGame() {
        // Clearing first means no file or a failed read leaves empty state, not a partly loaded
        // one.
        state.clear();
        try {
            FileHandle saveHandle = Gdx.files.external("simsave.fs");
            if(saveHandle.exists()) {
                MassFile saveFile = new MassFile();
                saveFile.load(saveHandle);
                state.load(saveFile);
            }
        } catch(Throwable ex) {
            Sys.error(TAG, "Unable to load save game", ex);
            state.clear();
        }
        timeElapsed = state.get("SAVE_TIME_ELAPSED", 0l);
        timeStarted = System.currentTimeMillis();
        // Marks a load in progress; restoreSaveGame clears the mark after replaying the
        // checkpoint.
        unlockState("STATE_SAVE_IS_LOADING");
    }

    private void restoreSaveGame() {
        // A missing or unknown checkpoint falls through to checkpoint0.
        String checkpoint = state.get("SAVE_CHECKPOINT", "ACT0_NO_SAVE");
        if(checkpoint.equals("ACT1_UNLOCKED")) Triggers.checkpoint1Unlocked();
        else if(checkpoint.equals("ACT2_HOMESCREEN_RESTORED")) Triggers.checkpoint2HomescreenRestored();
        else if(checkpoint.equals("ACT3_GALLERY_PASSWORD_LOCKED")) Triggers.checkpoint3GalleryPasswordLocked();
        else if(checkpoint.equals("ACT4_GALLERY_UNLOCKED")) Triggers.checkpoint4GalleryUnlocked();
        else if(checkpoint.equals("ACT5_MIDPOINT")) Triggers.checkpoint5Midpoint();
        else if(checkpoint.equals("ACT6_CURSED")) Triggers.checkpoint6Cursed();
        else if(checkpoint.equals("ACT7_JAMES_CAPTURED")) Triggers.checkpoint7JamesCaptured();
        else if(checkpoint.equals("ACT8_IRIZU_REVEAL")) Triggers.checkpoint8IrizuReveal();
        else Triggers.checkpoint0();
        resetState("STATE_SAVE_IS_LOADING");
    }

    private void prepareContent() {
        // Set up the script interpreter, load the save game and create all apps

        interpreter = File.interpreter();
        try {
            // Scripts see this Grid as v and the state as state; if setup fails it is logged and
            // loading goes on.
            interpreter.set("v", this);
            interpreter.set("state", state);
            interpreter.eval("import sengine.*; import sengine.graphics2d.*; import sengine.audio.*; import sengine.ui.*; import sengine.animation.*; import sengine.calc.*; import sengine.utils.*; import game23.*; import game23.model.*; import game23.renderer.*; import game23.glitch.*;");
        } catch(Throwable ex) {
            Sys.error(TAG, "Unable to initialize state interpreter", ex);
        }

        // The save is loaded before any app is built.
        loadSaveGame();
        wallpaperSprite = Sprite.load("content/wallpapers/selfie.jpg");
        // Desktop
        {
            homescreen = new Homescreen();
        }
        // Apps
        {
            // System UI components
            keyboard = new Keyboard();
            console = new SystemConsole();
            notification = new Notification();
            // Native apps            
            photoRollApp = new PhotoRollApp();
            videosApp = new VideosApp();
            whatsupApp = new WhatsupApp();
            mailApp = new MailApp();
            phoneApp = new PhoneApp();
            notesApp = new NotesApp();
            musicApp = new MusicApp();
            irisApp = new IrisApp();
        }
        lockScreen = new LockScreen();
        // The homescreen is built again here, and this later instance is the one the lock screen
        // shows.
        homescreen = new Homescreen();

    }

    public void load() {
        // Unpack content filesystems
        File.unpackFS("content.fs", "emojis.fs");

        Triggers.load();
        prepareContent();
    }

    public void complete(LoadingMenu loadingMenu) {
        loadingMenu.detach();
        // Font multithreading is on only during loading; start() then runs with it off.
        Fonts.multithreading(false);
        start();
    }

    private void start() {
        // The Globals frame timing limits are applied only off desktop.
        if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
            Sys.system.idleMinTimeInterval = Globals.idleMinTimeInterval;
            Sys.system.inputMaxFramerateTime = Globals.inputMaxFramerateTime;
            Sys.system.renderChangeMaxFramerateTime = Globals.renderChangeMaxFramerateTime;
        }
        // The intro tear glitch is attached to the universe itself through Globals.grid.
        TearGlitch introTearGlitch = new TearGlitch(new CompoundGraph(new LinearGraph(1.5f, 0.2f, 0.2f), new ConstantGraph(0.2f, 0.3f)), 0, Sound.load("sounds/glitch1.ogg"));
        introTearGlitch.attach(Globals.grid);
        keyboard.attach(overlayGroup);
        notification.attach(overlayGroup);
        photoRollApp.attach(this);
        videosApp.attach(this);
        whatsupApp.attach(this);
        mailApp.attach(this);
        phoneApp.attach(this);
        musicApp.attach(this);
        irisApp.attach(this);

        // The lock screen is shown over the homescreen inside screensGroup.
        lockScreen.show(homescreen, screensGroup, null);
        screen.inputEnabled = true;

        // The saved checkpoint is replayed only once this event fires, not at load time.
        addTrigger("TRIGGER_UNLOCK_TO_HOMESCREEN", new Trigger() {
            public boolean trigger(String event) {
                restoreSaveGame();
                return true;
            }
        });
    }

    public void exception(LoadingMenu loadingMenu, Throwable ex) {
        // Loading failures are rethrown as unchecked errors instead of being shown.
        throw new RuntimeException("Initial loading failed", ex);
    }

    protected void render(Universe universe, float delta, float renderTime) {
        super.render(universe, delta, renderTime);
        // Once the scheduled time passes, it is pushed one interval ahead; a MAX_VALUE schedule
        // never passes.
        if(renderTime > tAmbianceScheduled) {
            tAmbianceScheduled = renderTime + tAmbianceInterval;
        }
        ScheduledRunnable sRunnable;
        for(int c=0; c<scheduledRunnables.size; c++) {
            sRunnable = scheduledRunnables.items[c];
            // Strictly greater, so a runnable with zero delay runs on the next frame whose render
            // time has moved on.
            if(renderTime > sRunnable.tTriggerScheduled) {
                sRunnable.runnable.run();
                scheduledRunnables.removeIndex(c);
                // Stepping back makes the element that shifted into slot c be checked too; a
                // runnable added during the loop is appended and can run in the same pass.
                c--;
            }
        }
        // Pushed after the children render and popped in renderFinish, so each frame leaves the
        // matrix stack balanced.
        Matrices.push();
    }

    protected void renderFinish(Universe universe, float delta, float renderTime) {
        super.renderFinish(universe, delta, renderTime);
        Matrices.pop();
    }

    protected void pause() {
        super.pause();
        // Play time while paused is left out: the span is banked and restarted here, so it is not
        // counted twice, and resume() starts a new one.
        long currentTime = System.currentTimeMillis();
        timeElapsed += currentTime - timeStarted;
        timeStarted = currentTime;
    }

    protected void resume() {
        super.resume();
        // Starts a fresh span, so the time spent paused is not counted.
        timeStarted = System.currentTimeMillis();
    }
   
}
