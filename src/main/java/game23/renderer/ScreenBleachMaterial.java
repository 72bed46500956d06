package game23.renderer;

public class ScreenBleachMaterial extends ScreenMaterial {
    public float strength;

    public ScreenBleachMaterial() {
        super("shaders/ScreenBleachMaterial.glsl");
    }
}
