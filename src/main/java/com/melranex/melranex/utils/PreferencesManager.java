package com.melranex.melranex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own settings: the id of the logged-in user (0 or below: nobody) and the city. */
public class PreferencesManager {
    private static final String NAME = "melranex_prefs";
    private static final String KEY_LOGIN_USERID = "login_userid";
    private static final String KEY_CITY = "city";
    private static final String KEY_CAN_OPEN_QUANXIAN1 = "can_open_quanxian1";
    private static final String KEY_KEFU = "kefu";

    private static PreferencesManager instance;
    private final SharedPreferences prefs;

    private PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public int getLoginUserid() {
        return prefs.getInt(KEY_LOGIN_USERID, 0);
    }

    /** The city the user browses, "" until one is kept. */
    public String getCity() {
        return prefs.getString(KEY_CITY, "");
    }

    /** Whether the app may still ask for the location permission (no until a refusal is undone). */
    public boolean getCanOpenQuanxian1() {
        return prefs.getBoolean(KEY_CAN_OPEN_QUANXIAN1, true);
    }

    public void setCanOpenQuanxian1(boolean can) {
        prefs.edit().putBoolean(KEY_CAN_OPEN_QUANXIAN1, can).commit();
    }

    /** The customer-service number: the one the profile screens dial, unless another is kept. */
    public String getKefu() {
        return prefs.getString(KEY_KEFU, "10000000000");
    }

    public void setLoginUserid(int userid) {
        prefs.edit().putInt(KEY_LOGIN_USERID, userid).commit();
    }
}
