/*
 * Converts the reply's "data" array into an ArrayList of ParkOrder, one entry per element in
 * order, returned as Object from the BaseParser override.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.ParkOrder;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkOrderListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONArray arrayObj = jsonObj.optJSONArray("data");

        // The list is created before the null check, so a reply without a "data" array still
        // returns an empty list.
        ArrayList<ParkOrder> stores = new ArrayList<ParkOrder>();

        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                String itemJson = arrayObj.getString(i);
                ParkOrder _ParkOrder = JsonUtils.fromJson(itemJson, ParkOrder.class);
                stores.add(_ParkOrder);
            }
        }

        return stores;
    }
}
