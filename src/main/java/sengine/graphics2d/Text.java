/*
 * Lays out a marked-up string inside a box and turns it into textured quads, grouped by font
 * texture page, which it then queues for drawing. Setters only record parameters and set dirty.
 * Every getter and render() first calls layout(), which parses the text into parallel glyph,
 * colour and kind arrays, picks a scale, breaks the glyphs into line ranges and builds one vertex
 * array per page. render() cuts each page into chunks of at most MAX_QUADS quads and queues one
 * pooled TextRenderInstruction per chunk. All chunks share one static mesh, whose index buffer is
 * built once.
 */
package sengine.graphics2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;

/**
 * A text in a box, drawn with a Font. The box is size wide and length long (width units of the
 * element, size 1 by default), centred at (x, y); the text is aligned inside it (centre by default).
 * <p>
 * wrapChars N sets the glyph size: N &gt; 0 wraps the text so that N average lowercase characters fill
 * a line; N &lt; 0 gives that character size to one line (no wrapping); N == 0 gives one line as large as
 * the box allows. In every case the text then shrinks, if needed, until it fits the box (a wrapped text
 * is wrapped again at the smaller size). autoLength() makes the box as long as the text instead, with
 * no shrinking for length. ellipsize(maxLines, suffix) keeps at most maxLines lines, ending the last
 * kept one with suffix.
 * <p>
 * Markup: [name] switches to the libGDX Colors colour name (or [#rrggbbaa]), [] returns to the
 * previous colour, [[ is a bracket. '\0' is an invisible joiner (never a line break).
 * <p>
 * render() queues the text at the current Matrices state into target (Matrices.target if none was
 * set), coloured by the Font's attributes.
 */
public class Text {

	/**
	 * Each vertex holds x, y, u, v and one packed colour float, matching the mesh's attributes:
	 * position 2, texcoord 2, and a packed colour that takes a single float.
	 */
	private static final int VERTEX_SIZE = 5;
	/**
	 * 2048 quads need 8192 vertices, so the highest index, 8191, still fits in the short index
	 * buffer.
	 */
	private static final int MAX_QUADS = 2048;
	/**
	 * Tolerance for width and length tests, so that a line or scale that fits exactly is not
	 * rejected through float rounding.
	 */
	private static final float EPSILON = 1e-4f;

	/**
	 * Shared by every Text and every instruction and created on first use; each draw uploads its
	 * own vertices into it.
	 */
	private static Mesh mesh;

