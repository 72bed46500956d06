/*
 * Resolves a path to a FileHandle by searching the override folder, the optimized cache folder,
 * the in-memory unpacked map and then the internal files, in that order. unpackFS loads archive
 * entries into the unpacked map, and packFS builds archives from folders. PackedFileHandle serves
 * bytes from memory, and openCache can write through it into the same map when there is no cache
 * folder. Hint objects are cached per path and stored beside files with HINTS_EXTENSION.
 */
package sengine;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import bsh.Interpreter;
import sengine.mass.MassFile;

/**
 * Files are looked up in the override folder (when allowed), the optimized cache folder, the
 * unpacked archives and then the internal files. An archive is a MassFile whose entry names are
 * file paths and whose values are the files' bytes.
 */
public class File {
	private static final String TAG = "File";

	public static final String HINTS_EXTENSION = ".hints";
	private static final String HINTS_ENTRY = "hints";

	public static boolean allowExternalOverride;
	public static String externalOverridePath;
	public static boolean externalOverrideIsAbsolute;
	public static FileHandle optimizedCacheDir;

	/**
	 * Keyed by normalized path; it holds archive entries and in-memory cache files alike.
	 */
	private static final ConcurrentHashMap<String, byte[]> unpacked = new ConcurrentHashMap<>();
	/**
	 * Holds only non-null values, and only for calls made with useCache.
	 */
	private static final ConcurrentHashMap<String, Object> hints = new ConcurrentHashMap<>();

	private static class PackedFileHandle extends FileHandle {
		private final String path;
		private final boolean writable;
		/**
		 * volatile, so bytes stored by close() are seen by threads reading through this handle.
		 */
		private volatile byte[] bytes;

		PackedFileHandle(String path, byte[] bytes, boolean writable) {
			super(new java.io.File(path), FileType.Internal);
			this.path = path;
			this.bytes = bytes;
			this.writable = writable;
		}

		private byte[] bytes() {
			final byte[] current = bytes;
			if (current == null) throw new GdxRuntimeException("File not found: " + path);
			return current;
		}

		@Override
		public boolean exists() {
			return bytes != null;
		}

		@Override
		public boolean isDirectory() {
			return false;
		}

		@Override
		public long length() {
			final byte[] current = bytes;
			return current == null ? 0 : current.length;
		}

		@Override
		public long lastModified() {
			return 0;
		}

		@Override
		public InputStream read() {
			return new ByteArrayInputStream(bytes());
		}

		@Override
		public byte[] readBytes() {
			// A copy, so callers cannot change the array held in unpacked.
			return bytes().clone();
		}

		@Override
		public ByteBuffer map() {
			throw new GdxRuntimeException("Cannot map a packed file: " + path);
		}

		@Override
		public OutputStream write(boolean append) {
			if (!writable) throw new GdxRuntimeException("Cannot write to a packed file: " + path);
			// When appending, the current bytes seed the stream; it starts empty when not
			// appending or when the file does not exist yet.
			final byte[] previous = append ? bytes : null;
			return new ByteArrayOutputStream() {
				{
					if (previous != null) write(previous, 0, previous.length);
				}

				@Override
				public void close() {
					// Nothing is stored until close; it then updates both this handle and
					// unpacked, so later open() calls find the new contents.
					bytes = toByteArray();
					unpacked.put(path, bytes);
				}
			};
		}
	}

	private static String normalize(String path) {
		// "a\\b.png" becomes "a/b.png", matching the keys used in unpacked and in archives.
		return path.replace('\\', '/');
	}

	public static FileHandle openExternal(String path) {
		final String fullPath = (externalOverridePath == null ? "" : externalOverridePath) + path;
		return externalOverrideIsAbsolute ? Gdx.files.absolute(fullPath) : Gdx.files.local(fullPath);
	}

	private static FileHandle find(String path) {
		path = normalize(path);
		// The first existing regular file wins, so an override file hides the same path in the
		// cache, the archives and the internal files.
		if (allowExternalOverride) {
			final FileHandle file = openExternal(path);
			if (file.exists() && !file.isDirectory()) return file;
		}
		if (optimizedCacheDir != null) {
			final FileHandle file = optimizedCacheDir.child(path);
			if (file.exists() && !file.isDirectory()) return file;
		}
		final byte[] bytes = unpacked.get(path);
		if (bytes != null) return new PackedFileHandle(path, bytes, false);
		// Gdx.files is null when no libGDX backend has set it up; only the earlier sources are
		// searched then.
		if (Gdx.files != null) {
			final FileHandle file = Gdx.files.internal(path);
			if (file.exists() && !file.isDirectory()) return file;
		}
		return null;
	}

	public static FileHandle open(String path) {
		final FileHandle file = find(path);
		if (file == null) throw new GdxRuntimeException("File not found: " + path);
		return file;
	}

