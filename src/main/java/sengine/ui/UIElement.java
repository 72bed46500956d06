package sengine.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import sengine.Entity;
import sengine.Sys;
import sengine.Universe;
import sengine.animation.Animation;
import sengine.audio.Audio;
import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;

/**
 * Base of the ui views. An element lies in its parent's frame (the parent's width is 1, its height the parent's frame
 * length) at x = anchorWindowX + offsetX * scaleX + panX * width, y = anchorWindowY * parentLength + offsetY * scaleY + panY * height,
 * where width = scaleX and height = scaleY * getLength(). Its own frame, where its visual and its children are drawn,
 * is 1 wide and getLength() long, centred on it. The root Viewport is the frame of Matrices.camera, so world
 * coordinates run over x 0..1, y 0..16/9 on the compositor camera.
 * <p>
 * For subclasses: render() lays the element out, applies its animations (children inherit them) and calls
 * renderVisual(), where the element draws itself; a subclass may change Matrices.model after super.render() to move
 * the frame of its children. input() receives raw coordinates (relative to the camera centre, in screen widths);
 * isInside() and toLocal() convert them. Enabled elements run the shared press machinery: pressed(), dragged(),
 * released() and click() play the pressed/released animations and the sound and call the On* listener of the
 * nearest ancestor implementing it. instantiate() creates an instance through the no-argument constructor and
 * copy(); subclasses with own state override copy() and call super.
 */
public abstract class UIElement<T extends Universe> extends Entity<T> {

	/**
	 * Scratch objects shared by all elements; their contents only hold until the next call that
	 * uses them.
	 */
	private static final Vector3 corner = new Vector3();
	private static final Matrix4 tempMatrix = new Matrix4();

	public static class Metrics {
		public float anchorWindowX;
		public float anchorWindowY;
		public float panX;
		public float panY;
		public float offsetX;
		public float offsetY;
		public float scaleX = 1;
		public float scaleY = 1;
		/** 0: scale in parent widths; n &gt; 0: in widths of the n-th ancestor; -1: in parent lengths (heights). */
		public int scaleIndex;
		public float inputScaleX = 1;
		public float inputScaleY = 1;
		public float inputOffsetX;
		public float inputOffsetY;

		public Metrics() {
		}

		public Metrics instantiate() {
			Metrics copy = new Metrics();
			copy.anchorWindowX = anchorWindowX;
			copy.anchorWindowY = anchorWindowY;
			copy.panX = panX;
			copy.panY = panY;
			copy.offsetX = offsetX;
			copy.offsetY = offsetY;
			copy.scaleX = scaleX;
			copy.scaleY = scaleY;
			copy.scaleIndex = scaleIndex;
			copy.inputScaleX = inputScaleX;
			copy.inputScaleY = inputScaleY;
			copy.inputOffsetX = inputOffsetX;
			copy.inputOffsetY = inputOffsetY;
			return copy;
		}

		public Metrics scale(float scale) {
			return scale(scale, scale);
		}

		public Metrics scale(float scaleX, float scaleY) {
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			return this;
		}

		public Metrics anchor(float x, float y) {
			// Adds to the current anchor, so calls to anchor and the anchor* helpers accumulate.
			anchorWindowX += x;
			anchorWindowY += y;
			return this;
		}

		public Metrics pan(float x, float y) {
			panX += x;
			panY += y;
			return this;
		}

		public Metrics offset(float x, float y) {
			offsetX += x;
			offsetY += y;
			return this;
		}

		public Metrics anchorTop() {
			// Anchor y 0.5 puts the centre on the parent's top edge; pan -0.5 moves it down half
			// its own height, so the element's top meets the parent's top.
			return anchor(0, 0.5f).pan(0, -0.5f);
		}

		public Metrics anchorBottom() {
			return anchor(0, -0.5f).pan(0, 0.5f);
		}

		public Metrics anchorLeft() {
			return anchor(-0.5f, 0).pan(0.5f, 0);
		}

		public Metrics anchorRight() {
			return anchor(0.5f, 0).pan(-0.5f, 0);
		}

		public Metrics scaleIndex(int index) {
			scaleIndex = index;
			return this;
		}

