/*
 * Takes the "data" object out of a response string and gives its JSON text to JsonUtils.fromJson
 * to build a Baojiadan.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Baojiadan;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价单详情
 */
public class BaojiadanInfoParser extends BaseParser{
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject dataObj = new JSONObject(jsonString).optJSONObject("data");
        // When "data" is missing or is not an object, optJSONObject gives null and the method
        // returns null rather than throwing.
        if (dataObj == null) {
            return null;
        }
        return JsonUtils.fromJson(dataObj.toString(), Baojiadan.class);
    }
}
