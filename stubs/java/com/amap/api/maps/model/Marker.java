/* Stand-in for the AMap map's markers (see com.amap.api.maps.MapView): a marker keeps its state. */
package com.amap.api.maps.model;

public class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;
    private Object object;
    private boolean infoWindowShown;
    private BitmapDescriptor icon;


    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void setAutoOverturnInfoWindow(boolean overturn) {}
    public void setToTop() {}
    public void setInfoWindowEnable(boolean enabled) {}
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    /** The resource id of the icon the marker shows. */
    public int getIconResource() { return icon == null ? 0 : icon.resourceId; }
    public void setRotateAngle(float angle) {}
    /**
     * Does nothing here, so the marker stays in AMap.getMapScreenMarkers; AMap's remove takes it
     * off the map.
     */
    public void remove() {}
    public void destroy() {}
}
