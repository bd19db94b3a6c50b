/*
 * Converts the "data" array of a JSON response into an ArrayList of SimpleDriver and keeps order.
 * Each element is passed through JsonUtils.fromJson on its own.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.SimpleDriver;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机表项解析
 * @ClassName: SimpleDriverListParser
 * 
 */
public class SimpleDriverListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject queryObj = new JSONObject(jsonString);
		// If "data" is missing or not an array, the loop never runs and an empty list comes back.
		JSONArray arrayObj = queryObj.optJSONArray("data");
		final ArrayList<SimpleDriver> DataLists = new ArrayList<SimpleDriver>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);

				SimpleDriver _Data = JsonUtils.fromJson(itemJson, SimpleDriver.class);
				DataLists.add(_Data);
			}
		}
		return DataLists;
	}

}
