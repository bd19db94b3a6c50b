/*
 * Turns the "data" object of a JSON response into a single UserInfo using JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserInfo解析
 * @ClassName: UserInfoParser
 * 
 */
public class UserInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
        // Throws if "data" is absent or not an object; BaseParser.parse turns that into null.
        JSONObject dataObj = jsonObj.getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), UserInfo.class);
	}
}
