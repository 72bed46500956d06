package sengine.graphics2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import java.util.Locale;

import sengine.File;
import sengine.GarbageCollector;
import sengine.Processor;
import sengine.Sys;
import sengine.mass.MassSerializable;
import sengine.mass.io.Input;
import sengine.mass.io.Output;
import sengine.utils.Config;

/** This class can be used to display videos. You can create loaders via
 * VideoInfo.createLoader() methods. These methods require a VideoInfo object, use the static
 * load(filename) method in order to read it from disk. Note that GarbageCollector will call clear()
 * on loaders when they are no longer in use.
 *
 * <p> You can use showFrame(frame) or position(time) to choose the frame to show on screen.
 * Internally the loader registers with GarbageCollector, which will call
 * clear() once the garbage interval has passed and no frames have been requested.
 *
 * <p> Use the static fields from this class to change buffering, frame access, and garbage collection.
 * Video files will be loaded via a separate thread.
 */
public class VideoLoader implements GarbageCollector.Collectible {
	public static final String VIDEO_EXTENSION = ".video";
	public static final String CFG_EXTENSION = ".VideoInfo";
	public static final String CFG_DURATION = "duration";
	public static final String CFG_MAX_FRAMES = "maxFrames";
	public static final String CFG_WIDTH = "width", CFG_HEIGHT = "height";

	///The buffer size to use when reading from file-stream
	public static int DEFAULT_FILE_BUFFER_SIZE = 16 * 1024;

	///The maximum number of forward frames to keep in memory
	public static int DEFAULT_MAX_FORWARD_FRAMES = 25;

	///The maximum number of previous frames to keep in memory
	public static int DEFAULT_MAX_PREVIOUS_FRAMES = 0;

	///How long a loader may stay unused before gc clears it
	public static float DEFAULT_GARBAGE_TIME = 5;

	public static class VideoInfo implements MassSerializable {
		public final String filename;
		public final int maxFrames;
		public final float duration;
		public final int width, height;
		public final float length;

		public VideoLoader createLoader () {
			return new VideoLoader(this);
		}

		public VideoLoader createLoader (int fileBufferSize, int maxForwardFrames, int maxPreviousFrames, float tGarbageInterval) {
			return new VideoLoader(this, fileBufferSize, maxForwardFrames, maxPreviousFrames, tGarbageInterval);
		}

		@MassSerializable.MassConstructor
		public VideoInfo (String filename, int maxFrames, float duration, int width, int height) {
			this.filename = filename;
			this.maxFrames = maxFrames;
			this.duration = duration;
			this.width = width;
			this.height = height;
			// length is height over width, so 1280x720 gives 0.5625. A width of 0 gives Infinity
			// or NaN, not an exception.
			length = height / (float)width;
		}

		@Override
		public Object[] mass () {
			return new Object[] {filename, maxFrames, duration, width, height};
		}
	}

	public static VideoInfo load (String filename) {
		// Cached hints are returned as they are, so the config file and the frame files are not
		// read again.
		VideoInfo info = (VideoInfo)File.getHints(filename, true, false);
		if (info != null) return info;

		final Config config = Config.load(filename + CFG_EXTENSION);
		// These four keys must be present in the config file. The casts fail if any value is
		// missing or has a different type.
		final int maxFrames = (int)config.get(CFG_MAX_FRAMES);
		final float duration = (float)config.get(CFG_DURATION);
		final int width = (int)config.get(CFG_WIDTH);
		final int height = (int)config.get(CFG_HEIGHT);

		//Pack-up the video if needed
		if (!File.exists(filename + VIDEO_EXTENSION)) {
			try {
				final FileHandle file = File.openCache(filename + VIDEO_EXTENSION);
				final Output output = new Output(file.write(false));
				final Input reader = new Input();
				for (int frame = 0; frame < maxFrames; frame++) {
					final String frameFilename = String.format(Locale.US, "%s/%d.jpg", filename, frame + 1);
					try {
						final FileHandle frameFile = File.open(frameFilename);
						final int size = (int)frameFile.length();
						reader.setInputStream(frameFile.read());

						output.writeInt(size);
						output.writeBytes(reader, size);
						reader.setInputStream(null);

						File.forget(frameFilename);
					} catch (Throwable err) {
						throw new RuntimeException("Unable to pack frame " + frameFilename, err);
					}
				}
				output.close();
			} catch (Throwable err) {
				throw new RuntimeException("Unable to pack video " + filename, err);
			}
		}

		info = new VideoInfo(filename, maxFrames, duration, width, height);
		File.saveHints(filename, info);
		return info;
	}

