package game23.renderer;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import sengine.Sys;

/**
 * Tears the screen into horizontal bands that slide sideways; strength scales how far and how
 * many bands move.
 */
public class ScreenTearMaterial extends ScreenMaterial {
    public static final String u_time = "u_time";
    public static final String u_strength = "u_strength";

    public float strength;

    public ScreenTearMaterial() {
        super("shaders/ScreenTearMaterial.glsl");
    }

    @Override
    protected void program(ShaderProgram program) {
        // Time wraps every 60 seconds so the float stays small and keeps its precision. The
        // pattern jumps once a minute.
        program.setUniformf(u_time, Sys.getTime() % 60);
        program.setUniformf(u_strength, strength);
    }
}
