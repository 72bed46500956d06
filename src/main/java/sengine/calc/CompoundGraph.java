package sengine.calc;

/**
 * Plays its graphs one after another; its length is the sum of theirs.
 */
public class CompoundGraph extends Graph {
	public final Graph[] graphs;

	public CompoundGraph(Graph... graphs) {
		super(totalLength(graphs));
		this.graphs = graphs;
	}

	private static float totalLength(Graph[] graphs) {
		float length = 0;
		for (Graph graph : graphs)
			length += graph.getLength();
		return length;
	}

	@Override
	protected float calculate(float t, float progress) {
		int last = graphs.length - 1;
		for (int i = 0; i < last; i++) {
			float length = graphs[i].getLength();
			// A time on a boundary belongs to the next graph: with lengths 1 and 2, t 1 gives the
			// second graph at 0.
			if (t < length)
				return graphs[i].generate(t);
			t -= length;
		}
		// The last graph takes the rest and holds its end past the total; at least one graph is
		// required.
		return graphs[last].generate(t);
	}
}
