/*
 * Static values shared across the game: the current grid, touch-movement distance limits and
 * timing limits for idling and framerate.
 */
package game23;

public class Globals {
    public static Grid grid;

    public static float maxTouchMoveDistance = 0.05f;
    public static float minTouchMoveDistance = 0.02f;
    public static float maxIrisTouchMoveDistance = 0.05f;

    public static float idleMinTimeInterval = 0.1f;
    public static float inputMaxFramerateTime = 2.0f;
    public static float renderChangeMaxFramerateTime = 1.0f;
}
