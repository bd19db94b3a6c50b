/*
 * Converts the response's "data" array into an ArrayList of Tongji by passing each element's text
 * to JsonUtils.fromJson, in array order.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Tongji;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//解析 消息的统计
public class MessageTongJiParser extends BaseParser {

    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
        ArrayList<Tongji> stores = new ArrayList<>();
        // A missing or non-array "data" yields an empty list, never null.
        if (arrayObj != null) {

            int length = arrayObj.length();

            for (int i = 0; i < length; i++) {
                // The element is taken as a string because fromJson is called with text here. The
                // index keeps input and output order equal.
                String array = arrayObj.getString(i);
                Tongji _tongji = JsonUtils.fromJson(array, Tongji.class);
                stores.add(_tongji);
            }
        }
        return stores;
    }

}
