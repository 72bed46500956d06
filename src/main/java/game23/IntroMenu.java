/*
 * Plays the boot video full screen by seeking it to the menu's render time on each frame. Once the
 * render time passes the video's duration, it attaches successor to its own parent and detaches
 * itself.
 */
package game23;

import game23.renderer.SaraRenderer;

import sengine.Entity;
import sengine.Sys;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.VideoLoader;
import sengine.materials.SimpleMaterial;
import sengine.ui.Menu;
import sengine.ui.StaticSprite;

public class IntroMenu extends Menu<Grid>
{
	public IntroMenu(Entity<?> successor)
	{
		this.successor = successor;
		
		final VideoLoader.VideoInfo openingVideo = VideoLoader.load("videos/boot.mp4");
        videoLoader = openingVideo.createLoader();
        // Frame 0 is shown up front so the sprite has an image before the first render seeks.
        videoLoader.showFrame(0);
        
        final SimpleMaterial videoMat = new SimpleMaterial(openingVideo.length);
        videoMat.replaceTexture(videoLoader.texture());
        Sprite videoMesh = new Sprite(videoMat);
        
        new StaticSprite()
        .viewport(viewport)
        .visual(videoMesh, SaraRenderer.TARGET_INTERACTIVE)
        .attach();
	}
	
	@Override
	protected void render(Grid grid, float delta, float renderTime)
	{	
		super.render(grid, delta, renderTime);
		
		if(renderTime > videoLoader.info.duration) {
			// The parent is read before detach, so successor takes this menu's place in the same
			// parent.
			successor.attach(getEntityParent());
			detach();
			return;
		}
		
		videoLoader.position(renderTime);
		// Asks for the maximum frame rate while frames are changing.
		Sys.system.requestMaxFramerate(Sys.system.renderChangeMaxFramerateTime);
	}
	
	private final VideoLoader videoLoader;
	private final Entity<?> successor;
}
