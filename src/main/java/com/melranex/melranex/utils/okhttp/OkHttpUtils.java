/*
 * Wraps one OkHttpClient for the app. Callers start from get() or post(), fill a builder and build
 * a RequestCall, whose execute lands in execute here. That method enqueues the call and hands
 * every outcome to the Callback through a main-looper Handler. Parsing runs on the okhttp callback
 * thread, so only onResponse and onError run on the main thread.
 */
package com.melranex.melranex.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.melranex.melranex.utils.okhttp.builder.GetBuilder;
import com.melranex.melranex.utils.okhttp.builder.PostFormBuilder;
import com.melranex.melranex.utils.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP helper on okhttp3: builders for GET and form POST, one shared client, and
 * callbacks delivered on the main thread.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    /**
     * Replaces the shared instance on every call; a null client gives a default one.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        // Lazily makes an instance with a default client if initClient was never called.
        if (instance == null) {
            initClient(null);
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Sends the request; the callback parses the body off the main thread and answers on it. */
    public <T> void execute(Request request, final int id, final Callback<T> callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status such as 404 becomes IOException "HTTP 404" and goes to
                    // onError, and parseNetworkResponse is not called.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    mainHandler.post(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    // Exceptions thrown while parsing also end in onError, on the main thread.
                    mainHandler.post(() -> callback.onError(call, e, id));
                } finally {
                    // The response is closed after parsing in every case, so a parser must read
                    // the body before it returns.
                    response.close();
                }
            }
        });
    }
}
