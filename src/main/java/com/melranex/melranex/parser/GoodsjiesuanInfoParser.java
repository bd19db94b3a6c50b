/*
 * Builds a Goodsjiesuan from the JSON text of the response's "data" object through
 * JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Goodsjiesuan;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品结算页面
 */
public class GoodsjiesuanInfoParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        // getJSONObject throws JSONException for a missing or non-object "data", so callers see an
        // exception rather than null.
        JSONObject dataObj = new JSONObject(jsonString).getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), Goodsjiesuan.class);
    }
}
