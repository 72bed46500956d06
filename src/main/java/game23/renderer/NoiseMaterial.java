/*
 * Material that draws through a noise shader. Each bind sets the shader's resolution to the
 * display size and its time to the system clock wrapped at 60 seconds. The shader loads when the
 * object is built, so load and ensureLoaded do nothing, and isLoaded always returns true.
 */
package game23.renderer;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import sengine.Sys;
import sengine.graphics2d.Material;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Shader;
import sengine.materials.ColorAttribute;

public class NoiseMaterial extends Material {
    public static final String u_time = "u_time";
    public static final String u_resolution = "u_resolution";

    /**
     * The shader is loaded at field initialization, so every construction loads this file.
     */
    final Shader shader = Shader.load("shaders/NoiseMaterial.glsl");

    public NoiseMaterial(int srcBlendFunc, int destBlendFunc) {
        super(GL20.GL_ALWAYS, false, GL20.GL_NEVER, srcBlendFunc, destBlendFunc);
    }

    @Override
    public void initialize(MaterialInstance m) {
        // Only fetches the color attribute and ignores the result.
        m.getAttribute(ColorAttribute.class);
    }

    @Override
    public ShaderProgram bind() {
        ShaderProgram program = shader.bind();
        program.setUniformf(u_resolution, Sys.system.getWidth(), Sys.system.getHeight());
        // Wrapping keeps the float uniform small. For example, at 125 seconds the shader receives
        // 5, so the noise pattern jumps once every minute.
        program.setUniformf(u_time, Sys.getTime() % 60);
        return program;
    }

    @Override
    public void unbind() {

    }

    @Override
    public float getLength() {
        // The length comes from the system, not from the shader.
        return Sys.system.getLength();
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
