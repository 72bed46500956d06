package sengine.graphics2d.texturefile;

public class FIFormat implements TextureFile.TextureFormat {

	public static class FragmentedImageData {
	}

	public FIFormat(int maxSize) {
	}
}
