/*
 * The fields pixmap, texture, loading and error are guarded by this object's monitor, and they
 * move an image from file to decoded pixmap to GL texture. load() queues decode() on a single
 * daemon thread. ensureLoaded() either waits for that decode or, if none was queued, decodes
 * inline; it then uploads the pixmap and frees it, unless it is the compiled one. A decode failure
 * stays in error, and isLoaded() and ensureLoaded() rethrow it on every later call.
 */
package sengine.materials;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import sengine.File;
import sengine.graphics2d.Material;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Shader;
import sengine.graphics2d.TextureUtils;
import sengine.utils.Config;

/**
 * A textured material tinted by the instance's colour. Made from an image file (decoded on a
 * worker thread by load(), uploaded on the GL thread by ensureLoaded() or the first bind), from a
 * source image compiled with a CompileConfig, or empty with a given length for replaceTexture().
 * Images larger than TextureUtils.maxTextureSize are scaled down to fit. A texture made in an
 * earlier application (GL context) is made again.
 */
public class SimpleMaterial extends Material {

	public static final String SHADER = "shaders/SimpleMaterial.glsl";
	public static final String u_texture = "u_texture";

	/**
	 * How a compiled image is made from its source: the centred part of the source with the
	 * aspect "length" (height / width, default 1: square), scaled to "size" pixels wide (0 keeps
	 * the cropped size). Read with sengine.utils.Config.
	 */
	public static class CompileConfig {

		public static final String CFG_SIZE = "size";
		public static final String CFG_LENGTH = "length";

		/**
		 * Missing keys fall back to size 0 and length 1; present values must be Numbers or the
		 * cast throws.
		 */
		public static CompileConfig load(String path) {
			Config config = Config.load(path);
			Object size = config.get(CFG_SIZE);
			Object length = config.get(CFG_LENGTH);
			return new CompileConfig(
					size == null ? 0 : ((Number) size).intValue(),
					length == null ? 1f : ((Number) length).floatValue()
			);
		}

		public final int size;
		public final float length;

		public CompileConfig(int size, float length) {
			this.size = size;
			this.length = length;
		}

		public Pixmap compile(Pixmap source) {
			int sourceWidth = source.getWidth();
			int sourceHeight = source.getHeight();
			int cropWidth = sourceWidth;
			// Example: a 200x100 source with length 1 gives cropHeight 200, which is over 100, so
			// the crop becomes 100x100.
			int cropHeight = Math.round(sourceWidth * length);
			if (cropHeight > sourceHeight) {
				cropHeight = sourceHeight;
				cropWidth = Math.round(sourceHeight / length);
			}
			// With size 0 the crop keeps its width; the height follows from length and is at least
			// 1 pixel.
			int width = size > 0 ? size : cropWidth;
			int height = Math.max(1, Math.round(width * length));
			Pixmap compiled = new Pixmap(width, height, Pixmap.Format.RGBA8888);
			compiled.setFilter(Pixmap.Filter.BiLinear);
			// The offsets centre the crop, and drawPixmap scales it bilinearly into the whole
			// compiled pixmap.
			compiled.drawPixmap(source, (sourceWidth - cropWidth) / 2, (sourceHeight - cropHeight) / 2, cropWidth, cropHeight, 0, 0, width, height);
			return compiled;
		}
	}

