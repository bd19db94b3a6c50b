/*
 * Keeps the signed-in user's session in one private SharedPreferences file and mirrors it in an
 * in-memory copy held by MelranexApplication. saveLoginInfo writes the main account fields, and
 * getLoginInfo reads them back. isValidAccessToken checks the in-memory copy first, then falls
 * back to the file, and either caches what it reads or wipes everything. logout and clearLoginInfo
 * empty the file, drop the cached copy and remove WebView cookies. QQ and Weibo credentials sit
 * under their own keys in the same file, so clearing the session clears them as well.
 */
package com.melranex.melranex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.model.LoginInfo;
import com.melranex.melranex.ui.LoginUsernameActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginUtil {
    private static final String TAG = "Login";

    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_LOGIN_TYPE = "key_login_type";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPRIES = "expires";
    private static final String KEY_ISSUED_AT = "issued_at";
    private static final String KEY_EXPRIES_TIME = "expires_time";
    private static final String KEY_BALANCE = "balance";

    /**
     * Name of the single preferences file that every method here reads and writes.
     */
    public static final String LOGIN_INFO = "login_info";
    private static final String KEY_QQ_ACCESS_TOKEN = "key_qq_access_token";
    private static final String KEY_QQ_EXPIRES_IN = "key_qq_expires_in";
    private static final String KEY_QQ_ID = "key_qq_id";
    private static final String KEY_WEIBO_ACCESS_TOKEN = "key_weibo_access_token";
    private static final String KEY_WEIBO_EXPIRES_IN = "key_weibo_expires_in";
    private static final String KEY_WEIBO_ID = "key_weibo_id";
    private static final String KEY_WEIBO_EXPIRES_TIME = "key_weibo_expires_time";

    /**
     * A null loginInfo still commits an empty edit, which leaves the stored values unchanged.
     * commit writes synchronously on the calling thread. The application context is used, so no
     * Context argument is needed.
     */
    public static void saveLoginInfo(LoginInfo loginInfo) {
        SharedPreferences sharedPreferences = MelranexApplication.getAppContext()
                .getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (loginInfo != null) {
            edit.putString(KEY_USER_ID, loginInfo.getOtherId());
            edit.putInt(KEY_LOGIN_TYPE, loginInfo.getLoginType());
            edit.putString(KEY_ACCESS_TOKEN, loginInfo.getAccessToken());
            edit.putString(KEY_EXPRIES, loginInfo.getExpires());
            edit.putLong(KEY_EXPRIES_TIME, loginInfo.getExpires_time());
            edit.putString(KEY_NICKNAME, loginInfo.getNickName());
        }
        edit.commit();
    }

    /**
     * clearLoginInfo also removes cookies, so cookies are cleared twice. That call also drops the
     * cached copy, which reset does again. When isJump is true, the login screen opens with
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
     */
    public static void logout(Context context, boolean isJump) {
        clearCookies(context);
        clearLoginInfo(context);
        reset();
        if (isJump) {
            Intent intent = new Intent(context, LoginUsernameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Drops only the in-memory copy and leaves the file intact, so a later isValidAccessToken can
     * reload the session from disk.
     */
    public static void reset() {
        MelranexApplication.setLoginInfo(null);
    }

    /**
     * clear() removes every key in the file, including the QQ and Weibo entries, not only the main
     * session fields.
     */
    public static void clearLoginInfo(Context context) {
        SharedPreferences sharedPreferences = MelranexApplication.getAppContext()
                .getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
        MelranexApplication.setLoginInfo(null);
        clearCookies(context);
    }

    /**
     * 清除所有cookie
     */
    public static void clearCookies(Context context) {
        // Creates the legacy sync manager before using CookieManager, which older platform
        // versions require.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every WebView cookie held by the app, not just those of one site.
        cookieManager.removeAllCookie();
    }

    /**
     * Always returns a populated object when reading succeeds, even if nothing was ever saved.
     * Missing keys become an empty string, -1 for the type and -1L for the time. For example,
     * right after clearLoginInfo this returns an empty token with expires_time -1. It returns null
     * only if a read throws, such as when a key was stored with a different type.
     */
    public static LoginInfo getLoginInfo(Context context) {
        LoginInfo loginInfo = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_INFO,
                Context.MODE_PRIVATE);
        try {
            String accessToken = sharedPreferences.getString(KEY_ACCESS_TOKEN, "");
            loginInfo = new LoginInfo();
            loginInfo.setAccessToken(accessToken);
            loginInfo.setLoginType(sharedPreferences.getInt(KEY_LOGIN_TYPE, -1));
            loginInfo.setOtherId(sharedPreferences.getString(KEY_USER_ID, ""));
            loginInfo.setExpires(sharedPreferences.getString(KEY_EXPRIES, ""));
            loginInfo.setExpires_time(sharedPreferences.getLong(KEY_EXPRIES_TIME, -1L));
            loginInfo.setNickName(sharedPreferences.getString(KEY_NICKNAME, ""));
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            loginInfo = null;
        }
        return loginInfo;
    }

    /**
     * Returns true only when a non-empty access token is on disk. It ignores expiry, and it
     * returns false before the application context exists.
     */
    public static boolean hasLoginInfo() {
        if (MelranexApplication.getAppContext() == null) {
            return false;
        }
        SharedPreferences sharedPreferences = MelranexApplication.getAppContext()
                .getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        try {
            String accessToken = sharedPreferences.getString(KEY_ACCESS_TOKEN, "");
            if (!Util.isNullOrEmpty(accessToken)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Both stages use the same rule. A token is valid when it is non-empty and either expiresTime
     * is 0 (treated as never expiring) or the current time is before expiresTime. For example,
     * expiresTime 1000 passes at time 999 and fails at 1000. The default -1 always fails.
     */
    public static boolean isValidAccessToken(Context context) {
        if (MelranexApplication.getAppContext() != null) {
            Long expiresTime = MelranexApplication.getLoginInfo().getExpires_time();
            if (expiresTime != null) {
                // The formatted date is used only for the debug log below.
                String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
                        .format(new Date(expiresTime));
                LogUtil.d(TAG, "有效期：" + time);
                // A failed in-memory check wipes the file too. Execution then falls through to the
                // disk read, which now finds an empty token and ends in false.
                if (Util.isNullOrEmpty(MelranexApplication.getLoginInfo().getAccessToken()) || (expiresTime != 0L && System.currentTimeMillis() >= expiresTime)) {
                    clearLoginInfo(context);
                } else {
                    return true;
                }
            }
        }
        // Fallback used when the in-memory check did not succeed. A valid disk copy is cached in
        // MelranexApplication, so the next call succeeds on the fast path.
        LoginInfo loginInfo = getLoginInfo(context);
        if (loginInfo != null) {
            Long expiresTime = loginInfo.getExpires_time();
            if (expiresTime != null) {
                String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
                        .format(new Date(expiresTime));
                LogUtil.d(TAG, "有效期：" + time);
                boolean isValid = !(Util.isNullOrEmpty(loginInfo.getAccessToken()) || (expiresTime != 0L && System.currentTimeMillis() >= expiresTime));
                if (isValid) {
                    MelranexApplication.setLoginInfo(loginInfo);
                } else {
                    clearLoginInfo(context);
                }
                return isValid;
            }
        }
        return false;
    }

    /**
     * Stores only the token, the expiry string and the id. No expiry time is kept for QQ, unlike
     * saveWeibo.
     */
    public static void saveQQ(LoginInfo loginInfo) {
        SharedPreferences sharedPreferences = MelranexApplication.getAppContext()
                .getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (loginInfo != null) {
            edit.putString(KEY_QQ_ACCESS_TOKEN, loginInfo.getAccessToken());
            edit.putString(KEY_QQ_EXPIRES_IN, loginInfo.getExpires());
            edit.putString(KEY_QQ_ID, loginInfo.getOtherId());
        }
        edit.commit();
    }

    /**
     * Unlike getLoginInfo, this returns null when no QQ token is stored, so a null result means
     * "not linked".
     */
    public static LoginInfo getQQInfo(Context context) {
        LoginInfo loginInfo = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_INFO,
                Context.MODE_PRIVATE);
        try {
            String accessToken = sharedPreferences.getString(KEY_QQ_ACCESS_TOKEN, "");
            if (Util.isNullOrEmpty(accessToken)) {
                loginInfo = null;
            } else {
                loginInfo = new LoginInfo();
                loginInfo.setAccessToken(accessToken);
                loginInfo.setExpires(sharedPreferences.getString(KEY_QQ_EXPIRES_IN, ""));
                loginInfo.setOtherId(sharedPreferences.getString(KEY_QQ_ID, ""));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            loginInfo = null;
        }
        return loginInfo;
    }

    /**
     * Same pattern as saveQQ, but also stores the numeric expiry time. A null loginInfo commits
     * nothing new.
     */
    public static void saveWeibo(LoginInfo loginInfo) {
        SharedPreferences sharedPreferences = MelranexApplication.getAppContext()
                .getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (loginInfo != null) {
            edit.putString(KEY_WEIBO_ACCESS_TOKEN, loginInfo.getAccessToken());
            edit.putString(KEY_WEIBO_EXPIRES_IN, loginInfo.getExpires());
            edit.putString(KEY_WEIBO_ID, loginInfo.getOtherId());
            edit.putLong(KEY_WEIBO_EXPIRES_TIME, loginInfo.getExpires_time());
        }
        edit.commit();
    }

    /**
     * Returns null when no Weibo token is stored. A missing expiry time becomes -1.
     */
    public static LoginInfo getWeiboInfo(Context context) {
        LoginInfo loginInfo = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_INFO,
                Context.MODE_PRIVATE);
        try {
            String accessToken = sharedPreferences.getString(KEY_WEIBO_ACCESS_TOKEN, "");
            if (Util.isNullOrEmpty(accessToken)) {
                loginInfo = null;
            } else {
                loginInfo = new LoginInfo();
                loginInfo.setAccessToken(accessToken);
                loginInfo.setExpires(sharedPreferences.getString(KEY_WEIBO_EXPIRES_IN, ""));
                loginInfo.setOtherId(sharedPreferences.getString(KEY_WEIBO_ID, ""));
                loginInfo.setExpires_time(sharedPreferences.getLong(KEY_WEIBO_EXPIRES_TIME, -1));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            loginInfo = null;
        }
        return loginInfo;
    }
}
