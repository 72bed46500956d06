package sengine.graphics2d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

/**
 * The current draw state, captured by every queued draw.
 * <p>
 * model, color and scissor are persistent objects: push() saves copies and pop() writes them back,
 * so references taken before a push stay valid. color multiplies into the colour of each queued
 * draw (white draws as set). scissor is a clip rectangle in world units (the units of camera), or
 * null for none; a nested clip should be intersected with the current one before it is set.
 */
public class Matrices {

	private static class State {
		final Matrix4 model = new Matrix4();
		final Color color = new Color();
		Rectangle scissor;
		Camera camera;
		int target;
		MaterialInstance replacedInstance;
		final Color replacedColor = new Color();
	}

	/**
	 * Popped states go back to pool, so push() allocates only when the nesting depth grows.
	 */
	private static final Array<State> stack = new Array<>(State.class);
	private static final Array<State> pool = new Array<>(State.class);

	public static final Camera defaultCamera = createDefaultCamera();

	public static Matrix4 model = new Matrix4();
	public static Camera camera = defaultCamera;
	public static int target = 0;
	public static Color color = new Color(Color.WHITE);
	public static Rectangle scissor = null;
	/** Draws of replacedInstance take replacedColor in place of their own colour (ColorAnim without multiply). */
	public static MaterialInstance replacedInstance = null;
	public static final Color replacedColor = new Color(Color.WHITE);

	private static Camera createDefaultCamera() {
		// The view is 1 wide and 16/9 tall, centred so that world (0, 0) is the bottom-left corner
		// and (1, 16/9) the top-right.
		OrthographicCamera camera = new OrthographicCamera(1, 16f / 9f);
		camera.position.set(0.5f, 16f / 9f / 2f, 0);
		camera.update();
		return camera;
	}

	public static void push() {
		State state = pool.size > 0 ? pool.pop() : new State();
		state.model.set(model);
		state.color.set(color);
		// The rectangle is copied so the saved state cannot change if the current rectangle is
		// later modified in place.
		state.scissor = scissor == null ? null : new Rectangle(scissor);
		state.camera = camera;
		state.target = target;
		state.replacedInstance = replacedInstance;
		state.replacedColor.set(replacedColor);
		stack.add(state);
	}

	public static void pop() {
		if (stack.size == 0)
			throw new IllegalStateException("Matrices.pop() without push()");
		State state = stack.pop();
		model.set(state.model);
		color.set(state.color);
		scissor = state.scissor;
		camera = state.camera;
		target = state.target;
		replacedInstance = state.replacedInstance;
		replacedColor.set(state.replacedColor);
		// References are dropped so pooled states do not keep cameras or instances alive.
		state.scissor = null;
		state.camera = null;
		state.replacedInstance = null;
		pool.add(state);
	}

	/**
	 * Narrows scissor to the rectangle from (minX, minY) to (maxX, maxY) in world units; with no scissor, the
	 * rectangle becomes it.
	 */
	public static void clip(float minX, float minY, float maxX, float maxY) {
		if (scissor != null) {
			minX = Math.max(minX, scissor.x);
			minY = Math.max(minY, scissor.y);
			maxX = Math.min(maxX, scissor.x + scissor.width);
			maxY = Math.min(maxY, scissor.y + scissor.height);
		}
		// Width and height clamp at 0, so disjoint clips give an empty rectangle. For example, a
		// current scissor over 0..1 clipped to 2..3 gives minX 2, maxX 1 and width 0.
		scissor = new Rectangle(minX, minY, Math.max(0, maxX - minX), Math.max(0, maxY - minY));
	}

	/**
	 * Discards every pushed state. replacedColor is left as it is; it only takes effect while
	 * replacedInstance is set.
	 */
	public static void reset() {
		while (stack.size > 0)
			pool.add(stack.pop());
		model.idt();
		color.set(Color.WHITE);
		scissor = null;
		camera = defaultCamera;
		target = 0;
		replacedInstance = null;
	}
}
