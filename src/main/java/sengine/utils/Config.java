package sengine.utils;

public class Config {

	public static Config load(String filename) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object get(String key) {
		throw new UnsupportedOperationException("not written yet");
	}
}
