/*
 * Runs a timed bleach effect on the grid's screen. When recreated, it stops music and plays the
 * optional sound. Each render points the grid's screen sprite at its own material and writes the
 * strength graph's value for the current render time into that material. Once the time limit
 * passes, it detaches, and release puts back the grid's default screen.
 */
package game23.glitch;

import game23.Grid;
import game23.renderer.ScreenBleachMaterial;

import sengine.Entity;
import sengine.audio.Audio;
import sengine.calc.Graph;
import sengine.graphics2d.Sprite;

public class BleachGlitch extends Entity<Grid> {
    private final ScreenBleachMaterial screenMaterial = new ScreenBleachMaterial();
    private final Graph strength;
    private float tMaxTime;
    private Audio.Sound sound;

    public BleachGlitch(Graph strength, float tMaxTime, Audio.Sound sound) {
        this.strength = strength;
        // A zero limit is replaced by the strength graph's full length. A limit of -1 turns off
        // the time check in render.
        if(tMaxTime == 0) {
            tMaxTime = strength.getLength();
        }
        this.tMaxTime = tMaxTime;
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
        // A new sprite is built only when some other material is on screen. This takes the screen
        // back without allocating a sprite every frame.
        if(grid.screen.screen.getMaterial() != screenMaterial) {
            grid.screen.screen = new Sprite(screenMaterial);
        }

        // For example, with tMaxTime 2, a render at time 2.1 detaches and skips the strength
        // update.
        if(tMaxTime != -1 && renderTime > tMaxTime) {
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
