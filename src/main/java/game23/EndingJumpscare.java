/*
 * The constructor prepares a fade sequence, a scale vibration, a screen-shake move and a tear
 * glitch with a static sound. recreate runs on each attach: it restarts both instances, attaches
 * the glitch to the grid, shakes the grid's screen and vibrates the device. render draws the photo
 * each frame into the screen target with both instances applied. It detaches the scare once the
 * fade sequence reports it has ended; the glitch is detached in release.
 */
package game23;

import com.badlogic.gdx.Gdx;

import game23.glitch.TearGlitch;
import game23.renderer.SaraRenderer;

import sengine.Sys;
import sengine.animation.Animation;
import sengine.animation.FadeAnim;
import sengine.animation.MoveAnim;
import sengine.animation.ScaleAnim;
import sengine.animation.SequenceAnim;
import sengine.audio.Sound;
import sengine.calc.CompoundGraph;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.calc.VibrationGraph;
import sengine.graphics2d.Matrices;
import sengine.graphics2d.Sprite;
import sengine.ui.Menu;

/**
 * The last scare, attached to the grid: after a static burst the given 9:16 photo flashes over the
 * whole phone screen, shaking, then fades away and the scare detaches itself.
 */
public class EndingJumpscare extends Menu<Grid> {
    private final Sprite bg;
    private final Animation scareAnim;
    private final Animation shakeAnim;
    private final Animation screenAnim;
    private final TearGlitch glitch;

    private Animation.Instance scare;
    private Animation.Instance shake;

    public EndingJumpscare(Sprite bg) {
        this.bg = bg;

        // Blank for 0.4 s, full from 0.5 s, held until 3.5 s, then fading out by 5.5 s.
        scareAnim = new SequenceAnim(
            new FadeAnim(0.4f, ConstantGraph.zero),
            new FadeAnim(0.1f, new LinearGraph(0, 1)),
            new FadeAnim(3, ConstantGraph.one),
            new FadeAnim(2, new LinearGraph(1, 0)));
        // Looped in recreate, so the photo keeps vibrating for as long as the fade runs.
        shakeAnim = new ScaleAnim(1, new VibrationGraph(1, new ConstantGraph(0.05f), new ConstantGraph(1)));
        screenAnim = new MoveAnim(0.6f, new VibrationGraph(
            1, new ConstantGraph(0.005f), new ConstantGraph(-0.0025f)), null);

        // The static sound is loaded once here and belongs to the glitch.
        glitch = new TearGlitch(new CompoundGraph(new LinearGraph(1.5f, 0.3f, 0.5f), new ConstantGraph(0.3f, 0.5f)),
            0, Sound.load("content/sounds/static.ogg"));
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        // startAndReset gives a fresh instance on every attach, so a re-attached scare replays
        // from its blank start.
        scare = scareAnim.startAndReset();
        shake = shakeAnim.loopAndReset();

        // The guard keeps the glitch from being attached to the grid a second time.
        if (!glitch.isAttached())
            glitch.attach(grid);
        grid.screen.animateScreen(screenAnim);
        // Gdx vibrate takes milliseconds, so this is one second.
        Gdx.input.vibrate(1000);
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);

        glitch.detach();
    }

    @Override
    protected void render(Grid grid, float r, float renderTime) {
        super.render(grid, r, renderTime);

        // Drawn over the phone screen, with the screen's own placement and letterbox scale.
        float viewportLength = (float) Sys.system.getHeight() / Sys.system.getWidth();
        // A 1280 by 720 window gives 720 / 1280 = 0.5625, and dividing by Grid.LENGTH turns that
        // into the screen's scale.
        float viewportScale = viewportLength / Grid.LENGTH;
        float delta = getRenderDeltaTime();
        // The push and pop keep the target and model changes to this one draw.
        Matrices.push();
        Matrices.target = SaraRenderer.TARGET_SCREEN;
        Matrices.model.translate(0.5f, grid.length / 2f, 0);
        Matrices.model.scale(viewportScale, viewportScale, 1);
        // Only the fade's result decides the end; the looping shake's result is ignored.
        boolean active = scare.updateAndApply(bg, delta);
        shake.updateAndApply(bg, delta);
        bg.render();
        Matrices.pop();

        if (!active)
            detach();
    }
}