	private static Mesh mesh() {
		if (mesh == null) {
			mesh = new Mesh(false, MAX_QUADS * 4, MAX_QUADS * 6,
					new VertexAttribute(Usage.Position, 2, "a_position"),
					new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"),
					new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
			// Binding is done explicitly in bind() and unbind(), so mesh.render in render() draws
			// with the buffers already bound.
			mesh.setAutoBind(false);
			short[] indices = new short[MAX_QUADS * 6];
			// Quad k uses vertices 4k to 4k+3 as triangles (0,1,2) and (2,3,0), which covers the
			// rectangle that quad() writes corner by corner.
			for (int c = 0, v = 0; c < indices.length; c += 6, v += 4) {
				indices[c] = (short) v;
				indices[c + 1] = (short) (v + 1);
				indices[c + 2] = (short) (v + 2);
				indices[c + 3] = (short) (v + 2);
				indices[c + 4] = (short) (v + 3);
				indices[c + 5] = (short) v;
			}
			mesh.setIndices(indices);
		}
		return mesh;
	}

	/**
	 * One draw call of up to MAX_QUADS quads taken from one page's vertex array. Instances are
	 * pooled: render() pops one from cache and clear() puts it back.
	 */
	static class TextRenderInstruction extends MaterialConfiguration {

		static final Array<TextRenderInstruction> cache = new Array<>(TextRenderInstruction.class);

		Font.Face face;
		int page;
		/**
		 * The page's whole vertex array, shared with the Text that built it. offset is the chunk's
		 * first quad and quads is the number of quads in the chunk.
		 */
		float[] vertices;
		int offset;
		int quads;

		@Override
		public void bind(ShaderProgram program) {
			// The page texture goes to unit 0, and u_texture is pointed there only when the shader
			// declares it, because the lookup returns -1 when it is absent.
			face.texture(page).bind(0);
			int location = program.fetchUniformLocation("u_texture", false);
			if (location != -1)
				program.setUniformi(location, 0);
			Mesh mesh = mesh();
			// Uploads only this chunk, with offset and count given in floats; the chunk at quad
			// 2048 starts at float 2048*4*5 = 40960. Because the upload lands at vertex 0, drawing
			// always starts at index 0.
			mesh.setVertices(vertices, offset * 4 * VERTEX_SIZE, quads * 4 * VERTEX_SIZE);
			mesh.bind(program);
		}

		@Override
		public void unbind(ShaderProgram program) {
			mesh.unbind(program);
		}

		@Override
		public void render(ShaderProgram program) {
			apply(program);
			// Six indices per quad, for two triangles each.
			mesh.render(program, GL20.GL_TRIANGLES, 0, quads * 6);
		}

		@Override
		public void clear() {
			// Drops the face and vertex array so that a pooled instruction does not keep a
			// finished layout alive.
			super.clear();
			face = null;
			vertices = null;
			cache.add(this);
		}
	}

	private Font font;
	/**
	 * A negative target means Matrices.target, looked up when render() runs.
	 */
	private int target = -1;
	private String text = "";
	private float x = 0;
	private float y = 0;
	private float size = 1;
	private float length = 1;
	private float wrapChars = 0;
	/**
	 * -1 is left or bottom, 0 is centre, 1 is right or top, as build() reads them.
	 */
	private int alignX = 0;
	private int alignY = 0;
	private boolean autoLength = false;
	/**
	 * 0 means no line limit.
	 */
	private int maxLines = 0;
	private String suffix = null;

	/**
	 * Set by every setter that affects layout and cleared by layout(), so repeated getters and
	 * renders reuse the last layout.
	 */
	private boolean dirty = true;

	/**
	 * Parallel arrays with one entry per parsed character: its glyph, its packed colour and its
	 * kind (GLYPH, SPACE or NEWLINE).
	 */
	private final Array<Font.Glyph> glyphs = new Array<>(Font.Glyph.class);
	private final FloatArray colors = new FloatArray();
	private final IntArray kinds = new IntArray();
	private final Array<Font.Glyph> suffixGlyphs = new Array<>(Font.Glyph.class);
	private static final int GLYPH = 0, SPACE = 1, NEWLINE = 2;

	/**
	 * Per line: first glyph index, end index (exclusive), and visible width in font pixels. The
	 * width leaves out trailing spaces and includes the suffix on an ellipsized last line.
	 */
	private final IntArray lineStarts = new IntArray();
	private final IntArray lineEnds = new IntArray();
	private final FloatArray lineWidths = new FloatArray();
	private float suffixWidth;
	private boolean ellipsized;

	/**
	 * Factor from font pixels to box units.
	 */
	private float scale;
	private float textWidth;
	private float textLength;
	/**
	 * pageVertices[p] holds the vertices for texture page p and pageQuads[p] its quad count. Both
	 * are null when there is nothing to draw.
	 */
	private float[][] pageVertices;
	private int[] pageQuads;

	public Text font(Font font) {
		this.font = font;
		dirty = true;
		return this;
	}

	/**
	 * Sets target first, then goes through font(font) so the layout is marked dirty.
	 */
	public Text font(Font font, int target) {
		this.target = target;
		return font(font);
	}

	/**
	 * Leaves dirty alone, because the target only changes where render() queues, not the layout.
	 */
	public Text target(int target) {
		this.target = target;
		return this;
	}

	public Text text(String text) {
		this.text = text == null ? "" : text;
		dirty = true;
		return this;
	}

	public Text position(float length, float wrapChars) {
		return position(0, 0, 1, length, wrapChars);
	}

	public Text position(float size, float length, float wrapChars) {
		return position(0, 0, size, length, wrapChars);
	}

	public Text position(float x, float y, float size, float length, float wrapChars) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.length = length;
		this.wrapChars = wrapChars;
		dirty = true;
		return this;
	}

	public Text wrapChars(float wrapChars) {
		this.wrapChars = wrapChars;
		dirty = true;
		return this;
	}

