/*
 * Reads the "data" object of a JSON response and converts it into one ChuxingOrderStatus with
 * JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.ChuxingOrderStatus;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChuxingOrderStatusInfo解析
 * @ClassName: ChuxingOrderStatusInfoParser
 * 
 */
public class ChuxingOrderStatusInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
        JSONObject dataObj = jsonObj.optJSONObject("data");
        // An absent or non-object "data" gives a null result here instead of an exception.
        if (dataObj == null) return null;
        return JsonUtils.fromJson(dataObj.toString(), ChuxingOrderStatus.class);
	}
}
