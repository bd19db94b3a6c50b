/* Stand-in for the AMap route search's path (see RouteSearch). */
package com.amap.api.services.route;

public class Path {
    private final float distance;
    private final long duration;

    Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    /** Metres. */
    public float getDistance() { return distance; }

    /** Seconds. */
    public long getDuration() { return duration; }
}
