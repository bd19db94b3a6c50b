/*
 * Stand-in for the AMap search SDK (com.amap.api.services), an online service that can't be
 * reached here. Searches answer asynchronously, on the main thread, from their input alone:
 * coordinates come back as their own text, keywords as the names of the places found, and routes
 * as the straight line between their ends.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    /** Straight-line distance in metres. */
    public float distanceTo(LatLonPoint other) {
        double r = 6371000, dLat = Math.toRadians(other.latitude - latitude), dLng = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(other.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * r * Math.asin(Math.sqrt(a)));
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
