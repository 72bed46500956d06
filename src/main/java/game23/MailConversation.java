package game23;

import game23.model.MailModel;

public class MailConversation {

    public String name;
    public String subject;
    public DialogueTree tree;

    public MailConversation(MailModel.ConversationModel model, ScriptState state) {
    }

    public void pack(ScriptState state) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean reply(MailApp app, String reply) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void refresh(MailApp app) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void resetScheduledRefresh() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void update(MailApp app) {
        throw new UnsupportedOperationException("not written yet");
    }

    public MailConversation reload(ScriptState state) {
        throw new UnsupportedOperationException("not written yet");
    }
}
