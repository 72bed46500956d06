package game23;

import com.badlogic.gdx.utils.Array;

public class MediaAlbum {

    public String name;
    public Array<Media> medias;
    public float x;
    public float y;

    public int countPhotos() {
        throw new UnsupportedOperationException("not written yet");
    }

    public int countPhotoIndex(int mediaIndex) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int findPrevPhoto(int mediaIndex) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int findNextPhoto(int mediaIndex) {
        throw new UnsupportedOperationException("not written yet");
    }
}
