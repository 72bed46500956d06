/*
 * Builds ScreenTransition objects for switching between entities. Each one pairs two full-screen
 * sprites, one drawing RENDER_FIRST and one RENDER_SECOND, each with its own animation. In every
 * transition except the swipes the second sprite is alpha-blended over the first. tAnimTime and
 * tShortAnimTime are read when a transition is built, so changing them affects only later
 * transitions.
 */
package game23;

import com.badlogic.gdx.graphics.GL20;

import game23.renderer.SaraRenderer;
import game23.renderer.ScreenMaterial;

import sengine.Entity;
import sengine.animation.Animation;
import sengine.animation.CompoundAnim;
import sengine.animation.FadeAnim;
import sengine.animation.MoveAnim;
import sengine.animation.NullAnim;
import sengine.animation.ScaleAnim;
import sengine.animation.ScissorAnim;
import sengine.calc.CompoundGraph;
import sengine.calc.ConstantGraph;
import sengine.calc.Graph;
import sengine.calc.LinearGraph;
import sengine.calc.QuadraticGraph;
import sengine.graphics2d.Sprite;

public class ScreenTransitionFactory {
    static final String TAG = "HomesreenTransition";

    public static float tAnimTime = 0.4f;
    public static float tShortAnimTime = 0.35f;

