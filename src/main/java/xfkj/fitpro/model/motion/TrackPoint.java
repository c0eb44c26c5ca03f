/*
 * Immutable point whose constructor takes latitude before longitude, the opposite of Gps. No
 * getters are declared here.
 */
package xfkj.fitpro.model.motion;

/**
 * One point of a sport track; time in epoch milliseconds.
 */
public class TrackPoint {
    private double latitude;
    private double longitude;
    private long time;

    public TrackPoint(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }
}
