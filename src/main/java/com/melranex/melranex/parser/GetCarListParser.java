/*
 * Builds a MyCarList from a response string. The top-level success flag and message are copied
 * onto it, then each object in the "data" array becomes a CarListItem, filled field by field and
 * kept in array order.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.CarListItem;
import com.melranex.melranex.model.MyCarList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 我的车辆列表 数据
 */
public class GetCarListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        MyCarList list  = new MyCarList();
        JSONObject obj1 = new JSONObject(jsonString);
        // optBoolean and optString fall back to false and an empty string when "success" or
        // "message" is absent.
        list.setCode(obj1.optBoolean("success"));
        list.setMsg(obj1.optString("message"));
        JSONArray arrayObj = obj1.optJSONArray("data");
        ArrayList<CarListItem> stores = new ArrayList<>();
        // Without a "data" array, the list stored on the result is empty, not null.
        if (arrayObj != null) {

            int length = arrayObj.length();

            for (int i = 0; i < length; i++) {
                CarListItem item = new CarListItem();
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole parse. Missing keys inside an element become 0 or an empty string.
                JSONObject object = arrayObj.getJSONObject(i);
                item.setId(object.optInt("id"));
                item.setUserid(object.optInt("userid"));
                item.setCar_model(object.optString("car_model"));
                item.setCar_number(object.optString("car_number"));
                item.setBirth(object.optString("birth"));
                item.setAddtime(object.optString("addtime"));
                item.setLogo(object.optString("logo"));

                stores.add(item);
            }

        }
        list.setMyCarList(stores);
        return list;
    }
}
