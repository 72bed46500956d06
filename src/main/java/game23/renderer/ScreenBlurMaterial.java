package game23.renderer;

public class ScreenBlurMaterial extends ScreenMaterial {

    public ScreenBlurMaterial(String alphaTexturePath) {
    }
}
