/*
 * Stand-in for Umeng push's in-app message manager (see com.umeng.message.PushAgent for why the
 * served package can't run). It keeps the activity that the splash screen hands over to.
 */
package com.umeng.message.inapp;

import android.content.Context;

public class InAppMessageManager {
    private static final InAppMessageManager instance = new InAppMessageManager();
    String mainActivityPath;

    public static InAppMessageManager getInstance(Context context) {
        return instance;
    }

    public void setInAppMsgDebugMode(boolean debug) {
    }

    public void setMainActivityPath(String path) {
        mainActivityPath = path;
    }
}
