/*
 * Plays an MPEG-style distortion for exactly as long as its strength graph lasts. The material's
 * strength follows the graph over render time, and release puts back the default screen.
 */
package game23.glitch;

import game23.Grid;
import game23.renderer.ScreenMpegMaterial;

import sengine.Entity;
import sengine.audio.Audio;
import sengine.calc.Graph;
import sengine.graphics2d.Sprite;

public class MpegGlitch extends Entity<Grid> {
    private final ScreenMpegMaterial screenMaterial = new ScreenMpegMaterial();
    private final Graph strength;
    private Audio.Sound sound;

    public MpegGlitch(Graph strength, Audio.Sound sound) {
        this.strength = strength;
        this.sound = sound;
    }

    @Override
    protected void recreate(Grid grid) {
        // The sprite is installed once, when recreated. If another effect takes the screen later,
        // this one does not take it back.
        grid.screen.screen = new Sprite(screenMaterial);
        if(sound != null) {
            Audio.stopMusic();
            sound.play();
        }
    }

    @Override
    protected void render(Grid grid, float delta, float renderTime) {
        // The strength graph's length is the only time limit, so the effect cannot be made to run
        // without end.
        if(renderTime > strength.getLength()) {
            detach();
            return;
        }

        screenMaterial.strength = strength.generate(renderTime);
    }

    @Override
    protected void release(Grid grid) {
        grid.screen.screen = grid.screen.defaultScreen;
    }
}
