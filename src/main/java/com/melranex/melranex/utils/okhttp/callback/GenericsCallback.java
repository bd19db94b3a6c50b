/*
 * Reads the subclass's type argument at parse time, returns the body as it is for String, and
 * otherwise passes it to the serializator.
 */
package com.melranex.melranex.utils.okhttp.callback;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

/** Maps the body onto the type argument of the subclass through the given serializator. */
public abstract class GenericsCallback<T> extends Callback<T> {
    private final IGenericsSerializator serializator;

    public GenericsCallback(IGenericsSerializator serializator) {
        this.serializator = serializator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // Works only when the concrete class directly extends GenericsCallback with a plain class
        // argument, such as new GenericsCallback<UserInfo>(s) {...}.
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String body = response.body().string();
        if (type == String.class) {
            return (T) body;
        }
        return serializator.transform(body, type);
    }
}