	public Text autoLength() {
		autoLength = true;
		dirty = true;
		return this;
	}

	private Text align(int alignX, int alignY) {
		this.alignX = alignX;
		this.alignY = alignY;
		dirty = true;
		return this;
	}

	public Text center() {
		return align(0, 0);
	}

	public Text centerLeft() {
		return align(-1, 0);
	}

	public Text centerRight() {
		return align(1, 0);
	}

	public Text topLeft() {
		return align(-1, 1);
	}

	public Text topRight() {
		return align(1, 1);
	}

	public Text topCenter() {
		return align(0, 1);
	}

	public Text ellipsize(int maxLines, String suffix) {
		this.maxLines = maxLines;
		this.suffix = suffix;
		dirty = true;
		return this;
	}

	/**
	 * Copies the settings and shares the Font, but not the layout arrays. The copy starts dirty
	 * and lays itself out on first use.
	 */
	public Text instantiate() {
		Text copy = new Text();
		copy.font = font;
		copy.target = target;
		copy.text = text;
		copy.x = x;
		copy.y = y;
		copy.size = size;
		copy.length = length;
		copy.wrapChars = wrapChars;
		copy.alignX = alignX;
		copy.alignY = alignY;
		copy.autoLength = autoLength;
		copy.maxLines = maxLines;
		copy.suffix = suffix;
		return copy;
	}

	public Font getFont() {
		return font;
	}

	public String getText() {
		return text;
	}

	public int getTarget() {
		return target;
	}

	/**
	 * @return the box length: as set, or the text's length with autoLength()
	 */
	public float getLength() {
		// Lays out first, since textLength is only known after layout.
		layout();
		return autoLength ? textLength : length;
	}

	/**
	 * @return the width of the widest laid out line, in the units of size
	 */
	public float getTextWidth() {
		layout();
		return textWidth;
	}

	/**
	 * @return the height of the laid out lines, in the units of size
	 */
	public float getTextLength() {
		layout();
		return textLength;
	}

	public void render() {
		layout();
		if (pageVertices == null)
			return;
		int target = this.target >= 0 ? this.target : Matrices.target;
		for (int page = 0; page < pageVertices.length; page++) {
			int quads = pageQuads[page];
			// A page with 5000 quads gives chunks at offsets 0, 2048 and 4096, of 2048, 2048 and
			// 904 quads.
			for (int offset = 0; offset < quads; offset += MAX_QUADS) {
				TextRenderInstruction r = TextRenderInstruction.cache.size > 0 ? TextRenderInstruction.cache.pop() : new TextRenderInstruction();
				r.face = font.face;
				r.page = page;
				r.vertices = pageVertices[page];
				r.offset = offset;
				r.quads = Math.min(MAX_QUADS, quads - offset);
				r.capture(font);
				r.bindObject = null;
				Renderer.renderer.queue(r, target);
			}
		}
	}

	private void layout() {
		if (!dirty)
			return;
		// Results are reset before the font check, so a Text without a font reports zero sizes and
		// draws nothing instead of keeping stale values.
		dirty = false;
		pageVertices = null;
		pageQuads = null;
		textWidth = 0;
		textLength = 0;
		if (font == null)
			return;
		Font.Face face = font.face;
		face.prepare();
		parse(face);

		// For example, size 1, wrapChars 20 and charWidth 10 px give 1/200 = 0.005 units per
		// pixel, so twenty 10 px characters span the box. With wrapChars 0 only the box limits the
		// scale.
		float charScale = wrapChars != 0 ? size / (Math.abs(wrapChars) * face.charWidth) : Float.MAX_VALUE;
		// The box length constrains the scale only when it is set and positive and autoLength is
		// off.
		boolean fitLength = !autoLength && length > 0;
		float s;
		if (wrapChars > 0) {
			s = charScale;
			if (!autoLength && !fits(face, s, fitLength)) {
				// Binary search in 16 steps for the largest scale that fits. lo always fits, or
				// stays 0, so s never grows past charScale.
				float lo = 0, hi = s;
				for (int c = 0; c < 16; c++) {
					float mid = (lo + hi) / 2;
					if (fits(face, mid, fitLength))
						lo = mid;
					else
						hi = mid;
				}
				s = lo;
			}
			// Wraps again at the final scale, because fits() left the lines wrapped for the last
			// midpoint it tried. The line limit in pixels is size / s.
			wrap(face, size / s);
		} else {
			// Lines break only at '\n' here. The scale is the smallest of charScale, the scale at
			// which the widest line fills size, and the scale at which all lines fill length. For
			// example, a 400 px widest line with size 1 gives 0.0025, while 3 lines of 20 px with
			// length 0.1 give about 0.00167, which wins.
			wrap(face, Float.MAX_VALUE);
			s = charScale;
			float width = maxLineWidth();
			if (width > 0)
				s = Math.min(s, size / width);
			if (fitLength && lineStarts.size > 0)
				s = Math.min(s, length / (lineStarts.size * face.lineHeight));
			// MAX_VALUE is still left when wrapChars is 0, no line has visible width and no length
			// applies, as with empty text. Setting it to 0 makes build() draw nothing.
			if (s == Float.MAX_VALUE)
				s = 0;
		}
		scale = s;
		textWidth = maxLineWidth() * s;
		textLength = lineStarts.size * face.lineHeight * s;
		build(face);
	}

