/*
 * Converts the "data" object of a JSON response into one ExpPrice with JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.ExpPrice;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ExpPrice解析
 * @ClassName: ExpPriceInfoParser
 * 
 */
public class ExpPriceInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
        // Throws JSONException if "data" is absent or not an object; BaseParser.parse logs it and
        // returns null.
        JSONObject dataObj = jsonObj.getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), ExpPrice.class);
	}
}
