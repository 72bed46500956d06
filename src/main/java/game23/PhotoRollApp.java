package game23;

import sengine.Entity;

public class PhotoRollApp extends Entity<Grid> implements Homescreen.App {

    public PhotoRollAlbumsScreen albumsScreen;
    public PhotoRollGridScreen gridScreen;
    public PhotoRollMapScreen mapScreen;
    public PhotoRollPhotoScreen photoScreen;

    public void refresh() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Media unlock(String path, boolean notify) {
        throw new UnsupportedOperationException("not written yet");
    }

    public PhotoRollApp() {
    }

    @Override
    public Entity<?> open() {
        throw new UnsupportedOperationException("not written yet");
    }
}
