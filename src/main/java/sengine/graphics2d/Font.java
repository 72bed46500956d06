package sengine.graphics2d;

import com.badlogic.gdx.graphics.Color;

public class Font extends MaterialInstance {

	public Font(String filename, int size) {
	}

	public Font(String filename, int size, Color borderColor, float borderWidth, Color shadowColor, int shadowOffsetX, int shadowOffsetY, Color color) {
	}

	public Font(String filename, String emojiPath, int size, Color borderColor, float borderWidth, Color shadowColor, int shadowOffsetX, int shadowOffsetY, Color color) {
	}

	public Font color(String name, int rgba8888) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Font instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}
}
