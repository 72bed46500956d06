/*
 * Tests Graph edge cases: values hold at the ends of 0..length, zero-length graphs return their
 * end value without NaN, CompoundGraph chains its parts in time, QuadraticGraph's flag picks
 * ease-out or ease-in, and Range stays within its bounds.
 */
package sengine.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GraphTest {
	private static final float EPSILON = 1e-5f;

	@Test
	public void valuesHoldOutsideTheDomain() {
		Graph[] graphs = {
			new LinearGraph(1.5f, 0.2f, 0.2f),
			new QuadraticGraph(0, 90, true),
			new SineGraph(2, 1, 0.25f, 0.5f, 1),
			new CompoundGraph(new ConstantGraph(0, 0.1f), new LinearGraph(0, 1, 0.7f), new ConstantGraph(1, 0.2f)),
		};
		for (Graph graph : graphs) {
			// Before the start a graph holds its value at 0; past the end it holds its value at
			// its length.
			assertEquals(graph.generate(0), graph.generate(-5), EPSILON);
			assertEquals(graph.generate(graph.getLength()), graph.generate(graph.getLength() + 30), EPSILON);
		}
		// This linear graph ends at 0.2, and it keeps that value far beyond its length.
		assertEquals(0.2f, graphs[0].generate(1000), EPSILON);
	}

	@Test
	public void zeroLengthGraphsGiveTheirEndValue() {
		Graph[] graphs = {
			new LinearGraph(0, 0, 0),
			new LinearGraph(2, 3, 0),
			new QuadraticGraph(1.5f, 3, 0, 0, true),
			new SineGraph(0, 1, 0, 1, 0),
			new VibrationGraph(0, new ConstantGraph(1, 0), null),
			new CompoundGraph(new ConstantGraph(4, 0), new LinearGraph(5, 6, 0)),
		};
		for (Graph graph : graphs) {
			for (float t : new float[] { -1, 0, 1 })
				assertFalse(Float.isNaN(graph.generate(t)));
		}
		// Each zero-length graph gives its end value: 3, 3, and 6 from the last part of the
		// compound.
		assertEquals(3, graphs[1].generate(0), EPSILON);
		assertEquals(3, graphs[2].generate(0), EPSILON);
		assertEquals(6, graphs[5].generate(0), EPSILON);
	}

	@Test
	public void compoundGraphPlaysItsPartsInSequence() {
		Graph graph = new CompoundGraph(new ConstantGraph(0, 0.1f), new LinearGraph(0, 1, 0.7f), new ConstantGraph(1, 0.2f));

		// The length is the sum of the parts: 0.1 + 0.7 + 0.2.
		assertEquals(1, graph.getLength(), EPSILON);
		assertEquals(0, graph.generate(0.05f), EPSILON);
		// 0.45 lies 0.35 into the 0.7-long linear part, halfway from 0 to 1.
		assertEquals(0.5f, graph.generate(0.45f), EPSILON);
		assertEquals(1, graph.generate(0.85f), EPSILON);
	}

	@Test
	public void quadraticEasesOutWhenTrueAndInWhenFalse() {
		float easeOut = new QuadraticGraph(0, 1, true).generate(0.5f);
		float easeIn = new QuadraticGraph(0, 1, false).generate(0.5f);

		// These match 1 - (1 - 0.5)^2 for ease-out and 0.5^2 for ease-in.
		assertEquals(0.75f, easeOut, EPSILON);
		assertEquals(0.25f, easeIn, EPSILON);
	}

	@Test
	public void rangeGeneratesWithinItsBounds() {
		Range range = new Range(5, 2);
		for (int i = 0; i < 1000; i++) {
			float value = range.generate();
			assertTrue(value >= 5 && value <= 7);
			// Range(5, 2) spans 5..7, while the symmetric call spreads 3 on both sides of 5,
			// giving 2..8.
			float symmetric = Range.generateFor(5, 3, true);
			assertTrue(symmetric >= 2 && symmetric <= 8);
		}
		// With zero spread the start value is always returned.
		assertEquals(1, new Range(1, 0).generate(), EPSILON);
	}
}
