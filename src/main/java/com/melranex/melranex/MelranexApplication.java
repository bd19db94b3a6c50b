/*
 * Application subclass that sets up process-wide services at launch and keeps the app's shared
 * state in static fields. onCreate restores the last logged-in user from the local database,
 * registers for push messages, starts the X5 WebView engine and fills SystemParams. The current
 * user, location, push device token and config live in statics that any screen reads through the
 * getters here. requestLocated starts a location client whose fixes pass through setmAmapLocation,
 * which also uploads them for a logged-in user, and stopLocation ends it. The device token arrives
 * asynchronously, so both token uploads do nothing until push registration has succeeded.
 */
package com.melranex.melranex;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.AmapLocation;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChuxingConfig;
import com.melranex.melranex.model.Chuxingbaseconfig;
import com.melranex.melranex.model.LoginInfo;
import com.melranex.melranex.model.Region;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.model.WXAccess_Token;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.AppUtils;
import com.melranex.melranex.utils.LogUtil;
import com.melranex.melranex.utils.PreferencesManager;
import com.melranex.melranex.utils.SystemParams;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import android.content.Context;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import net.tsz.afinal.FinalDb;

public class MelranexApplication extends  Application {

    /**
     * Set in onCreate; getInstance and getAppContext read it.
     */
    private static MelranexApplication instance = null;
    /**
     * Null until set; getUserInfo replaces null with an empty UserInfo, so callers never receive
     * null from it.
     */
    private static UserInfo mUserInfo = null;
    /**
     * Public coordinates shared across screens; they start at 0 and nothing in this class writes
     * them.
     */
    public static double  curchuxinglat=0;
    public static double  curchuxinglng=0;
    /**
     * Shared base config, null until some caller assigns it; nothing in this class fills it.
     */
    public static Chuxingbaseconfig AppChuxingbaseconfig=null;

    @SuppressLint("StaticFieldLeak")
    public static PushAgent mPushAgent;

    public static final String UPDATE_STATUS_ACTION = "com.melranex.melranex.action.UPDATE_STATUS";
    /**
     * Null until push registration succeeds in onCreate; both token uploads return early while it
     * is null or empty.
     */
    public static String device_token;

    /**
     * Latest location; getmAmapLocation lazily replaces null with an empty AmapLocation, so
     * readers never get null.
     */
    private AmapLocation mAmapLocation = null;

    public static ChuxingConfig UserChuxingConfig = null;
    /**
     * One shared mutable list, so an addition from any screen is seen by all.
     */
    public static ArrayList<Region> AddressRegionList = new ArrayList<>();
    public static WXAccess_Token weixincode = null;
    public static String province;
    public static String city;
    public static String district;
    private static LoginInfo mLoginInfo = null;
    /**
     * At most one client exists because requestLocated stops the previous one before creating
     * another.
     */
    private static AMapLocationClient mLocationClient = null;


    public void onCreate() {
        super.onCreate();
        // Set before anything else so that static getters return this object rather than
        // constructing a new one.
        instance = this;

        //init image loader
        ImageLoader.getInstance().init( ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Restores the saved session by matching the stored login userid against every UserInfo
        // row in the local database. The loop has no break, so if two rows share the id the last
        // one wins; a stored userid of 0 or less skips the lookup and leaves the empty default
        // user.
        int loginuserid= PreferencesManager.getInstance(getApplicationContext()).getLoginUserid();
        if(loginuserid>0){
            FinalDb db = FinalDb.create(getApplicationContext(),"imkakauser",true);
            UserInfo matchedUserInfo=null;
            List<UserInfo> mUserInfos = db.findAll(UserInfo.class);
            for(int i=0;i<mUserInfos.size();i++){
                if(mUserInfos.get(i).getUserid()==loginuserid){
                    matchedUserInfo=mUserInfos.get(i);
                }
            }
            // Only a match with a positive userid becomes the current user.
            if(matchedUserInfo!=null && matchedUserInfo.getUserid()>0) {
                MelranexApplication.setUserInfo(matchedUserInfo);
            }
        }

        //友盟推送设置
        mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.setDebugMode(false); //开发环境设为true,发布生产环境一定要设为false!!!!!!!!
        mPushAgent.setPushCheck(false);
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setNotificationPlayLights(1); //允许呼吸灯闪烁
        mPushAgent.setNotificationPlayVibrate(1); //允许手机震动
        // Registration is asynchronous; on success the token is stored and UPDATE_STATUS_ACTION is
        // broadcast so receivers can react, and on failure only a log line is written.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                device_token= deviceToken;
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
                @Override
                public void onFailure(String s, String s1) {
                    LogUtil.i("onFailure---------------------->"+s+"//////////////////"+s1);
                }
            });

