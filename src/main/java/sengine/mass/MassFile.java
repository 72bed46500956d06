package sengine.mass;

import com.badlogic.gdx.files.FileHandle;

public class MassFile {

	public void add(String name, Object value) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object get(String name) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Iterable<String> names() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void save(FileHandle file) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void load(FileHandle file) {
		throw new UnsupportedOperationException("not written yet");
	}
}
