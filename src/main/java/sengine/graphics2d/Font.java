package sengine.graphics2d;

import java.lang.reflect.Field;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeType;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import sengine.File;
import sengine.materials.ColorAttribute;

/**
 * A font file at a glyph size in pixels, with optional border, shadow and glyph colour (as in
 * FreeTypeFontParameter). Glyphs are made by gdx-freetype as they are first needed, and packed into
 * pages whose textures are made on the GL thread when drawn. Fonts made with the same arguments share
 * their glyphs; instantiate() gives a font with the same glyphs and its own attributes (ColorAttribute
 * tints its text). With an emoji folder, a code point that has an image &lt;folder&gt;/&lt;lowercase hex&gt;.png
 * is drawn as that image, one em square.
 * <p>
 * Markup colours for Text ([name]...[]) are the global libGDX Colors; color(name, rgba8888) registers
 * one.
 */
public class Font extends MaterialInstance {

	public static final String SHADER = "shaders/Font.glsl";

	/**
	 * One material shared by every Font; it has nothing to load, as the glyph pages belong to
	 * Face.
	 */
	static class FontMaterial extends Material {

		static final FontMaterial material = new FontMaterial();

		private final Shader shader = Shader.load(SHADER);

		@Override
		public void initialize(MaterialInstance m) {
			m.getAttribute(ColorAttribute.class);
		}

		@Override
		public ShaderProgram bind() {
			return shader.bind();
		}

		@Override
		public void unbind() {
		}

		@Override
		public float getLength() {
			return 1f;
		}

		@Override
		public void load() {
		}

		@Override
		public boolean isLoaded() {
			return true;
		}

		@Override
		public void ensureLoaded() {
		}
	}

	private static class Generator extends FreeTypeFontGenerator {

		Generator(String filename) {
			super(File.open(filename));
		}

		/**
		 * Exposes createGlyph so glyphs can be made one at a time in incremental mode.
		 */
		BitmapFont.Glyph generate(char c, FreeTypeBitmapFontData data, FreeTypeFontParameter parameter, FreeType.Stroker stroker, float baseline, PixmapPacker packer) {
			return createGlyph(c, data, parameter, stroker, baseline, packer);
		}
	}

	/**
	 * One glyph in pixels of the font: the quad is (x, y) to (x + width, y + height) with y up from the
	 * top of its line; its image is (u, v) to (u2, v2) on page.
	 */
	static class Glyph {
		/**
		 * Shared by every code point the font cannot draw: zero size and zero advance.
		 */
		static final Glyph none = new Glyph();

		int page;
		float x, y, width, height, advance;
		float u, v, u2, v2;
		boolean image;
	}

	/**
	 * The glyphs of one font file at one size and style. Glyph making and page uploads lock this object.
	 */
	static class Face {

		private static Field strokerField;

		final String filename;
		final String emojiPath;
		final FreeTypeFontParameter parameter = new FreeTypeFontParameter();

		private Generator generator;
		private FreeTypeBitmapFontData data;
		private FreeType.Stroker stroker;
		private PixmapPacker packer;
		private final IntMap<Glyph> glyphs = new IntMap<>();

		/** Pixels from the top of a line to the next line, and from the top of a line to its baseline. */
		float lineHeight, baseline;
		/** Average advance of the lowercase letters, the "character" of Text's wrapChars. */
		float charWidth;

		Face(String filename, String emojiPath, int size, Color borderColor, float borderWidth, Color shadowColor, int shadowOffsetX, int shadowOffsetY, Color color) {
			this.filename = filename;
			this.emojiPath = emojiPath;
			parameter.size = size;
			parameter.borderColor = borderColor;
			parameter.borderWidth = borderWidth;
			parameter.shadowColor = shadowColor;
			parameter.shadowOffsetX = shadowOffsetX;
			parameter.shadowOffsetY = shadowOffsetY;
			parameter.color = color;
			// Only the space is made up front; incremental mode makes the rest on demand.
			parameter.characters = " ";
			parameter.incremental = true;
			// Without kerning an advance never depends on the next glyph.
			parameter.kerning = false;
			parameter.minFilter = TextureFilter.Linear;
			parameter.magFilter = TextureFilter.Linear;
		}

