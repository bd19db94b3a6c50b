/*
 * Builds a MyMessage from the JSON text of the response's "data" object through
 * JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.MyMessage;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

//获得我的消息详情 等的解析类
public class MyMessageInfoParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        // getJSONObject throws JSONException if "data" is missing or not an object, so no null
        // result is produced.
        JSONObject dataObj = new JSONObject(jsonString).getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), MyMessage.class);
    }
}
