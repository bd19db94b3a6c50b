/*
 * Builds an ArrayList of Message from the "data" array of a JSON response, one entry per element
 * in order. Each element is converted by JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Message;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表项解析
 * @ClassName: MyMessageListParser
 * 
 */
public class MyMessageListParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject queryObj = new JSONObject(jsonString);
		// A missing or non-array "data" gives null here, so an empty list is returned.
		JSONArray arrayObj = queryObj.optJSONArray("data");
		final ArrayList<Message> DataLists = new ArrayList<Message>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int id = 0; id < length; id++) {
				String itemJson = arrayObj.getString(id);

				Message _Data = JsonUtils.fromJson(itemJson, Message.class);

				DataLists.add(_Data);
			}
		}
		return DataLists;
	}

}
