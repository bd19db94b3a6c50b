/*
 * Converts the response's "data" array into an ArrayList of CarType, one JsonUtils.fromJson call
 * per element, in array order.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.CarType;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
        ArrayList<CarType> DataLists = new ArrayList<>();
        // Without a "data" array, the loop is skipped and an empty, non-null list is returned.
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                // The element is read as a string so it can be given to fromJson. The index i
                // keeps the output order equal to the input order.
                String array = arrayObj.getString(i);
                CarType _Data = JsonUtils.fromJson(array, CarType.class);
                DataLists.add(_Data);
            }
        }
        return DataLists;
    }
}
