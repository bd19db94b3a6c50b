/*
 * Builds an ArrayList of RentalStore from the "data" array of a JSON response, one entry per
 * element, in order. Each element is converted separately with JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.RentalStore;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RentalStore列表项解析
 * @ClassName: RentalStoreListParser
 * 
 */
public class RentalStoreListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject queryObj = new JSONObject(jsonString);
		// optJSONArray gives null for a missing or non-array "data", so such a response produces
		// an empty list, not null.
		JSONArray arrayObj = queryObj.optJSONArray("data");
		final ArrayList<RentalStore> DataLists = new ArrayList<RentalStore>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);

				RentalStore _Data = JsonUtils.fromJson(itemJson, RentalStore.class);

				DataLists.add(_Data);
			}
		}
		return DataLists;
	}

}
