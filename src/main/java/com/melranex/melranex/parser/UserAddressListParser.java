/*
 * Parses each element of the reply's "data" array into an Address and collects them, in array
 * order, into an ArrayList returned as Object.
 */
package com.melranex.melranex.parser;

import com.melranex.melranex.model.Address;
import com.melranex.melranex.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressListParser extends BaseParser {
    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONArray arrayObj = jsonObj.optJSONArray("data");

        ArrayList<Address> stores = new ArrayList<Address>();

        if (arrayObj != null) {
            int length = arrayObj.length();
            for (int i = 0; i < length; i++) {
                String itemJson = arrayObj.getString(i);
                // Each element goes straight from getString through JsonUtils.fromJson into the
                // list, so the list's size equals the array's length.
                stores.add(JsonUtils.fromJson(itemJson, Address.class));
            }
        }

        return stores;
    }
}
