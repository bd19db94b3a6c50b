/*
 * Maps the response's "data" array to an ArrayList of GoodsOrder, converting each element's text
 * with JsonUtils.fromJson in array order.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.GoodsOrder;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品订单列表 JSON 数据解析
 */
public class GoodsOrderListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
        ArrayList<GoodsOrder> DataLists = new ArrayList<>();
        // When "data" is absent or is not an array, the loop is skipped and an empty list is
        // returned.
        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                // Each element is read as a string for fromJson, and the index keeps the output in
                // the same order as the array.
                String array = arrayObj.getString(i);
                GoodsOrder _Data = JsonUtils.fromJson(array, GoodsOrder.class);
                DataLists.add(_Data);
            }
        }
        return DataLists;
    }
}