        //let webView config
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.e("app"," onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核下载与安装进度监听
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app","onDownloadFinish is "+i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app","onInstallFinish is "+i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("app","onDownloadProgress:"+i);
            }
        });
        // Runs after the TbsListener is set, so download and install progress from this
        // initialization reach it.
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // Fills SystemParams, whose screenWidth and screenHeight getScreenWidth and
        // getScreenHeigth return.
        SystemParams.init(this);

    };

    /**
     * Lazy: the first call on a null user installs an empty UserInfo, which getUserid reports as 0
     * unless its userid is positive.
     */
    public static UserInfo getUserInfo() {
        if(mUserInfo == null) {
            mUserInfo = new UserInfo();
        }

        return mUserInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * @Title: getInstance
     * @Description:获取Application实例
     * @return:MelranexApplication
     */
    public static MelranexApplication getInstance() {
        // A new object is constructed only when onCreate has not yet run; afterwards the instance
        // set there is returned.
        if (instance == null) {
            instance =new  MelranexApplication();
        }
        return instance;
    }

    /**
     * Returns the current user's id, or 0 when none is positive; the location and token uploads
     * treat 0 as not logged in.
     */
    public int  getUserid(){
        if(getUserInfo()!=null && getUserInfo().getUserid()>0){
            return getUserInfo().getUserid();
        }
        return 0;
    }


    public AmapLocation getmAmapLocation() {
        if(mAmapLocation == null){
            mAmapLocation = new AmapLocation();
        }
        return mAmapLocation;
    }

    /**
     * Stores the fix and uploads it only when latitude and longitude are both positive and a user
     * is logged in. For example lat 31.2, lng 121.5 with userid 42 is uploaded, while a fix with
     * either coordinate at 0 or below is only stored. The upload result is ignored.
     */
    public void setmAmapLocation(AmapLocation mAmapLocation) {
        this.mAmapLocation = mAmapLocation;
        if(mAmapLocation!=null && mAmapLocation.getLat()>0 && mAmapLocation.getLng()>0 && getInstance().getUserid()>0){
            NetworkController.UpdateUserLocation(getApplicationContext(), getInstance().getUserid(), mAmapLocation, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                }});
        }
    }


    /**
     * Sends the push token for the logged-in user; with no token yet or userid 0 nothing is sent.
     * Success is logged only when the response code is true, and any other outcome is silent.
     */
    public void UpdateUserUmengToken(){
        if(device_token!=null && !device_token.equals("") && getInstance().getUserid()>0){
            NetworkController.UpdateUseToken(getApplicationContext(),getInstance().getUserid(),device_token, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if(taskResult!=null && taskResult.retObj!=null){
                        BaseResponse baseResponse=(BaseResponse)taskResult.retObj;
                        if(baseResponse.getCode()){
                            Log.i("更新device_token成功",baseResponse.getMsg()+"////////device_token="+device_token);
                        }
                    }
                }
            });
        }
    }





    /**
     * Alias of getUserInfo, so it never returns null either.
     */
    public static UserInfo getdUserInfo() {
        return getUserInfo();
    }

    public static void setdUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo);
    }

    public static LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    public static void setLoginInfo(LoginInfo loginInfo) {
        mLoginInfo = loginInfo;
    }

    /**
     * Null before onCreate runs; unlike getInstance it never creates an instance.
     */
    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    /** The session token the server gave the logged-in user; every request carries it. */
    public String getToken() {
        return getUserInfo().getToken();
    }

    /** The fix's latitude, or "" while there is no fix (the location is still at 0,0). */
    public static String getLatitude() {
        return located() ? String.valueOf(getInstance().getmAmapLocation().getLat()) : "";
    }

    /** The fix's longitude, or "" while there is no fix. */
    public static String getLongitude() {
        return located() ? String.valueOf(getInstance().getmAmapLocation().getLng()) : "";
    }

    /**
     * True when either coordinate is nonzero. For example lat 0, lng 121.5 counts as located here,
     * yet setmAmapLocation would not upload it because it needs both coordinates positive.
     */
    private static boolean located() {
        return getInstance().getmAmapLocation().getLat() != 0 || getInstance().getmAmapLocation().getLng() != 0;
    }

    /**
     * Reads the current location, which stays the empty default AmapLocation until a fix arrives.
     */
    public static String getAddress() {
        return getInstance().getmAmapLocation().getAddress();
    }

    public static String getCity() {
        return getInstance().getmAmapLocation().getCity();
    }

    /**
     * The value comes from SystemParams, filled during onCreate.
     */
    public static int getScreenWidth() {
        return SystemParams.screenWidth;
    }

    public static int getScreenHeigth() {
        return SystemParams.screenHeight;
    }

    /**
     * Starts the location client; each fix fills province, city and district and becomes the
     * current location through setmAmapLocation, until stopLocation.
     */
    public static void requestLocated(Context context) {
        // Stopping first keeps a single client listening, so a repeated call restarts location
        // instead of adding a second stream of fixes.
        stopLocation();
        // The application context keeps this long-lived client from holding on to an Activity.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Without this the province, city, district, street and address of each fix would not be
        // filled.
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(amapLocation -> {
            // A null fix or one with a nonzero error code is dropped, leaving the previous
            // location and the province, city and district fields unchanged.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                province = amapLocation.getProvince();
                city = amapLocation.getCity();
                district = amapLocation.getDistrict();
                AmapLocation location = new AmapLocation();
                location.setProvince(province);
                location.setCity(city);
                location.setDistrict(district);
                location.setCitycode(amapLocation.getCityCode());
                location.setStreet(amapLocation.getStreet());
                location.setStreetnumber(amapLocation.getStreetNum());
                location.setAddress(amapLocation.getAddress());
                location.setLat(amapLocation.getLatitude());
                location.setLng(amapLocation.getLongitude());
                location.setAccuracy(amapLocation.getAccuracy());
                location.setAltitude(amapLocation.getAltitude());
                location.setBearing(amapLocation.getBearing());
                location.setSpeed(amapLocation.getSpeed());
                // Going through setmAmapLocation applies its upload rule to every fix.
                getInstance().setmAmapLocation(location);
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * Does nothing when no client is running; nulling the field makes a second call a no-op.
     */
    public static void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /** Registers the push device token with the server, with this app's version. */
    public void DoUpdateDeviceToken() {
        // Returns early until push registration has produced a token; unlike UpdateUserUmengToken
        // it does not need a logged-in user.
        if (device_token == null || device_token.equals("")) {
            return;
        }
        // The version code is sent as a decimal string next to the version name; the response and
        // any error are only logged.
        NetworkController.DoUpdateDeviceToken(getApplicationContext(), "", device_token,
                String.valueOf(AppUtils.getAppVersionCode(getApplicationContext())),
                AppUtils.getAppVersionName(getApplicationContext()), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.e("DoUpdateDeviceToken", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.d("DoUpdateDeviceToken", response);
                    }
                });
    }

}
