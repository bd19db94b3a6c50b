package com.melranex.melranex.parser;

import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.OrderPay;
import com.melranex.melranex.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoParser extends BaseParser{
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONObject dataObj = jsonObj.optJSONObject("data");
        // A refused reply has no order to pay: the reply itself is handed on, with its message.
        if (dataObj == null) {
            return JsonUtils.fromJson(jsonString, BaseResponse.class);
        }
        return JsonUtils.fromJson(dataObj.toString(), OrderPay.class);
    }
}
