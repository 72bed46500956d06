package sengine.utils;

public class Builder<T> {

	public Builder(Class<? extends T> type, Object... args) {
	}

	public T build() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void start() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void stop() {
		throw new UnsupportedOperationException("not written yet");
	}
}
