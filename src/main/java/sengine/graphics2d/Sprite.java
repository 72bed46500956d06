package sengine.graphics2d;

import com.badlogic.gdx.utils.ObjectMap;

import sengine.File;
import sengine.mass.MassSerializable;
import sengine.materials.SimpleMaterial;

/**
 * A quad 1 wide and length (height / width) tall, centred on the origin, showing a region of its
 * material's texture (v = 0 at the top of the image).
 */
public class Sprite extends Mesh {

	private static final ObjectMap<String, Sprite> loaded = new ObjectMap<>();

	/**
	 * Returns the shared sprite of the image at path, with the image's aspect; the image starts
	 * loading in the background.
	 */
	public static Sprite load(String path) {
		synchronized (loaded) {
			Sprite sprite = loaded.get(path);
			if (sprite == null) {
				// Material.load starts the image loading without waiting for it.
				sprite = new Sprite(Material.load(path));
				loaded.put(path, sprite);
			}
			return sprite;
		}
	}

	/**
	 * As load(path), but without compile returns null when no file (or saved sprite) exists at path.
	 */
	public static Sprite load(String path, boolean compile) {
		synchronized (loaded) {
			Sprite sprite = loaded.get(path);
			// Cached sprites are returned even when no file exists, including ones registered by
			// save().
			if (sprite != null)
				return sprite;
		}
		if (!compile && !File.exists(path))
			return null;
		return load(path);
	}

	public float length;

	protected float u0 = 0, v0 = 0, u1 = 1, v1 = 1;

	public Sprite(Material material) {
		this(material.getLength(), material);
	}

	@MassSerializable.MassConstructor
	public Sprite(float length, Material material) {
		super(4, 6);
		this.length = length;
		setMaterial(material);
		// Vertices are 0 bottom-left, 1 bottom-right, 2 top-right and 3 top-left, so both
		// triangles are counter-clockwise.
		indices[0] = 0;
		indices[1] = 1;
		indices[2] = 2;
		indices[3] = 2;
		indices[4] = 3;
		indices[5] = 0;
		build();
	}

	@MassSerializable.MassConstructor
	public Sprite(Sprite source) {
		super(source);
		this.length = source.length;
		this.u0 = source.u0;
		this.v0 = source.v0;
		this.u1 = source.u1;
		this.v1 = source.v1;
	}

	private void build() {
		float y = length / 2f;
		// The bottom vertices take v1 and the top ones v0, because v = 0 is the top of the image.
		setVertex(0, -0.5f, -y, u0, v1);
		setVertex(1, 0.5f, -y, u1, v1);
		setVertex(2, 0.5f, y, u1, v0);
		setVertex(3, -0.5f, y, u0, v0);
		upload();
	}

	private void setVertex(int index, float x, float y, float u, float v) {
		int o = index * VERTEX_SIZE;
		vertices[o] = x;
		vertices[o + 1] = y;
		vertices[o + 2] = 0;
		vertices[o + 3] = u;
		vertices[o + 4] = v;
		vertices[o + 5] = 0;
		vertices[o + 6] = 0;
		vertices[o + 7] = 1;
	}

	/**
	 * Writes the compiled image of this sprite's material to the cache file at path, where
	 * load(path, false) finds it.
	 */
	public void save(String path) {
		if (!(material instanceof SimpleMaterial))
			throw new IllegalStateException("Only sprites of a SimpleMaterial can be saved: " + path);
		((SimpleMaterial) material).save(File.openCache(path));
		synchronized (loaded) {
			// Registers this sprite so a later load(path) returns it without reading the file.
			loaded.put(path, this);
		}
	}

	public Sprite crop(float length) {
		return crop(length, 0, 0);
	}

	/**
	 * Changes this sprite in place to the given length, showing the largest part of the image with
	 * that aspect. x and y in -1..1 choose the part: -1 the left / bottom edge, 0 the centre, 1 the
	 * right / top edge.
	 */
	public Sprite crop(float length, float x, float y) {
		// ratio compares the wanted aspect with the image's. For a square image cropped to length
		// 0.5, the ratio is 0.5, giving u 0..1 and v 0.25..0.75 at y = 0. For ratio 2 with x = -1,
		// u is 0..0.5, the left half.
		float ratio = length / material.getLength();
		float width = ratio >= 1 ? 1f / ratio : 1f;
		float height = ratio >= 1 ? 1f : ratio;
		u0 = (1 - width) * (x + 1) / 2f;
		u1 = u0 + width;
		// (1 - y) is used because v runs downward: y = 1 (top) gives v0 = 0.
		v0 = (1 - height) * (1 - y) / 2f;
		v1 = v0 + height;
		this.length = length;
		// The vertex array is shared with the root, so cropping any instance changes the geometry
		// of all instances.
		build();
		return this;
	}

	/**
	 * Changes this sprite in place to the given length, repeating the image repeatX times across and
	 * repeatY times down.
	 */
	public Sprite tile(float repeatX, float repeatY, float length) {
		u0 = 0;
		v0 = 0;
		u1 = repeatX;
		v1 = repeatY;
		this.length = length;
		// Coordinates beyond 1 need repeat wrapping; other materials are left as they are.
		if (material instanceof SimpleMaterial)
			((SimpleMaterial) material).repeat(true);
		build();
		return this;
	}

	@Override
	public float getLength() {
		return length;
	}

	@Override
	public Sprite instantiate() {
		return new Sprite(this);
	}

	@Override
	public Object[] mass() {
		if (source != this)
			return new Object[] { source };
		// u0..v1 are not saved, so a sprite rebuilt from this shows the whole image.
		return new Object[] { length, material };
	}
}
