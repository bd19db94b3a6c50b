package com.melranex.melranex.utils;

import com.melranex.melranex.utils.okhttp.callback.IGenericsSerializator;

/** Maps a reply body onto its model with the app's JSON rules. */
public class JsonGenericsSerializator implements IGenericsSerializator {
    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return JsonUtils.fromJson(response, classOfT);
    }
}
