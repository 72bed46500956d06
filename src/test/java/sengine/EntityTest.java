/*
 * Tests the engine's entity lifecycle, frame loop and input dispatch on a bare Sys and Universe,
 * with no game running. Every Node writes each callback into one shared log. expect compares the
 * log with an exact sequence and then clears it, so each step sees only the calls it caused.
 */
package sengine;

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

import sengine.graphics2d.Matrices;

public class EntityTest {

	private final List<String> log = new ArrayList<String>();
	private Sys sys;
	private Universe universe;

	private class Node extends Entity<Universe> {
		final String name;
		/**
		 * What input returns; true stops dispatch from reaching any further node.
		 */
		boolean consume = false;
		Runnable onRender = null;

		Node(String name) {
			this.name = name;
		}

		Node attachTo(Entity<?> parent) {
			attach(parent);
			return this;
		}

		@Override
		protected void recreate(Universe v) {
			log.add("recreate " + name);
		}

		@Override
		protected void release(Universe v) {
			log.add("release " + name);
		}

		@Override
		protected void process(Universe v, float renderTime) {
			log.add("process " + name);
		}

		@Override
		protected void render(Universe v, float r, float renderTime) {
			// Logs the Matrices.target it finds, then sets it to its name's length. A child
			// therefore sees its parent's value (bb sees 1 from a), while a sibling sees 0 again.
			log.add("render " + name + " " + Matrices.target);
			Matrices.target = name.length();
			if (onRender != null)
				onRender.run();
		}

		@Override
		protected void renderFinish(Universe v, float r, float renderTime) {
			log.add("finish " + name);
		}

		@Override
		protected boolean input(Universe v, int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
			log.add("input " + name);
			return consume;
		}
	}

	@BeforeClass
	public static void loadNatives() {
		GdxNativesLoader.load();
	}

	@Before
	public void setUp() {
		sys = new Sys() {
			@Override
			protected void created() {
			}

			@Override
			protected void destroyed() {
			}
		};
		universe = new Universe(0.04f) {
		};
		// Each test starts with Matrices.target at 0, which the render logs expect.
		Matrices.reset();
	}

	private void expect(String... entries) {
		assertEquals(Arrays.asList(entries), log);
		log.clear();
	}

	@Test
	public void subtreesAreRecreatedWhenTheyGoLiveAndReleasedWhenTheyLeave() {
		Node a = new Node("a").attachTo(universe);
		new Node("b").attachTo(a);
		expect();

		// Attaching before activation logged nothing; the whole tree is recreated only once the
		// universe goes live.
		sys.activate(universe);
		expect("recreate a", "recreate b");

		Node c = new Node("c");
		c.attach(a);
		assertTrue(c.isAttached());
		expect("recreate c");

		// Attaching again to the same parent still releases and recreates.
		c.attach(a);
		expect("release c", "recreate c");

		a.detach();
		expect("release a", "release b", "release c");
		a.detach();
		expect();
		assertFalse(a.isAttached());

		a.attach(universe);
		// a is recreated with its subtree on attach, and activating null then releases it all.
		sys.activate(null);
		expect("recreate a", "recreate b", "recreate c", "release a", "release b", "release c");
	}

	@Test
	public void renderTimeStartsAtZeroOnEveryAttach() {
		Node a = new Node("a").attachTo(universe);
		sys.activate(universe);
		universe.frame(0.1f);
		universe.frame(0.1f);
		universe.frame(0.1f);
		// Three 0.1 s frames give 0.2, not 0.3, because the first frame after attach leaves render
		// time at zero, as the reattach check below shows again.
		assertEquals(0.2f, a.getRenderTime(), 1e-5f);
		assertEquals(0.1f, a.getRenderDeltaTime(), 1e-5f);

		a.attach(universe);
		assertEquals(0f, a.getRenderTime(), 0f);
		universe.frame(0.1f);
		assertEquals(0f, a.getRenderTime(), 0f);
	}

	@Test
	public void aFrameRunsMessagesThenFixedStepsThenOneRenderPass() {
		new Node("a").attachTo(universe);
		sys.activate(universe);
		log.clear();
		universe.postMessage(new Runnable() {
			@Override
			public void run() {
				log.add("message");
			}
		});
		// A 0.09 s frame yields two process calls, which fits the 0.04 s step given in setUp with
		// 0.01 s left over, followed by a single render.
		universe.frame(0.09f);
		expect("message", "process a", "process a", "render a 0", "finish a");
	}

	@Test
	public void renderIsPreOrderWithFinishAfterChildrenAndStateKeptFromSiblings() {
		Node a = new Node("a").attachTo(universe);
		new Node("bb").attachTo(a);
		final Node c = new Node("ccc").attachTo(universe);
		new Node("d").attachTo(universe);
		c.onRender = new Runnable() {
			@Override
			public void run() {
				c.detach();
			}
		};
		sys.activate(universe);
		log.clear();
		// ccc detaches itself inside render. Its release comes before its finish, and d still
		// renders with target 0.
		universe.frame(0.01f);
		expect("render a 0", "render bb 1", "finish bb", "finish a", "render ccc 0", "release ccc", "finish ccc", "render d 0", "finish d");
	}

	@Test
	public void inputGoesTopmostFirstAndStopsWhenConsumed() {
		Node a = new Node("a").attachTo(universe);
		Node b = new Node("b").attachTo(universe);
		Node c = new Node("c").attachTo(b);
		a.inputEnabled = b.inputEnabled = c.inputEnabled = true;
		sys.activate(universe);
		log.clear();

		assertFalse(universe.dispatchInput(Sys.INPUT_TOUCH_DOWN, 0, ' ', 0, 0, 0, 0, 0));
		expect("input c", "input b", "input a");

		b.consume = true;
		assertTrue(universe.dispatchInput(Sys.INPUT_TOUCH_DOWN, 0, ' ', 0, 0, 0, 0, 0));
		expect("input c", "input b");

		// With b disabled, its child c is still asked, so inputEnabled gates only the node itself.
		// The order is children first, then later siblings before earlier ones.
		b.inputEnabled = false;
		assertFalse(universe.dispatchInput(Sys.INPUT_TOUCH_DOWN, 0, ' ', 0, 0, 0, 0, 0));
		expect("input c", "input a");
	}
}
