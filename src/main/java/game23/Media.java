package game23;

import sengine.graphics2d.Sprite;
import sengine.graphics2d.VideoLoader;

public class Media {

    public static class AudioRecordingInfo {
        public float duration;
    }

    public String filename;
    public String name;
    public String trigger;

    public Sprite thumbnail;
    public Sprite thumbnailSquare;
    public Sprite full;

    public VideoLoader.VideoInfo videoInfo;
    public AudioRecordingInfo audioInfo;

    public boolean isVideo() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isAudio() {
        throw new UnsupportedOperationException("not written yet");
    }
}
