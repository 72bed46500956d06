package game23.renderer;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Washes the screen out toward a harsh grey; strength 0 leaves it untouched and 1 bleaches it
 * fully.
 */
public class ScreenBleachMaterial extends ScreenMaterial {
    public static final String u_strength = "u_strength";

    public float strength;

    /**
     * Strength is read on every bind, so a change shows on the next draw.
     */
    public ScreenBleachMaterial() {
        super("shaders/ScreenBleachMaterial.glsl");
    }

    @Override
    protected void program(ShaderProgram program) {
        program.setUniformf(u_strength, strength);
    }
}
