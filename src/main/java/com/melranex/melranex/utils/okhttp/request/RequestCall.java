/*
 * A built request and its id, waiting to be sent. execute gives both to the shared OkHttpUtils,
 * which it creates with a default client if none exists.
 */
package com.melranex.melranex.utils.okhttp.request;

import com.melranex.melranex.utils.okhttp.OkHttpUtils;
import com.melranex.melranex.utils.okhttp.callback.Callback;

import okhttp3.Request;

public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public <T> void execute(Callback<T> callback) {
        OkHttpUtils.getInstance().execute(request, id, callback);
    }
}