		/**
		 * Scales so that an element of the given length is windowLength long.
		 */
		public Metrics fitY(float length, float windowLength) {
			// E.g. length 2 and windowLength 0.5 give scale 0.25.
			return scale(windowLength / length);
		}

		public Metrics clear() {
			anchorWindowX = anchorWindowY = 0;
			panX = panY = 0;
			offsetX = offsetY = 0;
			scaleX = scaleY = 1;
			scaleIndex = 0;
			inputScaleX = inputScaleY = 1;
			inputOffsetX = inputOffsetY = 0;
			return this;
		}

		/**
		 * Input in world units is (input + camera position + inputOffset) * inputScale.
		 */
		public Metrics scaleInput(float x, float y) {
			inputScaleX = x;
			inputScaleY = y;
			return this;
		}

		public Metrics offsetInput(float x, float y) {
			inputOffsetX = x;
			inputOffsetY = y;
			return this;
		}
	}

	/**
	 * A frame for other elements; its length is the parent's unless set. Enabled, it is clicked and blocks touches.
	 */
	public static class Group extends UIElement<Universe> {

		public Group() {
		}

		/**
		 * Sets the length to the vertical extent of the descendants.
		 */
		public Group autoLength() {
			Rectangle bounds = new Rectangle();
			// Only the height is taken. With no descendants the length stays as it was.
			if (getChildBounds(bounds))
				length = bounds.height;
			return this;
		}

		@Override
		public float getLength() {
			// 0 means unset, so an unsized Group fills its parent's frame.
			return length != 0 ? length : getParentLength();
		}

		@Override
		protected boolean hasOwnBounds() {
			// An unsized Group would report the parent's whole frame and swamp the bounds of its
			// children.
			return length != 0;
		}

		@Override
		public Group viewport(UIElement<?> viewport) {
			super.viewport(viewport);
			return this;
		}

		@Override
		public Group attach() {
			super.attach();
			return this;
		}

		@Override
		public Group instantiate() {
			return (Group) super.instantiate();
		}

		@Override
		public Group metrics(Metrics metrics) {
			super.metrics(metrics);
			return this;
		}

		@Override
		public Group length(float length) {
			super.length(length);
			return this;
		}

		@Override
		public Group animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
			super.animation(startAnim, idleAnim, endAnim);
			return this;
		}

