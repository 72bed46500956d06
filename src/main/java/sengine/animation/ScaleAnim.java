package sengine.animation;

import sengine.calc.Graph;
import sengine.graphics2d.MaterialInstance;

public class ScaleAnim extends Animation {

	public enum Location {
		CENTER
	}

	public ScaleAnim(float length, Graph scale) {
	}

	public ScaleAnim(float length, Graph scaleX, Graph scaleY) {
	}

	public ScaleAnim(float length, Location location, Graph scaleX, Graph scaleY) {
	}

	public ScaleAnim(float length, Location location, Graph scaleX, Graph scaleY, Graph pivotX, Graph pivotY) {
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		throw new UnsupportedOperationException("not written yet");
	}
}
