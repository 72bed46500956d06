package game23;

import com.badlogic.gdx.utils.Array;

import game23.model.MediaModel;
import game23.model.PhotoAppModel;
import game23.model.PhotoLocationModel;

import sengine.Entity;

/**
 * The gallery: media from the JSON config grouped into albums (by "album", in order of first
 * appearance) and places (the map's locations, by "location"). Hidden media are left out of both
 * until unlock() reveals them.
 */
public class PhotoRollApp extends Entity<Grid> implements Homescreen.App {

    public static final String CONFIG_FILENAME = "content/photoroll/config.json";

    public final PhotoRollAlbumsScreen albumsScreen;
    public final PhotoRollGridScreen gridScreen;
    public final PhotoRollMapScreen mapScreen;
    public final PhotoRollPhotoScreen photoScreen;

    private JsonSource<PhotoAppModel> configSource;

    private final Array<Media> medias = new Array<>(Media.class);
    private final Array<MediaAlbum> albums = new Array<>(MediaAlbum.class);
    private final Array<MediaAlbum> places = new Array<>(MediaAlbum.class);

    private static MediaAlbum find(Array<MediaAlbum> list, String name) {
        for (MediaAlbum album : list) {
            if (album.name.equals(name)) return album;
        }
        return null;
    }

    public void load(String filename) {
        // Only the newest source may watch the file, or an edit would reload once per earlier
        // load.
        if (configSource != null) configSource.stop();
        configSource = new JsonSource<>(filename, PhotoAppModel.class);
        configSource.listener(new JsonSource.OnChangeListener<PhotoAppModel>() {
            @Override
            public void onChangeDetected(JsonSource<PhotoAppModel> source) {
                // A change reloads everything, replacing this source with a fresh one.
                load(filename);
            }
        });
        configSource.start();
        PhotoAppModel model = configSource.load();

        // All media are rebuilt from the config, so whatever unlock() revealed is back to what the
        // Media constructor takes from the model.
        medias.clear();
        albums.clear();
        places.clear();
        for (PhotoLocationModel location : model.locations) {
            places.add(new MediaAlbum(location.name, location.x, location.y));
        }
        for (MediaModel mediaModel : model.photos) {
            Media media = new Media(mediaModel, model.thumb_config, model.square_config);
            medias.add(media);
            // Albums are created in order of first appearance; they have no map position, hence 0,
            // 0.
            if (find(albums, media.album) == null) albums.add(new MediaAlbum(media.album, 0, 0));
        }
        // Grouping runs only after every album exists, so group() always finds a media's album.
        group();

        mapScreen.clear();
        mapScreen.show(model.map_filename);
        for (MediaAlbum place : places) mapScreen.addAlbum(place);
        refresh();
    }

    /** Fills albums and places with the media that are not hidden, in config order. */
    private void group() {
        for (MediaAlbum album : albums) album.medias.clear();
        for (MediaAlbum place : places) place.medias.clear();
        for (Media media : medias) {
            if (media.isHidden) continue;
            // Never null: load added an album for every media's album name.
            find(albums, media.album).medias.add(media);
            // A media without a location, or with one that matches no place, is left off the map.
            MediaAlbum place = media.location == null ? null : find(places, media.location);
            if (place != null) place.medias.add(media);
        }
    }

    /** Lists the albums that hold media again, and the album shown in the grid. */
    public void refresh() {
        albumsScreen.clear();
        for (MediaAlbum album : albums) {
            // Albums whose media are all hidden stay off the list, which also keeps addAlbum's
            // preview non-null.
            if (album.medias.size > 0) albumsScreen.addAlbum(album);
        }
        MediaAlbum shown = gridScreen.getCurrentAlbum();
        // The album open in the grid is shown again so it picks up newly revealed media.
        if (shown != null) gridScreen.show(shown);
    }

    /**
     * The media whose filename is path, or null; a hidden one is revealed, with a badge on the
     * gallery's icon if notify.
     */
    public Media unlock(String path, boolean notify) {
        for (Media media : medias) {
            // Only the first media with this filename is considered.
            if (!media.filename.equals(path)) continue;
            // An already visible media is returned without regrouping or a badge.
            if (media.isHidden) {
                media.isHidden = false;
                group();
                refresh();
                if (notify) Globals.grid.homescreen.addNotification(this);
            }
            return media;
        }
        return null;
    }

    public PhotoRollApp() {
        // The screens must exist before load fills them.
        albumsScreen = new PhotoRollAlbumsScreen(this);
        gridScreen = new PhotoRollGridScreen(this);
        mapScreen = new PhotoRollMapScreen(this);
        photoScreen = new PhotoRollPhotoScreen(this);

        load(CONFIG_FILENAME);
    }

    /** Nothing opens while TRIGGER_OPEN_GALLERY_FROM_HOMESCREEN refuses. */
    @Override
    public Entity<?> open() {
        if (!Globals.grid.trigger("TRIGGER_OPEN_GALLERY_FROM_HOMESCREEN")) return null;
        return albumsScreen;
    }
}
