/*
 * Converts the response's "data" array into an ArrayList of Jishi, one JsonUtils.fromJson call per
 * element, in array order.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Jishi;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取技师列表 JSON 数据解析
 */
public class JishiListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
        ArrayList<Jishi> stores = new ArrayList<>();
        // Without a "data" array, the result is an empty list rather than null.
        if (arrayObj != null) {

            int length = arrayObj.length();

            for (int i = 0; i < length; i++) {
                // The element is read as a string for fromJson, and its result is added directly,
                // keeping the array's order.
                String array = arrayObj.getString(i);
                stores.add(JsonUtils.fromJson(array, Jishi.class));
            }
        }
        return stores;
    }
}
