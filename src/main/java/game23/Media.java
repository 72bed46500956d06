package game23;

import game23.model.MediaModel;

import sengine.File;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.VideoLoader;
import sengine.materials.SimpleMaterial;
import sengine.utils.Config;

/**
 * One gallery item: a photo, a video (filename ends with VIDEO_EXTENSION, read by VideoLoader,
 * shown by its video_cover) or an audio recording (filename ends with the OGG extension, its
 * duration read from AudioRecordingInfo.CFG_EXTENSION beside it).
 */
public class Media {

    public static final String VIDEO_EXTENSION = ".mp4";
    public static final String THUMBNAIL_EXTENSION = ".thumb";

    public static class AudioRecordingInfo {
        public static final String CFG_EXTENSION = ".AudioRecordingInfo";

        public float duration;

        /** Reads "duration = seconds" from filename + CFG_EXTENSION. */
        public static AudioRecordingInfo load(String filename) {
            AudioRecordingInfo info = new AudioRecordingInfo();
            Config config = Config.load(filename + CFG_EXTENSION);
            // Throws when the key is missing or its value is not a number.
            info.duration = ((Number) config.get(VideoLoader.CFG_DURATION)).floatValue();
            return info;
        }
    }

    public final String filename;
    public final String name;
    public final String trigger;
    public final String album;
    public final String location;
    /** Not listed in its album or place until PhotoRollApp.unlock reveals it. */
    public boolean isHidden;

    public Sprite thumbnail;
    public Sprite thumbnailSquare;
    public Sprite full;

    public VideoLoader.VideoInfo videoInfo;
    public AudioRecordingInfo audioInfo;

    public Media(MediaModel model, String thumbConfig, String squareConfig) {
        filename = model.filename;
        name = model.name;
        trigger = model.trigger;
        album = model.album;
        location = model.location;
        // Media hidden until opened start hidden like those hidden outright.
        isHidden = model.is_hidden || model.is_hidden_until_opened;

        String image = filename;
        if (filename.endsWith(VIDEO_EXTENSION)) {
            videoInfo = VideoLoader.load(filename);
            // A video's full image and thumbnails come from its cover, not from the video file.
            image = model.video_cover;
        } else if (filename.endsWith(VideosPlayerScreen.OGG_EXTENSION)) {
            audioInfo = AudioRecordingInfo.load(filename);
            // An audio recording has no image, so full and both thumbnails stay null.
            image = null;
        }
        if (image != null) {
            full = Sprite.load(image);
            thumbnail = compile(image, THUMBNAIL_EXTENSION, thumbConfig);
            // The two configs are file names of compile configs, one per thumbnail shape.
            thumbnailSquare = compile(image, MusicAppConfig.THUMBNAIL_SQUARE_EXTENSION, squareConfig);
        }
    }

    /**
     * As MusicAppConfig.MusicConfig does for covers: the saved image "a/b.ext" + extension
     * ("a/b.thumb.ext"), or else one compiled from the image with the config and saved there.
     */
    private static Sprite compile(String image, String extension, String configFilename) {
        String[] paths = File.splitExtension(image);
        // "a/b.png" with ".thumb" gives "a/b.thumb.png".
        String compiledFilename = paths[0] + extension + "." + paths[1];
        // Null when no compiled file is found, which starts the compile below.
        Sprite sprite = Sprite.load(compiledFilename, false);
        if (sprite == null) {
            SimpleMaterial.CompileConfig config = SimpleMaterial.CompileConfig.load(configFilename);
            sprite = new Sprite(new SimpleMaterial(compiledFilename, image, config));
            // Saved so the next load finds the compiled sprite and skips the compile.
            sprite.save(compiledFilename);
        }
        return sprite;
    }

    public boolean isVideo() {
        return videoInfo != null;
    }

    public boolean isAudio() {
        return audioInfo != null;
    }
}
