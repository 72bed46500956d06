/*
 * Lists shows as tappable rows on a scrollable surface and routes taps to the tab, back and season
 * screens. The interface built in the constructor supplies the row template through setRowGroup
 * and the window parts through setWindow. setWindow must run before addShow, because addShow and
 * clear both use the surface. Each addShow call stacks one row below the previous one. rows and
 * series stay index-aligned so that onClick can map a tapped button back to its show.
 */
package game23;

import com.badlogic.gdx.utils.Array;

import game23.gb.GBVideosShowsScreen;

import sengine.Entity;
import sengine.ui.Clickable;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class VideosShowsScreen extends Menu<Grid> implements OnClick<Grid> {
	private final VideosApp app;
	private final Builder<Object> interfaceSource;

	private UIElement<?> rowGroup;
	private Clickable rowButton;
	private StaticSprite rowCover;
	
	private UIElement<?> window;
	private ScrollableSurface surface;
	private StatusBar status;
	private AppBar appbar;
	private Clickable tabMusic;
	private Clickable tabShows;
	private Clickable tabMovies;

	/**
	 * Parallel to series: the button at index c belongs to the show at index c, and onClick
	 * depends on this pairing.
	 */
	private final Array<Clickable> rows = new Array<Clickable>(Clickable.class);
	private final Array<VideoAppConfig.Show> series = new Array<VideoAppConfig.Show>(VideoAppConfig.Show.class);
	/**
	 * Y position for the next row, starting at the top edge below the padding and decreasing by
	 * each row's scaled height.
	 */
	private float surfaceY;
	
	public void setRowGroup(final UIElement<?> grp, final Clickable btn, final StaticSprite cover) {
		this.rowGroup = grp;
		this.rowButton = btn;
		this.rowCover = cover;
	}
	
	public void setWindow(final UIElement<?> window, 
			final ScrollableSurface surface,
			final StatusBar status,
			final AppBar appbar,
			final Clickable tabMusic,
			final Clickable tabShows,
			final Clickable tabMovies) {
		// Detaches any earlier window so that a rebuilt interface does not leave two windows
		// attached.
		if(this.window != null) this.window.detach();
		this.window = window.viewport(viewport).attach();

		this.surface = surface;
		this.status = status;
		this.appbar = appbar;
		this.tabMusic = tabMusic;
		this.tabShows = tabShows;
		this.tabMovies = tabMovies;
		clear();
	}
	
	public void addShow(final VideoAppConfig.Show show) {
		series.add(show);
		final UIElement<?> row = rowGroup.instantiate().viewport(surface).attach();
		// Converts the position into a fraction of the surface length; with length 2 and no
		// padding, the first row gets surfaceY 1 and anchor 0.5.
		row.metrics.anchorWindowY = surfaceY / surface.getLength();
		if(show.wideCover != null) row.find(rowCover).visual(show.wideCover);
		rows.add(row.find(rowButton));
		surfaceY -= row.getLength() * row.metrics.scaleY;
	}
	
	public void clear() {
		// Puts the next row at the top again; clear also drops both parallel arrays, so they stay
		// the same size.
		surfaceY = surface.getLength() / 2 - surface.paddingTop();
		surface.detachChilds();
		series.clear();
		rows.clear();
	}
	
	public void scrollToTop() {
		surface.move(0, -1000);
	}
	
	public void open(final Entity<?> transitionFrom, final Entity<?> target) {
		final ScreenTransition transition = ScreenTransitionFactory.createFadeTransition(transitionFrom, this, target);
		transition.attach(target);
	}

	public VideosShowsScreen(final VideosApp app) {
		this.app = app;
		// Builds the interface once here; recreate and release start and stop it along with the
		// screen's lifecycle.
		this.interfaceSource = new Builder<Object>(GBVideosShowsScreen.class, this);
		interfaceSource.build();
	}
	
	@Override
	protected void recreate(final Grid v) {
		super.recreate(v);
		interfaceSource.start();
	}
	
	@Override
	protected void release(final Grid v) {
		super.release(v);
		interfaceSource.stop();
	}

	@Override
	public void onClick(final Grid v, final UIElement<?> view) {
		if(view == tabMovies) {
			app.moviesScreen.open(this, v.screensGroup);
		} else if(view == tabMusic) {
			app.musicScreen.open(this, v.screensGroup);
		} else if(view == appbar.backButton()) {
			v.homescreen.transitionBack(this, v);
		} else {
			// Finds the tapped row by identity and opens the season screen for the show at the
			// same index.
			for(int c = 0; c < rows.size; c ++) {
				if(rows.get(c) == view) {
					app.seasonScreen.show(series.get(c));
					app.seasonScreen.open(this, v.screensGroup);
					return;
				}
			}
		}
	}
}
