/*
 * Builds a Goods from the response's "data" object through JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Goods;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsInfoParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        // getJSONObject throws JSONException when "data" is missing or not an object, and that
        // exception propagates out of this method.
        JSONObject dataObj = new JSONObject(jsonString).getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), Goods.class);
    }
}
