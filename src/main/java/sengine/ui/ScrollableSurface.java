package sengine.ui;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import sengine.Sys;
import sengine.Universe;
import sengine.graphics2d.Matrices;

/**
 * A scrolling (and zooming) frame for its child elements. Children lay out in the surface's frame, whose top is at
 * +length/2; the content is moved by movedX/movedY, clamped on the scrollable axes so that it stays within its bounds extended by the
 * padding, and pinned to the top and left when it is smaller than the surface.
 */
public class ScrollableSurface extends UIElement<Universe> {


	private float paddingLeft, paddingTop, paddingRight, paddingBottom;
	private float minimumPaddingLeft, minimumPaddingTop, minimumPaddingRight, minimumPaddingBottom;
	private boolean scrollableX, scrollableY;
	private boolean clipX, clipY;
	/**
	 * In raw input units, measured from the touch-down point; a touch that stays within it still
	 * ends as a click.
	 */
	private float minTouchMoveDistance = 0.02f;
	private float maxZoom = 1;
	private float gravityStrengthX, gravityStrengthY, gravityIntervalX, gravityIntervalY;

	private float movedX, movedY;
	private float zoom = 1;

	private int touchPointer = -1;
	private boolean scrolling = false;
	private final Vector2 touchStart = new Vector2();
	private final Vector2 touchLast = new Vector2();
	private final Vector2 touchLocal = new Vector2();
	private final Rectangle bounds = new Rectangle();

	public ScrollableSurface() {
		// Enabled so that touches on the surface start drags; the base class leaves elements
		// disabled.
		enabled = true;
	}

