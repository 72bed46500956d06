package sengine;

/**
 * A live universe for tests outside package sengine, driven by hand: frames and touches.
 */
public class TestUniverse extends Universe {

	public TestUniverse() {
		// Fixed step of 1/25 s.
		super(1f / 25f);
		// A system with empty hooks is activated on this universe.
		new Sys() {
			@Override
			protected void created() {
			}

			@Override
			protected void destroyed() {
			}
		}.activate(this);
	}

	public void step(float delta) {
		frame(delta);
	}

	public boolean touch(int inputType, int pointer, float x, float y) {
		// Only the pointer and position are passed; every other input field is zero.
		return dispatchInput(inputType, 0, '\0', 0, pointer, x, y, 0);
	}
}
