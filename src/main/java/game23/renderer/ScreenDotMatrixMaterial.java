package game23.renderer;

/**
 * Screen material that only selects the dot-matrix shader file.
 */
public class ScreenDotMatrixMaterial extends ScreenMaterial {
    public ScreenDotMatrixMaterial() {
        super("shaders/ScreenDotMatrixMaterial.glsl");
    }
}
