package game23;

import game23.model.ContactModel;

import sengine.Entity;

public class PhoneApp extends Entity<Grid> implements Homescreen.App {

    public PhoneContactInfoScreen contactInfoScreen;

    public ContactModel find(String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void receiveCall(ContactModel contact, String callAudioPath) {
        throw new UnsupportedOperationException("not written yet");
    }

    public PhoneApp() {
    }

    @Override
    public Entity<?> open() {
        throw new UnsupportedOperationException("not written yet");
    }
}
