package game23;

import sengine.utils.LiveEditor;

public class JsonSource<T> extends LiveEditor.Source {

    public interface OnChangeListener<T> {
        void onChangeDetected(JsonSource<T> source);
    }

    public JsonSource(String filename, Class<T> type) {
    }

    public T load() {
        throw new UnsupportedOperationException("not written yet");
    }

    public JsonSource<T> listener(OnChangeListener<T> listener) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void start() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException("not written yet");
    }
}
