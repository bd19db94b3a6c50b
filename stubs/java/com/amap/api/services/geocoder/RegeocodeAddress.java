/* Stand-in for the AMap geocoder's address (see GeocodeSearch): no place names are known. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Place names here are always empty; AMap's SDK returns geocoded ones.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final List<PoiItem> pois;

    public RegeocodeAddress(String formatAddress, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.pois = pois;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getProvince() { return ""; }
    public String getCity() { return ""; }
    public String getDistrict() { return ""; }
    public String getCityCode() { return ""; }
    public List<PoiItem> getPois() { return pois; }
}