    /**
     * Over 0.35 the first sprite slides from 0 to -0.5 while the second comes in from 1 to 0, both
     * along quadratic graphs.
     */
    public static ScreenTransition createSwipeLeft(Entity<?> from, Entity<?> to, Entity<?> target) {
        return new ScreenTransition(from, to, target,
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_FIRST)),
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_SECOND)),
            new MoveAnim(0.35f, new QuadraticGraph(0, -0.5f, true), null),
            new MoveAnim(0.35f, new QuadraticGraph(1, 0, true), null)
        );
    }

    /**
     * Mirror of swipe left: the graphs run backwards and the sprites read the opposite targets, so
     * the RENDER_SECOND sprite returns from -0.5 to 0 and the RENDER_FIRST sprite leaves from 0 to
     * 1.
     */
    public static ScreenTransition createSwipeRight(Entity<?> from, Entity<?> to, Entity<?> target) {
        return new ScreenTransition(from, to, target,
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_SECOND)),
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_FIRST)),
            new MoveAnim(0.35f, new QuadraticGraph(-0.5f, 0, true), null),
            new MoveAnim(0.35f, new QuadraticGraph(0, 1, true), null)
        );
    }

    /**
     * The first sprite stays still while a scissor reveals the blended second, its move running
     * from 1 to 0 over tShortAnimTime; createScissorLeft is identical except that the move starts
     * from -1.
     */
    public static ScreenTransition createScissorRight(Entity<?> from, Entity<?> to, Entity<?> target) {
        return new ScreenTransition(from, to, target,
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_FIRST)),
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_SECOND,
                GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)),
            NullAnim.zero,
            new ScissorAnim(tShortAnimTime, new MoveAnim(1.0f, new QuadraticGraph(1, 0, true), null))
        );
    }

    public static ScreenTransition createScissorLeft(Entity<?> from, Entity<?> to, Entity<?> target) {
        return new ScreenTransition(from, to, target,
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_FIRST)),
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_SECOND,
                GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)),
            NullAnim.zero,
            new ScissorAnim(tShortAnimTime, new MoveAnim(1.0f, new QuadraticGraph(-1, 0, true), null))
        );
    }

    /**
     * The second sprite fades in from 0 to 1 over 0.25 above the unchanged first.
     */
    public static ScreenTransition createFadeTransition(Entity<?> from, Entity<?> to, Entity<?> target) {
        return new ScreenTransition(from, to, target,
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_FIRST)),
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_SECOND,
                GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)),
            NullAnim.zero,
            new FadeAnim(0.25f, new LinearGraph(0, 1))
        );
    }

    /**
     * Over 0.5 the second sprite fades in while its scale falls from 1.5 to 1 along a quadratic
     * graph.
     */
    public static ScreenTransition createUnlockTransition(Entity<?> from, Entity<?> to, Entity<?> target) {
        return new ScreenTransition(from, to, target,
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_FIRST)),
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_SECOND,
                GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)),
            NullAnim.zero,
            new CompoundAnim(0.5f, new FadeAnim(1.0f, new LinearGraph(0, 1)),
                new ScaleAnim(1.0f, new QuadraticGraph(1.5f, 1, 0, true)))
        );
    }

    public static ScreenTransition createHomescreenOutTransition(Entity<?> from, Entity<?> to, Entity<?> target,
                                                                  float tx, float ty, float size)
    {
        // Scale graphs run from 1 to 1/size and from size to 1; with size 0.25 the first screen
        // zooms from 1 to 4 while the second grows from 0.25 to 1.
        Graph firstScaleGraph = new QuadraticGraph(1, 1 / size, false);
        Graph secondScaleGraph = new QuadraticGraph(size, 1, false);
        // Turns the point into an offset from the screen centre with y flipped; tx 0.5 and ty
        // Grid.LENGTH/2 give (0, 0), so nothing pans.
        tx -= 0.5f;
        ty = -ty + (Grid.LENGTH / 2);
        // The first screen pans by up to (-tx, -ty) while scaling about the centre; tx and ty are
        // passed to the scale as constant graphs.
        final Animation firstScreenAnimType = new CompoundAnim(
            tAnimTime, new MoveAnim(1.0f, new QuadraticGraph(0, -tx, false), new QuadraticGraph(0, -ty, false)),
            new ScaleAnim(1.0f, ScaleAnim.Location.CENTER, firstScaleGraph, firstScaleGraph,
                new ConstantGraph(tx), new ConstantGraph(ty)));
        // The second screen stays at 0 for 0.1, rises to 1 over 0.7 and holds 1 for 0.2, while it
        // moves from (tx, ty) to the centre and scales to 1. Its scissor keeps a horizontal scale
        // of 1 while the vertical scale grows from 0.5625 to 1.
        final Animation secondScreenAnimType = new CompoundAnim(
            tAnimTime, new FadeAnim(1.0f, new CompoundGraph(
                new ConstantGraph(0, 0.1f),
                new QuadraticGraph(0.0f, 1.0f, 0.7f, 0.0f, false),
                new ConstantGraph(1, 0.2f))),
            new MoveAnim(1.0f, new QuadraticGraph(tx, 0, false), new QuadraticGraph(ty, 0, false)),
            new ScaleAnim(1.0f, ScaleAnim.Location.CENTER, secondScaleGraph, secondScaleGraph),
            new ScissorAnim(1.0f,
                new ScaleAnim(1.0f, new ConstantGraph(1.0f),
                    new QuadraticGraph(0.5625f, 1.0f, false))
            ));
        return new ScreenTransition(from, to, target,
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_FIRST)),
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_SECOND,
                GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)),
            firstScreenAnimType, secondScreenAnimType
        );
    }

    public static ScreenTransition createHomescreenInTransition(Entity<?> from, Entity<?> to, Entity<?> target,
                                                                 float tx, float ty, float size)
    {
        // Reverse of createHomescreenOutTransition: every graph runs backwards, and the fade holds
        // 1, falls to 0, then holds 0.
        Graph firstScaleGraph = new QuadraticGraph(1 / size, 1, true);
        Graph secondScaleGraph = new QuadraticGraph(1, size, true);
        tx -= 0.5f;
        ty = -ty + (Grid.LENGTH / 2);
        final Animation firstScreenAnimType = new CompoundAnim(
            tAnimTime, new MoveAnim(1.0f, new QuadraticGraph(-tx, 0, true),
                new QuadraticGraph(-ty, 0, true)),
            new ScaleAnim(1.0f, ScaleAnim.Location.CENTER, firstScaleGraph, firstScaleGraph,
                new ConstantGraph(tx), new ConstantGraph(ty)));
        final Animation secondScreenAnimType = new CompoundAnim(
            tAnimTime, new FadeAnim(1.0f, new CompoundGraph(
                new ConstantGraph(1, 0.2f),
                new QuadraticGraph(1.0f, 0.0f, 0.7f, 0.0f, false),
                new ConstantGraph(0, 0.1f))),
            new MoveAnim(1.0f, new QuadraticGraph(0, tx, true), new QuadraticGraph(0, ty, true)),
            new ScaleAnim(1.0f, ScaleAnim.Location.CENTER, secondScaleGraph, secondScaleGraph),
            new ScissorAnim(1.0f,
                new ScaleAnim(1.0f, new ConstantGraph(1.0f),
                    new QuadraticGraph(1.0f, 0.5625f, true))
            ));
        // The sprites swap targets compared with the out transition, so here the blended sprite
        // draws RENDER_FIRST.
        return new ScreenTransition(from, to, target,
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_SECOND)),
            new Sprite(new ScreenMaterial(SaraRenderer.RENDER_FIRST,
                GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)),
            firstScreenAnimType, secondScreenAnimType
        );
    }
}
