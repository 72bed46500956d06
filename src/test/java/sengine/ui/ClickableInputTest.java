/*
 * Drives a TestUniverse by hand to check how Clickable buttons report touches to their Menu. Owner
 * logs pressed, released and click, tagged with the button's length, and expect compares and then
 * clears that log in order. The tests cover a drag that cancels a click, passThroughInput letting
 * lower elements see a touch, and raw touches mapped through the viewport's input metrics, with
 * inputPadding widening the hit area. setUp builds a fresh universe and menu for each test.
 */
package sengine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sengine.Sys;
import sengine.TestUniverse;
import sengine.Universe;
import sengine.graphics2d.Matrices;
import sengine.ui.UIElement.Group;
import sengine.ui.UIElement.Metrics;

public class ClickableInputTest {

	/**
	 * Short names for the event types passed to TestUniverse.touch.
	 */
	private static final int DOWN = Sys.INPUT_TOUCH_DOWN, DRAG = Sys.INPUT_TOUCH_DRAGGED, UP = Sys.INPUT_TOUCH_UP;

	/**
	 * Order matters: expect compares the whole sequence of callbacks.
	 */
	private final List<String> log = new ArrayList<String>();
	private TestUniverse universe;
	private Owner menu;

	private class Owner extends Menu<Universe> implements OnClick<Universe>, OnPressed<Universe>, OnReleased<Universe> {

		@Override
		public void onClick(Universe v, UIElement<?> view) {
			log.add("click " + view.getLength());
		}

		@Override
		public void onPressed(Universe v, UIElement<?> view, float x, float y) {
			log.add("pressed " + view.getLength());
		}

		@Override
		public void onReleased(Universe v, UIElement<?> view, float x, float y) {
			log.add("released " + view.getLength());
		}
	}

	@BeforeClass
	public static void loadNatives() {
		GdxNativesLoader.load();
	}

	@Before
	public void setUp() {
		// Matrices is static, so its state is reset before each test.
		Matrices.reset();
		universe = new TestUniverse();
		menu = new Owner();
	}

	/** A button 0.2 wide in the centre of the screen; its length tells it apart in the log. */
	private Clickable button(UIElement<?> parent, float length) {
		return new Clickable().viewport(parent).metrics(new Metrics().scale(0.2f)).length(length).attach();
	}

	private void show() {
		menu.attach(universe);
		// One frame is stepped so the attached elements are live before touches arrive; the log is
		// cleared so only touch events are compared.
		universe.step(0.04f);
		log.clear();
	}

	private void expect(String... entries) {
		assertEquals(Arrays.asList(entries), log);
		log.clear();
	}

	@Test
	public void aTapClicksTheOwnerWhileADragBeyondMaxTouchMoveDistanceDoesNot() {
		Group window = new Group().viewport(menu.viewport).attach();
		// Any drag beyond 0.05 from the press cancels the click.
		button(window, 1).maxTouchMoveDistance(0.05f);
		show();

		// A touch within the button consumes it, so touch returns true.
		assertTrue(universe.touch(DOWN, 0, 0.05f, 0.05f));
		assertTrue(universe.touch(UP, 0, 0.05f, 0.05f));
		expect("pressed 1.0", "released 1.0", "click 1.0");

		assertTrue(universe.touch(DOWN, 0, 0, 0));
		// The drag reaches 0.08, past the limit. UP then returns false and no click is logged,
		// though pressed and released still are.
		universe.touch(DRAG, 0, 0.03f, 0);
		universe.touch(DRAG, 0, 0.08f, 0);
		assertFalse(universe.touch(UP, 0, 0.08f, 0));
		expect("pressed 1.0", "released 1.0");

		// x 0.2 lies outside the button, which is 0.2 wide around the centre, so nothing reacts.
		assertFalse(universe.touch(DOWN, 0, 0.2f, 0));
		expect();
	}

	@Test
	public void passThroughInputDecidesWhetherElementsBelowSeeTheTouch() {
		button(menu.viewport, 2);
		// The row is attached last and hears the touch first. Passing the input through, it lets
		// button 2 receive both the down and the up as well.
		Clickable row = button(menu.viewport, 1).passThroughInput(true);
		show();

		universe.touch(DOWN, 0, 0, 0);
		universe.touch(UP, 0, 0, 0);
		expect("pressed 1.0", "pressed 2.0", "released 1.0", "click 1.0", "released 2.0", "click 2.0");

		// Without pass-through the row keeps the touch to itself.
		row.passThroughInput(false);
		universe.touch(DOWN, 0, 0, 0);
		universe.touch(UP, 0, 0, 0);
		expect("pressed 1.0", "released 1.0", "click 1.0");

		// A non-pass-through sprite attached on top consumes the touch, so touch returns true, yet
		// neither button hears it.
		new StaticSprite().viewport(menu.viewport).passThroughInput(false).attach();
		universe.step(0.04f);
		assertTrue(universe.touch(DOWN, 0, 0, 0));
		universe.touch(UP, 0, 0, 0);
		expect();
	}

	@Test
	public void touchesMapThroughTheViewportInputMetricsAndHitWithInputPadding() {
		// 0.5625 is the 9:16 input width.
		float inputWidth = 0.5625f;
		// The input is stretched by 1/0.5625 horizontally and 16/9 vertically, and the offsets
		// re-centre it. The raw left edge of the input is -0.5625 / 2.
		menu.viewport.metrics = new Metrics().scaleInput(1 / inputWidth, 16f / 9f).offsetInput(-(1 - inputWidth) / 2, (1 - 16f / 9f) / 2);
		Clickable edge = new Clickable().viewport(menu.viewport).metrics(new Metrics().scale(0.1f).anchorLeft()).length(1).attach();
		show();

		float rawLeftEdge = -inputWidth / 2;
		universe.touch(DOWN, 0, rawLeftEdge + 0.01f, 0);
		universe.touch(UP, 0, rawLeftEdge + 0.01f, 0);
		expect("pressed 1.0", "released 1.0", "click 1.0");

		// 0.01 outside the edge misses while there is no padding.
		universe.touch(DOWN, 0, rawLeftEdge - 0.01f, 0);
		expect();

		// With this padding, the same touch just outside the edge is expected to hit.
		edge.inputPadding(0.05f, 0, 0, 0);
		universe.touch(DOWN, 0, rawLeftEdge - 0.01f, 0);
		expect("pressed 1.0");
	}
}
