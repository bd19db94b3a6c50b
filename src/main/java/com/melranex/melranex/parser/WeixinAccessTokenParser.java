/*
 * Converts the whole top-level JSON object, not a "data" field, into a WXAccess_Token via
 * JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.WXAccess_Token;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权access_token数据解析
 * @ClassName: WeixinAccessTokenParser
 * 
 */
public class WeixinAccessTokenParser extends BaseParser {

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {

        // Parsing first makes text that is not a JSON object throw, and BaseParser.parse catches
        // that. toString then re-serializes the object for fromJson.
        JSONObject obj = new JSONObject(jsonString);
        String objJson = obj.toString();
        WXAccess_Token _Data = JsonUtils.fromJson(objJson, WXAccess_Token.class);

        return _Data;
    }

}
