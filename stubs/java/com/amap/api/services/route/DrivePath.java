/* Stand-in for the AMap route search's path (see RouteSearch). */
package com.amap.api.services.route;

public class DrivePath extends Path {
    DrivePath(float distance, long duration) {
        super(distance, duration);
    }
}
