/*
 * Covers element lifecycles: copying a template subtree with instantiate and finding the copies
 * with find. It also covers a toast that times out and leaves through its end animation, and a
 * menu whose animated detach waits for its elements. Time advances only through run, which steps
 * the test universe in fixed ticks.
 */
package sengine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sengine.TestUniverse;
import sengine.Universe;
import sengine.animation.FadeAnim;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Matrices;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class UILifecycleTest {

	private TestUniverse universe;
	private Menu<Universe> menu;

	@BeforeClass
	public static void loadNatives() {
		GdxNativesLoader.load();
	}

	@Before
	public void setUp() {
		Matrices.reset();
		universe = new TestUniverse();
		menu = new Menu<Universe>();
	}

	/**
	 * Steps in 0.05 s ticks, so the timings below are checked with about a tick of margin on
	 * either side, e.g. the toast's 0.2 s time is tested after 0.15 and 0.35.
	 */
	private void run(float seconds) {
		for (float t = 0; t < seconds; t += 0.05f)
			universe.step(0.05f);
	}

	@Test
	public void instantiateCopiesTheSubtreeAndFindLocatesInstancesOfTemplates() {
		// row stays unattached as a template; only its icon child is attached into it, and badge
		// is attached nowhere.
		Group row = new Group().viewport(menu.viewport).metrics(new Metrics().anchor(0, 0.3f)).length(0.2f);
		StaticSprite icon = new StaticSprite().viewport(row).metrics(new Metrics().scale(0.5f)).length(1).attach();
		Clickable badge = new Clickable().length(1);

		Group copy = row.instantiate().attach();
		// Changing the copy's metrics leaves the template's 0.3 alone, so each instance has its
		// own metrics.
		copy.metrics.anchorWindowY = -0.2f;
		assertEquals(0.3f, row.metrics.anchorWindowY, 0);
		// find returns the element in this subtree made from the given template, which is the copy
		// itself for row.
		assertSame(copy, copy.find(row));
		StaticSprite copiedIcon = copy.find(icon);
		assertNotSame(icon, copiedIcon);
		assertSame(copy, copiedIcon.getEntityParent());
		assertNull(copy.find(badge));

		// Attaching a new instance deep inside the copy makes it findable there, while the
		// template tree never sees it.
		Clickable copiedBadge = badge.instantiate().viewport(copiedIcon).attach();
		assertSame(copiedBadge, copy.find(badge));
		assertNull(row.find(badge));
	}

	@Test
	public void toastShowsForItsTimeThenLeavesThroughItsEndAnimation() {
		Toast toast = new Toast().viewport(menu.viewport).time(0.2f)
				.animation(null, null, new FadeAnim(0.3f, new LinearGraph(1, 0))).attach();
		menu.attach(universe);

		run(0.15f);
		assertFalse(toast.isDetaching());
		// After about 0.35 s the 0.2 s time is over: the toast is detaching but stays attached
		// while the 0.3 s fade runs.
		run(0.2f);
		assertTrue(toast.isAttached());
		assertTrue(toast.isDetaching());
		run(0.3f);
		assertFalse(toast.isAttached());

		// Attaching again restarts the time, so 0.15 s later it is not yet detaching.
		toast.attach();
		run(0.15f);
		assertFalse(toast.isDetaching());
	}

	@Test
	public void menuDetachWithAnimWaitsForTheEndAnimationsOfItsElements() {
		StaticSprite sprite = new StaticSprite().animation(null, null, new FadeAnim(0.3f, new LinearGraph(1, 0)));
		// Elements listed in menu.elements get attached to the menu's viewport when the menu
		// attaches.
		menu.elements.add(sprite);
		menu.attach(universe);
		assertSame(menu.viewport, sprite.getEntityParent());
		run(0.1f);

		menu.detachWithAnim();
		// The two 0.2 s runs straddle the 0.3 s fade: the menu is still attached after the first
		// and gone after the second.
		run(0.2f);
		assertTrue(menu.isAttached());
		assertTrue(menu.isDetaching());
		run(0.2f);
		assertFalse(menu.isAttached());
	}
}
