/*
 * Screen material whose noise amount follows a graph of the system clock. Each time the program is
 * bound, it sends the current time, the amount and the speed to the shader.
 */
package game23.renderer;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import sengine.Sys;
import sengine.calc.CompoundGraph;
import sengine.calc.ConstantGraph;
import sengine.calc.Graph;
import sengine.calc.LinearGraph;

public class ScreenNoiseMaterial extends ScreenMaterial {
    public static final String u_time = "u_time";
    public static final String u_amount = "u_amount";
    public static final String u_speed = "u_speed";

    /**
     * Ramps from 0.55 to 0 over one second, then holds 0 for 0.25 s.
     */
    public Graph amountGraph = new CompoundGraph(new LinearGraph(0.55f, 0, 1),
                                                 new ConstantGraph(0, 0.25f));
    /**
     * Overwritten on every program call, so this starting value only matters before the first
     * bind.
     */
    public float amount = 0.25f;
    public float speed = 1.2f;

    public ScreenNoiseMaterial() {
        super("shaders/ScreenNoiseMaterial.glsl");
    }

    @Override
    protected void program(ShaderProgram program) {
        program.setUniformf(u_time, Sys.getTime());
        // The graph is sampled at absolute system time, not at the time since the effect began.
        // For example, at 0.5 seconds the amount is 0.275, halfway down the ramp from 0.55.
        amount = amountGraph.generate(Sys.getTime());
        program.setUniformf(u_amount, amount);
        program.setUniformf(u_speed, speed);
    }
}
