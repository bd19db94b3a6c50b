/* Stand-in for the AMap route search's path (see RouteSearch). */
package com.amap.api.services.route;

public class WalkPath extends Path {
    WalkPath(float distance, long duration) {
        super(distance, duration);
    }
}
