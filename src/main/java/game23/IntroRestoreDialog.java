/*
 * A dialog that steps through an array of RestoreState entries on a timer. For each one it shows
 * the title and subtitle and runs its trigger; after the last it runs onComplete and closes. The
 * Builder of GBIntroRestoreDialog calls setWindow to supply the root and text boxes, and states
 * and the completion callback come from the setters. Used as a Homescreen.App, open attaches the
 * dialog itself and returns null, so the home screen plays no transition.
 */
package game23;

import game23.gb.GBIntroRestoreDialog;

import sengine.Entity;
import sengine.Sys;
import sengine.ui.OnClick;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class IntroRestoreDialog extends DialogBox
        implements OnClick<Grid>, Homescreen.App
{
    public static class RestoreState
    {
        public final float tInterval;
        public final String title;
        public final String subtitle;
        public final Runnable trigger;
        
        /** tInterval will be multiplied by 0.5 */
        public RestoreState(float tInterval, String title, String subtitle, Runnable trigger)
        {
            // Example: a tInterval of 2.0 keeps the state on screen for 1.0 s of render time.
            this.tInterval = tInterval * 0.5f;
            this.title = title;
            this.subtitle = subtitle;
            this.trigger = trigger;
        }
    }
    
    private final Builder<Object> interfaceSource;
    
    private TextBox titleView, subtitleView;
    private RestoreState[] restoreStates;
    private Runnable onComplete;
    
    public void setWindow(UIElement root, TextBox titleView, TextBox subtitleView)
    {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        
        prepare(root);
    }
    
    public void setRestoreStates(RestoreState[] restoreStates)
    {
        this.restoreStates = restoreStates;
    }
    
    public void setOnComplete(Runnable onComplete)
    {
        this.onComplete = onComplete;
    }
    
    public IntroRestoreDialog()
    {
        interfaceSource = new Builder<>(
        		GBIntroRestoreDialog.class, this);
        interfaceSource.build();
    }
    
    @Override
    protected void recreate(Grid grid)
    {
        super.recreate(grid);
        interfaceSource.start();
        
        show();
        
        // Starting at -1, with the time already passed, makes the first render show state 0
        // straight away.
        currentState = -1;
        tNextStateScheduled = -1.0f;
    }
    
    @Override
    protected void render(Grid grid, float delta, float renderTime)
    {
        super.render(grid, delta, renderTime);
        // Example with halved intervals 1.0 and 0.5: state 0 shows at the first render, state 1
        // once renderTime passes 1.0, and completion once it passes 1.5. A null array completes at
        // the first render.
        if(renderTime > tNextStateScheduled) {
        	Sys.system.requestMaxFramerate(Sys.system.renderChangeMaxFramerateTime);
            currentState++;
            if(restoreStates == null || currentState >= restoreStates.length)
            {
                if(onComplete != null) onComplete.run();
                detachWithAnim();
                // Float.MAX_VALUE stops any further step while the detach animation plays.
                tNextStateScheduled = Float.MAX_VALUE;
                return;
            }
            
            RestoreState state = restoreStates[currentState];
            titleView.text().text(state.title);
            subtitleView.text().text(state.subtitle);
            if(state.trigger != null) state.trigger.run();
            tNextStateScheduled = renderTime + state.tInterval;
        }
    }
    
    @Override
    protected void release(Grid grid)
    {
        super.release(grid);
        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid grid, UIElement<?> sender)
    {
        
    }

    @Override
    public Entity<?> open()
    {
        // Returning null tells Homescreen.onClick to skip its transition, since the dialog has
        // attached itself.
        attach(Globals.grid.screensGroup);
        return null;
    }
    
    private int currentState = -1;
    private float tNextStateScheduled = -1.0f;
}
