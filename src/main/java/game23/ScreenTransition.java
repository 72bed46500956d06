package game23;

import sengine.Entity;
import sengine.animation.Animation;
import sengine.graphics2d.Sprite;

public class ScreenTransition extends Entity<Grid> {

    public ScreenTransition(Entity<?> from, Entity<?> to, Entity<?> target, Sprite first, Sprite second, Animation firstAnim, Animation secondAnim) {
    }
}
