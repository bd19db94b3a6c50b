package com.melranex.melranex.utils;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans the drive between two places and tells the listeners added since the search was started
 * its length in kilometres and its time in minutes. The cost they are given is 0: the callers ask
 * the server for the fare.
 */
public class RouteTask implements RouteSearch.OnRouteSearchListener {

    public interface RouteCalculateListener {
        void onResponse(float cost, float distance, int duration);
    }

    public interface OnRouteCalculateListener extends RouteCalculateListener {
        void onRouteCalculate(float cost, float distance, int duration);

        @Override
        default void onResponse(float cost, float distance, int duration) {
            onRouteCalculate(cost, distance, duration);
        }
    }

    private static RouteTask instance;
    private final Context context;
    private final List<RouteCalculateListener> listeners = new ArrayList<>();
    private PositionEntity startPoint;
    private PositionEntity endPoint;

    private RouteTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RouteTask getInstance(Context context) {
        if (instance == null) {
            instance = new RouteTask(context);
        }
        return instance;
    }

    public void setStartPoint(PositionEntity startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(PositionEntity endPoint) {
        this.endPoint = endPoint;
    }

    public void addRouteCalculateListener(RouteCalculateListener listener) {
        listeners.add(listener);
    }

    /** A screen that is gone takes its listener back, so a late plan does not reach it. */
    public void removeRouteCalculateListener(RouteCalculateListener listener) {
        listeners.remove(listener);
    }

    /** Starts a new plan; the listeners of an earlier one are not told of it. */
    public void search(PositionEntity start, PositionEntity end) {
        startPoint = start;
        endPoint = end;
        listeners.clear();
        try {
            RouteSearch routeSearch = new RouteSearch(context);
            routeSearch.setRouteSearchListener(this);
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
                    new LatLonPoint(start.latitue, start.longitude), new LatLonPoint(end.latitue, end.longitude)),
                    RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""));
        } catch (AMapException e) {
            LogUtil.e("RouteTask", e.toString());
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPaths().isEmpty()) {
            return;
        }
        DrivePath path = result.getPaths().get(0);
        for (RouteCalculateListener listener : new ArrayList<>(listeners)) {
            listener.onResponse(0, path.getDistance() / 1000f, (int) Math.ceil(path.getDuration() / 60.0));
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }
}
