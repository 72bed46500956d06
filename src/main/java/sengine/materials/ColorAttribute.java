/*
 * Holds one colour per material instance, set through chainable setters. configure multiplies it
 * into the configuration's colour, and copy takes the values from another attribute.
 */
package sengine.materials;

import com.badlogic.gdx.graphics.Color;

import sengine.graphics2d.MaterialAttribute;
import sengine.graphics2d.MaterialConfiguration;
import sengine.graphics2d.MaterialInstance;

/**
 * The persistent colour of an instance (white unless set), multiplied into each of its draws.
 */
public class ColorAttribute extends MaterialAttribute {

	public static ColorAttribute of(MaterialInstance m) {
		return m.getAttribute(ColorAttribute.class);
	}

	public final Color color = new Color(Color.WHITE);

	public ColorAttribute() {
	}

	public ColorAttribute set(int rgba8888) {
		// The int is packed as RGBA8888, with red in the highest byte.
		Color.rgba8888ToColor(color, rgba8888);
		return this;
	}

	public ColorAttribute set(float r, float g, float b, float a) {
		color.set(r, g, b, a);
		return this;
	}

	public ColorAttribute set(Color color) {
		this.color.set(color);
		return this;
	}

	public ColorAttribute alpha(float a) {
		color.a = a;
		return this;
	}

	@Override
	protected void configure(MaterialConfiguration configuration) {
		// Multiplies rather than assigns, so this colour combines with whatever the configuration
		// already holds.
		configuration.color.mul(color);
	}

	@Override
	protected void copy(MaterialAttribute source) {
		// Copies the values instead of sharing the Color; source must be a ColorAttribute or the
		// cast throws.
		color.set(((ColorAttribute) source).color);
	}
}
