/*
 * Maps the "data" array of a response string to an ArrayList of CarListItem, building each item
 * with JsonUtils.fromJson in array order.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.CarListItem;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车列表
 */
public class MyCarsListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
        ArrayList<CarListItem> DataLists = new ArrayList<>();
        // When "data" is absent or is not an array, the method returns an empty list instead of
        // null.
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                // Each element is read as text for fromJson, so the list gets one CarListItem per
                // array entry.
                String array = arrayObj.getString(i);
                CarListItem _Data = JsonUtils.fromJson(array, CarListItem.class);
                DataLists.add(_Data);
            }
        }
        return DataLists;
    }
}
