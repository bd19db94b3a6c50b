/*
 * Stand-in for the AMap geocoder (see com.amap.api.services.core.LatLonPoint). A point is
 * described by its own coordinates, with itself as the one place there; a name is placed at the
 * device's position.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Answer;
import com.amap.api.services.core.PoiItem;

import java.util.Collections;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final String text = query.getPoint().toString();
        final RegeocodeAddress address = new RegeocodeAddress(text,
                Collections.singletonList(new PoiItem(text, query.getPoint(), text, text)));
        // Always reports CODE_AMAP_SUCCESS, while AMap reports an error code when the lookup
        // fails.
        Answer.later(() -> listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS));
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final GeocodeAddress address = new GeocodeAddress(query.getLocationName(), Answer.here());
        Answer.later(() -> listener.onGeocodeSearched(new GeocodeResult(query, Collections.singletonList(address)), AMapException.CODE_AMAP_SUCCESS));
    }
}
