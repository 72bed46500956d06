package game23;

import sengine.graphics2d.Sprite;
import sengine.ui.Menu;

public class EndingJumpscare extends Menu<Grid> {

    public EndingJumpscare(Sprite bg) {
    }
}
