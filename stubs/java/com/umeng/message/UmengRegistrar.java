/* Stand-in for the older Umeng push SDK's registrar (see PushAgent): this device's token. */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return PushAgent.token(context);
    }
}
