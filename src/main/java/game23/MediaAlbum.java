package game23;

import com.badlogic.gdx.utils.Array;

/**
 * A named list of media: an album, or a place pinned on the map at x, y. "Photo" below means a
 * media that is neither a video nor an audio recording.
 */
public class MediaAlbum {

    public final String name;
    public final Array<Media> medias = new Array<Media>(Media.class);
    public final float x;
    public final float y;

    public MediaAlbum(String name, float x, float y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    private boolean isPhoto(int mediaIndex) {
        Media media = medias.items[mediaIndex];
        return !media.isVideo() && !media.isAudio();
    }

    public int countPhotos() {
        // Counting up to the size counts every photo in the list.
        return countPhotoIndex(medias.size);
    }

    /** How many photos come before mediaIndex. */
    public int countPhotoIndex(int mediaIndex) {
        int count = 0;
        // Linear in mediaIndex on every call.
        for (int c = 0; c < mediaIndex; c++) {
            if (isPhoto(c)) count++;
        }
        return count;
    }

    /** The index of the last photo before mediaIndex, or -1. */
    public int findPrevPhoto(int mediaIndex) {
        // Starts below mediaIndex, so the media at mediaIndex itself is never returned.
        for (int c = mediaIndex - 1; c >= 0; c--) {
            if (isPhoto(c)) return c;
        }
        return -1;
    }

    /** The index of the first photo after mediaIndex, or -1. */
    public int findNextPhoto(int mediaIndex) {
        // Starts above mediaIndex, so the media at mediaIndex itself is never returned.
        for (int c = mediaIndex + 1; c < medias.size; c++) {
            if (isPhoto(c)) return c;
        }
        return -1;
    }
}
