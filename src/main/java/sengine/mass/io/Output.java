/*
 * Writes big-endian ints and copies byte runs from an Input into a buffered stream, turning IO
 * failures into RuntimeException. Written bytes may stay in the buffer until close(), which
 * flushes them and closes the wrapped stream.
 */
package sengine.mass.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Output {
	private final OutputStream outputStream;
	private final byte[] buffer = new byte[8192];

	public Output(OutputStream outputStream) {
		this.outputStream = new BufferedOutputStream(outputStream);
	}

	public void writeInt(int value) {
		try {
			// write keeps only the low 8 bits of its argument, so these shifts send the high byte
			// first.
			outputStream.write(value >>> 24);
			outputStream.write(value >>> 16);
			outputStream.write(value >>> 8);
			outputStream.write(value);
		} catch (IOException e) {
			throw new RuntimeException("Unable to write int", e);
		}
	}

	public void writeBytes(Input input, int count) {
		while (count > 0) {
			// Copies in chunks of at most 8192 bytes through one reused buffer.
			final int n = Math.min(count, buffer.length);
			input.readBytes(buffer, 0, n);
			try {
				outputStream.write(buffer, 0, n);
			} catch (IOException e) {
				throw new RuntimeException("Unable to write bytes", e);
			}
			count -= n;
		}
	}

	public void close() {
		try {
			outputStream.close();
		} catch (IOException e) {
			throw new RuntimeException("Unable to close output", e);
		}
	}
}
