/*
 * Builds a NewOrderInfo from the JSON text of the response's "data" object through
 * JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.NewOrderInfo;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新订单详情 JSON 数据解析
 */
public class NewOrderInfoParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        // getJSONObject throws JSONException for a missing or non-object "data", so callers get an
        // exception instead of null.
        JSONObject dataObj = new JSONObject(jsonString).getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), NewOrderInfo.class);
    }
}
