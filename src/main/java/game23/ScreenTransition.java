package game23;

import game23.renderer.SaraRenderer;
import game23.renderer.ScreenMaterial;

import sengine.Entity;
import sengine.Sys;
import sengine.animation.Animation;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Sprite;

/**
 * Replaces from with to under target, animating between pictures of the two.
 * <p>
 * It works from the grid root, where it renders after every screen and gets input first; attached
 * anywhere else it moves itself there on its first frame. Its first frame captures the screens
 * as they are (from) into SaraRenderer's first buffer, detaches from and attaches to. The next
 * frame captures to into the second buffer. From then on both animations play on the transition
 * target, each moving its sprite, which draws one of the buffers through ScreenMaterial; the live
 * screens are not drawn meanwhile. When both have finished the transition detaches itself. Touch
 * downs, keys and scrolls are swallowed until then.
 */
public class ScreenTransition extends Entity<Grid> {
    /**
     * Stages run once each in order: capture from, capture to, then animate until both animations
     * end.
     */
    private static final int STAGE_CAPTURE_FROM = 0;
    private static final int STAGE_CAPTURE_TO = 1;
    private static final int STAGE_ANIMATING = 2;

    private final Entity<?> from;
    private final Entity<?> to;
    private final Entity<?> target;
    private final Sprite first;
    private final Sprite second;
    private final Animation firstAnimType;
    private final Animation secondAnimType;
    /**
     * Draws SaraRenderer's first buffer, which holds the capture of the screens before the swap.
     */
    private final Sprite captured = new Sprite(new ScreenMaterial(SaraRenderer.RENDER_FIRST));

    private Animation.Instance firstAnim;
    private Animation.Instance secondAnim;
    private int stage = STAGE_CAPTURE_FROM;

    public ScreenTransition(Entity<?> from, Entity<?> to, Entity<?> target, Sprite first, Sprite second, Animation firstAnim, Animation secondAnim) {
        this.from = from;
        this.to = to;
        this.target = target;
        this.first = first;
        this.second = second;
        this.firstAnimType = firstAnim;
        this.secondAnimType = secondAnim;

        inputEnabled = true;
    }

    @Override
    protected void recreate(Grid grid) {
        // A reattached transition starts over from the first capture.
        stage = STAGE_CAPTURE_FROM;
        firstAnim = null;
        secondAnim = null;
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        // Nothing is drawn on the frame it moves to the grid root; capturing starts on the next
        // frame there.
        if (getEntityParent() != grid) {
            detach();
            attach(grid);
            return;
        }

        SaraRenderer renderer = SaraRenderer.renderer;
        switch (stage) {
            case STAGE_CAPTURE_FROM:
                renderer.startSecondBuffer();
                // from may be null or the same entity as to; either way it stays where it is.
                if (from != null && from != to && from.isAttached())
                    from.detach();
                // to is attached under target unless it already is, so a screen that is already
                // open is not attached twice.
                if (to.getEntityParent() != target)
                    to.attach(target);
                renderScreen(grid, captured, null, 0);
                stage = STAGE_CAPTURE_TO;
                break;

            case STAGE_CAPTURE_TO:
                renderer.stopSecondBuffer();
                // Both animations start from zero here and are applied with delta 0, so each
                // sprite shows its starting pose on this frame.
                firstAnim = firstAnimType.startAndReset();
                secondAnim = secondAnimType.startAndReset();
                renderScreen(grid, first, firstAnim, 0);
                renderScreen(grid, second, secondAnim, 0);
                stage = STAGE_ANIMATING;
                break;

            default:
                // The live screens' buffered draws are dropped; only the two sprites are drawn
                // while animating.
                renderer.clearBufferedRenderCalls();
                float delta = getRenderDeltaTime();
                boolean firstActive = renderScreen(grid, first, firstAnim, delta);
                boolean secondActive = renderScreen(grid, second, secondAnim, delta);
                // The transition ends only once both animations have finished, whichever takes
                // longer.
                if (!firstActive && !secondActive)
                    detach();
                break;
        }
    }

    /**
     * Draws a buffer sprite over the whole 9:16 compositor frame. The y axis is flipped as Screen
     * does, since the buffers hold their rows bottom up.
     */
    private boolean renderScreen(Grid grid, Sprite sprite, Animation.Instance anim, float delta) {
        Matrices.push();
        Matrices.camera = grid.compositor.camera;
        Matrices.target = SaraRenderer.TARGET_TRANSITION;
        Matrices.model.idt();
        // Centres the sprite in the frame, which is 1 wide and Grid.LENGTH tall.
        Matrices.model.translate(0.5f, Grid.LENGTH / 2f, 0);
        Matrices.model.scale(1, -1, 1);
        // Without an animation the sprite is still drawn, but counts as finished.
        boolean active = anim != null && anim.updateAndApply(sprite, delta);
        sprite.render();
        Matrices.pop();
        return active;
    }

    @Override
    protected boolean input(Grid grid, int inputType, int key, char character, int scrollAmount, int pointer, float x, float y, int button) {
        // Drags and releases pass, so presses that began before the transition can finish.
        return (inputType & (Sys.INPUT_TOUCH_DRAGGED | Sys.INPUT_TOUCH_UP)) == 0;
    }
}
