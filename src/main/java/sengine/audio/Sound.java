package sengine.audio;

public class Sound extends Audio.Sound {

	public static boolean preloadSounds;

	public static Sound load(String filename) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void play() {
		throw new UnsupportedOperationException("not written yet");
	}
}