		synchronized void prepare() {
			// A set generator marks the face prepared, so later calls do nothing.
			if (generator != null)
				return;
			// Page size grows with glyph size: 24 px gives 512, 48 gives 1024, 100 gives 2048.
			int pageSize = parameter.size <= 32 ? 512 : parameter.size <= 64 ? 1024 : 2048;
			packer = new PixmapPacker(pageSize, pageSize, Pixmap.Format.RGBA8888, 1, false, new PixmapPacker.GuillotineStrategy());
			parameter.packer = packer;
			// Set before the lowercase loop below: glyph() calls prepare() again, and this makes
			// that call return at once.
			generator = new Generator(filename);
			data = generator.generateData(parameter);
			try {
				if (strokerField == null) {
					// The stroker is private in FreeTypeBitmapFontData and createGlyph needs it;
					// if the field cannot be read, prepare() throws.
					strokerField = FreeTypeBitmapFontData.class.getDeclaredField("stroker");
					strokerField.setAccessible(true);
				}
				stroker = (FreeType.Stroker) strokerField.get(data);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Unable to read the border stroker of " + filename, e);
			}
			baseline = data.ascent + data.capHeight;
			lineHeight = data.lineHeight;
			float total = 0;
			// A missing lowercase letter is Glyph.none and adds 0, lowering the average.
			for (char c = 'a'; c <= 'z'; c++)
				total += glyph(c).advance;
			charWidth = total / 26f;
		}

		/**
		 * @return the glyph of a code point, Glyph.none (nothing drawn, no advance) when the font has none
		 */
		synchronized Glyph glyph(int codePoint) {
			prepare();
			Glyph glyph = glyphs.get(codePoint);
			if (glyph != null)
				return glyph;
			// An image overrides the font's own glyph; code points below 0x80 never look for one.
			glyph = emojiPath != null && codePoint >= 0x80 ? image(codePoint) : null;
			// The generator takes a char, so 0 and code points above 0xffff without an image
			// become Glyph.none.
			if (glyph == null && codePoint <= 0xffff && codePoint != 0)
				glyph = generate((char) codePoint);
			if (glyph == null)
				glyph = Glyph.none;
			// Misses are cached as Glyph.none too, so a missing file or glyph is looked up only
			// once.
			glyphs.put(codePoint, glyph);
			return glyph;
		}

		private Glyph generate(char c) {
			BitmapFont.Glyph source = generator.generate(c, data, parameter, stroker, baseline, packer);
			if (source == null)
				return null;
			Glyph glyph = new Glyph();
			glyph.x = source.xoffset;
			glyph.y = source.yoffset;
			glyph.width = source.width;
			glyph.height = source.height;
			glyph.advance = source.xadvance;
			region(glyph, source.page, source.srcX, source.srcY);
			return glyph;
		}

		private Glyph image(int codePoint) {
			// toHexString is lowercase without leading zeros: 0x1f600 gives 1f600.png.
			String path = emojiPath + "/" + Integer.toHexString(codePoint) + ".png";
			if (!File.exists(path))
				return null;
			int size = parameter.size;
			Pixmap source = new Pixmap(File.open(path));
			Pixmap scaled = new Pixmap(size, size, Pixmap.Format.RGBA8888);
			// No blending, so the scaled pixels, alpha included, replace the blank canvas instead
			// of mixing with it.
			scaled.setBlending(Pixmap.Blending.None);
			// Stretched to one em square whatever the source's aspect.
			scaled.drawPixmap(source, 0, 0, source.getWidth(), source.getHeight(), 0, 0, size, size);
			source.dispose();
			// Packer names must be unique; the code point makes them unique within a face.
			String name = "emoji " + codePoint;
			packer.pack(name, scaled);
			scaled.dispose();
			com.badlogic.gdx.math.Rectangle rect = packer.getRect(name);
			Glyph glyph = new Glyph();
			glyph.x = 0;
			// Centres the image half a cap height above the baseline.
			glyph.y = -baseline + data.capHeight / 2f - size / 2f;
			glyph.width = size;
			glyph.height = size;
			// A gap of size/16, at least 1 pixel: size 32 advances 34, size 20 advances 21.
			glyph.advance = size + Math.max(1, size / 16);
			glyph.image = true;
			region(glyph, packer.getPageIndex(name), (int) rect.x, (int) rect.y);
			return glyph;
		}

