package game23.renderer;

public class ScreenTearMaterial extends ScreenMaterial {
    public float strength;

    public ScreenTearMaterial() {
        super("shaders/ScreenTearMaterial.glsl");
    }
}
