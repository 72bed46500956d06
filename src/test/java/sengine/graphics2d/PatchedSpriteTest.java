/*
 * Checks the second vertex row of a PatchedSprite built on a 4:1 material, reading positions and
 * texture coordinates straight from the vertex array.
 */
package sengine.graphics2d;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sengine.materials.SimpleMaterial;

public class PatchedSpriteTest {

	private static final float EPSILON = 1e-5f;

	@Test
	public void cornersTakeTheirInsetsAndTheImageCornerSquares() {
		// A 4:1 image: its corner squares are half its height, 1/8 of its width.
		PatchedSprite patch = new PatchedSprite(new SimpleMaterial(0.25f), 0.2f, 0.1f, 0f, 0.05f, 0.05f);
		float[] v = patch.vertices;
		int size = Mesh.VERTEX_SIZE;
		// Rows hold four vertices of VERTEX_SIZE floats each. As used here, offsets 0 and 1 are x
		// and y, and 3 and 4 are u and v.
		int secondRow = 4 * size;

		// The inner columns sit at x -0.4 and 0.5 with y 0.05. u is 0.125 and 0.875 from corner
		// squares 1/8 of the width, and v is 0.5 from their half height.
		assertEquals(-0.4f, v[secondRow + size], EPSILON);
		assertEquals(0.5f, v[secondRow + 2 * size], EPSILON);
		assertEquals(0.05f, v[secondRow + 1], EPSILON);
		assertEquals(0.125f, v[secondRow + size + 3], EPSILON);
		assertEquals(0.875f, v[secondRow + 2 * size + 3], EPSILON);
		assertEquals(0.5f, v[secondRow + 4], EPSILON);
		assertEquals(0.2f, patch.getLength(), EPSILON);
	}
}
