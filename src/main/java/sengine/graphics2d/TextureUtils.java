package sengine.graphics2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

public class TextureUtils {

	/** Images larger than this (in pixels, either side) are scaled down to fit; 0 for no limit. */
	public static int maxTextureSize;

	/**
	 * A texture whose pixels the owner uploads itself (glTexImage2D on its handle); made with
	 * linear filtering and clamped edges. GL thread only.
	 */
	public static class ManualTexture extends Texture {

		/**
		 * Reports size 0 and Custom type with a no-op upload, so the Texture constructor allocates
		 * no pixels. Not managed, so libGDX does not reload it after a context loss.
		 */
		private static TextureData emptyData() {
			return new TextureData() {
				@Override
				public TextureDataType getType() {
					return TextureDataType.Custom;
				}

				@Override
				public boolean isPrepared() {
					return true;
				}

				@Override
				public void prepare() {
				}

				@Override
				public Pixmap consumePixmap() {
					throw new UnsupportedOperationException();
				}

				@Override
				public boolean disposePixmap() {
					return false;
				}

				@Override
				public void consumeCustomData(int target) {
				}

				@Override
				public int getWidth() {
					return 0;
				}

				@Override
				public int getHeight() {
					return 0;
				}

				@Override
				public Pixmap.Format getFormat() {
					return Pixmap.Format.RGBA8888;
				}

				@Override
				public boolean useMipMaps() {
					return false;
				}

				@Override
				public boolean isManaged() {
					return false;
				}
			};
		}

		public ManualTexture() {
			// glGenTexture needs a current GL context, so construction must happen on the GL
			// thread.
			super(GL20.GL_TEXTURE_2D, Gdx.gl.glGenTexture(), emptyData());
			setFilter(TextureFilter.Linear, TextureFilter.Linear);
			setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		}
	}
}