	private static final String TAG = "VideoLoader";

	public final VideoInfo info;

	private final int maxForwardFrames;
	private final int maxPreviousFrames;
	private final float tGarbageInterval;

	/**
	 * This stream is shared by the decoder tasks and the calling thread. Any use of it, or of
	 * loading, holds its lock. loading is the index of the next frame to be read from the stream.
	 */
	private final Input stream;
	private int loading = 0;

	private class DecoderTask extends Processor.Task {
		private byte[] buffer = null;
		private int requestedFrame = -1;
		private int frame = -1;
		private Pixmap pixmap = null;

		private DecoderTask () {
			super(false, true, false, true);
		}

		private void start (int requestedFrame) {
			this.requestedFrame = requestedFrame;
			start();
		}

		@Override
		protected void processAsync () {
			int size = 0;
			boolean readFailed = false;
			pixmap = null;
			synchronized (stream) {
				try {
					if (stream.getInputStream() == null) {
						stream.setInputStream(File.open(info.filename + VIDEO_EXTENSION).read());
						loading = 0;
					}
					// Frames are stored one after another as an int size followed by that many
					// JPEG bytes. Reaching frame n means skipping the n frames before it, starting
					// from loading.
					while (loading < requestedFrame) {
						size = stream.readInt();
						final long skipped = stream.skip(size);
						if (skipped < size) throw new RuntimeException("Unable to skip to frame-" + requestedFrame + " "
							+ (size - skipped) + " bytes remaining for frame-" + loading);
						loading++;
					}
					size = stream.readInt();
					// The buffer is reused between runs of this task and only grows. Pixmap reads
					// just the first size bytes.
					if (buffer == null || size > buffer.length) buffer = new byte[size];
					stream.readBytes(buffer, 0, size);
					frame = loading;
					loading++;
				} catch (Throwable err) {
					readFailed = true;
					Sys.error(TAG, "Failed to read frame-" + loading, err);
				}
			}
			synchronized (frames) {
				readingDecoder = null;
				// A failed read ends reading. Otherwise the reading decoder's frame is stale when
				// frame() has moved start past it, so it is discarded and a new read begins at
				// start. When start is -1 that branch never runs.
				if(readFailed) {
					finishedReading = true;
					return; // nothing was read to convert
				} else if (start > frame) { //We can no longer use this frame
					final DecoderTask next = freeDecoders.size > 0 ? freeDecoders.pop() : new DecoderTask();
					next.reset();
					readingDecoder = next;
					next.start(start);
				} else {
					convertingDecoders.add(this);
					final int nextFrame = frame + 1;
					final int loaded = nextFrame - start;
					if (nextFrame >= info.maxFrames) {
						finishedReading = true;
						frames.notify();
					} else if (start == -1 || loaded > maxForwardFrames) {
						frames.notify(); //Let waiting callers know that we have finished reading a frame
					} else {
						// Forward mode: each decoder starts the read of the next frame before it
						// converts its own, so reading and JPEG decoding overlap across tasks.
						final DecoderTask next = freeDecoders.size > 0 ? freeDecoders.pop() : new DecoderTask();
						next.reset();
						readingDecoder = next;
						next.start(nextFrame);
					}
				}
			}
			// Conversion runs outside both locks, so several decoders can build pixmaps at once.
			// Only the read is serialized on stream.
			try {
				pixmap = new Pixmap(buffer, 0, size);
			} catch (Throwable err) {
				Sys.error(TAG, "Failed to convert frame-" + frame, err);
			}
		}

