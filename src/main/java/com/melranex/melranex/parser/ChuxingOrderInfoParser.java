/*
 * Pulls the "data" object out of a JSON response and turns it into a single ChuxingOrder via
 * JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.ChuxingOrder;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChuxingOrderInfo解析
 * @ClassName: ChuxingOrderInfoParser
 * 
 */
public class ChuxingOrderInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
        // optJSONObject gives null when "data" is absent or not an object, and that null becomes
        // the result.
        JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj == null) {
            return null;
        }
        return JsonUtils.fromJson(dataObj.toString(), ChuxingOrder.class);
	}
}
