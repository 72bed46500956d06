package game23;

import game23.model.ContactModel;

import sengine.Entity;

/**
 * Phone app entry on the homescreen: holds the contacts read from a JSON config and owns the
 * contact info and call screens. There is no contacts list, so the app opens on the first contact
 * that is not hidden.
 */
public class PhoneApp extends Entity<Grid> implements Homescreen.App {

    public final PhoneContactInfoScreen contactInfoScreen;
    public final PhoneCallScreen callScreen;

    private JsonSource<ContactModel[]> configSource;
    /**
     * Starts empty until load replaces it whole; an empty config leaves find returning null and
     * open returning null.
     */
    private ContactModel[] contacts = new ContactModel[0];

    /**
     * Linear search on the name; the first match wins, and an unknown name gives null.
     */
    public ContactModel find(String name) {
        for (ContactModel contact : contacts) {
            // A null name matches no contact and gives null.
            if (contact.name.equals(name)) return contact;
        }
        return null;
    }

    public void receiveCall(ContactModel contact, String callAudioPath) {
        callScreen.receiveCall(contact, callAudioPath);
    }

    /**
     * Reads the contacts, a JSON array of ContactModel. The change listener calls load again, so
     * an edited config reloads live.
     */
    public void load(String filename) {
        // Stops the previous watcher first so that only one listener triggers reloads.
        if (configSource != null) configSource.stop();
        configSource = new JsonSource<>(filename, ContactModel[].class);
        configSource.listener(new JsonSource.OnChangeListener<ContactModel[]>() {
            @Override
            public void onChangeDetected(JsonSource<ContactModel[]> source) {
                // Each reload makes a new source and stops this one, so one watcher is running at
                // a time.
                load(filename);
            }
        });
        configSource.start();
        // Read after the watcher starts, so an edit made while reading still triggers a reload.
        contacts = configSource.load();
    }

    public PhoneApp() {
        contactInfoScreen = new PhoneContactInfoScreen(this);
        callScreen = new PhoneCallScreen(this);
        load("content/phone/config.json");
    }

    @Override
    public Entity<?> open() {
        for (ContactModel contact : contacts) {
            if (contact.is_hidden) continue;
            // Filled before it is returned, so the screen opens on the contact.
            contactInfoScreen.show(contact);
            return contactInfoScreen;
        }
        // Without a visible contact the icon does nothing.
        return null;
    }
}
