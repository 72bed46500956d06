package game23.model;

/**
 * Describes a named location with float x and y coordinates.
 */
public class PhotoLocationModel {
    public String name;
    public float x;
    public float y;
}
