package game23.renderer;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import sengine.Sys;

/**
 * Breaks the screen into displaced, colour-crushed blocks like a damaged video stream; strength
 * is the share of blocks affected, from 0 (none) to 1 (all).
 */
public class ScreenMpegMaterial extends ScreenMaterial {
    public static final String u_time = "u_time";
    public static final String u_strength = "u_strength";

    public float strength;

    public ScreenMpegMaterial() {
        super("shaders/ScreenMpegMaterial.glsl");
    }

    @Override
    protected void program(ShaderProgram program) {
        // Time wraps every 60 seconds so the float stays small and keeps its precision. The
        // pattern jumps once a minute.
        program.setUniformf(u_time, Sys.getTime() % 60);
        program.setUniformf(u_strength, strength);
    }
}
