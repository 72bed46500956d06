/*
 * Checks where File.open finds a path. A loose file in the external override folder wins over an
 * unpacked archive, and the archive wins over the bundled internal file. It also checks that
 * cached compiled data and hints saved through File come back after being packed and unpacked.
 * File's switches are static, so setUp points the override at a fresh temporary folder and
 * tearDown turns them off again; otherwise later tests would inherit them.
 */
package sengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sengine.graphics2d.VideoLoader;
import sengine.mass.io.Input;
import sengine.mass.io.Output;

public class FileTest {
	/**
	 * This must exist among the bundled internal files; only its length is compared, so its
	 * content does not matter.
	 */
	private static final String INTERNAL = "content/videos/inception.png";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FileHandle override;

	@Before
	public void setUp() {
		// No application is running, so Gdx.files is set by hand before File resolves any handle.
		Gdx.files = new Lwjgl3Files();
		override = new FileHandle(folder.getRoot());
		File.allowExternalOverride = true;
		File.externalOverrideIsAbsolute = true;
		// The trailing slash is needed because relative names such as INTERNAL are appended
		// straight onto this path.
		File.externalOverridePath = override.path() + "/";
		// Null keeps cache lookups off unless a test opts in.
		File.optimizedCacheDir = null;
	}

	@After
	public void tearDown() {
		File.allowExternalOverride = false;
		File.externalOverridePath = null;
		File.optimizedCacheDir = null;
	}

	private static String text(FileHandle file) {
		return new String(file.readBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void overrideFolderWinsOverArchivesWhichWinOverInternalFiles() {
		// This baseline is taken before any override exists, so later steps can prove the lookup
		// fell back to the internal file.
		final long internalLength = File.open(INTERNAL).length();
		final FileHandle loose = override.child(INTERNAL);
		loose.writeString("packed", false);
		// At this point content/ in the override folder holds only the six-byte "packed" file.
		// Deleting the loose copy afterwards shows that packing alone does not change what open
		// returns.
		File.packFS("test.fs", "content/");
		loose.delete();
		assertEquals(internalLength, File.open(INTERNAL).length());

		// Once unpacked, the archive entry shadows the internal file: "packed" is 6 bytes and the
		// handle still reports the png extension.
		File.unpackFS("test.fs");
		final FileHandle packed = File.open(INTERNAL);
		assertEquals("packed", text(packed));
		assertEquals(6, packed.length());
		assertEquals("png", packed.extension());

		// A loose file written after the archive is loaded still takes priority over the archive.
		loose.writeString("override", false);
		assertEquals("override", text(File.open(INTERNAL)));

		loose.delete();
		// After forget, the archive no longer answers for INTERNAL, so the internal length is
		// expected again.
		File.forget(INTERNAL);
		assertEquals(internalLength, File.open(INTERNAL).length());
		assertFalse(File.exists("content/missing.png"));
	}

	@Test
	public void cacheAndHintsTravelInTheTrailingArchive() {
		// openCache writes under this directory, which lies inside the override folder.
		File.optimizedCacheDir = File.openExternal("compiled");
		final Output output = new Output(File.openCache("clips/a.video").write(false));
		// The 16-byte buffer is filled from a three-byte stream. The cache file then holds the int
		// 3 followed by those three bytes, and both are read back below.
		final Input input = new Input(16);
		input.setInputStream(new java.io.ByteArrayInputStream(new byte[] {9, 8, 7}));
		output.writeInt(3);
		output.writeBytes(input, 3);
		output.close();
		// Only the duration 2f and the height 3 of this VideoInfo are checked after the round
		// trip.
		File.saveHints("clips/a", new VideoLoader.VideoInfo("clips/a", 1, 2f, 4, 3));
		File.packFS("compiled.fs");

		// With the cache directory unset and its folder deleted, the hints can only reappear
		// through the unpacked archive; the null at the next check proves that.
		File.optimizedCacheDir = null;
		override.child("compiled").deleteDirectory();
		assertNull(File.getHints("clips/a", false, false));
		File.unpackFS("compiled.fs");

		final VideoLoader.VideoInfo info = (VideoLoader.VideoInfo)File.getHints("clips/a", false, true);
		assertEquals(2f, info.duration, 0);
		assertEquals(3, info.height);
		// The cached file is now reached through plain File.open, served from compiled.fs.
		input.setInputStream(File.open("clips/a.video").read());
		assertEquals(3, input.readInt());
		final byte[] bytes = new byte[3];
		input.readBytes(bytes, 0, 3);
		assertArrayEquals(new byte[] {9, 8, 7}, bytes);
		assertTrue(File.exists("clips/a.video"));
	}
}