	public ScrollableSurface padding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		return this;
	}

	/**
	 * Lower bounds of the padding.
	 */
	public ScrollableSurface minimumPadding(float left, float top, float right, float bottom) {
		minimumPaddingLeft = left;
		minimumPaddingTop = top;
		minimumPaddingRight = right;
		minimumPaddingBottom = bottom;
		return this;
	}

	public ScrollableSurface scrollable(boolean x, boolean y) {
		scrollableX = x;
		scrollableY = y;
		return this;
	}

	/**
	 * Restricts the drawing of the content to the surface along x and / or y.
	 */
	public ScrollableSurface selectiveRendering(boolean x, boolean y) {
		clipX = x;
		clipY = y;
		return this;
	}

	/**
	 * @param distance how far (in input units) a touch moves before it scrolls instead of tapping
	 */
	public ScrollableSurface minTouchMoveDistance(float distance) {
		minTouchMoveDistance = distance;
		return this;
	}

	public ScrollableSurface maxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
		return this;
	}

	/**
	 * When not touched, the content is pulled to the nearest multiple of the interval along each axis, by strength
	 * (the fraction of the distance covered every 1/60 s); a strength of 0 leaves that axis alone.
	 */
	public ScrollableSurface scrollGravity(float strengthX, float strengthY, float intervalX, float intervalY) {
		gravityStrengthX = strengthX;
		gravityStrengthY = strengthY;
		gravityIntervalX = intervalX;
		gravityIntervalY = intervalY;
		return this;
	}

	private float paddingLeft() {
		return Math.max(paddingLeft, minimumPaddingLeft);
	}

	public float paddingTop() {
		return Math.max(paddingTop, minimumPaddingTop);
	}

	public float paddingRight() {
		return Math.max(paddingRight, minimumPaddingRight);
	}

	public float paddingBottom() {
		return Math.max(paddingBottom, minimumPaddingBottom);
	}

	public float movedY() {
		return movedY;
	}

	/**
	 * @return how far the content can still move left until its right end (with padding) reaches the right edge
	 */
	public float spaceRight() {
		if (!getContentBounds())
			return 0;
		// The right end sits at (bounds.x + bounds.width) * zoom + paddingRight + movedX and the
		// right edge at 0.5; e.g. an end at 0.8 with no padding or movement gives 0.3.
		return Math.max(0, (bounds.x + bounds.width) * zoom + paddingRight() + movedX - 0.5f);
	}

	/**
	 * @return how far the content can still move right until its left end (with padding) reaches the left edge
	 */
	public float spaceLeft() {
		if (!getContentBounds())
			return 0;
		// The left end sits at bounds.x * zoom - paddingLeft + movedX and the left edge at -0.5;
		// the result is never negative.
		return Math.max(0, -0.5f - (bounds.x * zoom - paddingLeft() + movedX));
	}

	/**
	 * Moves the content by x, y (positive y moves it up, towards its bottom), within its bounds.
	 */
	public void move(float x, float y) {
		movedX += x;
		movedY += y;
		clamp();
	}

	public float zoom() {
		return zoom;
	}

	/**
	 * Scales the content about the centre of the view, up to maxZoom.
	 */
	public void zoom(float zoom) {
		// Zoom never goes below 1, so a maxZoom under 1 keeps it at 1.
		zoom = Math.max(1, Math.min(maxZoom, zoom));
		// Scaling the offset by the zoom ratio keeps the content point at the surface's centre in
		// place; e.g. movedX 0.2 going from zoom 1 to 2 becomes 0.4.
		movedX *= zoom / this.zoom;
		movedY *= zoom / this.zoom;
		this.zoom = zoom;
		clamp();
	}

	/**
	 * Clamps the content again to its current bounds.
	 */
	public void refresh() {
		clamp();
	}

	private boolean getContentBounds() {
		return getChildBounds(bounds);
	}

	private void clamp() {
		if (!getContentBounds()) {
			// Without children there is nothing to scroll, so the offset resets.
			movedX = 0;
			movedY = 0;
			return;
		}
		float halfLength = getLength() / 2;
		// x: the left end no further right than the left edge, the right end no further left than the right edge
		float maxX = -0.5f - bounds.x * zoom + paddingLeft();
		float minX = 0.5f - (bounds.x + bounds.width) * zoom - paddingRight();
		// Non-scrollable axes keep their offset. minX > maxX means the content with padding is
		// narrower than the surface; it is then pinned with its left end at the left edge.
		if (scrollableX)
			movedX = minX > maxX ? maxX : Math.max(minX, Math.min(maxX, movedX));
		// y: the top no lower than the top edge, the bottom no higher than the bottom edge
		float minY = halfLength - (bounds.y + bounds.height) * zoom - paddingTop();
		float maxY = -halfLength - bounds.y * zoom + paddingBottom();
		// Content shorter than the surface is pinned with its top at the top edge.
		if (scrollableY)
			movedY = minY > maxY ? minY : Math.max(minY, Math.min(maxY, movedY));
	}

	private float gravity(float moved, float strength, float interval, float delta) {
		if (strength <= 0 || interval <= 0)
			return 0;
		// E.g. moved 0.7 with interval 0.5 targets 0.5.
		float target = Math.round(moved / interval) * interval;
		// The pow makes the pull independent of frame rate: strength 0.5 covers half the distance
		// in 1/60 s and 0.75 in 1/30 s. Strengths of 1 or more snap at once.
		return (target - moved) * (1 - (float) Math.pow(1 - Math.min(1, strength), delta * 60));
	}

	@Override
	protected void render(Universe v, float r, float renderTime) {
		super.render(v, r, renderTime);
		// Gravity only pulls while no touch holds the content.
		if (touchPointer == -1) {
			float delta = getRenderDeltaTime();
			movedX += gravity(movedX, gravityStrengthX, gravityIntervalX, delta);
			movedY += gravity(movedY, gravityStrengthY, gravityIntervalY, delta);
		}
		// Clamped every frame because children may have changed size, and gravity may have moved
		// the content past its bounds.
		clamp();
		// The clip is taken from the surface's own frame, before the scroll offset and zoom are
		// applied.
		if (clipX || clipY)
			clip();
		Matrices.model.translate(movedX, movedY, 0);
		Matrices.model.scale(zoom, zoom, 1);
	}

	private void clip() {
		float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		addFrameBounds(Matrices.model, getLength() / 2, b);
		float minX = b[0], minY = b[1], maxX = b[2], maxY = b[3];
		if (!clipX) {
			// An unclipped axis gets a huge finite range.
			minX = -Float.MAX_VALUE / 4;
			maxX = Float.MAX_VALUE / 4;
		}
		if (!clipY) {
			minY = -Float.MAX_VALUE / 4;
			maxY = Float.MAX_VALUE / 4;
		}
		Matrices.clip(minX, minY, maxX, maxY);
	}

	/**
	 * A touch inside presses the surface; once it moves beyond minTouchMoveDistance it drags the content along the
	 * scrollable axes, else its release is a click.
	 */
	@Override
	protected boolean input(Universe v, int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
		if (!enabled)
			return false;
		switch (inputType) {
			case Sys.INPUT_TOUCH_DOWN:
				// One touch at a time. touchLast starts at the touch-down point in the surface's
				// frame.
				if (touchPointer != -1 || !isInside(x, y) || !toLocal(x, y, touchLast))
					return false;
				touchPointer = pointer;
				scrolling = false;
				touchStart.set(x, y);
				pressed(v, x, y);
				return !passThroughInput;
			case Sys.INPUT_TOUCH_DRAGGED:
				if (pointer != touchPointer)
					return false;
				// Once scrolling starts, it lasts until the touch is lifted.
				if (!scrolling && touchStart.dst(x, y) > minTouchMoveDistance)
					scrolling = true;
				if (scrolling && toLocal(x, y, touchLocal)) {
					// Deltas are in the surface's frame, which is recorded before the offset, so
					// moving the content does not shift the touch's local position. The first move
					// also covers the distance travelled below the threshold.
					move(scrollableX ? touchLocal.x - touchLast.x : 0, scrollableY ? touchLocal.y - touchLast.y : 0);
					touchLast.set(touchLocal);
				}
				return !passThroughInput;
			case Sys.INPUT_TOUCH_UP:
				if (pointer != touchPointer)
					return false;
				touchPointer = -1;
				// Unlike the base class, the click does not need the release to be inside.
				if (!scrolling)
					click(v);
				return !passThroughInput;
			default:
				return false;
		}
	}

	@Override
	protected void release(Universe v) {
		super.release(v);
		// Clears a touch still held at detach, so gravity resumes.
		touchPointer = -1;
	}

	@Override
	public ScrollableSurface viewport(UIElement<?> viewport) {
		super.viewport(viewport);
		return this;
	}

	@Override
	public ScrollableSurface attach() {
		super.attach();
		return this;
	}

	@Override
	public ScrollableSurface metrics(Metrics metrics) {
		super.metrics(metrics);
		return this;
	}

	@Override
	public ScrollableSurface length(float length) {
		super.length(length);
		return this;
	}
}
