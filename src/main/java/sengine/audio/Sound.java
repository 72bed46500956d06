/*
 * Caches one Sound per filename and opens the underlying libGDX sound lazily on first play, or at
 * load time when preloadSounds is set.
 */
package sengine.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;

import sengine.File;

public class Sound extends Audio.Sound {

	public static boolean preloadSounds;

	private static final ObjectMap<String, Sound> sounds = new ObjectMap<String, Sound>();

	public static Sound load(String filename) {
		Sound sound;
		// The lookup and insert are locked together, so two threads loading the same file get the
		// same object.
		synchronized (sounds) {
			sound = sounds.get(filename);
			if (sound == null) {
				sound = new Sound(filename);
				sounds.put(filename, sound);
			}
		}
		if (preloadSounds)
			sound.open();
		return sound;
	}

	public final String filename;

	private com.badlogic.gdx.audio.Sound sound = null;

	private Sound(String filename) {
		this.filename = filename;
	}

	/**
	 * Synchronized, so concurrent first plays create only one libGDX sound.
	 */
	private synchronized com.badlogic.gdx.audio.Sound open() {
		if (sound == null)
			sound = Gdx.audio.newSound(File.open(filename));
		return sound;
	}

	@Override
	public void play() {
		// Plays at full volume and centred pan, with the pitch taken from Audio.
		open().play(1f, Audio.generatePitch(), 0f);
	}
}
