/*
 * Builds an ArrayList of JishiNew from the "data" array of a response string, converting each
 * element's text with JsonUtils.fromJson in order.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.JishiNew;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获得汽车技师列表的 新数据集合解析类
public class JishiNewListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
        ArrayList<JishiNew> DataLists = new ArrayList<>();
        // If "data" is missing or not an array, nothing is added and the empty list is returned.
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                // Each entry is read as text for fromJson, so the output holds exactly one
                // JishiNew per array element.
                String array = arrayObj.getString(i);
                JishiNew _Data = JsonUtils.fromJson(array, JishiNew.class);
                DataLists.add(_Data);
            }
        }
        return DataLists;
    }
}
