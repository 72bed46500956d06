/*
 * Checks where UI groups land once their Metrics are resolved against a menu viewport. Each test
 * builds Groups with a viewport and metrics, attaches them, and compares their edges with expected
 * values. The edges come from the helpers below, using each group's centre and size. The numbers
 * show the viewport spanning x from 0 to 1 and y from 0 to LENGTH, with window anchors from -0.5
 * to 0.5 scaled by those spans.
 */
package sengine.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sengine.Universe;
import sengine.graphics2d.Matrices;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class MetricsLayoutTest {

	/**
	 * Expected y of the viewport's top edge, where a top-anchored group's top lands in the first
	 * test.
	 */
	private static final float LENGTH = 16f / 9f;
	private static final float E = 1e-5f;

	private Menu<Universe> menu;

	@BeforeClass
	public static void loadNatives() {
		GdxNativesLoader.load();
	}

	@Before
	public void setUp() {
		Matrices.reset();
		menu = new Menu<Universe>();
	}

	/**
	 * getX and getY are treated as the centre, so each edge is the centre plus or minus half the
	 * size.
	 */
	private static float top(UIElement<?> e) {
		return e.getY() + e.getHeight() / 2;
	}

	private static float bottom(UIElement<?> e) {
		return e.getY() - e.getHeight() / 2;
	}

	private static float left(UIElement<?> e) {
		return e.getX() - e.getWidth() / 2;
	}

	private static float right(UIElement<?> e) {
		return e.getX() + e.getWidth() / 2;
	}

	@Test
	public void edgeAnchorsAddToAnchorAndPanSoEdgesTouch() {
		Group statusBar = new Group().viewport(menu.viewport).metrics(new Metrics().anchorTop()).length(0.062037036f).attach();
		assertEquals(LENGTH, top(statusBar), E);
		assertEquals(LENGTH - 0.062037036f, bottom(statusBar), E);

		// The anchor is in window units scaled by the viewport height: -0.034895834 × 16/9 ≈
		// -0.062037, so this top meets the status bar's bottom within 1e-4.
		Group appBar = new Group().viewport(menu.viewport).metrics(new Metrics().anchorTop().anchor(0, -0.034895834f)).length(0.1f).attach();
		assertEquals(LENGTH - 0.062037036f, top(appBar), 1e-4f);

		// anchorLeft sets anchorWindowX to -0.5 and anchor adds 0.03125; the left edge then sits
		// at 0.03125 because the pan lines up the edge, not the centre, with the anchor.
		Group label = new Group().viewport(menu.viewport).metrics(new Metrics().scale(0.15625f).anchorLeft().anchor(0.03125f, 0)).length(0.2f).attach();
		assertEquals(-0.5f + 0.03125f, label.metrics.anchorWindowX, E);
		assertEquals(0.03125f, left(label), E);

		// Width is the scale 0.25 and height is length × width = 0.125; the right and bottom
		// anchors put that corner at (1, 0).
		Group button = new Group().viewport(menu.viewport).metrics(new Metrics().scale(0.25f).anchorRight().anchorBottom()).length(0.5f).attach();
		assertEquals(1, right(button), E);
		assertEquals(0, bottom(button), E);
	}

	@Test
	public void panAndOffsetChainElementsBelowTheirParent() {
		Group title = new Group().viewport(menu.viewport).metrics(new Metrics().scale(0.8f).anchorTop()).length(0.1f).attach();
		Group message = new Group().viewport(title).metrics(new Metrics().anchorBottom().pan(0, -1).offset(0, -0.1f)).length(0.3f).attach();
		Group key = new Group().viewport(message).metrics(new Metrics().scale(0.124f).anchorBottom().anchor(-0.4f, 0).pan(0.5f, 0)).length(1).attach();

		// The gap is 0.1 × 0.8 and the height 0.3 × 0.8, matching message taking the title's 0.8
		// width.
		assertEquals(bottom(title) - 0.1f * 0.8f, top(message), E);
		assertEquals(0.3f * 0.8f, message.getHeight(), E);
		assertEquals(bottom(message), bottom(key), E);
		// The anchor x is in the parent's width, -0.4 × 0.8, and pan 0.5 puts the key's left edge,
		// not its centre, at that point.
		assertEquals(message.getX() - 0.4f * 0.8f, left(key), E);
	}

	@Test
	public void groupAutoLengthIsTheExtentOfItsChainedContent() {
		Group group = new Group().viewport(menu.viewport).metrics(new Metrics().scale(0.5f)).attach();
		Group first = new Group().viewport(group).metrics(new Metrics().anchorTop()).length(0.1f).attach();
		Group second = new Group().viewport(first).metrics(new Metrics().scale(0.5f).anchorBottom().pan(0, -1).offset(0, -0.05f)).length(0.4f).attach();

		group.autoLength();

		// First is 0.05 tall in the 0.5-wide group. Second is 0.25 wide, so its offset leaves a
		// 0.0125 gap and its length gives a 0.1 height. In total, 0.1625 / 0.5 = 0.325 in length
		// units.
		assertEquals(0.1f + 0.05f * 0.5f + 0.2f, group.getLength(), E);
		assertEquals(top(group), top(first), E);
		assertEquals(bottom(group), bottom(second), E);
	}
}
