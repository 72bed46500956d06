package sengine.graphics2d;

public class Fonts {

	public static void multithreading(boolean enabled) {
		throw new UnsupportedOperationException("not written yet");
	}
}
