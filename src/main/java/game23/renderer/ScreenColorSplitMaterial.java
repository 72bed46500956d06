package game23.renderer;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Shifts the red channel by (deltaX, deltaY) and the blue channel the opposite way, in texture
 * units of the screen.
 */
public class ScreenColorSplitMaterial extends ScreenMaterial {
    public static final String u_delta = "u_delta";

    public float deltaX;
    public float deltaY;

    public ScreenColorSplitMaterial() {
        super("shaders/ScreenColorSplitMaterial.glsl");
    }

    @Override
    protected void program(ShaderProgram program) {
        // Sent as one vec2. Zero on both axes leaves the channels aligned.
        program.setUniformf(u_delta, deltaX, deltaY);
    }
}
