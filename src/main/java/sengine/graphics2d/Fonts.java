package sengine.graphics2d;

/**
 * Font work outside the GL thread. While multithreading is on (content loading, which may run on a
 * worker thread), a new Font makes its glyph set at once, on the creating thread; otherwise on first
 * use. Glyph making is locked per font; page textures are made only on the GL thread, when drawn.
 */
public class Fonts {

	/**
	 * Volatile so a change made on one thread is seen by fonts created on another.
	 */
	static volatile boolean multithreading;

	public static void multithreading(boolean enabled) {
		multithreading = enabled;
	}
}
