/*
 * Builds a GET request whose query is the builder's params, appended in insertion order to the
 * given url, which keeps any query it already has.
 */
package com.melranex.melranex.utils.okhttp.builder;

import com.melranex.melranex.utils.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            u.addQueryParameter(e.getKey(), e.getValue());
        }
        return new RequestCall(new Request.Builder().url(u.build()).get().build(), id);
    }
}
