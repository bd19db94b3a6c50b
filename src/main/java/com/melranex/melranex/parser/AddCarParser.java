/*
 * Builds an AddNewCar from a response string. The success flag and the message come from the top
 * level, and the "data" object, if present, fills a single CarListItem that is attached as the
 * result's car.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.AddNewCar;
import com.melranex.melranex.model.CarListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加我的车辆 接口处理
 */

public class AddCarParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        AddNewCar list  = new AddNewCar();
        JSONObject obj = new JSONObject(jsonString);
        list.setCode(obj.optBoolean("success"));
        list.setMsg(obj.optString("message"));
        JSONObject object = obj.optJSONObject("data");
       CarListItem item = new CarListItem();

        // If "data" is absent or not an object, the item is still attached but none of its setters
        // is called. Inside "data", missing keys become 0 or an empty string through optInt and
        // optString.
        if (object != null) {

            item.setId(object.optInt("id"));
            item.setUserid(object.optInt("userid"));
            item.setCar_model(object.optString("car_model"));
            item.setCar_number(object.optString("car_number"));
            item.setBirth(object.optString("birth"));
            item.setAddtime(object.optString("addtime"));
            item.setLogo(object.optString("logo"));
            item.setModel_id(object.optInt("model_id"));

        }
        list.setCarList(item);
        return list;
    }
}
