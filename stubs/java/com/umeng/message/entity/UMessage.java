/* Stand-in for Umeng push's message (see com.umeng.message.PushAgent): the delivered JSON, its custom text. */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        custom = json.optString("custom");
    }
}
