/*
 * Tests Animation timing with a Probe that records the progress passed to its last apply.
 * SequenceAnim runs its parts back to back, and CompoundAnim runs them together with each part's
 * length read as a fraction of the compound's length. An Instance reports -1 before it starts,
 * clamps to 1 at the end and wraps when looping. Matrices holds static state, so it is reset
 * before each test; the last test checks that ColorAnim's changes to it are undone by pop.
 */
package sengine.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxNativesLoader;

import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;

public class AnimationTest {
	private static final float EPSILON = 1e-5f;

	/** Records the progress it was last applied at, or -1. */
	static class Probe extends Animation {
		/**
		 * -1 means "not applied". The tests set it back to -1 to detect whether a part ran in a
		 * later update.
		 */
		float applied = -1;

		Probe(float length) {
			super(length);
		}

		@Override
		protected void apply(float progress, MaterialInstance m) {
			applied = progress;
		}
	}

	@BeforeClass
	public static void loadNatives() {
		GdxNativesLoader.load();
	}

	@Before
	public void resetMatrices() {
		Matrices.reset();
	}

	@Test
	public void sequencePlaysPartsOneAfterAnother() {
		Probe first = new Probe(1), second = new Probe(3);
		SequenceAnim sequence = new SequenceAnim(first, second);
		// The length is the sum of the parts: 1 + 3.
		assertEquals(4, sequence.getLength(), EPSILON);

		Animation.Instance instance = sequence.startAndReset();
		// At 0.5 of the 4 seconds only the first part's span has started, and its progress is 0.5
		// / 1.
		instance.updateAndApply(null, 0.5f);
		assertEquals(0.5f, first.applied, EPSILON);
		assertEquals(-1, second.applied, EPSILON);

		first.applied = -1;
		// Time accumulates to 2.5 seconds, which is 1.5 into the second part's 3-second span, so
		// it gets 0.5. The first part is not applied again.
		instance.updateAndApply(null, 2);
		assertEquals(-1, first.applied, EPSILON);
		assertEquals(0.5f, second.applied, EPSILON);
	}

	@Test
	public void compoundPlaysPartsTogetherRelativeToItsLength() {
		Probe whole = new Probe(1), half = new Probe(0.5f);
		// A part's progress is the compound progress divided by the part length. At time 0.5 of 2:
		// whole gets 0.25 / 1 and half gets 0.25 / 0.5 = 0.5. At time 1.5: whole gets 0.75 and
		// half's 1.5 clamps to 1.
		Animation.Instance instance = new CompoundAnim(2, whole, half).startAndReset();

		instance.updateAndApply(null, 0.5f);
		assertEquals(0.25f, whole.applied, EPSILON);
		assertEquals(0.5f, half.applied, EPSILON);

		instance.updateAndApply(null, 1);
		assertEquals(0.75f, whole.applied, EPSILON);
		assertEquals(1, half.applied, EPSILON);
	}

	@Test
	public void instanceProgressBeforeDuringAndAfter() {
		Probe probe = new Probe(2);
		// start without reset leaves the instance at -1, so the first update returns false and
		// applies nothing.
		Animation.Instance instance = probe.start();
		assertEquals(-1, instance.getProgress(), EPSILON);
		assertFalse(instance.updateAndApply(null, 1));
		assertEquals(-1, probe.applied, EPSILON);

		instance.reset();
		// 0.5 seconds of a length of 2 gives 0.25.
		assertTrue(instance.updateAndApply(null, 0.5f));
		assertEquals(0.25f, instance.getProgress(), EPSILON);
		assertTrue(instance.isActive());

		// Overshooting clamps progress to 1, applies 1 once, returns false and deactivates the
		// instance.
		assertFalse(instance.updateAndApply(null, 5));
		assertEquals(1, instance.getProgress(), EPSILON);
		assertEquals(1, probe.applied, EPSILON);
		assertFalse(instance.isActive());

		instance.stop();
		assertEquals(-1, instance.getProgress(), EPSILON);

		// A loop wraps time: 2.5 seconds over a length of 2 leaves 0.5 seconds, which is progress
		// 0.25.
		Animation.Instance loop = probe.loopAndReset();
		assertTrue(loop.updateAndApply(null, 2.5f));
		assertEquals(0.25f, loop.getProgress(), EPSILON);
	}

	@Test
	public void colorRevertsAtPop() {
		// Only the identity of this empty material instance is checked.
		MaterialInstance visual = new MaterialInstance() {};
		Matrices.push();
		// At progress 0.25 the constant graph gives 0.5 for red, green and blue, and the linear
		// graph from 1 to 0 gives an alpha of 0.75.
		new ColorAnim(1, new ConstantGraph(0.5f), new LinearGraph(1, 0)).startAndReset().updateAndApply(visual, 0.25f);
		assertEquals(new Color(0.5f, 0.5f, 0.5f, 0.75f), Matrices.color);
		// This second ColorAnim is expected to record the visual as Matrices.replacedInstance.
		new ColorAnim(0, 0, 0, 0.375f, false).startAndReset().updateAndApply(visual, 0);
		assertSame(visual, Matrices.replacedInstance);
		Matrices.pop();

		// pop restores white and clears the replacement, so both belong to the pushed state.
		assertEquals(Color.WHITE, Matrices.color);
		assertNull(Matrices.replacedInstance);
	}
}
