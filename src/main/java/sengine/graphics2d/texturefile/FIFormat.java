package sengine.graphics2d.texturefile;

/**
 * The format of images kept as fragments of at most maxSize pixels a side.
 */
public class FIFormat implements TextureFile.TextureFormat {

	public static class FragmentedImageData {
	}

	/**
	 * Fixed at construction.
	 */
	public final int maxSize;

	public FIFormat(int maxSize) {
		this.maxSize = maxSize;
	}
}
