/*
 * Plays a short scare: a vibrating picture over a 0.05 s red flash, a tear glitch with static,
 * music, 2 s of device vibration, a tinted background and a shaking screen. After 0.6 s of render
 * time it stops the music, shows a red fade-out toast and detaches itself. Its release writes the
 * ACT1_UNLOCKED save and fires the unlock trigger.
 */
package game23;

import com.badlogic.gdx.Gdx;

import game23.glitch.TearGlitch;
import game23.renderer.SaraRenderer;

import sengine.animation.Animation;
import sengine.animation.ColorAnim;
import sengine.animation.FadeAnim;
import sengine.animation.MoveAnim;
import sengine.animation.ScaleAnim;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.CompoundGraph;
import sengine.calc.ConstantGraph;
import sengine.calc.LinearGraph;
import sengine.calc.VibrationGraph;
import sengine.graphics2d.Sprite;
import sengine.materials.ColorAttribute;
import sengine.ui.Menu;
import sengine.ui.StaticSprite;
import sengine.ui.Toast;

public class IntroKnightsJumpscare extends Menu<Grid>
{
	public IntroKnightsJumpscare()
	{
		scareBg = new StaticSprite()
        .viewport(viewport)
        .visual(Sprite.load("content/scares/knights.png"), SaraRenderer.TARGET_KEYBOARD)
        .passThroughInput(false)
        .animation(null,
                new ScaleAnim(1.0f,
                        new VibrationGraph(1.0f, new ConstantGraph(0.2f), new ConstantGraph(1.0f))),
                null)
        .attach();
		
		Sprite textureless = new Sprite(Grid.LENGTH, SaraRenderer.renderer.coloredMaterial);
        ColorAttribute.of(textureless).set(0xFF0000FF);
        
        // This red flash toast is attached during construction and lasts 0.05 s.
        new Toast().viewport(viewport)
                .visual(textureless, SaraRenderer.TARGET_KEYBOARD_TEXT)
                .animation(null, null, null)
                .time(0.05f)
                .attach();
        
        // Kept unattached until render decides to finish. It stays opaque, then fades linearly to
        // 0.
        endToast = new Toast().viewport(viewport)
                .visual(textureless, SaraRenderer.TARGET_KEYBOARD_TEXT)
                .animation(null, null,
                        new FadeAnim(0.15f,
                                new CompoundGraph(
                                        new ConstantGraph(1.0f, 0.5f),
                                        new LinearGraph(1.0f, 0.0f, 0.5f))
                        ));

        // The glitch is attached to the global grid when this menu is constructed, not when it is
        // recreated.
        TearGlitch introTearGlitch = new TearGlitch(new ConstantGraph(1.5f),
        		1.0f, Sound.load("content/sounds/static.ogg"));
        introTearGlitch.attach(Globals.grid);
		
		// Both animations last 0.6 s, the same as the threshold render uses to finish.
		bgAnim = new ColorAnim(0.6f, 0.5f, 0.15f, 0.15f, 0.15f, false);
		screenAnim = new MoveAnim(0.6f, new VibrationGraph(
        		1.0f, new ConstantGraph(0.005f), new ConstantGraph(-0.0025f)), null);
        
        elements.addAll(endToast, scareBg);
	}
	
	@Override
	protected void recreate(Grid grid)
	{
		super.recreate(grid);
		Audio.playMusic("content/sounds/redroom_bg.ogg", false);
		Gdx.input.vibrate(2000);
		
		// Resetting the flag and detaching endToast lets a re-attached instance run its whole
		// sequence again.
		isFinishing = false;
		endToast.detach();
		
		grid.screen.animateBackground(bgAnim);
        grid.screen.animateScreen(screenAnim);
        
        // Gives the home screen wallpaper a red-tinted noise material; release does not put the
        // old one back.
        Sprite staticBg = new Sprite(Grid.LENGTH, SaraRenderer.renderer.noiseMaterial);
        ColorAttribute.of(staticBg).set(1.0f, 0.15f, 0.15f, 1.0f);
        grid.homescreen.bg.visual(staticBg);
	}
	
	@Override
	protected void release(Grid grid)
	{
		super.release(grid);
        grid.writeSaveGame("ACT1_UNLOCKED");
        Triggers.triggerUnlockIrisHello();
	}
	
	@Override
	protected void render(Grid grid, float delta, float renderTime)
	{
		super.render(grid, delta, renderTime);
		
		// The flag makes this block run once, while the detach animation plays over later frames.
		if(!isFinishing && renderTime > 0.6f)
		{
			isFinishing = true;
			Audio.stopMusic();
			endToast.attach();
			detachWithAnim();
		}
	}
	
	private StaticSprite scareBg;
	private Animation bgAnim, screenAnim;
	private boolean isFinishing = false;
	private Toast endToast;
}
