package sengine.animation;

import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;

public class ColorAnim extends Animation {

	public ColorAnim(int rgba8888) {
	}

	public ColorAnim(int rgba8888, boolean multiply) {
	}

	public ColorAnim(float length, int rgba8888, boolean multiply) {
	}

	public ColorAnim(float r, float g, float b, float a) {
	}

	public ColorAnim(float r, float g, float b, float a, boolean multiply) {
	}

	public ColorAnim(float length, float r, float g, float b, float a, boolean multiply) {
	}

	public ColorAnim(float length, Graph rgb, Graph a) {
	}

	public ColorAnim(float length, Graph rgb, Graph a, boolean multiply) {
	}

	public ColorAnim(float length, Graph r, Graph g, Graph b, Graph a) {
	}

	public ColorAnim(float length, Graph r, Graph g, Graph b, Graph a, boolean multiply) {
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}
}
