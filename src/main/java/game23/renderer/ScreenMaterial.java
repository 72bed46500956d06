package game23.renderer;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import sengine.graphics2d.Material;
import sengine.graphics2d.MaterialInstance;

public class ScreenMaterial extends Material {

    public ScreenMaterial() {
    }

    public ScreenMaterial(String shaderPath) {
    }

    public ScreenMaterial(int buffer) {
    }

    public ScreenMaterial(int buffer, int srcBlendFunc, int destBlendFunc) {
    }

    protected void program(ShaderProgram program) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void initialize(MaterialInstance m) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public ShaderProgram bind() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void unbind() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public float getLength() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void load() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean isLoaded() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void ensureLoaded() {
        throw new UnsupportedOperationException("not written yet");
    }
}
