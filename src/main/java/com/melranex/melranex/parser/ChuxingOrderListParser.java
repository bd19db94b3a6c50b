/*
 * Maps the "data" array of a JSON response to an ArrayList of ChuxingOrder and preserves element
 * order. Each element is converted separately with JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.ChuxingOrder;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChuxingOrder列表项解析
 * @ClassName: ChuxingOrderListParser
 * 
 */
public class ChuxingOrderListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		// If "data" is missing or not an array, the result is an empty list rather than null.
		JSONArray arrayObj = jsonObj.optJSONArray("data");

		ArrayList<ChuxingOrder> stores = new ArrayList<>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);
				ChuxingOrder _ChuxingOrder = JsonUtils.fromJson(itemJson, ChuxingOrder.class);

				stores.add(_ChuxingOrder);
			}
		}
		return stores;
	}
}
