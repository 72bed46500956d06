package game23.renderer;

public class ScreenColorSplitMaterial extends ScreenMaterial {
    public float deltaX;
    public float deltaY;

    public ScreenColorSplitMaterial() {
        super("shaders/ScreenColorSplitMaterial.glsl");
    }
}
