/*
 * Runs a color-split effect on the grid's screen. Each render puts its own material on the grid's
 * screen and copies the x and y graph values for the current render time into the material's
 * offsets. When recreated, it stops music and plays the optional sound. Release puts back the
 * default screen.
 */
package game23.glitch;

import game23.Grid;
import game23.renderer.ScreenColorSplitMaterial;

import sengine.Entity;
import sengine.audio.Audio;
import sengine.calc.Graph;
import sengine.graphics2d.Sprite;

public class ColorSplitGlitch extends Entity<Grid> {
    private final ScreenColorSplitMaterial screenMaterial = new ScreenColorSplitMaterial();
    private final Graph xGraph;
    private final Graph yGraph;
    private boolean loop;
    private Audio.Sound sound;

    public ColorSplitGlitch(Graph xGraph, Graph yGraph, boolean loop, Audio.Sound sound) {
        this.xGraph = xGraph;
        this.yGraph = yGraph;
        this.loop = loop;
        this.sound = sound;
    }

    @Override
    protected void recreate(Grid grid) {
        if(sound != null) {
            Audio.stopMusic();
            sound.play();
        }
    }

    @Override
    protected void render(Grid grid, float delta, float renderTime) {
        // The sprite is rebuilt only when a different material is showing, so no sprite is
        // allocated in frames where this effect already owns the screen.
        if(grid.screen.screen.getMaterial() != screenMaterial) {
            grid.screen.screen = new Sprite(screenMaterial);
        }

        // Only the x graph's length limits the effect. With loop true there is no time limit here,
        // and both graphs are sampled at the raw, growing render time.
        if(!loop && renderTime > xGraph.getLength()) {
            detach();
            return;
        }

        screenMaterial.deltaX = xGraph.generate(renderTime);
        screenMaterial.deltaY = yGraph.generate(renderTime);
    }

    @Override
    protected void release(Grid grid) {
        grid.screen.screen = grid.screen.defaultScreen;
    }
}