		@Override
		protected void completed () {
			synchronized (frames) {
				convertingDecoders.removeValue(this, true);
				if (pixmap != null) {
					// A frame can already be buffered when decodeIndex() decoded it on the
					// caller's thread while this task was converting. The copy is disposed so that
					// no frame index appears twice.
					if (!frameIndices.contains(frame)) { //Don't add the frame if it is already buffered
						frames.add(pixmap);
						frameIndices.add(frame);
					} else {
						pixmap.dispose();
					}
				}
				reset();
				pixmap = null;
				freeDecoders.add(this);
				// clear() waits on frames until no decoder is reading or converting, so every
				// completion must notify.
				frames.notify(); //Let waiting callers know that there is an available free decoder
			}
		}
	}
	private final Array<DecoderTask> freeDecoders = new Array(DecoderTask.class);
	private DecoderTask readingDecoder = null;
	private final Array<DecoderTask> convertingDecoders = new Array(DecoderTask.class);

	/**
	 * start is the frame most recently asked for, and -1 means none. While a caller waits for a
	 * decoder, start is set to -1 on purpose so that the decoder stops chaining reads.
	 */
	private int start = -1, texturedFrame = -1;
	private boolean finishedReading = false;

	/**
	 * frames and frameIndices are parallel arrays kept in step under the frames lock. Index c in
	 * each holds the pixmap and the frame number of the same frame.
	 */
	private final Array<Pixmap> frames = new Array(Pixmap.class);
	private final IntArray frameIndices = new IntArray();
	private final Array<Pixmap> tempFrames = new Array(Pixmap.class);
	private final IntArray tempFrameIndices = new IntArray();
	private Texture texture = null;
	private boolean textureAvailable = false;

	private float tGarbageScheduled = -1;

	public VideoLoader (VideoInfo info) {
		this(info, DEFAULT_FILE_BUFFER_SIZE, DEFAULT_MAX_FORWARD_FRAMES, DEFAULT_MAX_PREVIOUS_FRAMES, DEFAULT_GARBAGE_TIME);
	}

	public VideoLoader (VideoInfo info, int fileBufferSize, int maxForwardFrames, int maxPreviousFrames, float tGarbageInterval) {
		this.info = info;
		this.maxForwardFrames = maxForwardFrames;
		this.maxPreviousFrames = maxPreviousFrames;
		this.tGarbageInterval = tGarbageInterval;
		stream = new Input(fileBufferSize);
	}

	///Returns the texture that frames are loaded into
	public Texture texture () {
		return texture;
	}

	///Checks if the current frame has been loaded into texture
	public boolean isFrameLoaded () {
		return texturedFrame == start && textureAvailable;
	}

	///Returns the number of decoders running
	public int decodersRunning () {
		synchronized (frames) {
			int decoders = readingDecoder != null ? 1 : 0;
			decoders += convertingDecoders.size;
			return decoders;
		}
	}

	///Returns the number of frames forward from the current frame
	public int forwardFramesBuffered () {
		synchronized (frames) {
			int avail = 0;
			for (int c = 0; c < frames.size; c++) {
				if (frameIndices.items[c] > start) avail++;
			}
			return avail;
		}
	}

	///Returns the number of frames previous from the current frame
	public int previousFramesBuffered () {
		synchronized (frames) {
			int avail = 0;
			for (int c = 0; c < frames.size; c++) {
				if (frameIndices.items[c] < start) avail++;
			}
			return avail;
		}
	}

	///Clears all the images in memory
	public void clear () {
		synchronized (frames) {
			start = -1;
			// Setting start to -1 first keeps the running decoder from starting another read, so
			// this wait comes to an end.
			while (readingDecoder != null || convertingDecoders.size > 0) {
				try {
					frames.wait();
				} catch (InterruptedException err) {
					Sys.error(TAG, "Interrupted while waiting for decoders");
					return;
				}
			}
			freeDecoders.clear();

			synchronized (stream) {
				loading = 0;
				stream.setInputStream(null);
				finishedReading = false;
			}

			start = -1;
			texturedFrame = -1;
			textureAvailable = false;
			for (int c = 0; c < frames.size; c++) frames.items[c].dispose();
			frames.clear();
			frameIndices.clear();
			if (texture != null) {
				texture.dispose();
				texture = null;
			}

			tGarbageScheduled = -1;
			GarbageCollector.remove(this);
		}
	}

