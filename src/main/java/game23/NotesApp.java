/*
 * Shows notes as coloured text boxes in two columns on a scrolling surface and lets the user edit
 * them through the on-screen keyboard. Notes come from saved script state if present, otherwise
 * from a JSON config that is watched and reloaded on change. Each note goes through addNote, which
 * renders its message with parseToText and places it in whichever column has more room at the top.
 * The rows and notes arrays stay index-aligned, and activeRow indexes both while a note is edited;
 * render blinks that row's cursor. Any edit that changes a row's height rebuilds every row through
 * refresh and then restores the active row.
 */
package game23;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import game23.gb.GBNotesApp;
import game23.model.NotesAppModel;

import java.util.Locale;

import sengine.Entity;
import sengine.animation.Animation;
import sengine.calc.SetSelector;
import sengine.mass.MassSerializable;
import sengine.materials.ColorAttribute;
import sengine.ui.Menu;
import sengine.ui.OnClick;
import sengine.ui.PatchedTextBox;
import sengine.ui.ScrollableSurface;
import sengine.ui.StaticSprite;
import sengine.ui.UIElement;
import sengine.utils.Builder;

public class NotesApp extends Menu<Grid>
	implements OnClick<Grid>, Homescreen.App, Keyboard.KeyboardInput
{
	public static final String FONT_NOTE_TITLE = "notes.title";
	private final Builder<InterfaceSource> interfaceSource;
	private UIElement window;
	private StaticSprite bgView;
	private ScrollableSurface surface;
	private StatusBar status;
	private AppBar appbar;
	private UIElement addButton;
	private PatchedTextBox leftNote;
	private PatchedTextBox rightNote;
	private float rowIntervalY;
	private Animation deselectedAnim;
	private SetSelector<Color> defaultColors;
	/**
	 * Next free Y in each column, in surface units: both start at half the surface length minus
	 * the top padding, and each added row lowers its column's value.
	 */
	private float leftSurfaceY;
	private float rightSurfaceY;
	
	/**
	 * Row i displays notes[i]; clear, addNote and the removal in keyboardClosed change both arrays
	 * together so indexes stay in step.
	 */
	private final Array<PatchedTextBox> rows = new Array<>(PatchedTextBox.class);
	private final Array<Note> notes = new Array<>(Note.class);
	/**
	 * Index of the row being edited, or -1 when none; activeTextCursorOn and activeTextCursorOff
	 * are the two blink frames of that row's text.
	 */
	private int activeRow = -1;
	private String activeTextCursorOn;
	private String activeTextCursorOff;
	private JsonSource<NotesAppModel> configSource;
	
	public interface InterfaceSource {
	
	}
	
	public static class Note implements MassSerializable {
		public String message;
		public Color color;
		public boolean isEditable = true;
		
		public Note()
		{
		}
		
		public Note(NotesAppModel.NoteModel model, SetSelector<Color> defaultColors)
		{
			this.message = model.message;
			if (model.color != null && !model.color.isEmpty()) {
				this.color = Color.valueOf(model.color);
			} else {
				this.color = defaultColors.select();
			}
			this.isEditable = model.is_editable;
		}

		@MassSerializable.MassConstructor
		public Note(String message, Color color, boolean isEditable)
		{
			this.message = message;
			this.color = color;
			this.isEditable = isEditable;
		}
		@Override
		public Object[] mass()
		{
			return new Object[] { message, color, isEditable };
		}
	}

	public void pack(ScriptState state)
	{
		// Saved notes take precedence over the config file the next time load runs.
		state.set("NotesApp.notes", notes.toArray());
	}

	public void clear()
	{
		surface.detachChilds();
		// Both columns restart at the same Y, and addNote sends ties to the right column, so the
		// first note after a clear goes right.
		leftSurfaceY = rightSurfaceY = (surface.getLength()/2) - surface.paddingTop();
		rows.clear();
		notes.clear();
		activeRow = -1;
	}
	
	public void refresh()
	{
		// The copy is needed because clear empties notes; re-adding every note lays the rows out
		// again with their current heights.
		Array<Note> copy = new Array<>(notes);
		clear();
		for (Note note : copy) {
			addNote(note);
		}
	}
	
	/**
	 * Skips leading blank lines and shows the first non-empty line in the title font, then the
	 * rest after a blank line. Example: "\n\nShop\nmilk" first splits into "" and "Shop\nmilk",
	 * the empty title drops it, and the next pass gives "[notes.title]Shop[]\n\nmilk". Null, empty
	 * or all-newline input gives "".
	 */
	private String parseToText(String message)
	{
		while (message != null && !message.isEmpty()) {
			String[] split = message.split("[\\r\\n]+", 2);
			
			if (split.length == 0) {
				return "";
			} else if (split.length == 1) {
				String title = split[0];
				if (title.isEmpty()) { return ""; }
				return String.format(Locale.US,
					 "[%s]%s", FONT_NOTE_TITLE, title);
			} else {
				String title = split[0];
				String remainder = split[1];
				if (!title.isEmpty()) {
					return String.format(Locale.US,
						"[%s]%s[]\n\n%s", FONT_NOTE_TITLE, title, remainder);
				}
				message = remainder;
			}
		}
		
		return "";
	}
	
	public void addNote(Note note)
	{
		String text = parseToText(note.message);
		// Every row text ends with a NUL-separated transparent bar; selectNoteForEdit depends on
		// this suffix to derive the two cursor blink frames.
		text += "\0[InputField.transparent]|[]";
		
		PatchedTextBox row;
		// Y falls as a column fills, so the larger Y is the shorter column and gets the note.
		if (leftSurfaceY > rightSurfaceY) {
			row = leftNote.instantiate().text(text).refresh();
			ColorAttribute.of(row.visual()).set(note.color);
			// The anchor is a fraction of the surface length: Y 400 on a length of 1000 gives 0.4.
			row.metrics.anchorWindowY = leftSurfaceY / surface.getLength();
			row.viewport(surface).attach();
			
			// Moves the column down by the row's scaled height plus the row gap.
			leftSurfaceY += (-row.getLength() * row.metrics.scaleY) - rowIntervalY;
		} else {
			row = rightNote.instantiate().text(text).refresh();
			ColorAttribute.of(row.visual()).set(note.color);
			row.metrics.anchorWindowY = rightSurfaceY / surface.getLength();
			row.viewport(surface).attach();
			
			rightSurfaceY += (-row.getLength() * row.metrics.scaleY) - rowIntervalY;
		}
		
		rows.add(row);
		notes.add(note);
	}

	public void setWindow(
		UIElement<?> window,
		StaticSprite bgView,
		ScrollableSurface surface,
		StatusBar status,
		AppBar appbar,
		UIElement addButton,
		PatchedTextBox leftNote,
		PatchedTextBox rightNote,
		float rowIntervalY,
		Animation deselectedAnim,
		SetSelector<Color> defaultColors
	) {
		if (this.window != null) {
			this.window.detach();
		}
		this.window = window.viewport(viewport).attach();
		this.bgView = bgView;
		this.surface = surface;
		this.status = status;
		this.appbar = appbar;
		this.addButton = addButton;
		this.leftNote = leftNote;
		this.rightNote = rightNote;
		this.rowIntervalY = rowIntervalY;
		this.deselectedAnim = deselectedAnim;
		this.defaultColors = defaultColors;
		clear();
	}
	
	/**
	 * The config listener calls load again, which clears and rebuilds; when saved notes exist,
	 * they are shown instead of the config contents.
	 */
	public void load(String filename, ScriptState state)
	{
		clear();
		
		// listen for changes
		if (configSource != null) { configSource.stop(); }
		configSource = new JsonSource<>(filename, NotesAppModel.class);
		configSource.listener(new JsonSource.OnChangeListener<NotesAppModel>() {
			@Override
			public void onChangeDetected(JsonSource<NotesAppModel> source) {
				load(filename, state);
			}
		});
		configSource.start();
		
		// load content
		Note[] savedNotes =
			state.get("NotesApp.notes", null);
		if (savedNotes != null) {
			for (Note note : savedNotes) {
				addNote(note);
			}
		} else {
			NotesAppModel model = configSource.load();
			for (var noteModel : model.notes) {
				Note note = new Note(noteModel, defaultColors);
				addNote(note);
			}
		}
	}
	
	public NotesApp()
	{
		interfaceSource = new Builder<>(GBNotesApp.class, this);
		interfaceSource.build();
		
		load("content/notesapp/config.json", Globals.grid.state);
	}
	
	@Override
	protected void recreate(Grid grid)
	{
		super.recreate(grid);
		interfaceSource.start();
	}
	
	@Override
	protected void release(Grid grid)
	{
		super.release(grid);
		interfaceSource.stop();
	}
	
	@Override
	protected void render(Grid grid, float interpolation, float renderTime)
	{
		super.render(grid, interpolation, renderTime);
		
		if (activeRow != -1) {
			PatchedTextBox row = rows.items[activeRow];
			String text;
			// Each blink phase lasts 0.5: renderTime 0.7 gives 1 (cursor shown), while 1.2 gives 2
			// (cursor hidden).
			if (((int) (renderTime / 0.5f)) % 2 == 1) {
				text = activeTextCursorOn;
			} else {
				text = activeTextCursorOff;
			}
			
			row.text(text);
		}
	}
	
	private void scrollToView(PatchedTextBox row)
	{
		// Moves the surface by the gap between the visible centre, taken from movedY, and the
		// row's centre, plus the bottom padding, so the row ends up in view.
		float y1 = -surface.movedY() - (surface.getLength() / 2);
		
		float y2 = (row.metrics.anchorWindowY * surface.getLength()) - (row.getLength() / 2);
		
		surface.move(0, (y1 - y2) + surface.paddingBottom());
	}
	
	private void refreshSelected()
	{
		// With no active row every animation is cleared; otherwise the background and every row
		// except the active one play the deselected animation so the edited note stands out.
		if (activeRow == -1) {
			bgView.windowAnimation(null, false, false);
			for (int i=0; i<rows.size; i++) {
				PatchedTextBox row = rows.items[i];
				row.windowAnimation(null, false, false);
			}
		} else {
			bgView.windowAnimation(deselectedAnim.startAndReset(), true, true);
			for (int i=0; i<rows.size; i++) {
				PatchedTextBox row = rows.items[i];
				if (activeRow != i) {
					row.windowAnimation(deselectedAnim.startAndReset(), true, true);
				}
			}
		}
	}
	
	private void selectNoteForEdit(int rowIndex)
	{
		Grid grid = Globals.grid;
		
		// restore the previously active row without cursor
		if (activeRow != -1) {
			// Strips the cursor from the previously edited row before switching to the new one.
			PatchedTextBox row = rows.items[activeRow];
			row.text(activeTextCursorOff).refresh();
		}
		
		// activate this row
		activeRow = rowIndex;
		refreshSelected();
		PatchedTextBox row = rows.items[rowIndex];
		
		// scroll into view
		scrollToView(row);
		
		// initialize editing status
		String text = row.text();
		// The row may be caught in either blink phase, so the other frame is built by swapping the
		// cursor suffix for the transparent one, or the reverse.
		if (text.endsWith("\0[InputField.transparent]|[]")) {
			activeTextCursorOff = text;
			activeTextCursorOn = text.substring(0, text.length() - "\0[InputField.transparent]|[]".length());
			activeTextCursorOn += "\0[InputField.cursor]|[]";
		} else {
			activeTextCursorOn = text;
			activeTextCursorOff = text.substring(0, text.length() - "\0[InputField.cursor]|[]".length());
			activeTextCursorOff += "\0[InputField.transparent]|[]";
		}
		
		// show keyboard
		grid.keyboard.clearTyped();
		grid.keyboard.resetAutoComplete();
		// The keyboard gets the raw message, not the parsed text, so keyboardTyped later receives
		// the whole raw message.
		grid.keyboard.showKeyboard(viewport,
			false, false, false, this, notes.items[rowIndex].message, "enter");
	}
	
	@Override
	public void onClick(Grid grid, UIElement<?> view)
	{
		if (view == appbar.backButton()) {
			grid.homescreen.transitionBack(this, grid);
			grid.keyboard.hideNow();
			return;
		}
		
		// Reuses the last note when it is editable and still empty, so repeated taps do not stack
		// blank notes; otherwise a new editable note with a default colour is appended.
		if (view == addButton) {
			Note note = null;
			if (notes.size > 0) { note = notes.peek(); }
			if (note == null
			||  !note.isEditable
			||  note.message != null &&
				!note.message.isEmpty())
			{
				note = new Note();
				note.message = null;
				note.color = defaultColors.select();
				note.isEditable = true;
				addNote(note);
			}
			
			selectNoteForEdit(rows.size-1);
			return;
		}
		
		for (int i=0; i<rows.size; i++) {
			if (rows.items[i] == view) {
				// Tapping a row while the keyboard is showing closes the keyboard instead of
				// switching rows.
				if (grid.keyboard.isShowing()) {
					refreshSelected();
					grid.keyboard.hide();
				} else {
					selectNoteForEdit(i);
				}
				return;
			}
		}
	}
	
	@Override
	public void keyboardTyped(String text, int matchOffset)
	{
		Grid grid = Globals.grid;
		// A local copy is kept because refresh calls clear, which resets this.activeRow to -1; the
		// copy restores it afterwards.
		final int activeRow = this.activeRow;
		
		if (activeRow == -1) {
			grid.keyboard.hide();
			return;
		}
		
		Note note = notes.items[activeRow];
		if (!note.isEditable) {
			grid.keyboard.hint("Cannot edit this note");
			return;
		}
		PatchedTextBox row = rows.items[activeRow];
		
		// test to see whether the size changes after this action
		float lengthBefore = row.getLength();
		
		String parsed = parseToText(text);
		activeTextCursorOn = parsed + "\0[InputField.cursor]|[]";
		activeTextCursorOff = parsed + "\0[InputField.transparent]|[]";
		
		// update notes list
		note.message = text;
		
		// mark row dirty for rendering
		row.text(activeTextCursorOn).refresh();
		
		// now measure length again
		float lengthAfter = row.getLength();
		
		// check for length change
		if (lengthBefore != lengthAfter) {
			refresh();
			scrollToView(rows.items[activeRow]);
			this.activeRow = activeRow;
			refreshSelected();
			return;
		}
	}
	
	@Override
	public void keyboardClosed()
	{
		if (activeRow == -1) {
			return;
		}
		Grid grid = Globals.grid;
		Note note = notes.items[activeRow];
		PatchedTextBox row = this.rows.items[activeRow];
		row.text(activeTextCursorOff).refresh();
		
		// An editable note left blank is removed when the keyboard closes, and refresh lays out
		// the remaining rows again.
		if (note.isEditable && (
				note.message == null
			||  note.message.trim().isEmpty()))
		{
			row.detach();
			rows.removeIndex(activeRow);
			notes.removeIndex(activeRow);
			
			// cleanly refresh everything
			refresh();
			grid.keyboard.hide();
		}
		
		activeRow = -1;
		refreshSelected();
	}
	
	@Override
	public void keyboardPressedConfirm()
	{
		Grid grid = Globals.grid;
		final int activeRow = this.activeRow;
		
		if (activeRow == -1) {
			grid.keyboard.hide();
			return;
		}
		
		Note note = notes.items[activeRow];
		if (!note.isEditable) {
			grid.keyboard.hint("Cannot edit this note");
			return;
		}
		
		// Confirm on an empty or whitespace-only message does nothing, so a note cannot start with
		// blank lines.
		if (note.message == null
		||  note.message.trim().isEmpty())
		{
			return;
		}
		
		PatchedTextBox row = rows.items[activeRow];
		
		note.message += '\n';
		// Feeds the newline back into the keyboard's buffer so that later typing carries it.
		grid.keyboard.typed(note.message);
		
		// test to see whether the size changes after this action
		float lengthBefore = row.getLength();
		
		String text = parseToText(note.message);
		activeTextCursorOn = text + "\0[InputField.cursor]|[]";
		activeTextCursorOff = text + "\0[InputField.transparent]|[]";
		// mark row dirty for rendering
		row.text(activeTextCursorOn).refresh();
		
		// now measure length again
		float lengthAfter = row.getLength();
		
		// check for length change
		if (lengthBefore != lengthAfter) {
			refresh();
			scrollToView(rows.items[activeRow]);
			this.activeRow = activeRow;
			refreshSelected();
			return;
		}
	}

	@Override
	public Entity<?> open() { return this; }
}