	/** Without an optimized cache folder the cache is kept in memory, where open() finds it. */
	public static FileHandle openCache(String path) {
		path = normalize(path);
		if (optimizedCacheDir != null) return optimizedCacheDir.child(path);
		// unpacked may hold nothing for this path; the handle then reports that it does not exist
		// until it is written and closed.
		return new PackedFileHandle(path, unpacked.get(path), true);
	}

	public static boolean exists(String path) {
		return find(path) != null;
	}

	public static void forget(String path) {
		// Removes only the in-memory entry; a copy on disk or internal can still be found.
		unpacked.remove(normalize(path));
	}

	public static void unpackFS(String... archives) {
		for (String archive : archives) {
			// The archive is found like any file. Missing archives are logged and skipped, and a
			// later archive replaces entries of the same name from an earlier one.
			final FileHandle file = find(archive);
			if (file == null) {
				Sys.info(TAG, "No archive " + archive);
				continue;
			}
			final MassFile mass = new MassFile();
			mass.load(file);
			int count = 0;
			for (String name : mass.names()) {
				final Object bytes = mass.get(name);
				// A non-byte entry aborts the unpacking, but entries already put stay in the map.
				if (!(bytes instanceof byte[])) throw new GdxRuntimeException("Bad entry " + name + " in archive " + archive);
				unpacked.put(name, (byte[])bytes);
				count++;
			}
			Sys.debug(TAG, "Unpacked " + count + " files from " + archive);
		}
	}

	/** Arguments are pairs of archive and override folder, then optionally one archive for the optimized cache folder. */
	public static void packFS(String... args) {
		// Example: ("a.mass", "data", "b.mass") packs a.mass from the override folder "data/" with
		// names such as "data/x.png", then packs b.mass from the optimized cache folder with bare
		// names.
		for (int c = 0; c < args.length; c += 2) {
			if (c + 1 < args.length) {
				String folder = normalize(args[c + 1]);
				if (!folder.isEmpty() && !folder.endsWith("/")) folder += "/";
				pack(args[c], openExternal(folder), folder);
			} else
				pack(args[c], optimizedCacheDir, "");
		}
	}

	private static void pack(String archive, FileHandle folder, String prefix) {
		if (folder == null || !folder.isDirectory()) {
			Sys.info(TAG, "Nothing to pack into " + archive);
			return;
		}
		final MassFile mass = new MassFile();
		addFiles(mass, folder, prefix);
		// The archive is written under the override root through openExternal.
		mass.save(openExternal(archive));
		Sys.info(TAG, "Packed " + archive);
	}

	private static void addFiles(MassFile mass, FileHandle folder, String prefix) {
		final FileHandle[] files = folder.list();
		// Sorted by name, so the entry order in the archive does not depend on the order the
		// folder is listed in.
		Arrays.sort(files, Comparator.comparing(FileHandle::name));
		for (FileHandle file : files) {
			if (file.isDirectory()) addFiles(mass, file, prefix + file.name() + "/");
			else mass.add(prefix + file.name(), file.readBytes());
		}
	}

	/** Hints are kept in a MassFile named after the file with HINTS_EXTENSION, written to the optimized cache folder. */
	public static Object getHints(String path, boolean useCache, boolean mustExist) {
		path = normalize(path);
		if (useCache) {
			// A cached value is returned without looking at the file again.
			final Object cached = hints.get(path);
			if (cached != null) return cached;
		}
		final FileHandle file = find(path + HINTS_EXTENSION);
		Object value = null;
		if (file != null) {
			try {
				final MassFile mass = new MassFile();
				mass.load(file);
				value = mass.get(HINTS_ENTRY);
			} catch (Throwable e) {
				if (mustExist) throw new GdxRuntimeException("Unable to read hints for " + path, e);
				Sys.error(TAG, "Unable to read hints for " + path, e);
			}
		}
		if (value == null) {
			if (mustExist) throw new GdxRuntimeException("No hints for " + path);
			return null;
		}
		if (useCache) hints.put(path, value);
		return value;
	}

	public static void saveHints(String path, Object value) {
		path = normalize(path);
		// The in-memory cache is updated first, so the hints hold for this run even when there is
		// no cache folder to write them to.
		if (value == null) hints.remove(path);
		else hints.put(path, value);
		if (optimizedCacheDir == null) return;
		final MassFile mass = new MassFile();
		mass.add(HINTS_ENTRY, value);
		mass.save(optimizedCacheDir.child(path + HINTS_EXTENSION));
	}

	public static Interpreter interpreter() {
		return new Interpreter();
	}

	public static String[] splitExtension(String path) {
		final int dot = path.lastIndexOf('.');
		// A dot at or before the last slash belongs to a folder name, and -1 <= -1 covers paths
		// with neither a dot nor a slash. "a/b.png" gives ["a/b", "png"]; "dir.v2/file" and
		// "readme" give no extension.
		if (dot <= path.lastIndexOf('/')) return new String[] {path, null};
		return new String[] {path.substring(0, dot), path.substring(dot + 1)};
	}
}
