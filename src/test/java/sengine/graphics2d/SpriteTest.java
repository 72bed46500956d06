/*
 * Checks Sprite.crop on a square material by reading texture coordinates from the vertex array. It
 * also checks that a sprite saved under a name is returned by Sprite.load and keeps its compiled
 * length.
 */
package sengine.graphics2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;

import sengine.materials.SimpleMaterial;

public class SpriteTest {

	private static final float EPSILON = 1e-5f;

	/** u0, v0, u1, v1 of the sprite's texture region, from its top-left and bottom-right vertices. */
	private static float[] region(Sprite sprite) {
		float[] v = sprite.vertices;
		// Going by the region helper, vertex 3 is top-left and vertex 1 bottom-right; offsets 3
		// and 4 are u and v.
		int topLeft = 3 * Mesh.VERTEX_SIZE;
		int bottomRight = Mesh.VERTEX_SIZE;
		return new float[] { v[topLeft + 3], v[topLeft + 4], v[bottomRight + 3], v[bottomRight + 4] };
	}

	@Test
	public void cropKeepsTheLargestCentredPartOfTheNewLength() {
		// Cropping the square to a length of 2 keeps the middle half of its width (u 0.25 to 0.75)
		// and the full v range. The top-left y is half the length, 1.
		Sprite tall = new Sprite(new SimpleMaterial(1f)).crop(2f);
		assertEquals(2f, tall.getLength(), EPSILON);
		assertEquals(1f, tall.vertices[3 * Mesh.VERTEX_SIZE + 1], EPSILON);
		assertArrayEquals(new float[] { 0.25f, 0f, 0.75f, 1f }, region(tall));

		Sprite wide = new Sprite(new SimpleMaterial(1f)).crop(0.5f);
		// A length of 0.5 keeps instead the middle half of the height.
		assertArrayEquals(new float[] { 0f, 0.25f, 1f, 0.75f }, region(wide));
	}

	@Test
	public void cropPositionChoosesTheEdgeKept() {
		Sprite sprite = new Sprite(new SimpleMaterial(1f));
		// The crop returns the same sprite. A length of 4 keeps a quarter of the width, and the
		// position -1 keeps the left edge, so u runs 0 to 0.25.
		Sprite returned = sprite.crop(4f, -1f, 0f);
		assertEquals(sprite, returned);
		assertArrayEquals(new float[] { 0f, 0f, 0.25f, 1f }, region(sprite));

		// u spans 0 to 1 again, so this crop starts from the whole image, not from the previous
		// crop. A y position of 1 keeps v 0 to 0.5.
		sprite.crop(0.5f, 1f, 1f);
		assertArrayEquals(new float[] { 0f, 0f, 1f, 0.5f }, region(sprite));
	}

	@Test
	public void savedCompiledSpriteIsFoundByItsName() {
		// There is no class setup, so natives and files are prepared here; Gdx.files is only set
		// if no other test already set it.
		GdxNativesLoader.load();
		if (Gdx.files == null)
			Gdx.files = new Lwjgl3Files();
		String name = "test/logo.wide.png";
		// The name must be unknown before save, so the assertSame below proves save registered it.
		assertNull(Sprite.load(name, false));

		// The 0.5 in the compile config comes back from readLength.
		Sprite compiled = new Sprite(new SimpleMaterial(name, "system/logo.png", new SimpleMaterial.CompileConfig(16, 0.5f)));
		compiled.save(name);

		assertSame(compiled, Sprite.load(name, false));
		assertEquals(0.5f, SimpleMaterial.readLength(name), EPSILON);
	}

	/**
	 * This local overload makes the float-array comparisons above use EPSILON.
	 */
	private static void assertArrayEquals(float[] expected, float[] actual) {
		org.junit.Assert.assertArrayEquals(expected, actual, EPSILON);
	}
}
