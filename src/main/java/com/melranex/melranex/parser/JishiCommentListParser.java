/*
 * Turns the "data" array of a response string into an ArrayList of JishiComment. Each element is
 * converted through JsonUtils.fromJson, in array order.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.JishiComment;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取技师评论列表 JSON 数据解析
 */
public class JishiCommentListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
        ArrayList<JishiComment> stores = new ArrayList<>();
        // A missing or non-array "data" produces an empty list, so the return value is never null.
        if (arrayObj != null) {

            int length = arrayObj.length();

            for (int i = 0; i < length; i++) {
                // Each element is fetched as text because fromJson is given a string here. The
                // list ends up with one entry per array element.
                String array = arrayObj.getString(i);
                JishiComment store = JsonUtils.fromJson(array, JishiComment.class);
                stores.add(store);
            }
        }
        return stores;
    }
}
