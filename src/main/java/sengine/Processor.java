package sengine;

public class Processor {

	public static abstract class Task {

		public Task(boolean processSync, boolean processAsync, boolean completeSync, boolean completeAsync) {
		}

		public void start() {
			throw new UnsupportedOperationException("not written yet");
		}

		public void reset() {
			throw new UnsupportedOperationException("not written yet");
		}

		protected void processSync() {
		}

		protected void processAsync() {
		}

		protected void completed() {
		}
	}
}
