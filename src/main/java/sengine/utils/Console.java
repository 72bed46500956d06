package sengine.utils;

import sengine.graphics2d.Font;
import sengine.graphics2d.Sprite;

public class Console {

	public static Console console;
	public static String interpreterDefaults;
	public static String universeRestartCode;

	public Console(Sprite bg, Font font, int lineWidth, int target) {
	}

	public void showPreview() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void evalFile(String filename, boolean required) {
		throw new UnsupportedOperationException("not written yet");
	}
}