	/**
	 * Returns null for a malformed hex colour or an unknown Colors name, in which case parse()
	 * draws the bracket as text.
	 */
	private static Color markupColor(String name) {
		if (name.startsWith("#")) {
			try {
				return Color.valueOf(name);
			} catch (RuntimeException e) {
				return null;
			}
		}
		return Colors.get(name);
	}

	private void parse(Font.Face face) {
		glyphs.clear();
		colors.clear();
		kinds.clear();
		// Previous colours. Each [] pops one, and a [] with nothing pushed is dropped without
		// effect.
		Array<Color> stack = new Array<>();
		Color color = Color.WHITE;
		String text = this.text;
		int c = 0;
		while (c < text.length()) {
			int codePoint = text.codePointAt(c);
			int next = c + Character.charCount(codePoint);
			if (codePoint == '[') {
				// "[[" yields one '[' glyph and skips both characters.
				if (next < text.length() && text.charAt(next) == '[') {
					add(face.glyph('['), color, GLYPH);
					c = next + 1;
					continue;
				}
				// With no closing bracket or an unknown name, control falls through and the '['
				// and the following characters are drawn as ordinary glyphs.
				int end = text.indexOf(']', next);
				if (end != -1) {
					String name = text.substring(next, end);
					if (name.isEmpty()) {
						if (stack.size > 0)
							color = stack.pop();
						c = end + 1;
						continue;
					}
					Color markup = markupColor(name);
					if (markup != null) {
						stack.add(color);
						color = markup;
						c = end + 1;
						continue;
					}
				}
			}
			// Space and tab become SPACE, the only break points inside a line. '\r' is dropped.
			// Every other code point, '\0' included, is a GLYPH that wrap() never breaks at.
			if (codePoint == '\n')
				add(Font.Glyph.none, color, NEWLINE);
			else if (codePoint == ' ' || codePoint == '\t')
				add(face.glyph(' '), color, SPACE);
			else if (codePoint != '\r')
				add(face.glyph(codePoint), color, GLYPH);
			c = next;
		}

		suffixGlyphs.clear();
		suffixWidth = 0;
		// The suffix is taken literally, without markup, and its width is summed in font pixels
		// for wrap() to reserve.
		if (suffix != null) {
			for (int i = 0; i < suffix.length(); ) {
				int codePoint = suffix.codePointAt(i);
				Font.Glyph glyph = face.glyph(codePoint);
				suffixGlyphs.add(glyph);
				suffixWidth += glyph.advance;
				i += Character.charCount(codePoint);
			}
		}
	}

	private void add(Font.Glyph glyph, Color color, int kind) {
		glyphs.add(glyph);
		// Image glyphs stay white and take only the alpha, so they keep their own colours.
		colors.add(glyph.image ? Color.toFloatBits(1f, 1f, 1f, color.a) : color.toFloatBits());
		kinds.add(kind);
	}

