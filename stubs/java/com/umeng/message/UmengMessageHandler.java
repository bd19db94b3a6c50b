/* Stand-in for Umeng push's message handler (see PushAgent): the app overrides what it handles. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /** A custom (non-notification) message; the service hands its text in msg.custom. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
