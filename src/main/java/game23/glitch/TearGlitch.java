/*
 * Runs a timed screen-tear effect. Every frame it forces the grid to show a sprite it built once,
 * and drives the material's strength from a graph. It can stop on a time limit. Recreation plays
 * the optional sound, and release puts back the default screen.
 */
package game23.glitch;

import game23.Grid;
import game23.renderer.ScreenTearMaterial;

import sengine.Entity;
import sengine.audio.Audio;
import sengine.calc.Graph;
import sengine.graphics2d.Sprite;

public class TearGlitch extends Entity<Grid> {
    private final ScreenTearMaterial screenMaterial = new ScreenTearMaterial();
    /**
     * Built once and reused, so setting it every frame costs no allocation.
     */
    private final Sprite screen = new Sprite(screenMaterial);
    private final Graph strength;
    private float tMaxTime;
    private Audio.Sound sound;

    public TearGlitch(Graph strength, float tMaxTime, Audio.Sound sound) {
        this.strength = strength;
        // Zero means the graph's length, and -1 turns off the time check in render.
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
        // This is assigned on every frame without any check, so it overrides any screen set by
        // others since the last frame.
        grid.screen.screen = screen;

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
