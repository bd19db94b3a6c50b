/*
 * Turns the "data" object of a JSON response into a single Driver through JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Driver;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driver解析
 * @ClassName: DriverInfoParser
 * 
 */
public class DriverInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
        JSONObject dataObj = jsonObj.optJSONObject("data");
        // When "data" is missing or not an object, the method returns null without throwing.
        if (dataObj == null) {
            return null;
        }
        return JsonUtils.fromJson(dataObj.toString(), Driver.class);
	}
}
