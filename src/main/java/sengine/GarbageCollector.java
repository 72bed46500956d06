/*
 * Keeps a list of Collectibles without duplicates. sweep() calls performGC on a copy of that list
 * and drops each one that returns true. Sys sweeps once per second, and forces a sweep on dispose.
 */
package sengine;

import com.badlogic.gdx.utils.Array;

public class GarbageCollector {

	public interface Collectible {
		boolean performGC(boolean forced);
	}

	private static final Array<Collectible> collectibles = new Array<Collectible>(Collectible.class);

	public static synchronized void add(Collectible collectible) {
		if (!collectibles.contains(collectible, true))
			collectibles.add(collectible);
	}

	public static synchronized void remove(Collectible collectible) {
		collectibles.removeValue(collectible, true);
	}

	static void sweep(boolean forced) {
		Collectible[] current;
		synchronized (GarbageCollector.class) {
			// Copied under the lock, so collectibles can add or remove entries while they run.
			current = collectibles.toArray();
		}
		for (Collectible collectible : current) {
			if (collectible.performGC(forced))
				remove(collectible);
		}
	}
}
