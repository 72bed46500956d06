/*
 * Runs each Task through up to three stages, moving it between the render thread and a worker
 * pool. Stages bound for the render thread wait in syncTasks until update(), which Sys calls once
 * per frame. A task's step field records which stage comes next, so every hop resumes where the
 * last one stopped.
 */
package sengine;

import com.badlogic.gdx.utils.Array;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Processor {

	private static final int STEP_PROCESS_SYNC = 0;
	private static final int STEP_PROCESS_ASYNC = 1;
	private static final int STEP_COMPLETE = 2;

	private static final AtomicInteger threadCount = new AtomicInteger();
	/**
	 * At least two daemon workers, so pending tasks never keep the JVM alive.
	 */
	private static final ExecutorService workers = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), runnable -> {
		Thread thread = new Thread(runnable, "Processor-" + threadCount.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	});
	private static final Array<Task> syncTasks = new Array<Task>(Task.class);

	public static abstract class Task {

		private final boolean processSync;
		private final boolean processAsync;
		private final boolean completeAsync;

		private boolean running = false;
		private int step;

		/**
		 * processSync() runs on the render thread, then processAsync() on a worker thread, then completed() on the
		 * worker right after it if completeAsync, else on the render thread.
		 */
		public Task(boolean processSync, boolean processAsync, boolean completeSync, boolean completeAsync) {
			this.processSync = processSync;
			this.processAsync = processAsync;
			this.completeAsync = completeAsync;
		}

		public void start() {
			synchronized (this) {
				if (running)
					return;
				running = true;
				step = STEP_PROCESS_SYNC;
			}
			// A task starts on a worker only when it has no sync stage and something runs
			// asynchronously; otherwise it waits for the render thread.
			schedule(!processSync && (processAsync || completeAsync));
		}

		public synchronized void reset() {
			running = false;
		}

		private void schedule(boolean async) {
			if (async)
				workers.execute(() -> run(true));
			else {
				synchronized (syncTasks) {
					syncTasks.add(this);
				}
			}
		}

		private void run(boolean async) {
			if (step == STEP_PROCESS_SYNC) {
				if (processSync)
					processSync();
				step = STEP_PROCESS_ASYNC;
			}
			if (step == STEP_PROCESS_ASYNC) {
				if (processAsync) {
					if (!async) {
						schedule(true);
						return;
					}
					processAsync();
				}
				step = STEP_COMPLETE;
			}
			// Moves the task to the thread that completion needs. Example: a task with only
			// processSync and completeAsync false runs its sync stage, skips the async one, and
			// completes in the same update.
			if (async != completeAsync) {
				schedule(completeAsync);
				return;
			}
			synchronized (this) {
				// running is cleared before completed(), so completed() may call start() again.
				running = false;
			}
			completed();
		}

		protected void processSync() {
		}

		protected void processAsync() {
		}

		protected void completed() {
		}
	}

	static void update() {
		Task[] tasks;
		synchronized (syncTasks) {
			if (syncTasks.size == 0)
				return;
			// Copied and cleared under the lock, so tasks queued while these run wait for the next
			// update.
			tasks = syncTasks.toArray();
			syncTasks.clear();
		}
		for (Task task : tasks)
			task.run(false);
	}
}
