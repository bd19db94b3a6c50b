/*
 * Builds an ArrayList of Advertising from the "data" array of a JSON response and keeps array
 * order. BaseParser.parse supplies the text and logs any JSONException raised here.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Advertising;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表项解析
 * @ClassName: BannerListParser
 * 
 */
public class BannerListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject queryObj = new JSONObject(jsonString);
		// A missing or non-array "data" gives null here, so the method returns an empty list,
		// never null.
		JSONArray arrayObj = queryObj.optJSONArray("data");
		final ArrayList<Advertising> DataLists = new ArrayList<Advertising>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);

				Advertising _Data = JsonUtils.fromJson(itemJson, Advertising.class);

				DataLists.add(_Data);
			}
		}
		return DataLists;
	}

}
