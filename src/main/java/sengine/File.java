package sengine;

import com.badlogic.gdx.files.FileHandle;

import bsh.Interpreter;

public class File {

	public static boolean allowExternalOverride;
	public static String externalOverridePath;
	public static boolean externalOverrideIsAbsolute;
	public static FileHandle optimizedCacheDir;

	public static FileHandle openExternal(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static FileHandle open(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static FileHandle openCache(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static boolean exists(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void forget(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void unpackFS(String... archives) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void packFS(String... args) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Object getHints(String path, boolean useCache, boolean mustExist) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void saveHints(String path, Object hints) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Interpreter interpreter() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String[] splitExtension(String path) {
		throw new UnsupportedOperationException("not written yet");
	}
}