	/**
	 * A single thread runs decodes one at a time; as a daemon it does not keep the JVM alive.
	 */
	private static final ExecutorService decoder = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "SimpleMaterial decoder");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Asks the first matching ImageIO reader for the first image's size, giving height over width;
	 * an unknown format or a read error becomes RuntimeException.
	 */
	public static float readLength(String path) {
		try (InputStream input = File.open(path).read(); ImageInputStream stream = ImageIO.createImageInputStream(input)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
			if (!readers.hasNext())
				throw new IOException("unknown image format");
			ImageReader reader = readers.next();
			try {
				reader.setInput(stream);
				return reader.getHeight(0) / (float) reader.getWidth(0);
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			throw new RuntimeException("Unable to read image size of " + path, e);
		}
	}

	/**
	 * Scales down so the longer side equals maxTextureSize, keeping the aspect. Example: max 2048
	 * and a 4096x1024 image give 2048x512. A max of 0 or less turns fitting off, and a replaced
	 * input pixmap is disposed.
	 */
	private static Pixmap fit(Pixmap pixmap) {
		int max = TextureUtils.maxTextureSize;
		int width = pixmap.getWidth();
		int height = pixmap.getHeight();
		if (max <= 0 || (width <= max && height <= max))
			return pixmap;
		float scale = max / (float) Math.max(width, height);
		Pixmap scaled = new Pixmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), pixmap.getFormat());
		scaled.setFilter(Pixmap.Filter.BiLinear);
		scaled.drawPixmap(pixmap, 0, 0, width, height, 0, 0, scaled.getWidth(), scaled.getHeight());
		pixmap.dispose();
		return scaled;
	}

	protected Shader shader = Shader.load(SHADER);

	public final String path;
	/**
	 * Height over width, fixed at construction.
	 */
	private final float length;
	private Texture texture;
	/**
	 * The application that made texture; comparing it with Gdx.app finds a texture left over from
	 * an earlier context.
	 */
	private Application textureApp;
	private Pixmap pixmap;
	/**
	 * Non-null only for CompileConfig materials; kept for save() and for re-uploading, and this
	 * class never disposes it.
	 */
	private Pixmap compiled;
	/**
	 * Only decode sets it, and decode never runs again once it holds a failure, so a failure stays
	 * for good.
	 */
	private RuntimeException error;
	private boolean loading;
	private boolean repeat;

	public SimpleMaterial(String path) {
		this.path = path;
		// Reads the image header at once, so a missing or unreadable file throws here rather than
		// on load.
		this.length = readLength(path);
	}

	/**
	 * Without a path, load() and ensureLoaded() do nothing; the texture comes only from
	 * replaceTexture().
	 */
	public SimpleMaterial(float length) {
		this.path = null;
		this.length = length;
	}

	public SimpleMaterial(String name, String sourceImage, CompileConfig config) {
		this.path = name;
		Pixmap source = new Pixmap(File.open(sourceImage));
		try {
			// The source is disposed even if compile throws. The compiled pixmap is ready at once,
			// so no decode is needed.
			compiled = config.compile(source);
		} finally {
			source.dispose();
		}
		pixmap = compiled;
		length = compiled.getHeight() / (float) compiled.getWidth();
	}

	/**
	 * Applies the current wrap mode to the new texture at once.
	 */
	public synchronized void replaceTexture(Texture texture) {
		this.texture = texture;
		applyWrap();
	}

	/**
	 * Repeats the texture outside 0..1 texture coordinates (Sprite.tile) instead of clamping.
	 */
	public synchronized void repeat(boolean repeat) {
		this.repeat = repeat;
		applyWrap();
	}

	private void applyWrap() {
		if (texture == null)
			return;
		Texture.TextureWrap wrap = repeat ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge;
		texture.setWrap(wrap, wrap);
	}

	/**
	 * Writes the compiled image as PNG; only materials made from a CompileConfig can be saved.
	 */
	public void save(FileHandle file) {
		if (compiled == null)
			throw new IllegalStateException("Only compiled materials can be saved: " + path);
		PixmapIO.writePNG(file, compiled);
	}

	/**
	 * Decodes outside the lock, so isLoaded() is not blocked. The results are published under the
	 * lock, and notifyAll wakes any ensureLoaded() that is waiting.
	 */
	private void decode() {
		Pixmap decoded = null;
		RuntimeException failed = null;
		try {
			decoded = fit(new Pixmap(File.open(path)));
		} catch (Throwable e) {
			failed = new RuntimeException("Unable to load image " + path, e);
		}
		synchronized (this) {
			pixmap = decoded;
			error = failed;
			loading = false;
			notifyAll();
		}
	}

	@Override
	public void initialize(MaterialInstance m) {
		m.getAttribute(ColorAttribute.class);
	}

	@Override
	public ShaderProgram bind() {
		// Uploads on first bind, so the texture exists before the sampler uniform is set.
		ensureLoaded();
		ShaderProgram program = shader.bind();
		if (texture != null) {
			texture.bind(0);
			// Unit 0 is set only if the shader has u_texture; with pedantic false, a missing
			// uniform gives -1 instead of throwing.
			int location = program.fetchUniformLocation(u_texture, false);
			if (location != -1)
				program.setUniformi(location, 0);
		}
		return program;
	}

	@Override
	public void unbind() {
	}

	@Override
	public float getLength() {
		return length;
	}

	@Override
	public synchronized void load() {
		// Returns early when the image is already uploaded, decoded, queued or failed, or when
		// there is no path.
		if (texture != null || pixmap != null || loading || error != null || path == null)
			return;
		loading = true;
		decoder.execute(this::decode);
	}

	@Override
	public synchronized boolean isLoaded() {
		if (error != null)
			throw error;
		// True once decoded, even before upload.
		return texture != null || pixmap != null;
	}

	/**
	 * Waits for the image and uploads it as a texture; GL thread only.
	 */
	@Override
	public synchronized void ensureLoaded() {
		// A texture from another Gdx.app belongs to a lost context. Dropping it and restoring the
		// compiled pixmap forces a re-upload; for file materials compiled is null, so the image is
		// decoded again inline.
		if (texture != null && path != null && textureApp != Gdx.app) {
			texture = null;
			pixmap = compiled;
		}
		if (texture != null || path == null)
			return;
		if (pixmap == null && error == null) {
			if (loading) {
				// wait releases the monitor, so decode() can publish, and the loop guards against
				// spurious wakeups.
				while (loading) {
					try {
						wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw new RuntimeException("Interrupted while loading " + path, e);
					}
				}
			} else {
				// No load() was queued, so the decode runs inline here and blocks the GL thread
				// until it ends.
				loading = true;
				decode();
			}
		}
		if (error != null)
			throw error;
		texture = new Texture(pixmap);
		textureApp = Gdx.app;
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		applyWrap();
		// A decoded pixmap is freed once the texture holds its pixels; the compiled one is kept
		// for later re-uploads and save().
		if (pixmap != compiled)
			pixmap.dispose();
		pixmap = null;
	}
}
