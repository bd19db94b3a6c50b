/*
 * Stand-in for the AMap route search (see com.amap.api.services.core.LatLonPoint): a route is the
 * straight line from start to end through the points given, driven at 30 km/h or walked at 5 km/h.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Answer;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedBy;

        /**
         * Mode, avoid polygons and avoid road are ignored in this stub; AMap's route search uses
         * them to choose and shape the route.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedBy == null ? Collections.<LatLonPoint>emptyList() : passedBy;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    static float length(LatLonPoint from, List<LatLonPoint> through, LatLonPoint to) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(from);
        points.addAll(through);
        points.add(to);
        float metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += points.get(i - 1).distanceTo(points.get(i));
        }
        return metres;
    }

    /**
     * AMap plans the route over roads with its online service; this stub times the straight-line
     * length at a fixed 30 km/h and always reports success.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        float metres = length(query.fromAndTo.from, query.passedBy, query.fromAndTo.to);
        final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to,
                new DrivePath(metres, (long) (metres / (30000 / 3600f))));
        Answer.later(() -> listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        float metres = length(query.fromAndTo.from, Collections.<LatLonPoint>emptyList(), query.fromAndTo.to);
        final WalkRouteResult result = new WalkRouteResult(query.fromAndTo.from, query.fromAndTo.to,
                new WalkPath(metres, (long) (metres / (5000 / 3600f))));
        Answer.later(() -> listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }
}
