package sengine.graphics2d;

public class Text {

	public Text font(Font font) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text font(Font font, int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text target(int target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text text(String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text position(float length, float wrapChars) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text position(float size, float length, float wrapChars) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text position(float x, float y, float size, float length, float wrapChars) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text wrapChars(float wrapChars) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text autoLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text center() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text centerLeft() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text centerRight() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text topLeft() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text topRight() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text topCenter() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text ellipsize(int maxLines, String suffix) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Text instantiate() {
		throw new UnsupportedOperationException("not written yet");
	}
}
