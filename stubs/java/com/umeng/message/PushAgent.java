/*
 * Stand-in for Umeng push's PushAgent. The served package (com.umeng.umsdk:push 6.0.1) keeps
 * setDebugMode private and needs the Umeng common SDK and Umeng's servers to register, so it can't
 * run here. Registration answers at once, on the main thread, with a device token made from the
 * device's Android id, as the push service would hand one device the same token. A message the
 * service delivers goes to the handler set with setMessageHandler (getMessageHandler gives it).
 */
package com.umeng.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class PushAgent {
    @SuppressLint("StaticFieldLeak")
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setPushCheck(boolean check) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }

    /** Counts an app start; there is no statistics service here. */
    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        final String token = token(context);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token));
    }

    /** Turns push on (the older SDK's form of register); there is no service to tell. */
    public void enable() {
    }

    /** The handler the service hands each message to. */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    static String token(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes()).toString();
    }
}
