/*
 * Draws one of SaraRenderer's frame buffers through a shader. The shader is loaded in the
 * constructor, so load and ensureLoaded do nothing and isLoaded always returns true. bind() binds
 * the shader, puts the buffer's colour texture on unit 0 as u_texture, and then calls program() so
 * that subclasses can set their own uniforms on the already bound program.
 */
package game23.renderer;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import sengine.graphics2d.Material;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Shader;
import sengine.materials.ColorAttribute;

/**
 * Draws one of SaraRenderer's frame buffers as a 9:16 sprite, through a shader that receives the
 * buffer's texture as u_texture.
 */
public class ScreenMaterial extends Material {
    public static final String DEFAULT_SHADER = "shaders/ScreenMaterial.glsl";
    public static final String u_texture = "u_texture";

    final Shader shader;
    /**
     * Index into SaraRenderer.renderer.renderBuffers, read again on every bind.
     */
    final int buffer;

    public ScreenMaterial() {
        // With GL_ONE and GL_ZERO blending, the source colour fully replaces whatever is under the
        // sprite.
        this(SaraRenderer.RENDER_FINAL, DEFAULT_SHADER, GL20.GL_ONE, GL20.GL_ZERO);
    }

    public ScreenMaterial(String shaderPath) {
        this(SaraRenderer.RENDER_FINAL, shaderPath, GL20.GL_ONE, GL20.GL_ZERO);
    }

    public ScreenMaterial(int buffer) {
        this(buffer, DEFAULT_SHADER, GL20.GL_ONE, GL20.GL_ZERO);
    }

    public ScreenMaterial(int buffer, int srcBlendFunc, int destBlendFunc) {
        this(buffer, DEFAULT_SHADER, srcBlendFunc, destBlendFunc);
    }

    protected ScreenMaterial(int buffer, String shaderPath, int srcBlendFunc, int destBlendFunc) {
        super(GL20.GL_ALWAYS, false, GL20.GL_NEVER, srcBlendFunc, destBlendFunc);
        this.buffer = buffer;
        this.shader = Shader.load(shaderPath);
    }

    /**
     * Runs last in bind(), with the program bound and unit 0 active. ScreenBlurMaterial binds its
     * mask on unit 1 and switches back to GL_TEXTURE0 before it returns.
     */
    protected void program(ShaderProgram program) {
    }

    @Override
    public void initialize(MaterialInstance m) {
        m.getAttribute(ColorAttribute.class);
    }

    @Override
    public ShaderProgram bind() {
        ShaderProgram program = shader.bind();
        // The buffer is looked up at each bind, so the sprite always shows what the renderer last
        // drew into it.
        SaraRenderer.renderer.renderBuffers[buffer].getColorBufferTexture().bind(0);
        program.setUniformi(u_texture, 0);
        program(program);
        return program;
    }

    @Override
    public void unbind() {
    }

    @Override
    public float getLength() {
        // Height per unit of width, the same convention Sys.getLength uses (height over width), so
        // 16/9 gives a 9-wide, 16-tall sprite.
        return 16f / 9f;
    }

    @Override
    public void load() {
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void ensureLoaded() {
    }
}
