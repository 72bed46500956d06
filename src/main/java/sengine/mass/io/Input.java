/*
 * Reads big-endian ints and byte runs, and skips bytes, from an InputStream wrapped in a
 * BufferedInputStream of bufferSize bytes. setInputStream must be called before any read, and
 * setting null makes reads throw IllegalStateException. Setting a different stream closes the
 * previous one. IO failures come out as unchecked RuntimeException, and a stream that ends early
 * in readBytes gives an EOFException as the cause.
 */
package sengine.mass.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Input {
	/**
	 * Read only by the no-argument constructor, so changing it affects only Inputs made
	 * afterwards.
	 */
	public static int DEFAULT_BUFFER_SIZE = 8192;

	private final int bufferSize;
	private InputStream inputStream;
	private InputStream buffered;

	public Input() {
		this(DEFAULT_BUFFER_SIZE);
	}

	public Input(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setInputStream(InputStream inputStream) {
		// The close is skipped when the same stream is set again, so re-setting never closes the
		// stream about to be used; close errors are ignored.
		if (this.inputStream != null && this.inputStream != inputStream) {
			try {
				this.inputStream.close();
			} catch (IOException ignored) {
			}
		}
		this.inputStream = inputStream;
		buffered = inputStream == null ? null : new BufferedInputStream(inputStream, bufferSize);
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	private InputStream stream() {
		if (buffered == null) throw new IllegalStateException("No input stream");
		return buffered;
	}

	public int readInt() {
		final byte[] bytes = new byte[4];
		readBytes(bytes, 0, 4);
		// Big-endian; bytes 00 00 01 02 give 258. The 0xff masks stop negative bytes from
		// sign-extending over the higher bytes.
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}

	public long skip(long count) {
		final InputStream in = stream();
		long skipped = 0;
		try {
			while (skipped < count) {
				// skip may return 0 before the end, so a single read then tells whether a byte is
				// left; -1 stops the loop, and the result can then be below count.
				final long n = in.skip(count - skipped);
				if (n > 0) skipped += n;
				else if (in.read() != -1) skipped++;
				else break;
			}
		} catch (IOException e) {
			throw new RuntimeException("Unable to skip " + count + " bytes", e);
		}
		return skipped;
	}

	public void readBytes(byte[] bytes, int offset, int count) {
		final InputStream in = stream();
		try {
			// read may return fewer bytes than asked, so the loop runs until count reaches zero.
			while (count > 0) {
				final int n = in.read(bytes, offset, count);
				if (n < 0) throw new EOFException(count + " bytes missing");
				offset += n;
				count -= n;
			}
		} catch (IOException e) {
			throw new RuntimeException("Unable to read bytes", e);
		}
	}
}
