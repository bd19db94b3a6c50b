/*
 * Converts the "data" object of a JSON response into one ChuxingOrderPay using JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.ChuxingOrderPay;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChuxingOrderPayInfo解析
 * @ClassName: ChuxingOrderPayInfoParser
 * 
 */
public class ChuxingOrderPayInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
        // getJSONObject throws when "data" is missing or not an object; BaseParser.parse catches
        // it and returns null.
        JSONObject dataObj = jsonObj.getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), ChuxingOrderPay.class);
	}
}
