package sengine.animation;

import com.badlogic.gdx.graphics.Color;

import sengine.calc.ConstantGraph;
import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;

/**
 * multiply (the default): multiplies Matrices.color, so the element and everything drawn inside the
 * same push/pop is tinted. Otherwise the colour replaces the drawn instance's own colour (its
 * ColorAttribute) for the draws of that instance inside the push/pop; Matrices.color still multiplies.
 * Scalar forms are constant; forms without a length last 1 second.
 */
public class ColorAnim extends Animation {

	private static Graph[] graphs(int rgba8888) {
		// libGDX reads the int as 0xRRGGBBAA into 0..1 floats, e.g. 0xff000080 gives red 1 and
		// alpha about 0.5.
		Color color = new Color(rgba8888);
		return new Graph[] { new ConstantGraph(color.r), new ConstantGraph(color.g), new ConstantGraph(color.b), new ConstantGraph(color.a) };
	}

	public final Graph r;
	public final Graph g;
	public final Graph b;
	public final Graph a;
	public final boolean multiply;

	/**
	 * Spreads the four graphs made by graphs(); rgba must hold at least four.
	 */
	private ColorAnim(float length, Graph[] rgba, boolean multiply) {
		this(length, rgba[0], rgba[1], rgba[2], rgba[3], multiply);
	}

	public ColorAnim(int rgba8888) {
		this(1, graphs(rgba8888), true);
	}

	public ColorAnim(int rgba8888, boolean multiply) {
		this(1, graphs(rgba8888), multiply);
	}

	public ColorAnim(float length, int rgba8888, boolean multiply) {
		this(length, graphs(rgba8888), multiply);
	}

	public ColorAnim(float r, float g, float b, float a) {
		this(1, r, g, b, a, true);
	}

	public ColorAnim(float r, float g, float b, float a, boolean multiply) {
		this(1, r, g, b, a, multiply);
	}

	public ColorAnim(float length, float r, float g, float b, float a, boolean multiply) {
		this(length, new ConstantGraph(r), new ConstantGraph(g), new ConstantGraph(b), new ConstantGraph(a), multiply);
	}

	public ColorAnim(float length, Graph rgb, Graph a) {
		this(length, rgb, rgb, rgb, a, true);
	}

	public ColorAnim(float length, Graph rgb, Graph a, boolean multiply) {
		this(length, rgb, rgb, rgb, a, multiply);
	}

	public ColorAnim(float length, Graph r, Graph g, Graph b, Graph a) {
		this(length, r, g, b, a, true);
	}

	public ColorAnim(float length, Graph r, Graph g, Graph b, Graph a, boolean multiply) {
		super(length);
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		this.multiply = multiply;
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		// Each channel runs over its own length, so a graph of length 1 spans the whole animation
		// however long the animation is.
		float rv = r.generate(progress * r.getLength());
		float gv = g.generate(progress * g.getLength());
		float bv = b.generate(progress * b.getLength());
		float av = a.generate(progress * a.getLength());
		if (multiply) {
			Matrices.color.mul(rv, gv, bv, av);
		} else if (m != null) {
			// One shared slot: a later non-multiply ColorAnim inside the same push/pop overwrites
			// both the instance and the colour.
			Matrices.replacedInstance = m;
			Matrices.replacedColor.set(rv, gv, bv, av);
		}
	}
}
