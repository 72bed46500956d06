package sengine.utils;

public class LiveEditor {

	public static abstract class Source {

		public void start() {
			throw new UnsupportedOperationException("not written yet");
		}

		public void stop() {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public static LiveEditor editor;

	public LiveEditor(float tInterval) {
	}
}
