package sengine;

public class GarbageCollector {

	public interface Collectible {
		boolean performGC(boolean forced);
	}

	public static void add(Collectible collectible) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void remove(Collectible collectible) {
		throw new UnsupportedOperationException("not written yet");
	}
}
