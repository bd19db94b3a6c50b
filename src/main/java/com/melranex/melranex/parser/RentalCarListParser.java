/*
 * Turns the "data" array of a JSON response into an ArrayList of RentalCar and keeps array order.
 * Each element is converted separately through JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.RentalCar;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RentalCar列表项解析
 * @ClassName: RentalCarListParser
 * 
 */
public class RentalCarListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject queryObj = new JSONObject(jsonString);
		// A missing or non-array "data" skips the loop, so the caller gets an empty list, not
		// null.
		JSONArray arrayObj = queryObj.optJSONArray("data");
		final ArrayList<RentalCar> DataLists = new ArrayList<RentalCar>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);

				RentalCar _Data = JsonUtils.fromJson(itemJson, RentalCar.class);

				DataLists.add(_Data);
			}
		}
		return DataLists;
	}

}
