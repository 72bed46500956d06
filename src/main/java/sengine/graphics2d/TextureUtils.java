package sengine.graphics2d;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

public class TextureUtils {

	public static int maxTextureSize;

	public static class ManualTexture extends Texture {

		private static TextureData emptyData() {
			throw new UnsupportedOperationException("not written yet");
		}

		public ManualTexture() {
			super(GL20.GL_TEXTURE_2D, 0, emptyData());
		}
	}
}