		private void region(Glyph glyph, int page, int srcX, int srcY) {
			float pageWidth = packer.getPageWidth(), pageHeight = packer.getPageHeight();
			glyph.page = page;
			glyph.u = srcX / pageWidth;
			glyph.v = srcY / pageHeight;
			// Reads glyph.width and height, so set them before calling region(). Page 512, srcX 64
			// and width 32 give u 0.125 and u2 0.1875.
			glyph.u2 = (srcX + glyph.width) / pageWidth;
			glyph.v2 = (srcY + glyph.height) / pageHeight;
		}

		/**
		 * GL thread only: the texture of a page, uploaded again if glyphs were added to it.
		 */
		synchronized Texture texture(int page) {
			PixmapPacker.Page p = packer.getPages().get(page);
			// Synchronized with glyph making, which writes into the same page pixmaps.
			p.updateTexture(parameter.minFilter, parameter.magFilter, false);
			return p.getTexture();
		}
	}

	private static final ObjectMap<String, Face> faces = new ObjectMap<>();

	private static Face face(String filename, String emojiPath, int size, Color borderColor, float borderWidth, Color shadowColor, int shadowOffsetX, int shadowOffsetY, Color color) {
		// Every argument is in the key, so fonts made alike share one face.
		String key = filename + "|" + emojiPath + "|" + size + "|" + borderColor + "|" + borderWidth + "|" + shadowColor + "|" + shadowOffsetX + "|" + shadowOffsetY + "|" + color;
		synchronized (faces) {
			Face face = faces.get(key);
			if (face == null) {
				face = new Face(filename, emojiPath, size, borderColor, borderWidth, shadowColor, shadowOffsetX, shadowOffsetY, color);
				faces.put(key, face);
			}
			return face;
		}
	}

	final Face face;

	public Font(String filename, int size) {
		this(filename, null, size, Color.CLEAR, 0, Color.CLEAR, 0, 0, Color.WHITE);
	}

	public Font(String filename, int size, Color borderColor, float borderWidth, Color shadowColor, int shadowOffsetX, int shadowOffsetY, Color color) {
		this(filename, null, size, borderColor, borderWidth, shadowColor, shadowOffsetX, shadowOffsetY, color);
	}

	public Font(String filename, String emojiPath, int size, Color borderColor, float borderWidth, Color shadowColor, int shadowOffsetX, int shadowOffsetY, Color color) {
		this(face(filename, emojiPath, size, borderColor, borderWidth, shadowColor, shadowOffsetX, shadowOffsetY, color));
		// Otherwise the face prepares on its first glyph lookup.
		if (Fonts.multithreading)
			face.prepare();
	}

	private Font(Face face) {
		this.face = face;
		this.material = FontMaterial.material;
		material.initialize(this);
	}

	/**
	 * Registers the markup colour [name] for every font.
	 */
	public Font color(String name, int rgba8888) {
		// Colors is global, so this affects every font; an existing name is replaced.
		Colors.put(name, new Color(rgba8888));
		return this;
	}

	public Font instantiate() {
		// Shares the glyphs; only the attributes belong to the new font.
		Font font = new Font(face);
		font.copyAttributes(attribs);
		return font;
	}
}
