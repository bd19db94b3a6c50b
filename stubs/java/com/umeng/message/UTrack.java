/*
 * Stand-in for Umeng push's click tracking (see PushAgent). There is no statistics service here:
 * a clicked message is only logged.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "click " + msg.msg_id);
    }
}
