package sengine.graphics2d.texturefile;

/**
 * The registry of compiled texture file formats, keyed by the data type each one stores. Textures
 * in this engine load straight from their image files (SimpleMaterial), so the registered formats
 * are only kept here.
 */
public class TextureFile {

	public interface TextureFormat {
	}

	private static Class[] dataTypes = new Class[0];
	private static TextureFormat[] formats = new TextureFormat[0];

	public static void setFormats(Class[] dataTypes, TextureFormat[] formats) {
		// The arrays are parallel: dataTypes[i] is stored by formats[i].
		if (dataTypes.length != formats.length)
			throw new IllegalArgumentException("Each data type needs one format");
		// Cloned, so later changes to the caller's arrays do not alter the registry.
		TextureFile.dataTypes = dataTypes.clone();
		TextureFile.formats = formats.clone();
	}
}
