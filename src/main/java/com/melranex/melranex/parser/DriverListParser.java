/*
 * Builds an ArrayList of Driver from the "data" array of a JSON response in array order. Each
 * element is converted on its own with JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Driver;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driver列表项解析
 * @ClassName: DriverListParser
 * 
 */
public class DriverListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject queryObj = new JSONObject(jsonString);
		// optJSONArray returns null for a missing or non-array "data", which leaves the list
		// empty.
		JSONArray arrayObj = queryObj.optJSONArray("data");
		final ArrayList<Driver> DataLists = new ArrayList<Driver>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);

				Driver _Data = JsonUtils.fromJson(itemJson, Driver.class);

				DataLists.add(_Data);
			}
		}
		return DataLists;
	}

}
