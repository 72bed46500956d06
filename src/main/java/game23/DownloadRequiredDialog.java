package game23;

import game23.gb.GBDownloadRequiredDialog;

import sengine.audio.Audio;
import sengine.ui.Clickable;
import sengine.ui.OnClick;
import sengine.ui.UIElement;
import sengine.utils.Builder;

/**
 * Told to every video that is asked for: the file is "downloading" and never arrives. The owner
 * attaches it over its screen and calls show(); Okay closes it.
 */
public class DownloadRequiredDialog extends DialogBox implements OnClick<Grid> {

    /**
     * This initializer runs after DialogBox's constructor, so the frame already exists when this
     * builder calls setWindow() and prepare().
     */
    private final Builder<Object> interfaceSource = new Builder<Object>(GBDownloadRequiredDialog.class, this);
    private Clickable okButton;
    private Audio.Sound openSound;

    /**
     * setWindow() must be called before show(), which plays openSound.
     */
    public void setWindow(UIElement<?> root, Clickable okButton, Audio.Sound openSound) {
        this.okButton = okButton;
        this.openSound = openSound;

        prepare(root);
    }

    public DownloadRequiredDialog() {
        interfaceSource.build();
    }

    @Override
    public void show() {
        super.show();

        openSound.play();
    }

    @Override
    protected void recreate(Grid grid) {
        super.recreate(grid);

        interfaceSource.start();
    }

    @Override
    protected void release(Grid grid) {
        super.release(grid);

        interfaceSource.stop();
    }

    @Override
    public void onClick(Grid v, UIElement<?> view) {
        // Only Okay responds. Clicks on other views are ignored.
        if (view == okButton)
            detachWithAnim();
    }
}
