/*
 * Saves MassFile data to a temporary file and loads it back. Three kinds of data are covered: a
 * game ScriptState holding mixed value types; MassSerializable objects rebuilt through a
 * @MassConstructor from what mass() returns; and plain objects rebuilt field by field. Identity is
 * checked as well: objects reached twice, and self-references, must come back as one shared
 * instance.
 */
package sengine.mass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import game23.DialogueTree;
import game23.NotesApp;
import game23.ScriptState;

public class MassFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * mass() chooses which constructor's arguments are written, so loading must pick the
	 * constructor by argument types. A root stores its size and data; a copy stores only its
	 * source.
	 */
	public static class Node implements MassSerializable {
		final Node source;
		final int size;
		final float[] data;

		@MassConstructor
		public Node(Node source) {
			this.source = source;
			this.size = source.size;
			this.data = source.data;
		}

		@MassConstructor
		public Node(int size, float[] data) {
			// A root refers to itself; the load must rebuild this cycle, which is asserted later.
			this.source = this;
			this.size = size;
			this.data = data;
		}

		@Override
		public Object[] mass() {
			// For the test's root this writes {3, [1, 2, 3]}; each copy writes {root}.
			return source != this ? new Object[] {source} : new Object[] {size, data};
		}
	}

	/**
	 * Plain is not MassSerializable and has only a private constructor, so loading must create it
	 * and fill its private and final fields directly.
	 */
	static class Plain {
		private Class<?> type;
		private final ArrayList<Object> items = new ArrayList<>();

		private Plain() {
		}
	}

	/**
	 * Each call uses a new temporary file and a fresh MassFile, so nothing carries over in memory
	 * from the saved one.
	 */
	private MassFile roundTrip(MassFile file) throws Exception {
		final FileHandle handle = new FileHandle(folder.newFile());
		file.save(handle);
		final MassFile loaded = new MassFile();
		loaded.load(handle);
		return loaded;
	}

	@Test
	public void saveGameKeepsValueTypes() throws Exception {
		final ScriptState state = new ScriptState();
		final Color shared = new Color(0.1f, 0.2f, 0.3f, 1);
		final ArrayList<DialogueTree.PastMessage> messages = new ArrayList<>();
		messages.add(new DialogueTree.PastMessage(2, 5, true, "10:00", "Monday"));
		state.set("flag", true);
		state.set("readMessages", 7);
		// This value is beyond int range, so it must come back as a Long.
		state.set("SAVE_TIME_ELAPSED", 123456789012L);
		state.set("timer", 1.5f);
		state.set("SAVE_CHECKPOINT", "ACT1_UNLOCKED");
		// Both notes share one Color instance; the load must keep that sharing.
		state.set("NotesApp.notes", new NotesApp.Note[] {new NotesApp.Note("a", shared, false), new NotesApp.Note("b", shared, true)});
		state.set("messages", messages);
		state.set("color", Color.RED.cpy());
		state.set("bytes", new int[] {1, 2, 3});
		final MassFile file = new MassFile();
		state.save(file);

		final ScriptState loaded = new ScriptState();
		loaded.load(roundTrip(file));

		// The second argument is the default. Comparing boxed values means a changed numeric type
		// would fail the check.
		assertEquals(Boolean.TRUE, loaded.get("flag", false));
		assertEquals(Integer.valueOf(7), loaded.get("readMessages", 0));
		assertEquals(Long.valueOf(123456789012L), loaded.get("SAVE_TIME_ELAPSED", 0l));
		assertEquals(Float.valueOf(1.5f), loaded.get("timer", 0f));
		assertEquals("ACT1_UNLOCKED", loaded.get("SAVE_CHECKPOINT", ""));
		final NotesApp.Note[] notes = (NotesApp.Note[])loaded.get("NotesApp.notes", null);
		assertEquals("b", notes[1].message);
		assertEquals(false, notes[0].isEditable);
		assertEquals(shared, notes[0].color);
		// The shared Color comes back as a single object, not two equal copies.
		assertSame(notes[0].color, notes[1].color);
		final ArrayList<DialogueTree.PastMessage> loadedMessages = (ArrayList<DialogueTree.PastMessage>)loaded.get("messages", null);
		assertEquals(5, loadedMessages.get(0).message);
		assertEquals("Monday", loadedMessages.get(0).dateText);
		assertEquals(Color.RED, loaded.get("color", null));
		assertArrayEquals(new int[] {1, 2, 3}, (int[])loaded.get("bytes", null));
	}

	@Test
	public void massObjectsAreRebuiltThroughTheMatchingConstructorAndStayShared() throws Exception {
		final Node root = new Node(3, new float[] {1, 2, 3});
		final MassFile file = new MassFile();
		// The copies are added before the root, so the root is first met as a copy's source. The
		// load must still yield one instance.
		file.add("copies", new Node[] {new Node(root), new Node(root)});
		file.add("root", root);

		final MassFile loaded = roundTrip(file);
		final Node[] copies = (Node[])loaded.get("copies");
		final Node loadedRoot = (Node)loaded.get("root");
		assertSame(loadedRoot, copies[0].source);
		assertSame(loadedRoot, copies[1].source);
		assertSame(loadedRoot, loadedRoot.source);
		assertArrayEquals(new float[] {1, 2, 3}, loadedRoot.data, 0);
	}

	@Test
	public void otherObjectsAreRebuiltFromTheirFields() throws Exception {
		final MassFile file = new MassFile();
		final Plain plain = new Plain();
		plain.type = int.class;
		// The list holds plain itself, a cycle that runs through a collection.
		plain.items.add(plain);
		file.add("plain", plain);

		final Plain loaded = (Plain)roundTrip(file).get("plain");
		// The primitive class object must come back as the very same int.class.
		assertSame(int.class, loaded.type);
		assertSame(loaded, loaded.items.get(0));
	}
}
