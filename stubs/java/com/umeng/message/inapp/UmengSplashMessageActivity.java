/*
 * Stand-in for Umeng push's splash message screen (see com.umeng.message.PushAgent for why the
 * served package can't run). There is no message service here, so no message is shown: unless
 * onCustomPretreatment handles the start itself, the screen hands over to the main activity path
 * and closes.
 */
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengSplashMessageActivity extends Activity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onCustomPretreatment()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            String path = InAppMessageManager.getInstance(this).mainActivityPath;
            if (path != null) {
                startActivity(new Intent().setClassName(this, path));
            }
            finish();
        });
    }

    public boolean onCustomPretreatment() {
        return false;
    }
}
