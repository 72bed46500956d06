package sengine;

public class Entity<T extends Universe> {

	public static class Group extends Entity<Universe> {

		public Group(boolean processEnabled, boolean renderingEnabled, boolean inputEnabled) {
		}
	}

	public boolean processEnabled;
	public boolean renderingEnabled;
	public boolean inputEnabled;

	public void attach(Entity<?> parent) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void detach() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void detachChilds() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isAttached() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Entity<?> getEntityParent() {
		throw new UnsupportedOperationException("not written yet");
	}

	public <E> E getChild(Class<E> type) {
		throw new UnsupportedOperationException("not written yet");
	}

	public <E> E iterate(E previous, Class<E> type, boolean reverse, Entity<?> stop) {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getRenderTime() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float getRenderDeltaTime() {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void recreate(T v) {
	}

	protected void release(T v) {
	}

	protected void process(T v, float renderTime) {
	}

	protected void render(T v, float r, float renderTime) {
	}

	protected void renderFinish(T v, float r, float renderTime) {
	}

	protected boolean input(T v, int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
		return false;
	}
}
