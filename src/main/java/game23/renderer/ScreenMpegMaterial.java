package game23.renderer;

public class ScreenMpegMaterial extends ScreenMaterial {
    public float strength;

    public ScreenMpegMaterial() {
        super("shaders/ScreenMpegMaterial.glsl");
    }
}
