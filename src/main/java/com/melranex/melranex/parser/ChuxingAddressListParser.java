/*
 * Converts the "data" array of a JSON response into an ArrayList of ChuxingAddress, one per
 * element in order. Each element is read as a string and converted separately by
 * JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.ChuxingAddress;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址信息解析
 * @ClassName: ChuxingAddressListParser
 * 
 */
public class ChuxingAddressListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		// A missing or non-array "data" leaves the loop unrun and yields an empty list.
		JSONArray arrayObj = jsonObj.optJSONArray("data");

		ArrayList<ChuxingAddress> stores = new ArrayList<>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);
				ChuxingAddress _ChuxingAddress = JsonUtils.fromJson(itemJson, ChuxingAddress.class);

				stores.add(_ChuxingAddress);
			}
		}
		return stores;
	}
}
