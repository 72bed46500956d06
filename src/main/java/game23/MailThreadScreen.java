package game23;

import sengine.Entity;
import sengine.ui.Menu;

public class MailThreadScreen extends Menu<Grid> {

    public MailConversation conversation;

    /**
     * Empties the shown thread. conversation is kept: MailApp re-adds its messages here while
     * threadScreen.conversation == contact, and reloadContact points it at the replacement. The
     * thread has no views yet (its interface comes later), so there is nothing shown to remove.
     */
    public void clear() {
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

    /**
     * Presents this screen in place of transitionFrom, under target. Called by the inbox after it
     * has pointed conversation at the opened one.
     */
    public void open(Entity<?> transitionFrom, Entity<?> target) {
        throw new UnsupportedOperationException("not written yet");
    }

    public MailThreadScreen(MailApp app) {
    }
}