	/**
	 * Wraps at the pixel width that maps to size at scale s, then tests the widest line and, when
	 * fitLength is set, the total height. The line arrays are left as wrapped for s.
	 */
	private boolean fits(Font.Face face, float s, boolean fitLength) {
		wrap(face, size / s);
		if (maxLineWidth() * s > size + EPSILON)
			return false;
		return !fitLength || lineStarts.size * face.lineHeight * s <= length + EPSILON;
	}

	/**
	 * 0 when there are no lines.
	 */
	private float maxLineWidth() {
		float width = 0;
		for (int c = 0; c < lineWidths.size; c++)
			width = Math.max(width, lineWidths.get(c));
		return width;
	}

	/**
	 * Breaks the parsed text into lines of at most width pixels, at spaces, or inside a word that
	 * is longer than a line; then applies ellipsize.
	 */
	private void wrap(Font.Face face, float width) {
		lineStarts.clear();
		lineEnds.clear();
		lineWidths.clear();
		ellipsized = false;
		int count = glyphs.size;
		if (count == 0)
			return;
		int start = 0;
		// Index of the latest space on the current line, or -1 for none.
		int lastSpace = -1;
		float pen = 0;
		for (int c = 0; c < count; c++) {
			int kind = kinds.get(c);
			float advance = glyphs.get(c).advance;
			if (kind == NEWLINE) {
				endLine(start, c);
				start = c + 1;
				pen = 0;
				lastSpace = -1;
				continue;
			}
			// Spaces never cause a break. They advance the pen, and endLine() trims them from the
			// width.
			if (kind == SPACE) {
				lastSpace = c;
				pen += advance;
				continue;
			}
			// A break happens only when this glyph would pass the width and is not the first on
			// its line, so a glyph wider than a line stays on a line of its own.
			if (pen + advance > width + EPSILON && c > start) {
				// With width 100, "ab cd" at 30 px per letter and a 10 px space: d would reach
				// 130, so "ab" ends at the space, and the new line starts at c with pen set to 30
				// before d is added.
				if (lastSpace >= start) {
					endLine(start, lastSpace);
					start = lastSpace + 1;
				} else {
					endLine(start, c);
					start = c;
				}
				lastSpace = -1;
				pen = advance(start, c);
			}
			pen += advance;
		}
		// The last line is always added, so "a\n" gives two lines, the second one empty.
		endLine(start, count);

		// Keeps maxLines lines, then trims the last one from its end until it ends on a GLYPH and
		// its width plus the suffix fits. In unwrapped text the width is MAX_VALUE, so only
		// trailing spaces are trimmed. The stored width includes the suffix, so alignment and
		// scale account for it.
		if (maxLines > 0 && lineStarts.size > maxLines) {
			lineStarts.truncate(maxLines);
			lineEnds.truncate(maxLines);
			lineWidths.truncate(maxLines);
			int last = maxLines - 1;
			int lineStart = lineStarts.get(last);
			int end = lineEnds.get(last);
			while (end > lineStart && (kinds.get(end - 1) != GLYPH || advance(lineStart, end) + suffixWidth > width + EPSILON))
				end--;
			lineEnds.set(last, end);
			lineWidths.set(last, advance(lineStart, end) + suffixWidth);
			ellipsized = true;
		}
	}

	private float advance(int start, int end) {
		float pen = 0;
		for (int c = start; c < end; c++)
			pen += glyphs.get(c).advance;
		return pen;
	}

	/**
	 * Keeps the full range but measures only up to the last non-space, so trailing spaces do not
	 * affect alignment or fitting.
	 */
	private void endLine(int start, int end) {
		int visibleEnd = end;
		while (visibleEnd > start && kinds.get(visibleEnd - 1) == SPACE)
			visibleEnd--;
		lineStarts.add(start);
		lineEnds.add(end);
		lineWidths.add(advance(start, visibleEnd));
	}

