/*
 * Builds an ArrayList of Yuyue from the reply's "data" array, one entry per element in order; with
 * no array under "data" the list is empty.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Yuyue;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuyueListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONArray arrayObj = jsonObj.optJSONArray("data");
        ArrayList<Yuyue> _ArrayList = new ArrayList<Yuyue>();
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                String itemJson = arrayObj.getString(i);
                // Element i is read as text and mapped to a Yuyue, so index i in the list matches
                // index i in the array.
                Yuyue _Yuyue = JsonUtils.fromJson(itemJson, Yuyue.class);
                _ArrayList.add(_Yuyue);
            }
        }
        return _ArrayList;
    }
}
