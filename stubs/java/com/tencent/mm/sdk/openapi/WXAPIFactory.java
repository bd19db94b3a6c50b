/* Stand-in for the WeChat open SDK (see IWXAPI). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** The requests sent through any API, oldest first. */
    public static final List<SendMessageToWX.Req> SENT = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return req -> {
            SENT.add(req);
            Log.i("WXAPI", appId + " scene " + req.scene + ": " + req.message.title + " / " + req.message.description);
            return true;
        };
    }
}
