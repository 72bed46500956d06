package game23;

import sengine.ui.Menu;

public class MailThreadScreen extends Menu<Grid> {

    public MailConversation conversation;

    public void clear() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refreshAvailableUserMessages() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addMessage(String origin, String message, String timeText, String dateText, String trigger, float tTriggerTime) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setContextName(String contextName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public MailThreadScreen(MailApp app) {
    }
}
