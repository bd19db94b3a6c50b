/*
 * Stand-in for the AMap search SDK's error (see LatLonPoint). The app's screens were written
 * against SDK versions whose constructors do and don't declare it, so here it is unchecked.
 */
package com.amap.api.services.core;

public class AMapException extends RuntimeException {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
