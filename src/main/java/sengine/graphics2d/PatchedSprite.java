/*
 * The sprite is built as a 4×4 grid of vertices, with the inner lines at the insets. The corner
 * cells keep their size while the edge and middle cells stretch. The texture grid puts its inner
 * lines at the image's corner size. Copies share the grid, and mass() saves a root's construction
 * arguments but only the source of a copy.
 */
package sengine.graphics2d;

import sengine.mass.MassSerializable;

/**
 * A 9-patch: 1 wide and length tall, centred on the origin. The image's corners (squares of half
 * its shorter side) are drawn at the given insets in width units, its edges and middle stretch in
 * between. An inset of 0 leaves that side flat.
 */
public class PatchedSprite extends Mesh {

	public static PatchedSprite create(String path, float length, float corner) {
		return create(path, length, corner, corner, corner, corner);
	}

	public static PatchedSprite create(String path, float length, float left, float right, float top, float bottom) {
		return new PatchedSprite(Material.load(path), length, left, right, top, bottom);
	}

	public float length;

	private final float left, right, top, bottom;

	@MassSerializable.MassConstructor
	protected PatchedSprite(Material material, float length, float left, float right, float top, float bottom) {
		super(16, 54);
		this.length = length;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		setMaterial(material);

		// Insets that add up to more than the width (1) or the length are scaled down in
		// proportion. For example, left 0.8 and right 0.4 give horizontal = 1 / 1.2, so both inner
		// lines meet at x = 0.167.
		float horizontal = left + right > 1 ? 1f / (left + right) : 1f;
		float vertical = top + bottom > length ? length / (top + bottom) : 1f;
		float[] xs = { -0.5f, -0.5f + left * horizontal, 0.5f - right * horizontal, 0.5f };
		float[] ys = { length / 2f, length / 2f - top * vertical, -length / 2f + bottom * vertical, -length / 2f };

		float imageLength = material.getLength();
		// The corner size is half the image's shorter side. For an image of length 2 (tall), tu =
		// 0.5 and tv = 0.25, so the middle texture column has zero width and only the middle row
		// stretches.
		float tu = imageLength <= 1 ? imageLength / 2f : 0.5f;
		float tv = imageLength <= 1 ? 0.5f : 0.5f / imageLength;
		float[] us = { 0, tu, 1 - tu, 1 };
		float[] vs = { 0, tv, 1 - tv, 1 };

		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// The grid is row-major with row 0 at the top (y = length / 2, v = 0), and every
				// normal points along +z.
				int o = (row * 4 + column) * VERTEX_SIZE;
				vertices[o] = xs[column];
				vertices[o + 1] = ys[row];
				vertices[o + 2] = 0;
				vertices[o + 3] = us[column];
				vertices[o + 4] = vs[row];
				vertices[o + 5] = 0;
				vertices[o + 6] = 0;
				vertices[o + 7] = 1;
			}
		}
		int i = 0;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// Each cell becomes two counter-clockwise triangles when seen from +z:
				// (bottom-left, bottom-right, top-right) and (top-right, top-left, bottom-left). 9
				// cells × 6 indices = 54.
				short topLeft = (short) (row * 4 + column);
				short bottomLeft = (short) (topLeft + 4);
				indices[i++] = bottomLeft;
				indices[i++] = (short) (bottomLeft + 1);
				indices[i++] = (short) (topLeft + 1);
				indices[i++] = (short) (topLeft + 1);
				indices[i++] = topLeft;
				indices[i++] = bottomLeft;
			}
		}
		upload();
	}

	@MassSerializable.MassConstructor
	public PatchedSprite(PatchedSprite source) {
		super(source);
		this.length = source.length;
		this.left = source.left;
		this.right = source.right;
		this.top = source.top;
		this.bottom = source.bottom;
	}

	@Override
	public float getLength() {
		return length;
	}

	@Override
	public PatchedSprite instantiate() {
		return new PatchedSprite(this);
	}

	@Override
	public Object[] mass() {
		if (source != this)
			return new Object[] { source };
		return new Object[] { material, length, left, right, top, bottom };
	}
}
