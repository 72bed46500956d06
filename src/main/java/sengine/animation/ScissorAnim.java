package sengine.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import sengine.graphics2d.MaterialInstance;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Mesh;

/**
 * Clips drawing to the element's quad (width 1, the mesh's length, 1 without a mesh) moved by the
 * inner animation, which runs relative to this length as in CompoundAnim. The drawing itself is not
 * moved. The clip is intersected with the current Matrices.scissor.
 */
public class ScissorAnim extends Animation {

	/**
	 * Scratch shared by every ScissorAnim, so apply must not run on two threads at once.
	 */
	private static final Matrix4 savedModel = new Matrix4();
	private static final Matrix4 transform = new Matrix4();
	private static final Color savedColor = new Color();
	private static final Vector3 corner = new Vector3();

	public final Animation inner;

	public ScissorAnim(float length, Animation inner) {
		super(length);
		this.inner = inner;
	}

	@Override
	protected void apply(float progress, MaterialInstance m) {
		// The inner animation runs only to capture its transform; model, colour and replaced
		// instance are put back so the drawing is neither moved nor tinted.
		savedModel.set(Matrices.model);
		savedColor.set(Matrices.color);
		MaterialInstance savedReplaced = Matrices.replacedInstance;
		inner.apply(inner.length > 0 ? Math.min(1, progress / inner.length) : 1, m);
		transform.set(Matrices.model);
		Matrices.model.set(savedModel);
		Matrices.color.set(savedColor);
		Matrices.replacedInstance = savedReplaced;

		// A null or non-Mesh instance counts as height 1.
		float halfLength = (m instanceof Mesh ? ((Mesh) m).getLength() : 1) / 2;
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int c = 0; c < 4; c++) {
			// Bit 0 of c picks the x side and bit 1 the y side, giving the four corners.
			corner.set((c & 1) == 0 ? -0.5f : 0.5f, (c & 2) == 0 ? -halfLength : halfLength, 0).mul(transform);
			minX = Math.min(minX, corner.x);
			minY = Math.min(minY, corner.y);
			maxX = Math.max(maxX, corner.x);
			maxY = Math.max(maxY, corner.y);
		}
		// The min/max box is axis aligned, so a rotated quad clips to its bounding box.
		Matrices.clip(minX, minY, maxX, maxY);
	}
}
