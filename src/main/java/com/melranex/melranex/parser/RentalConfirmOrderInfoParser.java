/*
 * Converts the "data" object of a JSON response into a single RentalConfirmOrder with JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.RentalConfirmOrder;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RentalConfirmOrder解析
 * @ClassName: RentalConfirmOrderInfoParser
 * 
 */
public class RentalConfirmOrderInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
        // A missing or non-object "data" throws here; BaseParser.parse catches it and yields null.
        JSONObject dataObj = jsonObj.getJSONObject("data");
        return JsonUtils.fromJson(dataObj.toString(), RentalConfirmOrder.class);
	}
}
