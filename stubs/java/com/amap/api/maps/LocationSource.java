/* Stand-in for the AMap map's location source (see MapView). */
package com.amap.api.maps;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(android.location.Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
