/*
 * Stand-in for the AMap place search (see com.amap.api.services.core.LatLonPoint). A keyword
 * finds two pages of places named after it, spread around the device's position; a search by
 * type alone finds the device's position.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Answer;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
        /**
         * Ignored in this stub; AMap's query uses it to keep results inside the given city.
         */
        public void setCityLimit(boolean limit) {}
        public String getQueryString() { return keyword; }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) return false;
            Query q = (Query) o;
            return keyword.equals(q.keyword) && type.equals(q.type) && String.valueOf(city).equals(String.valueOf(q.city)) && pageSize == q.pageSize;
        }

        @Override
        public int hashCode() {
            return keyword.hashCode();
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AMap, which queries its online service, this stub makes up results around the
     * device's position, ignores type and city, and always reports success.
     */
    public void searchPOIAsyn() {
        final ArrayList<PoiItem> items = new ArrayList<>();
        LatLonPoint here = Answer.here();
        if (query.keyword.isEmpty()) {
            items.add(new PoiItem("here", here, here.toString(), here.toString()));
        } else if (query.pageNum < 2) {
            for (int i = 0; i < query.pageSize; i++) {
                int n = query.pageNum * query.pageSize + i + 1;
                LatLonPoint p = new LatLonPoint(here.getLatitude() + n * 0.001, here.getLongitude() + n * 0.001);
                items.add(new PoiItem(query.keyword + n, p, query.keyword + " " + n, p.toString()));
            }
        }
        Answer.later(() -> listener.onPoiSearched(new PoiResult(query, items), AMapException.CODE_AMAP_SUCCESS));
    }
}
