/*
 * Umeng splash screen whose pretreatment hook turns off in-app message debug mode and sets
 * TiaozhuanAcitvity as the main activity path before returning the parent's result.
 */
package com.melranex.melranex.ui;

import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

public class AppSplashActivity extends UmengSplashMessageActivity {
    @Override
    public boolean onCustomPretreatment() {
        InAppMessageManager mInAppMessageManager = InAppMessageManager.getInstance(this);
        mInAppMessageManager.setInAppMsgDebugMode(false);
        mInAppMessageManager.setMainActivityPath("com.melranex.melranex.ui.TiaozhuanAcitvity");
        return super.onCustomPretreatment();
    }
}
