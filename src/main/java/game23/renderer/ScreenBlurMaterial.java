package game23.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import sengine.File;

/**
 * Blurred final screen, faded by the alpha channel of a mask texture that spans the whole sprite
 * (u_alpha), so a cropped strip of the screen can glow out beside it.
 */
public class ScreenBlurMaterial extends ScreenMaterial {
    public static final String u_alpha = "u_alpha";

    private final String alphaTexturePath;
    private Texture alphaTexture;

    public ScreenBlurMaterial(String alphaTexturePath) {
        // Alpha blending, unlike the base class's GL_ONE/GL_ZERO overwrite, lets the mask fade the
        // blur into what is already drawn.
        super(SaraRenderer.RENDER_FINAL, "shaders/ScreenBlurMaterial.glsl",
            GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        this.alphaTexturePath = alphaTexturePath;
    }

    @Override
    protected void program(ShaderProgram program) {
        // Loaded on the first bind, so the mask texture is created only once a draw happens.
        if (alphaTexture == null) {
            alphaTexture = new Texture(File.open(alphaTexturePath));
            alphaTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        // Unit 0 already holds the screen texture from ScreenMaterial.bind. The mask goes on unit
        // 1, and the active unit is set back to 0 so later binds don't replace it.
        alphaTexture.bind(1);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        program.setUniformi(u_alpha, 1);
    }
}
