package sengine.utils;

import com.badlogic.gdx.graphics.Camera;

import sengine.Universe;

public abstract class Universe2D extends Universe {

	public float length;

	public Universe2D(float timestep, float length) {
	}

	public Camera getCamera() {
		throw new UnsupportedOperationException("not written yet");
	}
}
