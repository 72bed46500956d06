/*
 * Tests a vertically scrolling surface: how far move can scroll given its rows and padding, and
 * how touches split into drags that scroll and taps that click. Rows are stacked from the padded
 * top by row(), and clicks are recorded in log through the owning menu.
 */
package sengine.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sengine.Sys;
import sengine.TestUniverse;
import sengine.Universe;
import sengine.graphics2d.Matrices;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class ScrollableSurfaceTest {

	private final List<String> log = new ArrayList<String>();
	private TestUniverse universe;
	private Owner menu;
	private ScrollableSurface surface;

	/**
	 * Menu that records every click it receives; the tap in the second test is expected to land
	 * here.
	 */
	private class Owner extends Menu<Universe> implements OnClick<Universe> {
		@Override
		public void onClick(Universe v, UIElement<?> view) {
			log.add("click");
		}
	}

	@BeforeClass
	public static void loadNatives() {
		GdxNativesLoader.load();
	}

	/** A surface of length 1 with padding 0.1 at top and bottom, holding rows 0.3 long stacked down from its padded top. */
	@Before
	public void setUp() {
		Matrices.reset();
		universe = new TestUniverse();
		menu = new Owner();
		surface = new ScrollableSurface().viewport(menu.viewport).length(1).padding(0, 0.1f, 0, 0.1f).scrollable(false, true).attach();
	}

	private Group row(int index) {
		// Row 0's top is at 0.4 and row 3's at -0.5; pan -0.5 hangs each 0.3 row below its anchor,
		// so four rows reach down to -0.8.
		float top = 0.5f - 0.1f - index * 0.3f;
		return new Group().viewport(surface).metrics(new Metrics().anchor(0, top).pan(0, -0.5f)).length(0.3f).attach();
	}

	@Test
	public void movesAreClampedToTheContentAndItsPadding() {
		Group first = row(0);
		for (int c = 1; c < 4; c++)
			row(c);

		// Content is 4 × 0.3 + 0.1 + 0.1 = 1.4 against length 1, so the most it can scroll is 0.4;
		// huge moves clamp in either direction.
		surface.move(0, 1000);
		assertEquals(0.4f, surface.movedY(), 1e-5f);
		surface.move(0, -0.1f);
		assertEquals(0.3f, surface.movedY(), 1e-5f);
		surface.move(0, -1000);
		assertEquals(0, surface.movedY(), 1e-5f);

		// Content shorter than the surface stays at the top
		surface.detachChilds();
		first.attach();
		// One row plus padding is 0.5, shorter than 1, so no scroll is allowed.
		surface.move(0, 1000);
		assertEquals(0, surface.movedY(), 1e-5f);
	}

	@Test
	public void aDragScrollsWithoutClickingWhileATapClicks() {
		for (int c = 0; c < 4; c++)
			row(c);
		menu.attach(universe);
		universe.step(0.04f);

		universe.touch(Sys.INPUT_TOUCH_DOWN, 0, 0, 0);
		// A 0.01 drag leaves the surface still. The later 0.15 drag then scrolls the full distance
		// from the touch-down point, and a touch that ended as a drag records no click.
		universe.touch(Sys.INPUT_TOUCH_DRAGGED, 0, 0, 0.01f);
		assertEquals(0, surface.movedY(), 1e-5f);
		universe.touch(Sys.INPUT_TOUCH_DRAGGED, 0, 0, 0.15f);
		universe.touch(Sys.INPUT_TOUCH_UP, 0, 0, 0.15f);
		assertEquals(0.15f, surface.movedY(), 1e-4f);
		assertEquals(Arrays.asList(), log);

		// A touch down and up at the same spot counts as a tap and reaches Owner.onClick.
		universe.touch(Sys.INPUT_TOUCH_DOWN, 0, 0, 0);
		universe.touch(Sys.INPUT_TOUCH_UP, 0, 0, 0);
		assertEquals(Arrays.asList("click"), log);
	}
}