	///Internal use only
	private int decodeIndex (int frame) {
		if (frame < 0 || frame >= info.maxFrames)
			throw new IllegalArgumentException("frame must be >= 0 && < " + info.maxFrames + ", given: " + frame);

		// tGarbageScheduled is -1 only while the loader is absent from GarbageCollector. This
		// check keeps it from being registered twice.
		if (tGarbageScheduled == -1) GarbageCollector.add(this);
		tGarbageScheduled = Sys.getTime() + tGarbageInterval;

		synchronized (frames) {
			//Search for an already buffered frame
			for (int c = 0; c < frames.size; c++) {
				final int index = frameIndices.items[c];
				if (index == frame) return c;
			}

			//Must decode the frame here
			final int size;
			final byte[] buffer;
			synchronized (stream) {
				try {
					//Reset stream to start of file, if the requested frame was already loaded
					if (frame < loading) {
						loading = 0;
						finishedReading = false;
						stream.setInputStream(null);
						texturedFrame = -1;
					}

					//Open the stream & seek to requested frame skipping un-needed frames
					if (stream.getInputStream() == null) {
						stream.setInputStream(File.open(info.filename + VIDEO_EXTENSION).read());
						loading = 0;
					}
					while (loading < frame) {
						final int frameSize = stream.readInt();
						final long skipped = stream.skip(frameSize);
						if (skipped < frameSize) throw new RuntimeException("Unable to skip to frame-" + frame + " "
							+ (frameSize - skipped) + " bytes remaining for frame-" + loading);
						loading++;
					}

					size = stream.readInt();
					buffer = new byte[size];
					stream.readBytes(buffer, 0, size);
					loading++;
				} catch (Throwable err) {
					throw new RuntimeException("Failed to read frame-" + frame, err);
				}
			}

			final Pixmap pixmap;
			try {
				pixmap = new Pixmap(buffer, 0, size);
			} catch (Throwable err) {
				throw new RuntimeException("Failed to convert frame-" + frame, err);
			}
			frames.add(pixmap);
			frameIndices.add(frame);
			// This method decodes on the caller's thread and blocks until the frame is ready. It
			// bypasses the decoder tasks.
			start = frame;
			return frames.size - 1;
		}
	}

	/** Returns the pixmap that is/shall-be used for rendering frame next.
	 * Note that this function will block until the requested frame has been loaded.
	 *
	 * @param frame The frame to obtain the pixmap for
	 * @return The pixmap */
	public Pixmap decode (int frame) {
		synchronized (frames) {
			final int index = decodeIndex(frame);
			return frames.items[index];
		}
	}


	/** Forces the specified frame to be texture-ized immediately.
	 * Note that this function will block until the requested frame has been loaded.
	 *
	 * @param frame The frame to display */
	public void showFrame (int frame) {
		synchronized (frames) {
			final int index = decodeIndex(frame);
			loadTexture(index);
		}
	}

	///Selects the frame at the given time, see frame(frame)
	public void position (float time) {
		// The time is mapped into a frame index, clamped only at the top. With duration 2 and 50
		// frames, time 1.0 gives frame 25, and time 2.0 gives 50, which is clamped to 49. A
		// negative time makes frame() throw.
		int frame = Math.round(time / info.duration * info.maxFrames);
		if (frame >= info.maxFrames) frame = info.maxFrames - 1;
		frame(frame);
	}

