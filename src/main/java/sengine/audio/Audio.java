/*
 * Plays one music track at a time from a file and supplies the random pitch used by sounds.
 * Starting a track stops and disposes the previous one first.
 */
package sengine.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import sengine.File;
import sengine.calc.Range;

public class Audio {

	public static abstract class Sound {

		public abstract void play();
	}

	/**
	 * When null, every sound plays at pitch 1.
	 */
	public static Range defaultPitchRange;

	private static Music music = null;

	public static void playMusic(String filename, boolean looping) {
		stopMusic();
		music = Gdx.audio.newMusic(File.open(filename));
		music.setLooping(looping);
		music.play();
	}

	public static void stopMusic() {
		if (music == null)
			return;
		music.stop();
		music.dispose();
		music = null;
	}

	static float generatePitch() {
		return defaultPitchRange != null ? defaultPitchRange.generate() : 1f;
	}
}
