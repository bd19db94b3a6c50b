/*
 * Produces an ArrayList of Dongtai from the "data" array of a JSON response, one item per element
 * in array order. Each element is converted by JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Dongtai;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态信息解析
 * @ClassName: DongtaiListParser
 * 
 */
public class DongtaiListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		// A missing or non-array "data" yields an empty list rather than null.
		JSONArray arrayObj = jsonObj.optJSONArray("data");

		ArrayList<Dongtai> stores = new ArrayList<>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);
				Dongtai _Dongtai = JsonUtils.fromJson(itemJson, Dongtai.class);

				stores.add(_Dongtai);
			}
		}
		return stores;
	}
}
