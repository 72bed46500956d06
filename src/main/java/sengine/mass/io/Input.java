package sengine.mass.io;

import java.io.InputStream;

public class Input {

	public Input() {
	}

	public Input(int bufferSize) {
	}

	public void setInputStream(InputStream inputStream) {
		throw new UnsupportedOperationException("not written yet");
	}

	public InputStream getInputStream() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int readInt() {
		throw new UnsupportedOperationException("not written yet");
	}

	public long skip(long count) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void readBytes(byte[] bytes, int offset, int count) {
		throw new UnsupportedOperationException("not written yet");
	}
}
