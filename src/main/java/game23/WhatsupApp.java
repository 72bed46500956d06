package game23;

import sengine.Entity;

public class WhatsupApp extends Entity<Grid> implements Homescreen.App {

    public WhatsupThreadScreen threadScreen;

    public void pack(ScriptState state) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getCurrentDateText() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getCurrentTimeText() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void broadcastCommand(String command) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clearContact(WhatsupContact contact) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void informTyping(WhatsupContact contact, String origin) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshAvailableUserMessages(WhatsupContact contact) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addMessage(
        WhatsupContact contact,
        String origin,
        String message,
        String timeText,
        String dateText,
        String trigger,
        float tTriggerTime)
    {
        throw new UnsupportedOperationException("not written yet");
    }

    public WhatsupApp() {
    }

    @Override
    public Entity<?> open() {
        throw new UnsupportedOperationException("not written yet");
    }
}
