/*
 * Converts search-library coordinates to map coordinates and trims an address by the region names
 * in a reverse-geocode result.
 */
package com.melranex.melranex.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** The address without the province, city and district it starts with. */
    public static String getShortAddress(String address, RegeocodeResult result) {
        RegeocodeAddress place = result.getRegeocodeAddress();
        // The prefixes are stripped in order, each only if the text left so far begins with it.
        // Province "P", city "C" and district "D" turn "PCD12 Road" into "12 Road". A null address
        // comes back null.
        for (String prefix : new String[]{place.getProvince(), place.getCity(), place.getDistrict()}) {
            if (address != null && prefix != null && !prefix.isEmpty() && address.startsWith(prefix)) {
                address = address.substring(prefix.length());
            }
        }
        return address;
    }
}
