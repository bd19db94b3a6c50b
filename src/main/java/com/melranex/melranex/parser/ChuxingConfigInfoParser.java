/*
 * Extracts the "data" object of a JSON response and converts it into one ChuxingConfig through
 * JsonUtils.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.ChuxingConfig;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChuxingConfig解析
 * @ClassName: ChuxingConfigInfoParser
 * 
 */
public class ChuxingConfigInfoParser extends BaseParser {
	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonString);
        // A missing or non-object "data" returns null, which BaseParser.parse passes to its
        // caller.
        JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj == null) {
            return null;
        }
        return JsonUtils.fromJson(dataObj.toString(), ChuxingConfig.class);
	}
}
