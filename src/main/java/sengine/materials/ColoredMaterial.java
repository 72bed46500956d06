/*
 * Binds an untextured shader loaded at construction and asks each instance for its ColorAttribute.
 * It reports itself always loaded, with length 1.
 */
package sengine.materials;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import sengine.graphics2d.Material;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Shader;

/**
 * Untextured fill in the instance's colour, alpha blended.
 */
public class ColoredMaterial extends Material {

	public static final String SHADER = "shaders/ColoredMaterial.glsl";

	private final Shader shader = Shader.load(SHADER);

	public ColoredMaterial() {
	}

	@Override
	public void initialize(MaterialInstance m) {
		// The result is discarded; the call is made only for its effect on the instance.
		m.getAttribute(ColorAttribute.class);
	}

	@Override
	public ShaderProgram bind() {
		return shader.bind();
	}

	@Override
	public void unbind() {
	}

	@Override
	public float getLength() {
		// Height over width, so 1 is square.
		return 1f;
	}

	@Override
	public void load() {
	}

	@Override
	public boolean isLoaded() {
		return true;
	}

	@Override
	public void ensureLoaded() {
	}
}
