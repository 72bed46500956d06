package sengine.mass.io;

import java.io.OutputStream;

public class Output {

	public Output(OutputStream outputStream) {
	}

	public void writeInt(int value) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void writeBytes(Input input, int count) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void close() {
		throw new UnsupportedOperationException("not written yet");
	}
}
