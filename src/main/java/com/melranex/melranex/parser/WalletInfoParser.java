/*
 * Builds an ArrayList of WalletInfo from the "data" array of a JSON response, one per element in
 * order. Each element is converted by JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.WalletInfo;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包信息解析
 * @ClassName: WalletInfoParser
 * 
 */
public class WalletInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
		// A missing or non-array "data" yields an empty list rather than null.
		JSONArray arrayObj = jsonObj.optJSONArray("data");

		ArrayList<WalletInfo> stores = new ArrayList<>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);
				WalletInfo _wallet = JsonUtils.fromJson(itemJson, WalletInfo.class);

				stores.add(_wallet);
			}
		}
		return stores;
	}
}
