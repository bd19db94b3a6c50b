/*
 * Shared state of the request builders: url, id and params, set through chained calls. Their
 * self-typed return lets subclass methods follow, as in post().url(u).addFile(...). The id is 0
 * unless set, and it travels with the request to the callback.
 */
package com.melranex.melranex.utils.okhttp.builder;

import com.melranex.melranex.utils.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected int id;
    protected Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        // The given map is kept, not copied, so later addParams calls write into it.
        this.params = params;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String val) {
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
