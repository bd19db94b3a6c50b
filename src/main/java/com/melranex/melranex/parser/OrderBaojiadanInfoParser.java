/*
 * Builds an OrderBaojiadan from the response's "data" object by passing its JSON text to
 * JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.OrderBaojiadan;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
public class OrderBaojiadanInfoParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        // If "data" is missing or not an object, getJSONObject throws JSONException and the parse
        // fails instead of returning null.
        JSONObject dataObj = new JSONObject(jsonString).getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), OrderBaojiadan.class);
    }
}