	private void build(Font.Face face) {
		int lines = lineStarts.size;
		// A scale of 0 comes from layout() when no size applies.
		if (lines == 0 || scale <= 0)
			return;
		// Counts quads per page first so that each vertex array is sized exactly. Pages run from 0
		// to the highest page index used by the text or the suffix.
		int pages = 0;
		for (int c = 0; c < glyphs.size; c++)
			pages = Math.max(pages, glyphs.get(c).page + 1);
		for (int c = 0; c < suffixGlyphs.size; c++)
			pages = Math.max(pages, suffixGlyphs.get(c).page + 1);
		int[] quads = new int[pages];
		for (int line = 0; line < lines; line++) {
			for (int c = lineStarts.get(line); c < lineEnds.get(line); c++)
				count(quads, glyphs.get(c));
			if (ellipsized && line == lines - 1) {
				for (int c = 0; c < suffixGlyphs.size; c++)
					count(quads, suffixGlyphs.get(c));
			}
		}
		float[][] vertices = new float[pages][];
		for (int page = 0; page < pages; page++)
			vertices[page] = new float[quads[page] * 4 * VERTEX_SIZE];
		int[] filled = new int[pages];

		float s = scale;
		float lineHeight = face.lineHeight * s;
		float boxLength = autoLength ? textLength : length;
		// For y 0, a box length of 1 and textLength 0.3, the top is 0.5 for top alignment, -0.2
		// for bottom alignment (text ending at the bottom edge) and 0.15 when centred.
		float top = y + (alignY > 0 ? boxLength / 2 : alignY < 0 ? -boxLength / 2 + textLength : textLength / 2);
		for (int line = 0; line < lines; line++) {
			float lineWidth = lineWidths.get(line) * s;
			// Each line is aligned on its own width within the box width size.
			float left = x + (alignX < 0 ? -size / 2 : alignX > 0 ? size / 2 - lineWidth : -lineWidth / 2);
			float lineTop = top - line * lineHeight;
			float pen = 0;
			int end = lineEnds.get(line);
			for (int c = lineStarts.get(line); c < end; c++) {
				Font.Glyph glyph = glyphs.get(c);
				quad(vertices, filled, glyph, left + (pen + glyph.x) * s, lineTop + glyph.y * s, colors.get(c));
				pen += glyph.advance;
			}
			if (ellipsized && line == lines - 1) {
				// The suffix takes the colour of the last glyph kept, or white when the last line
				// kept none.
				float color = end > lineStarts.get(line) ? colors.get(end - 1) : Color.WHITE_FLOAT_BITS;
				for (int c = 0; c < suffixGlyphs.size; c++) {
					Font.Glyph glyph = suffixGlyphs.get(c);
					quad(vertices, filled, glyph, left + (pen + glyph.x) * s, lineTop + glyph.y * s, color);
					pen += glyph.advance;
				}
			}
		}
		pageVertices = vertices;
		pageQuads = quads;
	}

	/**
	 * Glyphs with no area, such as the none glyph, get no quad. quad() skips the same glyphs,
	 * which keeps filled within the counts.
	 */
	private static void count(int[] quads, Font.Glyph glyph) {
		if (glyph.width > 0 && glyph.height > 0)
			quads[glyph.page]++;
	}

	/**
	 * Writes four corners into the next free slot of the glyph's page, in the order the shared
	 * index pattern expects.
	 */
	private void quad(float[][] vertices, int[] filled, Font.Glyph glyph, float x1, float y1, float color) {
		if (glyph.width <= 0 || glyph.height <= 0)
			return;
		float x2 = x1 + glyph.width * scale;
		float y2 = y1 + glyph.height * scale;
		float[] v = vertices[glyph.page];
		int i = filled[glyph.page] * 4 * VERTEX_SIZE;
		filled[glyph.page]++;
		// The y1 corners take v2 and the y2 corners take v.
		i = vertex(v, i, x1, y1, glyph.u, glyph.v2, color);
		i = vertex(v, i, x1, y2, glyph.u, glyph.v, color);
		i = vertex(v, i, x2, y2, glyph.u2, glyph.v, color);
		vertex(v, i, x2, y1, glyph.u2, glyph.v2, color);
	}

	/**
	 * Returns the index of the next vertex.
	 */
	private static int vertex(float[] v, int i, float x, float y, float u, float tv, float color) {
		v[i] = x;
		v[i + 1] = y;
		v[i + 2] = u;
		v[i + 3] = tv;
		v[i + 4] = color;
		return i + VERTEX_SIZE;
	}
}
