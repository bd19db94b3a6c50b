/*
 * Reads the "data" object of a response string and builds a UserInfo from its JSON text through
 * JsonUtils.fromJson.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

//用户信息解析
public class DUserInfoParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject dataObj = new JSONObject(jsonString).optJSONObject("data");
        // When "data" is absent or not an object, the method returns null, and callers have to
        // handle that case.
        if (dataObj == null) {
            return null;
        }
        return JsonUtils.fromJson(dataObj.toString(), UserInfo.class);
    }
}
