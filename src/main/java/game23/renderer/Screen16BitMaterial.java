package game23.renderer;

/**
 * Screen material that only selects the pixel-bit shader file.
 */
public class Screen16BitMaterial extends ScreenMaterial {
    public Screen16BitMaterial() {
        super("shaders/ScreenPixelBitMaterial.glsl");
    }
}
