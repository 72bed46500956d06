package sengine.audio;

import sengine.calc.Range;

public class Audio {

	public static abstract class Sound {

		public abstract void play();
	}

	public static Range defaultPitchRange;

	public static void playMusic(String filename, boolean looping) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void stopMusic() {
		throw new UnsupportedOperationException("not written yet");
	}
}
