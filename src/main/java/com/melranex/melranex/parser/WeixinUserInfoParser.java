/*
 * Converts the whole top-level JSON object of the response, with no "data" wrapper, into a
 * WXUserInfo via JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.WXUserInfo;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权用户信息数据解析
 * @ClassName: WeixinUserInfoParser
 * 
 */
public class WeixinUserInfoParser extends BaseParser {

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {

        // Text that is not a JSON object throws here, and BaseParser.parse returns null for it.
        JSONObject obj = new JSONObject(jsonString);
        String objJson = obj.toString();
        WXUserInfo _Data = JsonUtils.fromJson(objJson, WXUserInfo.class);

        return _Data;
    }

}
