/*
 * Hands the whole body as a string to onResponse, which OkHttpUtils runs on the main thread.
 */
package com.melranex.melranex.utils.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
