package sengine.utils;

import com.badlogic.gdx.utils.Array;

import sengine.File;
import sengine.Sys;

/**
 * Watches external override files while the game runs (debug builds): every interval, from the frame loop, it
 * compares the modification times of the files of each started Source and calls Source.changed() when one differs.
 */
public class LiveEditor {

	/**
	 * Something rebuilt from override files. Subclasses pass the watched paths (as given to File.open) to the
	 * constructor, call start() to be watched and stop() to stop, and override changed(), which runs on the render
	 * thread after a watched file changed. start() and stop() do nothing while LiveEditor.editor is null.
	 */
	public static abstract class Source {

		private final String[] paths;
		private final long[] modified;

		protected Source(String... paths) {
			this.paths = paths;
			modified = new long[paths.length];
		}

		public void start() {
			if (editor != null)
				editor.add(this);
		}

		public void stop() {
			if (editor != null)
				editor.remove(this);
		}

		protected void changed() {
		}

		private boolean refresh() {
			boolean changed = false;
			for (int c = 0; c < paths.length; c++) {
				// With external override off every time is 0, so no change is ever seen.
				long time = lastModified(paths[c]);
				if (time != modified[c]) {
					modified[c] = time;
					changed = true;
				}
			}
			return changed;
		}
	}

	public static LiveEditor editor;

	private static long lastModified(String path) {
		return File.allowExternalOverride ? File.openExternal(path).lastModified() : 0;
	}

	private final float tInterval;
	private final Array<Source> sources = new Array<Source>(Source.class);
	private float tNextPoll = 0;

	public LiveEditor(float tInterval) {
		this.tInterval = tInterval;
	}

	private synchronized void add(Source source) {
		// Identity check; starting an already started Source is ignored.
		if (sources.contains(source, true))
			return;
		// Records the current times first, so the next poll reports only later changes.
		source.refresh();
		sources.add(source);
	}

	private synchronized void remove(Source source) {
		sources.removeValue(source, true);
	}

	public synchronized void update() {
		float time = Sys.getTime();
		if (time < tNextPoll)
			return;
		// The next poll is counted from now, so a late frame does not cause catch-up polls.
		tNextPoll = time + tInterval;
		// Iterates a copy so changed() may start or stop sources. The contains check skips a
		// source removed earlier in this same poll.
		for (Source source : sources.toArray()) {
			if (sources.contains(source, true) && source.refresh())
				source.changed();
		}
	}
}
