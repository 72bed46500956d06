/*
 * A universe that sets a 2D orthographic camera one unit wide and length units high for each
 * render, optionally tracking the screen's length.
 */
package sengine.utils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

import sengine.Sys;
import sengine.Universe;
import sengine.graphics2d.Matrices;

public abstract class Universe2D extends Universe {

	/**
	 * The height of the view, with a width of 1.
	 */
	public float length;

	private final boolean autoLength;
	private final OrthographicCamera camera = new OrthographicCamera();

	public Universe2D(float timestep, float length) {
		super(timestep);
		// Passing -1 makes the length follow Sys.system.getLength().
		autoLength = length == -1;
		this.length = autoLength ? Sys.system.getLength() : length;
		updateCamera();
	}

	public Camera getCamera() {
		return camera;
	}

	private void updateCamera() {
		camera.setToOrtho(false, 1, length);
	}

	@Override
	protected void render(Universe v, float r, float renderTime) {
		// The camera is rebuilt only when the screen length actually changes.
		if (autoLength && length != Sys.system.getLength()) {
			length = Sys.system.getLength();
			updateCamera();
		}
		Matrices.camera = camera;
	}
}
