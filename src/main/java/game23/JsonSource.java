package game23;

import com.badlogic.gdx.utils.Json;

import sengine.File;
import sengine.utils.LiveEditor;

/**
 * A JSON file read into a model class whose public fields are named like the file's keys. While
 * started in a debug build, the listener hears about every change of the file.
 */
public class JsonSource<T> extends LiveEditor.Source {

    public interface OnChangeListener<T> {
        void onChangeDetected(JsonSource<T> source);
    }

    public final String filename;
    public final Class<T> type;
    private OnChangeListener<T> listener;

    public JsonSource(String filename, Class<T> type) {
        super(filename);
        this.filename = filename;
        this.type = type;
    }

    public T load() {
        Json json = new Json();
        // Keys without a matching field are skipped instead of failing the load.
        json.setIgnoreUnknownFields(true);
        try {
            return json.fromJson(type, File.open(filename));
        } catch (RuntimeException e) {
            // Any load or parse failure is rethrown with the file name, keeping the cause.
            throw new RuntimeException("Unable to load " + filename, e);
        }
    }

    public JsonSource<T> listener(OnChangeListener<T> listener) {
        // Replaces the previous listener, and null stops notifications. Returns this for chaining.
        this.listener = listener;
        return this;
    }

    @Override
    protected void changed() {
        if (listener != null)
            listener.onChangeDetected(this);
    }
}
