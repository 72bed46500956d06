/*
 * Shows a single notification button with an optional image and icon, a title and a detail text
 * cut to one line with "...". show clears the earlier state, fills the views and sets a dismiss
 * time in render-time units; a non-positive timeout falls back to the default set in setWindow.
 * Dragging moves the button's anchorWindowX by the offset from the press point, and release either
 * dismisses it or snaps it back.
 */
package game23;

import game23.gb.GBNotification;

import sengine.graphics2d.Mesh;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.OnDragged;
import sengine.ui.OnPressed;
import sengine.ui.OnReleased;
import sengine.ui.StaticSprite;
import sengine.ui.TextBox;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * Notification popup, dismissed by click, horizontal swipe or timeout.
 */
public class Notification extends Menu<Grid> implements OnClick<Grid>
	,OnPressed<Grid>, OnDragged<Grid>, OnReleased<Grid>
{
	private final Builder<InterfaceSource> interfaceSource;
	private Clickable notificationButton;
	private StaticSprite imageView;
	private StaticSprite iconView;
	private TextBox titleView;
	private TextBox detailView;
	private float dismissXThreshold;
	private float tDismissTime;
	/**
	 * Float.MAX_VALUE means no timeout is pending; render dismisses once renderTime passes this
	 * value.
	 */
	private float tAutoDismissScheduled = Float.MAX_VALUE;
	
	public interface InterfaceSource {
	
	}
	
	public void setWindow(
		Clickable notificationButton,
		StaticSprite imageView,
		StaticSprite iconView,
		TextBox titleView,
		TextBox detailView,
		float dismissXThreshold,
		float tDismissTime)
	{
		if (this.notificationButton != null) {
			this.notificationButton.detach();
		}
		this.notificationButton = notificationButton;
		notificationButton.viewport(viewport);
		this.imageView = imageView;
		this.iconView = iconView;
		this.titleView = titleView;
		this.detailView = detailView;
		this.dismissXThreshold = dismissXThreshold;
		this.tDismissTime = tDismissTime;
		clear();
	}
	
	public Notification()
	{
		interfaceSource = new Builder<>(GBNotification.class, this);
		interfaceSource.build();
	}
	
	@Override
	protected void recreate(Grid grid)
	{
		super.recreate(grid);
		interfaceSource.start();
	}
	
	@Override
	protected void render(Grid grid, float interpolation, float renderTime)
	{
		super.render(grid, interpolation, renderTime);
		// After a timeout the button is dismissed once; the next show schedules the next dismiss.
		if (renderTime > tAutoDismissScheduled) {
			// timed out: dismiss
			notificationButton.detachWithAnim();
			tAutoDismissScheduled = Float.MAX_VALUE;
		}
	}
	
	@Override
	protected void release(Grid grid)
	{
		super.release(grid);
		interfaceSource.stop();
		clear();
	}
	
	public void clear()
	{
		// Resets the drag offset and any animation so a reused button appears in place.
		notificationButton.windowAnimation(null, false, false);
		notificationButton.metrics.anchorWindowX = 0;
		imageView.visual(null);
		iconView.visual(null);
		tAutoDismissScheduled = Float.MAX_VALUE;
	}
	
	public void show(
		Mesh image, Mesh icon,
		float tDismissTime,
		String title, String detail)
	{
		clear();
		if (image != null) {
			imageView.attach().visual(image);
		} else {
			imageView.detach();
		}
		if (icon != null) {
			iconView.attach().visual(icon);
		} else {
			iconView.detach();
		}
		titleView.text().text(title);
		detailView.text().text(detail).ellipsize(1, "...");
		notificationButton.attach();
		// Example: a timeout of 0 with a default of 4, shown at render time 10, schedules the
		// dismiss for 14.
		if (tDismissTime <= 0) { tDismissTime = this.tDismissTime; }
		tAutoDismissScheduled = getRenderTime() + tDismissTime;
	}
	
	@Override
	public void onClick(Grid grid, UIElement<?> view)
	{
		if (view == notificationButton) {
			// dismiss
			notificationButton.detachWithAnim();
		}
	}
	
	/**
	 * X position where the current press started; it is reset to Float.MAX_VALUE after each
	 * release.
	 */
	private float draggedX = Float.MAX_VALUE;
	
	@Override
	public void onPressed(Grid grid, UIElement<?> view, float x, float y)
	{
		draggedX = x;
	}

	@Override
	public void onDragged(Grid grid, UIElement<?> view, float x, float y)
	{
		float dx = x - draggedX;
		notificationButton.metrics.anchorWindowX = dx;
	}

	@Override
	public void onReleased(Grid grid, UIElement<?> view, float x, float y)
	{
		float dx = x - draggedX;
		// With a threshold of 0.3, dx of 0.4 or -0.4 dismisses the button, while 0.2 snaps it back
		// to 0.
		if (dx > dismissXThreshold) {
			// dismiss
			notificationButton.detachWithAnim();
		} else if (dx < -dismissXThreshold) {
			// dismiss
			notificationButton.detachWithAnim();
		} else {
			notificationButton.metrics.anchorWindowX = 0.f;
		}
		draggedX = Float.MAX_VALUE;
	}
	
}
