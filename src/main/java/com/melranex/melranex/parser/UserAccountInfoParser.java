/*
 * Converts the "data" object of a JSON response into one UserAccount through JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.UserAccount;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserAccountInfo解析
 * @ClassName: UserAccountInfoParser
 * 
 */
public class UserAccountInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
        // getJSONObject throws on a missing or non-object "data"; BaseParser.parse then logs it
        // and returns null.
        JSONObject dataObj = jsonObj.getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), UserAccount.class);
	}
}
