package com.melranex.melranex.parser;

import com.melranex.melranex.model.Order;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoParser extends BaseParser{
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONObject dataObj = jsonObj.getJSONObject("data");
        // When "data" is not a JSON object getJSONObject throws JSONException, so parse gives null.
        return JsonUtils.fromJson(dataObj.toString(), Order.class);
    }
}
