package sengine.graphics2d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Matrix4;

public class Matrices {

	public static Matrix4 model;
	public static Camera camera;
	public static int target;
	public static Color color;
	public static Rectangle scissor;

	public static void push() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void pop() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void reset() {
		throw new UnsupportedOperationException("not written yet");
	}
}
