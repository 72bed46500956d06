package game23;

public class Globals {
    public static Grid grid;

    public static float maxTouchMoveDistance;
    public static float minTouchMoveDistance;
    public static float maxIrisTouchMoveDistance;

    public static float idleMinTimeInterval;
    public static float inputMaxFramerateTime;
    public static float renderChangeMaxFramerateTime;
}
