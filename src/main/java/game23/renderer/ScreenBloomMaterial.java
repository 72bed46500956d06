package game23.renderer;

/**
 * Screen material that only selects the bloom shader file.
 */
public class ScreenBloomMaterial extends ScreenMaterial {
    public ScreenBloomMaterial() {
        super("shaders/ScreenBloomMaterial.glsl");
    }
}
