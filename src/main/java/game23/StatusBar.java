/*
 * Builds a phone-style top status bar: a background strip, a clock, a battery icon and text, and
 * cell and wifi icons. All are drawn to the app bar render target, and the text and icons use the
 * given colour. The clock shows Globals.grid's system time in the grid's time zone. recreate
 * forces an update, and every render calls refresh(false), which reformats the clock only once the
 * stored nextTimeRefresh, the next minute boundary, has passed. The constructor must run first
 * because it creates timeFormat and timeView, which refresh uses.
 */
package game23;

import com.badlogic.gdx.graphics.Color;

import game23.renderer.SaraRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sengine.Universe;
import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.Text;
import sengine.materials.ColorAttribute;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;

/**
 * Menu status bar view.
 */
public class StatusBar extends UIElement.Group {

    /* Status menu text. */
    private TextBox timeView;

    /** Battery status image. */
    private StaticSprite batteryIcon;

    /** Battery status text. */
    private TextBox batteryText;

    /** 4G/LTE icon image. */
    private StaticSprite cellSignal;

    /** Wifi icon image. */
    private StaticSprite wifiSignal;

    /** Status font instance. */
    private Font statusFont;

    /**
     * Format of the displayed time on the very top of the screen.
     */
    private SimpleDateFormat timeFormat;

    /** Schedule for refreshing the top time view. */
    private long nextTimeRefresh = -1;


    /**
     * Refreshes the top time box initially after game or resume, and once on
     * every minute change.
     */
    public void refresh(boolean forced) {
        long systemTime = Globals.grid.getSystemTime();
        // nextTimeRefresh starts at -1, so the first call always updates whether or not it is
        // forced.
        if (systemTime < nextTimeRefresh && !forced) return;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(systemTime);
        int seconds = calendar.get(Calendar.SECOND);

        // Schedules the next update at the next minute change. At 10:15:42 the seconds are 42, so
        // the next refresh comes (60 - 42) * 1000 = 18000 ms later, at 10:16:00 plus whatever
        // milliseconds systemTime carried.
        nextTimeRefresh = systemTime + (-seconds + 60) * 1000;

        Date date = new Date(systemTime);
        timeView.text().text(timeFormat.format(date));
    }


    public StatusBar(UIElement<?> viewport, Sprite bgMat, Color color) {
        viewport(viewport);

        // Formats times like "6:25PM". The grid's time zone is used so the clock follows the
        // game's zone rather than the device default.
        timeFormat = new SimpleDateFormat("h:mma", Locale.US);
        timeFormat.setTimeZone(Globals.grid.timeZone);

        // The bar is anchored to the top, and its length matches the vertical scale of the
        // background strip below.
        metrics = new UIElement.Metrics().anchorTop();
        length = 0.062037036f;

        new StaticSprite()
            .viewport(this)
            .metrics(new UIElement.Metrics().scale(1, 0.062037036f))
            .visual(bgMat, SaraRenderer.TARGET_APPBAR)
            .passThroughInput(false)
            .attach();

        statusFont = new Font("robotobold.ttf", 32, Color.CLEAR,
            0, Color.CLEAR, 0, 0, color);

        timeView = new TextBox()
            .viewport(this)
            .metrics(new UIElement.Metrics().scale(0.22870371f))
            .text(new Text().font(statusFont).position(0.15789473f, -6).target(SaraRenderer.TARGET_APPBAR))
            .attach();
            timeView.text().text("6:25PM");

        batteryIcon = new StaticSprite()
            .viewport(this)
            .metrics(new UIElement.Metrics().scale(0.060185187f).anchor(0.45925927f, 0.0f))
            .visual(Sprite.load("system/battery-low.png").instantiate(), SaraRenderer.TARGET_APPBAR)
            .attach();
        // Tints the icon through its ColorAttribute so it matches the status font colour.
        batteryIcon.visual().getAttribute(ColorAttribute.class).set(color);

        batteryText = new TextBox()
            .viewport(this)
            .metrics(new UIElement.Metrics().scale(0.11388889f).anchor(0.36481482f, 0.0f))
            .text(new Text().font(statusFont).position(0.31707317f, 3).target(SaraRenderer.TARGET_APPBAR))
            .attach();
            batteryText.text().text("23%");

        cellSignal = new StaticSprite()
            .viewport(this)
            .metrics(new UIElement.Metrics().scale(0.050925925f).anchor(-0.45925927f, 0.0f))
            .visual(Sprite.load("system/cell4.png").instantiate(), SaraRenderer.TARGET_APPBAR)
            .attach();
        cellSignal.visual().getAttribute(ColorAttribute.class).set(color);

        wifiSignal = new StaticSprite()
            .viewport(this)
            .metrics(new UIElement.Metrics().scale(0.050925925f).anchor(-0.38703704f, 0.0f))
            .visual(Sprite.load("system/wifi4.png").instantiate(), SaraRenderer.TARGET_APPBAR)
            .attach();
        wifiSignal.visual().getAttribute(ColorAttribute.class).set(color);
    }


    @Override
    protected void recreate(Universe v) {
        super.recreate(v);
        // Forcing the update shows the current time as soon as the bar is recreated, regardless of
        // the pending schedule.
        refresh(true);
    }

    @Override
    protected void render(Universe v, float r, float renderTime) {
        super.render(v, r, renderTime);
        // Runs every frame, but it only compares times until the scheduled minute boundary has
        // passed.
        refresh(false);
    }

}