	/** Call this to uncompress frame into memory, this will manage RAM-usage according to the loader's forward and previous frame limits.
	 * Note that the garbage collector will clear this loader once no frames have been requested for the garbage interval.
	 *
	 * @param frame The frame to load, must be >= 0 and < maxFrames */
	public void frame (int frame) {
		if (frame < 0 || frame >= info.maxFrames)
			throw new IllegalArgumentException("frame must be >= 0 && < " + info.maxFrames + ", given: " + frame);

		if (tGarbageScheduled == -1) GarbageCollector.add(this);
		tGarbageScheduled = Sys.getTime() + tGarbageInterval;

		synchronized (frames) {
			if (frame == texturedFrame) return; //Already loaded

			//Should we reset the stream?
			if (frame < start || frame - start > maxForwardFrames) {
				// Clearing start while waiting makes the running decoder finish without chaining
				// another read.
				final int currentStart = start; //Ensure this returns quickly when decoder finished running
				start = -1;
				while (readingDecoder != null) {
					try {
						frames.wait();
					} catch (InterruptedException err) {
						Sys.error(TAG, "Interrupted while waiting for decoders");
						return;
					}
				}
				// start is restored so that the check below compares against the frame shown
				// before this call.
				start = currentStart;

				synchronized (stream) {
					if (frame < start) {
						loading = 0;
						finishedReading = false;
						stream.setInputStream(null);
						texturedFrame = -1;
					}
				}
			}

			//Need to start a decoder in forward mode?
			if (!finishedReading && start != frame && readingDecoder == null) {
				final DecoderTask decoder = freeDecoders.size > 0 ? freeDecoders.pop() : new DecoderTask();
				decoder.reset();
				readingDecoder = decoder;
				decoder.start(frame);
			}

			//Ensure the requested frame is loaded to texture after it is decoded
			start = frame;
			int bestIndex = -1;
			for (int c = 0; c < frames.size; c++) { //Scan for requested frame index
				final int index = frameIndices.items[c];
				if (index == frame) {
					bestIndex = c;
					break;
				}
			}

			//Schedule the frame for texture-ing
			if (bestIndex != -1 && frameIndices.items[bestIndex] != texturedFrame) loadTexture(bestIndex);

			//Remove old frames
			tempFrames.clear();
			tempFrameIndices.clear();
			// Frames are kept only between frame - maxPreviousFrames and frame + maxForwardFrames,
			// inclusive. For frame 10 with the defaults, that is frames 10 to 35.
			final int min = frame - maxPreviousFrames;
			final int max = frame + maxForwardFrames;
			for (int c = 0; c < frames.size; c++) {
				final int index = frameIndices.items[c];
				if (index >= min && index <= max) {
					tempFrames.add(frames.items[c]);
					tempFrameIndices.add(index);
				} else {
					frames.items[c].dispose();
				}
			}

			frames.clear();
			frameIndices.clear();

			//Swap arrays and return
			final Pixmap[] framesSwap = frames.items;
			final int[] frameIndicesSwap = frameIndices.items;
			frames.items = tempFrames.items;
			frames.size = tempFrames.size;
			frameIndices.items = tempFrameIndices.items;
			frameIndices.size = tempFrameIndices.size;
			tempFrames.items = framesSwap;
			tempFrames.size = 0;
			tempFrameIndices.items = frameIndicesSwap;
			tempFrameIndices.size = 0;
		}
	}

	///Internal use only
	private void loadTexture (int index) {
		final Pixmap pixmap = frames.items[index];

		//Load pixmap into texture
		if (texture == null) texture = new TextureUtils.ManualTexture();
		Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
		// Pixmap rows are tightly packed, so an unpack alignment of 1 keeps rows whose width is
		// not a multiple of 4 from being skewed.
		Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
		// The first upload allocates the texture at the pixmap's size. Later uploads only replace
		// its pixels, which assumes every frame has the same size and format.
		if (!textureAvailable) {
			Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, pixmap.getGLInternalFormat(), pixmap.getWidth(),
				pixmap.getHeight(), 0, pixmap.getGLFormat(), pixmap.getGLType(), pixmap.getPixels());
			textureAvailable = true;
		} else {
			Gdx.gl.glTexSubImage2D(GL20.GL_TEXTURE_2D, 0, 0, 0, pixmap.getWidth(), pixmap.getHeight(),
				pixmap.getGLFormat(), pixmap.getGLType(), pixmap.getPixels());
		}
		texturedFrame = frameIndices.items[index];
	}

	///From GarbageCollector.Collectible
	@Override
	public boolean performGC (boolean forced) {
		final float tSysTime = Sys.getTime();
		// Clearing happens only once the garbage interval has passed since the last frame request,
		// unless the collection is forced.
		if (tSysTime < tGarbageScheduled && !forced) return false;

		clear();
		return true;
	}

	@Override
	protected void finalize () throws Throwable {
		clear();
		super.finalize();
	}
}
