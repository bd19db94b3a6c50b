/*
 * Turns the "data" array of a response string into an ArrayList of Baoxiangongsi. Each element is
 * converted in order through JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Baoxiangongsi;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险公司 解析类
 */
public class BaoxiangongsiListParser extends BaseParser{
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
        ArrayList<Baoxiangongsi> stores = new ArrayList<>();
        // A missing or non-array "data" gives an empty list, never null, so callers can iterate
        // the result without a check.
        if (arrayObj != null) {

            int length = arrayObj.length();

            for (int i = 0; i < length; i++) {
                // Each element is read as text because that is what JsonUtils.fromJson takes here,
                // and the list keeps the array's order.
                String array = arrayObj.getString(i);
                Baoxiangongsi _Baoxiangongsi = JsonUtils.fromJson(array, Baoxiangongsi.class);
                stores.add(_Baoxiangongsi);
            }
        }
        return stores;
    }
}
