package com.melranex.melranex.parser;

import com.melranex.melranex.model.RegistInfo;
import com.melranex.melranex.model.USERID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistParser extends BaseParser {
     @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        RegistInfo info = new RegistInfo();
        JSONObject obj = new JSONObject(jsonString);
        // A missing "success" reads as false; the flag is stored through setCode.
        info.setCode(obj.optBoolean("success"));
        info.setMsg(obj.optString("message"));
        JSONObject object = obj.optJSONObject("data");
        USERID uid = new USERID();
        // If "data" is not a JSON object the userid is left unset; a missing or
        // non-numeric "userid" becomes 0.
        if (object != null) {
            uid.setUserid(object.optInt("userid"));
        }
        info.setData(uid);
        return info;
    }
}
