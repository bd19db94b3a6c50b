package com.melranex.melranex.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.melranex.melranex.ui.view.DriveRouteColorfulOverLay;

/** Draws a planned walk on the map: its start and its end. */
public class WalkRouteOverlay extends DriveRouteColorfulOverLay {

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint target) {
        super(aMap, path, start, target, null);
    }
}
