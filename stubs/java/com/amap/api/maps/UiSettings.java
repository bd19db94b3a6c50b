/* Stand-in for the AMap map's UI settings (see MapView): nothing is drawn, so they change nothing. */
package com.amap.api.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {}
    public void setAllGesturesEnabled(boolean enabled) {}
    public void setCompassEnabled(boolean enabled) {}
    public void setRotateGesturesEnabled(boolean enabled) {}
    public void setScaleControlsEnabled(boolean enabled) {}
    public void setZoomControlsEnabled(boolean enabled) {}
    public void setTiltGesturesEnabled(boolean enabled) {}
    public void setLogoPosition(int position) {}
}
