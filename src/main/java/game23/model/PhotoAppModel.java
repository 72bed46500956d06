package game23.model;

/**
 * Photo app data: config strings, a map file, named locations and the photo entries.
 */
public class PhotoAppModel {
    public String thumb_config;
    public String square_config;
    public String map_filename;

    public PhotoLocationModel[] locations;

    public MediaModel[] photos;
}
