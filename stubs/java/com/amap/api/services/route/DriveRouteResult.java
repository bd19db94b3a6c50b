/* Stand-in for the AMap route search's answer (see RouteSearch): one path. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult {
    private final LatLonPoint start;
    private final LatLonPoint target;
    private final DrivePath path;

    DriveRouteResult(LatLonPoint start, LatLonPoint target, DrivePath path) {
        this.start = start;
        this.target = target;
        this.path = path;
    }

    public LatLonPoint getStartPos() { return start; }
    public LatLonPoint getTargetPos() { return target; }
    public List<DrivePath> getPaths() { return Collections.singletonList(path); }
}
