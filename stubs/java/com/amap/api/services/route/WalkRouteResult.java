/* Stand-in for the AMap route search's answer (see RouteSearch): one path. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult {
    private final LatLonPoint start;
    private final LatLonPoint target;
    private final WalkPath path;

    WalkRouteResult(LatLonPoint start, LatLonPoint target, WalkPath path) {
        this.start = start;
        this.target = target;
        this.path = path;
    }

    public LatLonPoint getStartPos() { return start; }
    public LatLonPoint getTargetPos() { return target; }
    public List<WalkPath> getPaths() { return Collections.singletonList(path); }
}
