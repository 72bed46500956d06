/*
 * Menu that flashes a scare image over a tear glitch: the image stays invisible for 3 s, shows
 * fully for 0.1 s, then fades out over 0.5 s. The glitch is attached to the global grid while the
 * menu lives, both are detached on release, and the menu detaches itself once render time passes
 * 30.
 */
package game23;

import game23.glitch.TearGlitch;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.FadeAnim;
import sengine.animation.SequenceAnim;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.graphics2d.Sprite;
import sengine.ui.Menu;
import sengine.ui.StaticSprite;

public class CurseJumpscare extends Menu<Grid>
{
	private TearGlitch glitch = new TearGlitch(new ConstantGraph(0.3f), -1, null);
	private StaticSprite scareBg;
	
	public CurseJumpscare()
	{
		Animation scareAnim = new SequenceAnim(
			new FadeAnim(3, ConstantGraph.zero),
			new FadeAnim(0.1f, ConstantGraph.one),
			new FadeAnim(0.5f, new LinearGraph(0.5f, 0)));
		scareBg = new StaticSprite()
				.viewport(viewport)
				.visual(Sprite.load("content/scares/popup.jpg"),
					    SaraRenderer.TARGET_TRANSITION)
				.animation(null, scareAnim, null)
				.attach();
	}
	
	@Override
	protected void recreate(Grid universe)
	{
		super.recreate(universe);
		// Guard so a repeated recreate does not attach the glitch a second time.
		if(glitch.isAttached()) return;
		glitch.attach(Globals.grid);
	}
	
	@Override
	protected void release(Grid universe)
	{
		super.release(universe);
		scareBg.detach();
		glitch.detach();
	}

	@Override
	protected void render(Grid universe, float r, float renderTime)
	{
		super.render(universe, r, renderTime);
		if(renderTime > 30) detach();
	}
}
