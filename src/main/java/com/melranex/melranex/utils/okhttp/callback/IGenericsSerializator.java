/*
 * Turns a body string into an instance of the requested class for GenericsCallback.
 */
package com.melranex.melranex.utils.okhttp.callback;

public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