		@Override
		public Group windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
			super.windowAnimation(anim, animateChilds, keep);
			return this;
		}

		@Override
		public Group enable() {
			super.enable();
			return this;
		}
	}

	/**
	 * Root of a Menu: the frame of Matrices.camera (1 camera width wide, centred on the camera). Its metrics only map
	 * input (see Metrics.scaleInput); null metrics map raw input by the camera position alone.
	 */
	public static class Viewport extends UIElement<Universe> {

		private float cameraX;
		private float cameraY;
		private float cameraWidth;
		private float viewportLength;

		public Viewport() {
			// Captures the default camera so lengths work before the first render.
			capture(Matrices.defaultCamera);
		}

		private void capture(Camera camera) {
			cameraX = camera.position.x;
			cameraY = camera.position.y;
			cameraWidth = camera.viewportWidth;
			viewportLength = camera.viewportHeight / camera.viewportWidth;
		}

		/**
		 * @return the world x of a raw input x
		 */
		public float inputX(float x) {
			x += cameraX;
			// E.g. raw x 0.1 with the camera at 0.5, offset 0 and scale 1 gives world x 0.6.
			return metrics == null ? x : (x + metrics.inputOffsetX) * metrics.inputScaleX;
		}

		/**
		 * @return the world y of a raw input y
		 */
		public float inputY(float y) {
			y += cameraY;
			return metrics == null ? y : (y + metrics.inputOffsetY) * metrics.inputScaleY;
		}

		@Override
		void applyLayout(Matrix4 m, float indexScale) {
			// Metrics are ignored here: one frame unit is one camera width, centred on the camera.
			m.translate(cameraX, cameraY, 0);
			m.scale(cameraWidth, cameraWidth, 1);
		}

		@Override
		public float getLength() {
			return viewportLength;
		}

		@Override
		protected void render(Universe v, float r, float renderTime) {
			// Recaptured every frame so the layout follows the camera as it moves or resizes.
			capture(Matrices.camera);
			super.render(v, r, renderTime);
		}
	}

	public Metrics metrics;
	protected float length;

	/** Reacts to touches (press, drag, release, click). */
	protected boolean enabled = false;
	/** false: touches handled by this element go no further. */
	protected boolean passThroughInput = false;
	/** Added to the hit rectangle, in world units. */
	protected float inputPaddingLeft, inputPaddingTop, inputPaddingRight, inputPaddingBottom;
	/** In raw input units; a press whose pointer moves further is cancelled without a click. */
	protected float maxTouchMoveDistance = Float.MAX_VALUE;
	protected Audio.Sound sound;
	protected Animation startAnim, idleAnim, endAnim, pressedAnim, releasedAnim;

	UIElement<?> parentView;
	private UIElement<?> template;
	private boolean live = false;

	private Animation.Instance anim;
	private boolean starting = false;
	private boolean ending = false;
	private Animation.Instance windowAnim;
	private boolean windowAnimChilds;
	private boolean windowAnimKeep;
	private Animation.Instance pressedInstance;
	private Animation.Instance releasedInstance;

	private final Matrix4 world = new Matrix4();
	private boolean laidOut = false;
	private float frameScaleX = 1;
	private float frameScaleY = 1;

	private int pressedPointer = -1;
	private float pressX, pressY;

	protected UIElement() {
		// The entity always receives input; enabled decides whether the press machinery reacts.
		inputEnabled = true;
	}

	public UIElement<T> viewport(UIElement<?> viewport) {
		parentView = viewport;
		return this;
	}

	/**
	 * Attaches to the viewport; already attached there, it only cancels a running detach animation.
	 */
	public UIElement<T> attach() {
		UIElement<?> parent = parentView;
		if (parent == null)
			throw new IllegalStateException("No viewport set for " + getClass().getName());
		// Already attached here: a running end animation is replaced by the start animation, and
		// nothing is attached twice.
		if (getEntityParent() == parent) {
			if (ending)
				startAnimations();
			return this;
		}
		super.attach(parent);
		return this;
	}

	@Override
	public void attach(Entity<?> parent) {
		// Keeps parentView in step with the entity parent, so a later attach() returns to the same
		// parent.
		if (parent instanceof UIElement)
			parentView = (UIElement<?>) parent;
		super.attach(parent);
	}

	/**
	 * @return an unattached deep copy of this element and its attached child elements
	 */
	@SuppressWarnings("unchecked")
	public UIElement<T> instantiate() {
		UIElement<T> copy;
		try {
			copy = getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(getClass().getName() + " needs a public no-argument constructor to instantiate()", e);
		}
		copy.copy(this);
		// Children are instantiated recursively and attached to the copy; the copy itself is left
		// unattached.
		for (UIElement<?> child : getChildElements())
			child.instantiate().viewport(copy).attach();
		return copy;
	}

	/**
	 * Copies the configuration of source (an element of the same class) into this new instance.
	 */
	protected void copy(UIElement<?> source) {
		metrics = source.metrics != null ? source.metrics.instantiate() : null;
		length = source.length;
		// The copy keeps the source's viewport, so attach() on it goes to the same place.
		parentView = source.parentView;
		enabled = source.enabled;
		passThroughInput = source.passThroughInput;
		inputPaddingLeft = source.inputPaddingLeft;
		inputPaddingTop = source.inputPaddingTop;
		inputPaddingRight = source.inputPaddingRight;
		inputPaddingBottom = source.inputPaddingBottom;
		maxTouchMoveDistance = source.maxTouchMoveDistance;
		sound = source.sound;
		startAnim = source.startAnim;
		idleAnim = source.idleAnim;
		endAnim = source.endAnim;
		pressedAnim = source.pressedAnim;
		releasedAnim = source.releasedAnim;
		inputEnabled = source.inputEnabled;
		renderingEnabled = source.renderingEnabled;
		processEnabled = source.processEnabled;
		// Chaining templates lets find() match instances of instances back to the first template.
		template = source;
	}

	/**
	 * @return this or the first attached descendant that is template or an instance of it, else null
	 */
	@SuppressWarnings("unchecked")
	public <E extends UIElement<?>> E find(E template) {
		if (isInstanceOf(template))
			return (E) this;
		UIElement<?> e = null;
		while ((e = iterate(e, UIElement.class, false, null)) != null) {
			if (e.isInstanceOf(template))
				return (E) e;
		}
		return null;
	}

	private boolean isInstanceOf(UIElement<?> template) {
		for (UIElement<?> e = this; e != null; e = e.template) {
			if (e == template)
				return true;
		}
		return false;
	}

	public UIElement<T> metrics(Metrics metrics) {
		this.metrics = metrics;
		return this;
	}

	public UIElement<T> length(float length) {
		this.length = length;
		return this;
	}

	/**
	 * start plays once on attach, idle then loops, end plays on detachWithAnim(); any may be null.
	 */
	public UIElement<T> animation(Animation startAnim, Animation idleAnim, Animation endAnim) {
		this.startAnim = startAnim;
		this.idleAnim = idleAnim;
		this.endAnim = endAnim;
		return this;
	}

	/**
	 * An extra animation applied after the others. keep holds its end state once it is done; otherwise it is dropped
	 * then. Without animateChilds it applies to this element's own drawing only.
	 */
	public UIElement<T> windowAnimation(Animation.Instance anim, boolean animateChilds, boolean keep) {
		windowAnim = anim;
		windowAnimChilds = animateChilds;
		windowAnimKeep = keep;
		return this;
	}

	/**
	 * Plays the end animation, then detaches; detaches at once without one.
	 */
	public void detachWithAnim() {
		if (!isAttached() || ending)
			return;
		// Without an end animation, or when not live (never recreated, or already released), it
		// detaches at once.
		if (endAnim == null || !live) {
			detach();
			return;
		}
		ending = true;
		starting = false;
		// applyAnimations() detaches once this end animation finishes.
		anim = endAnim.startAndReset();
	}

	protected boolean isDetaching() {
		return ending;
	}

	public UIElement<T> enable() {
		enabled = true;
		return this;
	}

	public UIElement<T> disable() {
		enabled = false;
		// Drops a running press, so no release or click follows.
		cancelPress();
		return this;
	}

	public UIElement<T> passThroughInput(boolean passThroughInput) {
		this.passThroughInput = passThroughInput;
		return this;
	}

	public UIElement<T> inputPadding(float left, float top, float right, float bottom) {
		inputPaddingLeft = left;
		inputPaddingTop = top;
		inputPaddingRight = right;
		inputPaddingBottom = bottom;
		return this;
	}

	public UIElement<T> maxTouchMoveDistance(float distance) {
		maxTouchMoveDistance = distance;
		return this;
	}

	/**
	 * @return height / width of this element (explicit length, else its content's)
	 */
	public float getLength() {
		// 0 means unset.
		return length != 0 ? length : 1;
	}

	/**
	 * Width of the element's frame as a fraction of its metrics scale; 1 except for auto-sized elements.
	 */
	protected float getFrameWidth() {
		return 1;
	}

	/**
	 * @return the length of this element's frame, which its children lay out in
	 */
	public float getFrameLength() {
		// E.g. a length of 0.5 with a frame width of 0.5 gives a frame 1 long.
		return getLength() / getFrameWidth();
	}

	protected float getParentLength() {
		UIElement<?> parent = getParentElement();
		if (parent != null)
			return parent.getFrameLength();
		// An unattached element without a viewport falls back to the default camera's height /
		// width.
		Camera camera = Matrices.defaultCamera;
		return camera.viewportHeight / camera.viewportWidth;
	}

	/**
	 * @return the parent element if attached to one, else the viewport set
	 */
	protected UIElement<?> getParentElement() {
		Entity<?> parent = getEntityParent();
		// When attached under a non-UI entity there is no parent element; parentView only counts
		// while unattached.
		if (parent != null)
			return parent instanceof UIElement ? (UIElement<?>) parent : null;
		return parentView;
	}

	/** World x of the centre. */
	public float getX() {
		// The translation column of the world matrix.
		return currentWorld().val[Matrix4.M03];
	}

	/** World y of the centre. */
	public float getY() {
		return currentWorld().val[Matrix4.M13];
	}

	/** World width. */
	public float getWidth() {
		Matrix4 m = currentWorld();
		// The length of the x column, so a rotation does not change it.
		return (float) Math.sqrt(m.val[Matrix4.M00] * m.val[Matrix4.M00] + m.val[Matrix4.M10] * m.val[Matrix4.M10]);
	}

	/** World height. */
	public float getHeight() {
		Matrix4 m = currentWorld();
		// The y column's length is one frame unit, so it is multiplied by the frame length.
		return (float) Math.sqrt(m.val[Matrix4.M01] * m.val[Matrix4.M01] + m.val[Matrix4.M11] * m.val[Matrix4.M11]) * getFrameLength();
	}

	/**
	 * @return the factor from raw input x distances to widths of the parent frame (anchorWindowX units)
	 */
	public float getInputScaleX() {
		Viewport viewport = findViewport();
		float scale = viewport != null && viewport.metrics != null ? viewport.metrics.inputScaleX : 1;
		float width = getWidth();
		// E.g. a frame scale of 0.5 drawn 0.25 world units wide, with input scale 1, gives 2: one
		// unit spans two parent widths. A zero width gives 0.
		return width == 0 ? 0 : scale * Math.abs(frameScaleX) / width;
	}

	/**
	 * @return the factor from raw input y distances to parent frame units
	 */
	public float getInputScaleY() {
		Viewport viewport = findViewport();
		float scale = viewport != null && viewport.metrics != null ? viewport.metrics.inputScaleY : 1;
		Matrix4 m = currentWorld();
		float height = (float) Math.sqrt(m.val[Matrix4.M01] * m.val[Matrix4.M01] + m.val[Matrix4.M11] * m.val[Matrix4.M11]);
		return height == 0 ? 0 : scale * Math.abs(frameScaleY) / height;
	}

	private Matrix4 currentWorld() {
		// Once drawn, this is the matrix of the last render; before that, one is computed from
		// layout alone, without animations.
		if (laidOut)
			return world;
		Matrix4 m = new Matrix4();
		computeWorld(m);
		return m;
	}

	private void computeWorld(Matrix4 out) {
		UIElement<?> parent = getParentElement();
		// Starts from the nearest drawn ancestor's matrix and lays out the rest of the chain from
		// there.
		if (parent == null)
			out.idt();
		else if (parent.laidOut)
			out.set(parent.world);
		else
			parent.computeWorld(out);
		applyLayout(out, layoutIndexScale());
	}

	/**
	 * Moves m from the parent's frame into this element's frame.
	 */
	void applyLayout(Matrix4 m, float indexScale) {
		Metrics metrics = this.metrics;
		float frameWidth = getFrameWidth();
		float sx = indexScale;
		float sy = indexScale;
		float x = 0;
		float y = 0;
		if (metrics != null) {
			float parentLength = getParentLength();
			sx *= metrics.scaleX;
			sy *= metrics.scaleY;
			// scaleIndex -1 measures the scale in parent lengths instead of widths.
			if (metrics.scaleIndex < 0) {
				sx *= parentLength;
				sy *= parentLength;
			}
			// E.g. anchorWindowX 0.5, panX -0.5 and scaleX 0.2 give x 0.4, so the right edge lies
			// on the parent's right edge at 0.5.
			x = metrics.anchorWindowX + metrics.offsetX * sx + metrics.panX * sx * frameWidth;
			// The vertical anchor is in parent lengths and the pan in this element's heights; e.g.
			// parentLength 1.6, anchorWindowY 0.5, panY -0.5, sy 1 and length 0.4 give y 0.6, with
			// the top at 0.8.
			y = metrics.anchorWindowY * parentLength + metrics.offsetY * sy + metrics.panY * sy * getLength();
		}
		frameScaleX = sx * frameWidth;
		// Both axes use frameWidth, so the frame stays uniform and its length is getLength() /
		// frameWidth units.
		frameScaleY = sy * frameWidth;
		m.translate(x, y, 0);
		m.scale(frameScaleX, frameScaleY, 1);
	}

	private float layoutScaleX() {
		float scale = layoutIndexScale() * getFrameWidth();
		if (metrics != null) {
			scale *= metrics.scaleX;
			if (metrics.scaleIndex < 0)
				scale *= getParentLength();
		}
		return scale;
	}

	private float layoutIndexScale() {
		// Values 0 and -1 use parent units directly.
		if (metrics == null || metrics.scaleIndex <= 0)
			return 1;
		float width = 1;
		UIElement<?> ancestor = getParentElement();
		// Multiplies the layout widths of ancestors 1 to scaleIndex - 1. E.g. with scaleIndex 2
		// and a parent laid out at 0.5 this returns 2, so scaleX 1 spans the grandparent's width.
		for (int c = 1; c < metrics.scaleIndex && ancestor != null; c++) {
			width *= ancestor.layoutScaleX();
			ancestor = ancestor.getParentElement();
		}
		// A zero width falls back to 1 instead of dividing by zero.
		return width == 0 ? 1 : 1 / width;
	}

	private float renderIndexScale(Matrix4 m) {
		if (metrics == null || metrics.scaleIndex <= 0)
			return 1;
		UIElement<?> ancestor = getParentElement();
		for (int c = 1; c < metrics.scaleIndex && ancestor != null; c++)
			ancestor = ancestor.getParentElement();
		// Uses drawn widths, so animations and scroll zoom count. It falls back to layout alone
		// when the ancestor was never drawn or the frame is collapsed.
		float width = columnLength(m);
		if (ancestor == null || !ancestor.laidOut || width == 0)
			return layoutIndexScale();
		return columnLength(ancestor.world) / width;
	}

	private static float columnLength(Matrix4 m) {
		return (float) Math.sqrt(m.val[Matrix4.M00] * m.val[Matrix4.M00] + m.val[Matrix4.M10] * m.val[Matrix4.M10]);
	}

	/**
	 * Whether this element's own rectangle counts in its parent's getChildBounds().
	 */
	protected boolean hasOwnBounds() {
		return true;
	}

	/**
	 * Sets out to the union of the rectangles of all attached descendants in this element's frame, by layout alone
	 * (no animations). Returns false when there are none.
	 */
	protected boolean getChildBounds(Rectangle out) {
		float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		addChildBounds(new Matrix4(), bounds);
		// The sentinels stay untouched when no descendant has its own bounds.
		if (bounds[0] > bounds[2])
			return false;
		out.set(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
		return true;
	}

	private void addChildBounds(Matrix4 frame, float[] bounds) {
		for (UIElement<?> child : getChildElements()) {
			Matrix4 m = new Matrix4(frame);
			// Layout only: animations and drawn matrices do not count here.
			child.applyLayout(m, child.layoutIndexScale());
			if (child.hasOwnBounds())
				addFrameBounds(m, child.getFrameLength() / 2, bounds);
			// Descendants count even when this child has no bounds of its own.
			child.addChildBounds(m, bounds);
		}
	}

	/**
	 * Widens bounds {minX, minY, maxX, maxY} to the corners of a frame 1 wide and 2 * halfLength long, centred on the
	 * origin of m.
	 */
	static void addFrameBounds(Matrix4 m, float halfLength, float[] bounds) {
		for (int c = 0; c < 4; c++) {
			// The bits of c pick the four corners. Transforming each one gives an axis-aligned box
			// even around a rotated frame.
			corner.set((c & 1) == 0 ? -0.5f : 0.5f, (c & 2) == 0 ? -halfLength : halfLength, 0).mul(m);
			bounds[0] = Math.min(bounds[0], corner.x);
			bounds[1] = Math.min(bounds[1], corner.y);
			bounds[2] = Math.max(bounds[2], corner.x);
			bounds[3] = Math.max(bounds[3], corner.y);
		}
	}

	/**
	 * @return the attached child elements, in attach order
	 */
	protected Array<UIElement<?>> getChildElements() {
		Array<UIElement<?>> childs = new Array<UIElement<?>>();
		UIElement<?> e = null;
		while ((e = iterate(e, UIElement.class, false, null)) != null) {
			// Only direct children pass the parent check.
			if (e.getEntityParent() == this)
				childs.add(e);
		}
		return childs;
	}

	protected Viewport findViewport() {
		// The search starts above this element.
		for (Entity<?> e = getEntityParent(); e != null; e = e.getEntityParent()) {
			if (e instanceof Viewport)
				return (Viewport) e;
		}
		return null;
	}

	protected float toWorldX(float x) {
		Viewport viewport = findViewport();
		return viewport != null ? viewport.inputX(x) : x + Matrices.defaultCamera.position.x;
	}

	protected float toWorldY(float y) {
		Viewport viewport = findViewport();
		return viewport != null ? viewport.inputY(y) : y + Matrices.defaultCamera.position.y;
	}

	/**
	 * @return whether the raw input point is on this element as last drawn, inputPadding included
	 */
	protected boolean isInside(float x, float y) {
		// An element that was never drawn is never hit.
		if (!laidOut)
			return false;
		float wx = toWorldX(x);
		float wy = toWorldY(y);
		float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		addFrameBounds(world, getFrameLength() / 2, b);
		// Padding is added in world units, after the transform.
		return wx >= b[0] - inputPaddingLeft && wx <= b[2] + inputPaddingRight && wy >= b[1] - inputPaddingBottom && wy <= b[3] + inputPaddingTop;
	}

	/**
	 * Converts a raw input point into this element's frame as last drawn (x -0.5..0.5 across the element).
	 * @return false if the element has not been drawn or is collapsed
	 */
	protected boolean toLocal(float x, float y, Vector2 out) {
		// A zero determinant means the frame is collapsed and cannot be inverted.
		if (!laidOut || world.det() == 0)
			return false;
		corner.set(toWorldX(x), toWorldY(y), 0).mul(tempMatrix.set(world).inv());
		out.set(corner.x, corner.y);
		return true;
	}

	protected boolean isPressed() {
		return pressedPointer != -1;
	}

	/**
	 * Ends a press without events.
	 */
	protected void cancelPress() {
		pressedPointer = -1;
		pressedInstance = null;
	}

	/**
	 * Starts the pressed animation and calls OnPressed; x, y are raw input coordinates.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void pressed(Universe v, float x, float y) {
		pressedInstance = pressedAnim != null ? pressedAnim.startAndReset() : null;
		// A new press cuts off a release animation that is still playing.
		releasedInstance = null;
		OnPressed listener = findListener(OnPressed.class);
		if (listener != null)
			listener.onPressed(v, this, x, y);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void dragged(Universe v, float x, float y) {
		OnDragged listener = findListener(OnDragged.class);
		if (listener != null)
			listener.onDragged(v, this, x, y);
	}

	/**
	 * Stops the pressed animation, plays the released one and calls OnReleased.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void released(Universe v, float x, float y) {
		pressedInstance = null;
		releasedInstance = releasedAnim != null ? releasedAnim.startAndReset() : null;
		OnReleased listener = findListener(OnReleased.class);
		if (listener != null)
			listener.onReleased(v, this, x, y);
	}

	/**
	 * Plays the sound and calls OnClick.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void click(Universe v) {
		if (sound != null)
			sound.play();
		OnClick listener = findListener(OnClick.class);
		if (listener != null)
			listener.onClick(v, this);
	}

	private <L> L findListener(Class<L> type) {
		// The search starts at the parent, so an element is never its own listener.
		for (Entity<?> e = getEntityParent(); e != null; e = e.getEntityParent()) {
			if (type.isInstance(e))
				return type.cast(e);
		}
		return null;
	}

	private void startAnimations() {
		ending = false;
		if (startAnim != null) {
			anim = startAnim.startAndReset();
			starting = true;
		} else {
			// Without a start animation, idle loops straight away.
			anim = idleAnim != null ? idleAnim.loopAndReset() : null;
			starting = false;
		}
	}

	/**
	 * @return false if the element detached itself at the end of its end animation
	 */
	private boolean applyAnimations(MaterialInstance visual, float delta) {
		// A false result ends the current animation: the end animation detaches the element, and
		// the start animation hands over to idle.
		if (anim != null && !anim.updateAndApply(visual, delta)) {
			if (ending) {
				detach();
				return false;
			}
			if (starting) {
				starting = false;
				anim = idleAnim != null ? idleAnim.loopAndReset() : null;
			}
		}
		if (windowAnim != null && windowAnimChilds)
			applyWindowAnimation(visual, delta);
		// The pressed animation holds while the press lasts; the released one plays once and is
		// then dropped.
		if (pressedInstance != null)
			pressedInstance.updateAndApply(visual, delta);
		else if (releasedInstance != null && !releasedInstance.updateAndApply(visual, delta))
			releasedInstance = null;
		return true;
	}

	private void applyWindowAnimation(MaterialInstance visual, float delta) {
		// Unless keep is set, the window animation is dropped when it finishes.
		if (!windowAnim.updateAndApply(visual, delta) && !windowAnimKeep)
			windowAnim = null;
	}

	/**
	 * The instance that colour animations replace the colour of (the element's visual), or null.
	 */
	protected MaterialInstance animationTarget() {
		return null;
	}

	/**
	 * Draws the element in its frame, with its animations applied.
	 */
	protected void renderVisual(T v, float r, float renderTime) {
	}

	@Override
	protected void recreate(T v) {
		live = true;
		// Forgets the last drawn matrix, so hit tests fail until the next render.
		laidOut = false;
		cancelPress();
		releasedInstance = null;
		startAnimations();
	}

	@Override
	protected void release(T v) {
		live = false;
		ending = false;
		starting = false;
		anim = null;
		cancelPress();
		releasedInstance = null;
	}

	@Override
	protected void render(T v, float r, float renderTime) {
		Matrix4 m = Matrices.model;
		// The index scale comes from the matrices actually being drawn.
		applyLayout(m, renderIndexScale(m));
		// Recorded right after layout and before animations; hit tests and getX()/getWidth() read
		// it.
		world.set(m);
		laidOut = true;
		MaterialInstance visual = animationTarget();
		float delta = getRenderDeltaTime();
		// Detached by its end animation, so nothing more is drawn.
		if (!applyAnimations(visual, delta))
			return;
		if (windowAnim != null && !windowAnimChilds) {
			// Push and pop confine the window animation to this element's own drawing.
			Matrices.push();
			applyWindowAnimation(visual, delta);
			renderVisual(v, r, renderTime);
			Matrices.pop();
		} else
			renderVisual(v, r, renderTime);
	}

	/**
	 * Touches: an enabled element takes a touch-down inside it as a press of that pointer, reports drags and the
	 * release, and clicks if released inside; a move beyond maxTouchMoveDistance ends the press without a click.
	 * Handled touches are consumed unless passThroughInput.
	 */
	@Override
	protected boolean input(T v, int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
		if (!enabled)
			return false;
		switch (inputType) {
			case Sys.INPUT_TOUCH_DOWN:
				if (!isInside(x, y))
					return false;
				// A second pointer inside is consumed but does not start another press.
				if (pressedPointer == -1) {
					pressedPointer = pointer;
					pressX = x;
					pressY = y;
					pressed(v, x, y);
				}
				return !passThroughInput;
			case Sys.INPUT_TOUCH_DRAGGED:
				if (pointer != pressedPointer)
					return false;
				// The distance is in raw input units from the press point. Moving too far releases
				// without a click, and the later touch-up is ignored.
				if (Vector2.dst(pressX, pressY, x, y) > maxTouchMoveDistance) {
					pressedPointer = -1;
					released(v, x, y);
				} else
					dragged(v, x, y);
				return !passThroughInput;
			case Sys.INPUT_TOUCH_UP:
				if (pointer != pressedPointer)
					return false;
				pressedPointer = -1;
				released(v, x, y);
				// Clicks only if the release lands inside.
				if (isInside(x, y))
					click(v);
				return !passThroughInput;
			default:
				return false;
		}
	}
}
