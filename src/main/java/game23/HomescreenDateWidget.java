/*
 * Shows the current time and date on the home screen surface, using the grid's system time and
 * time zone with English names. A Builder of GBHomescreenDateWidget sets up the interface, and
 * setWindow receives the root element and the two text boxes. Every frame calls refresh, but the
 * text is reformatted only after a minute boundary passes, or when forced.
 */
package game23;

import game23.gb.GBHomescreenDateWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sengine.ui.Menu;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class HomescreenDateWidget extends Menu<Grid>
{
    public static float REFRESH_INTERVAL = 60f;
    
    private final Homescreen homescreen;
    private UIElement window;
    private TextBox timeView, dateView;
    
    /**
     * The time zone for both formats is set in the constructor from the grid.
     */
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US),
            dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);
    
    private final Builder<Object> interfaceSource;
    
    /**
     * Detaches any earlier window and parents the new one to the home screen surface. It refreshes
     * at once so the text is never left empty.
     */
    public void setWindow(UIElement<?> window, TextBox timeView, TextBox dateView)
    {
        if(this.window != null)
            this.window.detach();
        
        this.window = window.viewport(homescreen.surface()).attach();
        this.timeView = timeView;
        this.dateView = dateView;
        
        refresh(true);
    }
    
    /**
     * Schedules the next update for the start of the next minute. For example, at hh:mm:45 the
     * seconds are 45, so nextTimeRefresh is systemTime + 15000 ms.
     */
    public void refresh(boolean force)
    {
        long systemTime = Globals.grid.getSystemTime();
        if(systemTime < nextTimeRefresh && !force)
        	return;
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Globals.grid.getSystemTime());
        int seconds = calendar.get(Calendar.SECOND);
        nextTimeRefresh = systemTime + (-seconds + 60) * 1000;
        
        Date currentTime = new Date(systemTime);
        dateView.text().text(dateFormat.format(currentTime));
        timeView.text().text(timeFormat.format(currentTime));
    }

    public HomescreenDateWidget(Homescreen homescreen)
    {
        timeFormat.setTimeZone(Globals.grid.timeZone);
        dateFormat.setTimeZone(Globals.grid.timeZone);
        
        this.homescreen = homescreen;
        this.interfaceSource = new Builder<>(GBHomescreenDateWidget.class, this);
        this.interfaceSource.build();
    }

    @Override
    protected void recreate(Grid grid)
    {
        super.recreate(grid);
        interfaceSource.start();
        refresh(true);
    }

    @Override
    protected void render(Grid grid, float delta, float renderTime)
    {
        super.render(grid, delta, renderTime);
        refresh(false);
    }

    @Override
    protected void release(Grid grid)
    {
        super.release(grid);
        interfaceSource.stop();
    }
    
    /**
     * Starts at -1 so that the first unforced refresh runs at once.
     */
    private long nextTimeRefresh = -1L;
}
