package sengine.graphics2d.texturefile;

public class TextureFile {

	public interface TextureFormat {
	}

	public static void setFormats(Class[] dataTypes, TextureFormat[] formats) {
		throw new UnsupportedOperationException("not written yet");
	}
}
