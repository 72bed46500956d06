package game23.renderer;

/**
 * Screen material that only selects the pixelated shader file.
 */
public class ScreenPixelatedMaterial extends ScreenMaterial {
    public ScreenPixelatedMaterial() {
        super("shaders/ScreenPixelatedMaterial.glsl");
    }
}
