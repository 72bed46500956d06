package game23;

import sengine.Entity;

public class IrisApp extends Entity<Grid> implements Homescreen.App {

    public IrisChatScreen chatScreen;
    public IrisOverlayScreen overlayScreen;

    public void pack(ScriptState state) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void broadcastCommand(String command) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addMemo(String id, String title, String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void closeMemo(String id, String text, boolean isSuccess) {
        throw new UnsupportedOperationException("not written yet");
    }

    public IrisApp() {
    }

    @Override
    public Entity<?> open() {
        throw new UnsupportedOperationException("not written yet");
    }
}
