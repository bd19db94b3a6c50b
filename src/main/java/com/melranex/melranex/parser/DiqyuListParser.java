/*
 * Builds an ArrayList of Diqu from the response's "data" array by passing each element's text to
 * JsonUtils.fromJson, in array order.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Diqu;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获得地区的接口;
public class DiqyuListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
        ArrayList<Diqu> DataLists = new ArrayList<>();
        // If "data" is missing or is not an array, the result is an empty list rather than null.
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                // Each entry is taken as a string for fromJson, so the list holds one Diqu per
                // array element.
                String array = arrayObj.getString(i);
                Diqu _Data = JsonUtils.fromJson(array, Diqu.class);
                DataLists.add(_Data);
            }
        }
        return DataLists;
    }
}
