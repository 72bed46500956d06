package sengine.graphics2d;

public abstract class MaterialInstance {

	protected Material material;
	protected MaterialAttribute[] attribs;

	public <T extends MaterialAttribute> T getAttribute(Class<T> type) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Material getMaterial() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void load() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isLoaded() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void ensureLoaded() {
		throw new UnsupportedOperationException("not written yet");
	}
}
