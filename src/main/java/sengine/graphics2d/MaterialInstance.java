/*
 * Each drawable keeps a material and a per-instance attribute array. getAttribute finds an
 * attribute by exact class, or appends a new one made by its no-argument constructor.
 * copyAttributes gives an instance fresh copies of another's attributes. The loading calls go
 * straight to the material.
 */
package sengine.graphics2d;

/**
 * Something drawn with a material; holds its own attributes (colour...), created on first request.
 */
public abstract class MaterialInstance {

	private static final MaterialAttribute[] noAttribs = new MaterialAttribute[0];

	protected Material material;
	protected MaterialAttribute[] attribs = noAttribs;

	@SuppressWarnings("unchecked")
	public <T extends MaterialAttribute> T getAttribute(Class<T> type) {
		for (int c = 0; c < attribs.length; c++) {
			// An exact class match, so an attribute of a subclass does not answer a request for
			// its parent type.
			if (attribs[c].getClass() == type)
				return (T) attribs[c];
		}
		T attrib;
		try {
			attrib = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Unable to create attribute " + type.getName(), e);
		}
		// A fresh array replaces the old one each time, so the shared empty noAttribs array is
		// never written to.
		MaterialAttribute[] added = new MaterialAttribute[attribs.length + 1];
		System.arraycopy(attribs, 0, added, 0, attribs.length);
		added[attribs.length] = attrib;
		attribs = added;
		return attrib;
	}

	/**
	 * Replaces this instance's attributes with copies of the given ones.
	 */
	protected void copyAttributes(MaterialAttribute[] source) {
		MaterialAttribute[] copied = new MaterialAttribute[source.length];
		for (int c = 0; c < source.length; c++) {
			try {
				copied[c] = source[c].getClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Unable to copy attribute " + source[c].getClass().getName(), e);
			}
			// Each copy is made with its class's no-argument constructor and then filled by
			// copy(), so attribute classes need both.
			copied[c].copy(source[c]);
		}
		attribs = copied;
	}

	public Material getMaterial() {
		return material;
	}

	public void load() {
		material.load();
	}

	public boolean isLoaded() {
		return material.isLoaded();
	}

	public void ensureLoaded() {
		material.ensureLoaded();
	}
}
