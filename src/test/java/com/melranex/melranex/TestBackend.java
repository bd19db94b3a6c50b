package com.melranex.melranex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Shared test setup: the backend stand-in, the app's client pointed at it, and waiting for replies. */
public final class TestBackend {

    private static OkHttpClient client;

    /** Starts the backend stand-in and sends all of the app's HTTP to it, keeping path, query and (in a header) the host. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        final int port = backend.start();
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build());
        }).build();
        OkHttpUtils.initClient(client);
        return backend;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the backend has answered the path and the app has handled every reply. */
    public static void waitForReply(Backend backend, String path) {
        waitFor(() -> backend.calls.contains(path) && client.dispatcher().runningCallsCount() == 0);
    }

    /** Runs what the main thread has waiting, then waits until the app has handled every reply. */
    public static void waitForAllReplies() {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
    }

    /** Presses the latest dialog's button that carries the label. */
    public static void press(String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button.equals(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a list shows, its header and footer rows aside. */
    public static int rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Logs a seeded user in at the backend and makes it the app's user. */
    public static UserInfo login(Backend backend, int userid) {
        UserInfo user = JsonUtils.fromJson(JsonUtils.toJson(backend.session(userid)), UserInfo.class);
        MelranexApplication.setUserInfo(user);
        return user;
    }

    /** Logs in on the SMS login screen with the code the backend sent to the number. */
    public static void smsLogin(Backend backend, Activity screen, String mobile) {
        type(screen, R.id.mobile, mobile);
        screen.findViewById(R.id.getcode).performClick();
        waitFor(() -> backend.smsCodes.containsKey(mobile));
        type(screen, R.id.code, backend.smsCodes.get(mobile));
        screen.findViewById(R.id.CheckBox1).performClick();
        screen.findViewById(R.id.submit).performClick();
        waitFor(screen::isFinishing);
    }

    /** The latest toast's text ("null" when none was shown). */
    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Types the text into a screen's field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text of a screen's TextView. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
