/*
 * Maps the "data" array of a JSON response to an ArrayList of RentalOrder in array order. Each
 * element is read as a string and converted by JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.RentalOrder;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RentalOrder列表项解析
 * @ClassName: RentalOrderListParser
 * 
 */
public class RentalOrderListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		// When "data" is absent or not an array, the result is an empty list.
		JSONArray arrayObj = jsonObj.optJSONArray("data");

		ArrayList<RentalOrder> stores = new ArrayList<>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);
				RentalOrder _RentalOrder = JsonUtils.fromJson(itemJson, RentalOrder.class);

				stores.add(_RentalOrder);
			}
		}
		return stores;
	}
}
