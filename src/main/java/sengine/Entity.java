/*
 * Builds a tree of entities that is live while its universe field is set. live() and die() spread
 * recreate and release down the tree. processTree, renderTree and inputTree walk it once per step
 * or event. Each walk iterates a snapshot of the children and checks again that every child still
 * has this parent and the same universe, so callbacks may attach, detach or kill entities during a
 * pass without breaking it.
 */
package sengine;

import com.badlogic.gdx.utils.Array;

import sengine.graphics2d.Matrices;

@SuppressWarnings("unchecked")
public class Entity<T extends Universe> {

	public static class Group extends Entity<Universe> {

		public Group(boolean processEnabled, boolean renderingEnabled, boolean inputEnabled) {
			this.processEnabled = processEnabled;
			this.renderingEnabled = renderingEnabled;
			this.inputEnabled = inputEnabled;
		}
	}

	public boolean processEnabled = true;
	public boolean renderingEnabled = true;
	public boolean inputEnabled = false;

	private Entity<?> parent = null;
	/**
	 * Ordered, so sibling order is attach order; rendering walks it forward and input walks it
	 * backward.
	 */
	private final Array<Entity<?>> childs = new Array<Entity<?>>(true, 4, Entity.class);
	private Universe universe = null;
	private float renderTime = 0;
	private float renderDeltaTime = 0;
	private boolean rendered = false;

	public void attach(Entity<?> parent) {
		// Climbs from the new parent; reaching this means the parent is this entity or one of its
		// descendants, and the attach is ignored.
		for (Entity<?> e = parent; e != null; e = e.parent) {
			if (e == this)
				return;
		}
		// Leaves the old parent first, so release runs there before recreate runs under the new
		// parent.
		detach();
		this.parent = parent;
		parent.childs.add(this);
		renderTime = 0;
		renderDeltaTime = 0;
		rendered = false;
		// Goes live only under a live parent; otherwise it waits until the parent itself goes
		// live.
		if (parent.universe != null)
			live(parent.universe);
	}

	public void detach() {
		Entity<?> p = parent;
		if (p == null)
			return;
		if (universe != null)
			die();
		// release() may already have attached this entity somewhere else; the new parent is then
		// left alone.
		if (parent != p)
			return;
		p.childs.removeValue(this, true);
		parent = null;
	}

	public void detachChilds() {
		for (Entity<?> child : snapshot()) {
			if (child.parent == this)
				child.detach();
		}
	}

	public boolean isAttached() {
		return parent != null;
	}

	public Entity<?> getEntityParent() {
		return parent;
	}

	public <E> E getChild(Class<E> type) {
		for (int c = 0; c < childs.size; c++) {
			// Looks only at direct children, in attach order.
			if (type.isInstance(childs.items[c]))
				return (E) childs.items[c];
		}
		return null;
	}

	/**
	 * Depth-first pre-order walk over the descendants of this entity: returns the first one of the given type after
	 * previous (null starts the walk). reverse visits children last to first; the walk ends when it reaches stop.
	 */
	public <E> E iterate(E previous, Class<E> type, boolean reverse, Entity<?> stop) {
		// previous must be this entity or a descendant of it; otherwise the climb reaches the root
		// and null is returned.
		Entity<?> e = previous == null ? this : (Entity<?>) previous;
		for (Entity<?> a = e; a != this; a = a.parent) {
			if (a == null)
				return null;
		}
		// Example: this has children A (with child A1) and B. Forward from null gives A, A1, B;
		// reverse gives B, A, A1, because a parent still comes before its children.
		while ((e = next(e, reverse)) != null && e != stop) {
			if (type.isInstance(e))
				return (E) e;
		}
		return null;
	}

	private Entity<?> next(Entity<?> e, boolean reverse) {
		if (e.childs.size > 0)
			return e.childs.items[reverse ? e.childs.size - 1 : 0];
		// The climb stops at this, so the walk never leaves the subtree.
		while (e != this && e.parent != null) {
			Array<Entity<?>> siblings = e.parent.childs;
			int index = siblings.indexOf(e, true) + (reverse ? -1 : 1);
			if (index >= 0 && index < siblings.size)
				return siblings.items[index];
			e = e.parent;
		}
		return null;
	}

	public float getRenderTime() {
		return renderTime;
	}

	public float getRenderDeltaTime() {
		return renderDeltaTime;
	}

	final void goLive(Universe v) {
		renderTime = 0;
		renderDeltaTime = 0;
		rendered = false;
		live(v);
	}

	final boolean isLive() {
		return universe != null;
	}

	final void goDead() {
		if (universe != null)
			die();
	}

	private void live(Universe v) {
		universe = v;
		// recreate() can detach or kill this entity; children are brought live only if it is still
		// in v.
		recreate((T) v);
		if (universe != v)
			return;
		for (Entity<?> child : snapshot()) {
			if (child.parent == this && child.universe == null)
				child.live(v);
		}
	}

	private void die() {
		Universe v = universe;
		// universe is cleared before release, so isLive() is false inside it; the children die
		// after their parent's release.
		universe = null;
		release((T) v);
		for (Entity<?> child : snapshot()) {
			if (child.parent == this && child.universe != null)
				child.die();
		}
	}

	final void processTree() {
		// Only children that are still in this same universe are stepped.
		Universe v = universe;
		if (processEnabled)
			process((T) v, renderTime);
		for (Entity<?> child : snapshot()) {
			if (child.parent == this && child.universe == v)
				child.processTree();
		}
	}

	final void renderTree(float r, float delta) {
		Universe v = universe;
		// The first render after going live or being attached adds no time. With deltas of 0.016
		// s, renderTime reads 0 and then 0.016.
		if (rendered) {
			renderTime += delta;
			renderDeltaTime = delta;
		} else
			rendered = true;
		// Read once, so renderFinish runs exactly when render ran, even if the flag changes in
		// between.
		boolean rendering = renderingEnabled;
		// The push and pop bracket the subtree, so transforms set in render apply to the children
		// and are undone after renderFinish.
		Matrices.push();
		if (rendering)
			render((T) v, r, renderTime);
		for (Entity<?> child : snapshot()) {
			if (child.parent == this && child.universe == v)
				child.renderTree(r, delta);
		}
		if (rendering)
			renderFinish((T) v, r, renderTime);
		Matrices.pop();
	}

	final boolean inputTree(int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
		Universe v = universe;
		Entity<?>[] childs = snapshot();
		// The last child, drawn last, is offered the input first; the first one to return true
		// stops the dispatch.
		for (int c = childs.length - 1; c >= 0; c--) {
			Entity<?> child = childs[c];
			if (child.parent == this && child.universe == v && child.inputTree(inputType, key, character, scrollAmount, pointer, x, y, button))
				return true;
		}
		// The entity's own handler runs only after no child took the input.
		return inputEnabled && universe == v && input((T) v, inputType, key, character, scrollAmount, pointer, x, y, button);
	}

	private Entity<?>[] snapshot() {
		return childs.toArray();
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
