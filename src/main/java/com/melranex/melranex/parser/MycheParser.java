/*
 * Maps each object in the response's "data" array to a Wodeche. It copies id, content, addtime,
 * day and time, and returns the items in array order as an ArrayList.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Wodeche;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的车列表 JSON 数据解析
 */
public class MycheParser  extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        ArrayList<Wodeche> feeds = new ArrayList<>();
        JSONArray dataObj = new JSONObject(jsonString).optJSONArray("data");
        // When there is no "data" array, the empty list is returned.
        if (dataObj != null) {
            int size = dataObj.length();
            for (int i = 0; i < size; i++) {

                Wodeche _Wodeche = new Wodeche();
                // A non-object element makes getJSONObject throw JSONException, which ends the
                // parse. Absent fields fall back to 0 or an empty string through optInt and
                // optString.
                JSONObject fObj = dataObj.getJSONObject(i);
                _Wodeche.setId(fObj.optInt("id"));
                _Wodeche.setContent(fObj.optString("content"));
                _Wodeche.setAddtime(fObj.optString("addtime"));
                _Wodeche.setDay(fObj.optString("day"));
                _Wodeche.setTime(fObj.optString("time"));
                feeds.add(_Wodeche);

            }
        }
        return feeds;
    }
}
