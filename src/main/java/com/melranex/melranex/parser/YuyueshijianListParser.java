/*
 * Parses a reply's "data" array into an ArrayList of Yuyueshijian in array order, returned as
 * Object; parseDataContent overrides the BaseParser hook.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Yuyueshijian;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuyueshijianListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);
        // optJSONArray gives null for a missing or non-array "data", e.g. {"data":{}}, and the
        // method then returns the empty list built next.
        JSONArray arrayObj = jsonObj.optJSONArray("data");
        ArrayList<Yuyueshijian> Yuyueshijians = new ArrayList<Yuyueshijian>();
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                String itemJson = arrayObj.getString(i);
                Yuyueshijian Yuyueshijian = JsonUtils.fromJson(itemJson, Yuyueshijian.class);
                Yuyueshijians.add(Yuyueshijian);
            }
        }
        return Yuyueshijians;
    }

}
