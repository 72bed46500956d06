package sengine.graphics2d;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class Shader {

	public static boolean recompileShaders;

	public static Shader load(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ShaderProgram bind() {
		throw new UnsupportedOperationException("not written yet");
	}
}
