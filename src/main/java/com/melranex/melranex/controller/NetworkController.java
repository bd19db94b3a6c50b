/*
 * Turns each app action into one HTTP form POST. Each public method packs its arguments into
 * name/value pairs, builds the address from a fixed host plus three path segments, and hands off
 * to doPost, or to doFilePost when photos go with the form. Both helpers append the session token
 * held by MelranexApplication at that moment, flatten the pairs into an insertion-ordered map, log
 * the address and a filtered copy of the fields, then send through OkHttpUtils. Methods taking a
 * StringCallback give the caller the raw reply. Methods taking an ITaskFinishListener wrap it with
 * listen, which runs a chosen parser on the body and reports a TaskResult. Many names are
 * overloaded, and several endpoints are reached by more than one method with different field sets.
 */
package com.melranex.melranex.controller;

import android.content.Context;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.model.AmapLocation;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ContactsResponse;
import com.melranex.melranex.model.JiaoLianResponse;
import com.melranex.melranex.model.MessageTongJi;
import com.melranex.melranex.model.NULLResult;
import com.melranex.melranex.model.OrderMessageResponse;
import com.melranex.melranex.model.RentalAuthInfoResponse;
import com.melranex.melranex.model.RentalCar;
import com.melranex.melranex.model.RentalConfirmOrderResponse;
import com.melranex.melranex.model.RentalStore;
import com.melranex.melranex.model.ShareCode;
import com.melranex.melranex.model.SystemMessageResponse;
import com.melranex.melranex.model.UserInfoResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.parser.AddCarParser;
import com.melranex.melranex.parser.BaoxiangongsiListParser;
import com.melranex.melranex.parser.BaseParser;
import com.melranex.melranex.parser.CarTypeListParser;
import com.melranex.melranex.parser.ChuxingAddressListParser;
import com.melranex.melranex.parser.DUserInfoParser;
import com.melranex.melranex.parser.DiqyuListParser;
import com.melranex.melranex.parser.DongtaiListParser;
import com.melranex.melranex.parser.ExpPriceInfoParser;
import com.melranex.melranex.parser.GoodsInfoParser;
import com.melranex.melranex.parser.GoodsListParser;
import com.melranex.melranex.parser.GoodsOrderListParser;
import com.melranex.melranex.parser.GoodsjiesuanInfoParser;
import com.melranex.melranex.parser.IParser;
import com.melranex.melranex.parser.JishiCommentListParser;
import com.melranex.melranex.parser.JishiInfoParser;
import com.melranex.melranex.parser.MyCarsListParser;
import com.melranex.melranex.parser.MyMessageInfoParser;
import com.melranex.melranex.parser.MyMessageListParser;
import com.melranex.melranex.parser.MyYijianfankuiInfoParser;
import com.melranex.melranex.parser.NewBaojiaInfoParser;
import com.melranex.melranex.parser.NewBaojiaListParser;
import com.melranex.melranex.parser.NewCommentListParser;
import com.melranex.melranex.parser.NewOrderInfoParser;
import com.melranex.melranex.parser.NewOrderListParser;
import com.melranex.melranex.parser.OrderBaojiadanParser;
import com.melranex.melranex.parser.OrderInfoParser;
import com.melranex.melranex.parser.OrderJinduListParser;
import com.melranex.melranex.parser.OrdersListParser;
import com.melranex.melranex.parser.PaihangListParser;
import com.melranex.melranex.parser.ParkListParser;
import com.melranex.melranex.parser.ParkOrderInfoParser;
import com.melranex.melranex.parser.ParkOrderListParser;
import com.melranex.melranex.parser.PayInfoParser;
import com.melranex.melranex.parser.RegionListParser;
import com.melranex.melranex.parser.RentalCarListParser;
import com.melranex.melranex.parser.RentalOrderListParser;
import com.melranex.melranex.parser.RentalStoreListParser;
import com.melranex.melranex.parser.SimpleDriverListParser;
import com.melranex.melranex.parser.TuikuanInfoParser;
import com.melranex.melranex.parser.UserAccountInfoParser;
import com.melranex.melranex.parser.UserAddressListParser;
import com.melranex.melranex.parser.WalletInfoParser;
import com.melranex.melranex.parser.YanshouListParser;
import com.melranex.melranex.parser.YijianfankuiListParser;
import com.melranex.melranex.parser.YuyueshijianListParser;
import com.melranex.melranex.utils.AppUtils;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.LogUtil;
import com.melranex.melranex.utils.okhttp.OkHttpUtils;
import com.melranex.melranex.utils.okhttp.builder.PostFormBuilder;
import com.melranex.melranex.utils.okhttp.callback.Callback;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The class has no fields and every member is static, so calls need no instance. The only state
 * they share is the token read from the application object on each request.
 */
public class NetworkController {

    /**
     * Posts the pairs as a form and reports the outcome to callback. The caller's list is changed:
     * the token pair is added to it. A list reused for a second call would therefore hold two
     * token pairs, though the map still ends with only one token entry.
     */
    private static void doPost(Context context, String relativeUrl, List<NameValuePair> pairs, Callback callback) {
        PostFormBuilder post = OkHttpUtils.post();
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        // A null list is replaced by a fresh ArrayList, so callers may pass null. A list that
        // cannot grow, such as one from Arrays.asList, would throw UnsupportedOperationException
        // at the add below.
        if (pairs == null) {
            pairs = new ArrayList<>();
        }
        // The token is added after all caller pairs. LinkedHashMap.put replaces the value of an
        // existing key while keeping its position. So a caller pair named "token" would be sent
        // with the session token's value instead.
        String token = MelranexApplication.getInstance().getToken();
        pairs.add(new BasicNameValuePair("token", token));
        // Flattening keeps one value per name, the last one added. For example, pairs page=1 then
        // page=2 send a single page=2, in the position where page first appeared.
        for (NameValuePair pair : pairs) {
            stringStringMap.put(pair.getName(), pair.getValue());
        }
        // Callers pass complete addresses built with String.format, not relative paths, so the
        // logged string is the full request address.
        LogUtil.d("doPostUrl=>", relativeUrl);
        // keep the session token out of the log
        Map<String, String> loggedPairs = new LinkedHashMap<>(stringStringMap);
        // removeAll on the keySet view deletes matching entries from the copy, and names that are
        // absent are ignored. For example, Editpasword's code, user_pass and confirm_password
        // vanish from the log line but are still posted.
        loggedPairs.keySet().removeAll(Arrays.asList("token", "code", "pwd", "password", "user_pass",
                "confirm_password", "pwdVerify", "imei", "imsi", "mac", "ali_device_id", "device_token"));
        LogUtil.d("doPostPairs=>", JsonUtils.toJson(loggedPairs));
        // The map of fields and the address go into one built request, and execute passes that
        // request's reply or failure to callback.
        post.id(100).params(stringStringMap).url(relativeUrl).build().execute(callback);
    }

    /**
     * Works like doPost but sends a multipart form carrying file parts as well. files must not be
     * null, since its keySet is read without a check.
     */
    private static void doFilePost(Context context, String relativeUrl, List<NameValuePair> pairs, Map<String, File> files, Callback callback) {
        PostFormBuilder post = OkHttpUtils.post();
        // The address is set on the builder here, before the parts are added, so the final chain
        // below does not set it again.
        post.url(relativeUrl);
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        if (pairs == null) {
            pairs = new ArrayList<>();
        }
        String token = MelranexApplication.getInstance().getToken();
        pairs.add(new BasicNameValuePair("token", token));
        for (NameValuePair pair : pairs) {
            stringStringMap.put(pair.getName(), pair.getValue());
        }
        // Each entry becomes a part named by its key, with the file's own name as the file name.
        // For example, key "jiashizheng_1" with a path ending in a.jpg sends the file name
        // "a.jpg". A key mapped to null makes requireNonNull throw NullPointerException before
        // anything is sent.
        for (String key : files.keySet()) {
            post.addFile(key, Objects.requireNonNull(files.get(key)).getName(), files.get(key));
        }
        LogUtil.d("doPostUrl=>", relativeUrl);
        // keep the session token out of the log
        Map<String, String> loggedPairs = new LinkedHashMap<>(stringStringMap);
        // Only the plain pairs reach the log; file parts never appear in it.
        loggedPairs.remove("token");
        LogUtil.d("doPostPairs=>", JsonUtils.toJson(loggedPairs));
        // No url call here, because the builder already holds the address set at the start of this
        // method.
        post.id(100).params(stringStringMap).build().execute(callback);
    }

    /**
     * The form of the calls that hand a listener a parsed reply: the body goes through parser off
     * the main thread, and the listener gets a TaskResult whose retObj is null when the request
     * failed.
     */
    private static Callback<Object> listen(final IParser parser, final ITaskFinishListener listener) {
        // A new anonymous callback is built per request and captures its parser and listener. Each
        // call site also creates a new parser, so no parser instance is shared between requests.
        return new Callback<Object>() {
            @Override
            public Object parseNetworkResponse(Response response, int id) {
                // Whatever the parser returns here becomes the response argument of onResponse
                // below, unchanged and untyped.
                return parser.parse(response.body().byteStream());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure is logged with the exception's string form, and the listener is still
                // called, so a caller waiting on it hears back on failure as well.
                LogUtil.e("NetworkController", String.valueOf(e));
                listener.onTaskFinished(new TaskResult());
            }

            @Override
            public void onResponse(Object response, int id) {
                // retObj is exactly the parser's output. If a parser returns null for a reply it
                // cannot read, the listener sees the same null retObj as for a failed request.
                TaskResult taskResult = new TaskResult();
                taskResult.retObj = response;
                listener.onTaskFinished(taskResult);
            }
        };
    }

    /**
     * Places a trip order and hands the raw reply to callback. It posts to the same
     * api/chuxing/AddOrder path as the listener overload, but sends passenger details, biz_type,
     * is_share, xiaofei and user_beizhu, and sends no userid, leixing or chexing. The pairs go in
     * a different order from the parameters.
     */
    public static void ChuxingAddorder(Context context, int biz_type, int passenger_count, String passenger_name, String passenger_mobile, float xiaofei, int is_share,
                                       String sprovince, String scity, String sdistrict, String startaddress, double slat, double slng, String saddress,
                                       String eprovince, String ecity, String edistrict, String endaddress, double elat, double elng, String eaddress,
                                       double expdistance, int exptime, double expectprice,int isreservation, String reservationtime, String user_beizhu, StringCallback callback) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sprovince", sprovince));
        list.add(new BasicNameValuePair("scity", scity));
        list.add(new BasicNameValuePair("sdistrict", sdistrict));
        list.add(new BasicNameValuePair("startaddress", startaddress));
        // Primitive doubles become their decimal text, for example 31.23 gives "31.23". Floats and
        // ints follow the same rule, so xiaofei 5f gives "5.0" and exptime 900 gives "900".
        list.add(new BasicNameValuePair("slat", String.valueOf(slat)));
        list.add(new BasicNameValuePair("slng", String.valueOf(slng)));
        list.add(new BasicNameValuePair("saddress", saddress));
        list.add(new BasicNameValuePair("eprovince", eprovince));
        list.add(new BasicNameValuePair("ecity", ecity));
        list.add(new BasicNameValuePair("edistrict", edistrict));
        list.add(new BasicNameValuePair("endaddress", endaddress));
        list.add(new BasicNameValuePair("elat", String.valueOf(elat)));
        list.add(new BasicNameValuePair("elng", String.valueOf(elng)));
        list.add(new BasicNameValuePair("eaddress", eaddress));
        list.add(new BasicNameValuePair("passenger_count", String.valueOf(passenger_count)));
        list.add(new BasicNameValuePair("passenger_name", passenger_name));
        list.add(new BasicNameValuePair("passenger_mobile", passenger_mobile));
        list.add(new BasicNameValuePair("xiaofei", String.valueOf(xiaofei)));
        list.add(new BasicNameValuePair("biz_type", String.valueOf(biz_type)));
        list.add(new BasicNameValuePair("is_share", String.valueOf(is_share)));
        list.add(new BasicNameValuePair("expdistance", String.valueOf(expdistance)));
        list.add(new BasicNameValuePair("exptime", String.valueOf(exptime)));
        list.add(new BasicNameValuePair("expectprice", String.valueOf(expectprice)));
        list.add(new BasicNameValuePair("isreservation", String.valueOf(isreservation)));
        list.add(new BasicNameValuePair("reservationtime", reservationtime));
        list.add(new BasicNameValuePair("user_beizhu", user_beizhu));
        // The three segments fill the %s slots in order, giving the fixed host followed by
        // /api/chuxing/AddOrder. Other methods build their addresses the same way, and the case of
        // each segment is kept exactly as written.
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "AddOrder");
        doPost(context, url, list, callback);
    }


    /**
     * Registers this device with the server under fixed values: platform "android" and client
     * "user". The other values come from the arguments or are read from the device through
     * AppUtils on each call.
     */
    public static void DoUpdateDeviceToken(Context context,
                                           String ali_device_id,
                                           String device_token,
                                           String appversioncode,
                                           String appversionname, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("ali_device_id", ali_device_id));
        pairs.add(new BasicNameValuePair("device_token", device_token));
        pairs.add(new BasicNameValuePair("platform", "android"));
        pairs.add(new BasicNameValuePair("appversioncode", appversioncode));
        pairs.add(new BasicNameValuePair("appversionname", appversionname));
        pairs.add(new BasicNameValuePair("client","user"));
        // The imei and imsi fields are filled from AppUtils.getIMEI and AppUtils.getAndroidId, so
        // the field named imsi carries the Android ID value.
        pairs.add(new BasicNameValuePair("imei", AppUtils.getIMEI(context)));
        pairs.add(new BasicNameValuePair("imsi", AppUtils.getAndroidId(context)));
        pairs.add(new BasicNameValuePair("mobilemodel", AppUtils.getMobileModel(context)));
        pairs.add(new BasicNameValuePair("mac", AppUtils.getMacAddress(context)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "updatedevicetoken");
        // doPost drops ali_device_id, device_token, imei, imsi and mac from the log line. Only
        // platform, version, client and mobilemodel are logged.
        doPost(context, url, pairs, callback);
    }


    /**
     * Logs in with a phone number and an SMS code. The code field is left out of the log while
     * mobile is logged, and the raw reply goes to callback.
     */
    public static void MobileLogin(Context context, String mobile, String code, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "mobilelogin");
        doPost(context, url, pairs, callback);
    }

    /**
     * The list stays empty, so the body holds only the token that doPost appends.
     */
    public static void Logout(Context context, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "logout");
        doPost(context, url, pairs, callback);
    }

    /**
     * String.valueOf on a String argument resolves to valueOf(Object), so a null mobile is sent as
     * the text "null" instead of failing.
     */
    public static void getCode(Context context, String mobile, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "getcode");
        doPost(context, url, pairs, callback);
    }

    /**
     * Same request shape as getCode, sent to App/getlogincode instead.
     */
    public static void getLoginCode(Context context, String mobile, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "getlogincode");
        doPost(context, url, pairs, callback);
    }

    /**
     * Uploads one image as a part named "file" with no extra pairs. doFilePost then turns the null
     * list into one holding only the token. A null avatar path makes the File constructor throw
     * NullPointerException before any request is built.
     */
    public static void EditAvatar(Context context, String avatar, StringCallback callback) {
        Map<String, File> files = new LinkedHashMap<>();
        files.put("file", new File(avatar));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "editavatar");
        doFilePost(context, url, null, files, callback);
    }


    /**
     * Sends only the token. The same address is also used by getUserinfo and by the overload that
     * adds a userid.
     */
    public static void GetUserinfo(Context context, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "getuserinfo");
        doPost(context, url, pairs, callback);
    }

    /**
     * The nickname travels as user_nickname, and a null nickname becomes the text "null". sex is
     * sent as its decimal text, for example 1 gives "1".
     */
    public static void EditUserinfo(Context context, String nickname, int sex, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("user_nickname", String.valueOf(nickname)));
        pairs.add(new BasicNameValuePair("sex", String.valueOf(sex)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "edituserinfo");
        doPost(context, url, pairs, callback);
    }

    /**
     * page is sent as given, with no range check. The path is mymessagelists with a trailing s,
     * unlike the mymessagelist path that getMyMessageList uses.
     */
    public static void getMessageLists(Context context,int page, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "mymessagelists");
        doPost(context, url, pairs, callback);
    }

    /**
     * Sends one message id to App/readmessage. This is not Readmessage, which posts uid and id to
     * Order/readmessage and parses the reply.
     */
    public static void ReadMessage(Context context,int id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "readmessage");
        doPost(context, url, pairs, callback);
    }

    /**
     * Carries no fields of its own, so only the token identifies whose messages are meant.
     */
    public static void ReadAllMessage(Context context, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "readallmessage");
        doPost(context, url, pairs, callback);
    }

    /**
     * The id is sent as decimal text, with no check that it is positive.
     */
    public static void DeleteMessage(Context context,int id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "deletemessage");
        doPost(context, url, pairs, callback);
    }

    /**
     * Asks for the trip settings of a business type in a region. province, city and district pass
     * through unchanged, and a null one becomes a pair with a null value.
     */
    public static void getChuxingConfig(Context context,int biz_type,String province,String city,String district, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("biz_type", String.valueOf(biz_type)));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("district", district));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "chuxingconfig");
        doPost(context, url, pairs, callback);
    }

    /**
     * Token-only form of the unfinished-order query; the listener overload adds a userid to the
     * same path.
     */
    public static void getUnfinishedOrder(Context context, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "getUnfinishedOrder");
        doPost(context, url, pairs, callback);
    }

    /**
     * Sends the point and region with biz_type. The listener overload reaches the same
     * getDriverLists path with userid and chexing instead.
     */
    public static void getChuxingDriverLists(Context context,
                                             double lat,
                                             double lng,
                                             int biz_type,
                                             String province,
                                             String city,
                                             String district,
                                             StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        pairs.add(new BasicNameValuePair("biz_type", String.valueOf(biz_type)));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("district", district));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "getDriverLists");
        doPost(context, url, pairs, callback);
    }

    /**
     * Sends the same six fields as getChuxingDriverLists but to getNearVehicleLists, so the two
     * differ only by path.
     */
    public static void getNearVehicleLists(Context context,
                                             double lat,
                                             double lng,
                                             int biz_type,
                                             String province,
                                             String city,
                                             String district,
                                             StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        pairs.add(new BasicNameValuePair("biz_type", String.valueOf(biz_type)));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("district", district));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "getNearVehicleLists");
        doPost(context, url, pairs, callback);
    }

    /**
     * page and status are sent as decimal text, with no check on their values.
     */
    public static void getChuxingOrderList(Context context,int page,int status, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("status", String.valueOf(status)));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "getUserOrderLists");
        doPost(context, url, pairs, callback);
    }

    /**
     * Supplies a fresh ArrayList because the private overload and doPost both add to the list they
     * receive. The raw reply then goes to callback.
     */
    public static void UpdateUserLocation(Context context, AmapLocation amapLocation, StringCallback callback) {
        UpdateUserLocation(context, new ArrayList<NameValuePair>(), amapLocation, callback);
    }

    /** The same upload, naming the user it belongs to. */
    public static void UpdateUserLocation(Context context, int userid, AmapLocation amapLocation, ITaskFinishListener listener) {
        // userid is added first, so the form goes out as userid, then the location fields, then
        // appversion, then the token.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        // This overload reports through listen with a BaseResponse parser, unlike the
        // StringCallback form that passes the raw reply.
        UpdateUserLocation(context, pairs, amapLocation, listen(new BaseParser(BaseResponse.class), listener));
    }

    /**
     * Adds every location field from amapLocation, then posts to Api/User/updateuserlocation.
     * amapLocation must not be null; the first getter call would throw NullPointerException.
     */
    private static void UpdateUserLocation(Context context, List<NameValuePair> pairs, AmapLocation amapLocation, Callback callback) {
        // Text fields go in as returned by the getters. Numeric ones go through String.valueOf, so
        // a speed of 0.0 is sent as "0.0" rather than left out.
        pairs.add(new BasicNameValuePair("istrace", String.valueOf(amapLocation.getIstrace())));
        pairs.add(new BasicNameValuePair("province", amapLocation.getProvince()));
        pairs.add(new BasicNameValuePair("city", amapLocation.getCity()));
        pairs.add(new BasicNameValuePair("district", amapLocation.getDistrict()));
        pairs.add(new BasicNameValuePair("street", amapLocation.getStreet()));
        pairs.add(new BasicNameValuePair("streetnumber", amapLocation.getStreetnumber()));
        pairs.add(new BasicNameValuePair("citycode", amapLocation.getCitycode()));
        pairs.add(new BasicNameValuePair("address", amapLocation.getAddress()));
        pairs.add(new BasicNameValuePair("lat", String.valueOf(amapLocation.getLat())));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(amapLocation.getLng())));
        pairs.add(new BasicNameValuePair("accuracy", String.valueOf(amapLocation.getAccuracy())));
        pairs.add(new BasicNameValuePair("altitude", String.valueOf(amapLocation.getAltitude())));
        pairs.add(new BasicNameValuePair("bearing", String.valueOf(amapLocation.getBearing())));
        pairs.add(new BasicNameValuePair("speed", String.valueOf(amapLocation.getSpeed())));
        // The version name gets a fixed prefix, so a version name of 2.1.0 is sent as
        // "Android_U_2.1.0".
        String appversion = "Android_U_" + AppUtils.getAppVersionName(context);
        pairs.add(new BasicNameValuePair("appversion", appversion));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "updateuserlocation");
        doPost(context, url, pairs, callback);
    }


    /**
     * Asks for a fare estimate with both ends' regions and coordinates, and sends the raw reply to
     * callback. The listener overload posts to the same chuxing/estimatecost path, but only with
     * chexing, distance, duration, jifeifangshi and city.
     */
    public static void estimatecost(Context context,
                                    int biz_type,
                                    float distance,
                                    int duration,
                                    String sprovince,
                                    String scity,
                                    String sdistrict,
                                    double slat,
                                    double slng,
                                    String eprovince,
                                    String ecity,
                                    String edistrict,
                                    double elat,
                                    double elng,
                                    int passenger_count,
                                    StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("biz_type", String.valueOf(biz_type)));
        // The float distance is sent in Java's text form, so 12.5f gives "12.5". duration is an
        // int, so 600 gives "600".
        pairs.add(new BasicNameValuePair("distance",String.valueOf(distance)));
        pairs.add(new BasicNameValuePair("duration",String.valueOf(duration)));
        pairs.add(new BasicNameValuePair("sprovince",sprovince));
        pairs.add(new BasicNameValuePair("scity",scity));
        pairs.add(new BasicNameValuePair("sdistrict",sdistrict));
        pairs.add(new BasicNameValuePair("slat",String.valueOf(slat)));
        pairs.add(new BasicNameValuePair("slng",String.valueOf(slng)));
        pairs.add(new BasicNameValuePair("eprovince",eprovince));
        pairs.add(new BasicNameValuePair("ecity",ecity));
        pairs.add(new BasicNameValuePair("edistrict",edistrict));
        pairs.add(new BasicNameValuePair("elat",String.valueOf(elat)));
        pairs.add(new BasicNameValuePair("elng",String.valueOf(elng)));
        pairs.add(new BasicNameValuePair("passenger_count",String.valueOf(passenger_count)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "estimatecost");
        doPost(context, url, pairs, callback);
    }


    /**
     * Sends a city to chuxing/getcityaddress. The listener overload sends the same field and
     * parses the list with ChuxingAddressListParser.
     */
    public static void getChuxingAddressList(Context context, String city, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("city", city));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "getcityaddress");
        doPost(context, url, pairs, callback);
    }


    /**
     * Files a complaint against one trip order, with the text as written by the user.
     */
    public static void ChuxingTijiaoTousu(Context context, int order_id,String content, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        // trim strips leading and trailing whitespace, so "  late  " is sent as "late". A null
        // content throws NullPointerException here, before any request.
        pairs.add(new BasicNameValuePair("content", content.trim()));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "ordertousu");
        doPost(context, url, pairs, callback);
    }

    /**
     * Changes the password with an SMS code. code, user_pass and confirm_password are all kept out
     * of the log but are posted as given, with no check that the two passwords match.
     */
    public static void Editpasword(Context context, String code,String user_pass,String confirm_password, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("user_pass", user_pass));
        pairs.add(new BasicNameValuePair("confirm_password", confirm_password));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "editpassword");
        doPost(context, url, pairs, callback);
    }

    /**
     * Both ids are sent as decimal text; the reply is handed raw to callback.
     */
    public static void getChuxingOrderPayInfo(Context context, int order_id,int payment_id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "getOrderPayInfo");
        doPost(context, url, pairs, callback);
    }


    /**
     * Sends only order_id and the token to chuxing/getAddLocation.
     */
    public static void GetChuxingOrderAddLocation(Context context, int order_id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "getAddLocation");
        doPost(context, url, pairs, callback);
    }


    /**
     * Polls chuxing/getAddOrderResult for one order; each call is a separate request.
     */
    public static void GetChuxingOrderJiedanInfo(Context context, int order_id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "getAddOrderResult");
        doPost(context, url, pairs, callback);
    }

    /**
     * pay_sn is passed through exactly as given, with no trimming.
     */
    public static void MoneyPay(Context context, int order_id, String pay_sn, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("pay_sn", pay_sn));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "MoneyPay");
        doPost(context, url, pairs, callback);
    }


    /**
     * cancelreason may be null, in which case the pair carries a null value.
     */
    public static void ChuxingCancelOrder(Context context, int order_id, String cancelreason, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("cancelreason", cancelreason));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "ChuxingCancelOrder");
        doPost(context, url, pairs, callback);
    }

    /**
     * Sends only order_id and the token to api/chuxing/getOrderStatus.
     */
    public static void getOrderStatus(Context context, int order_id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "getOrderStatus");
        doPost(context, url, pairs, callback);
    }


    /**
     * The field name posted is exactly last_localtion_id. Its value is the int argument as decimal
     * text, for example 0 gives "0".
     */
    public static void getOrderVehicleLocation(Context context,int order_id,int last_localtion_id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("last_localtion_id", String.valueOf(last_localtion_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "getOrderVehicleLocation");
        doPost(context, url, pairs, callback);
    }


    /**
     * Rates a finished trip on three scores plus a text. Each float score is sent in Java's text
     * form, so 4.5f gives "4.5" and 5f gives "5.0".
     */
    public static void ChuxingTijiaoPingjia(Context context,
                                            int order_id,
                                            int driver_id,
                                            float servicescore,
                                            float driverscore,
                                            float vehiclescore,
                                            String content,
                                            StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("driver_id",String.valueOf(driver_id)));
        pairs.add(new BasicNameValuePair("servicescore",String.valueOf(servicescore)));
        pairs.add(new BasicNameValuePair("driverscore",String.valueOf(driverscore)));
        pairs.add(new BasicNameValuePair("vehiclescore",String.valueOf(vehiclescore)));
        pairs.add(new BasicNameValuePair("content",content));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "ChuxingOrderComment");
        doPost(context, url, pairs, callback);
    }


    /**
     * Sends only order_id and the token to api/chuxing/getCurrentOrderInfo.
     */
    public static void getCurrentOrderInfo(Context context, int order_id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "getCurrentOrderInfo");
        doPost(context, url, pairs, callback);
    }


    /**
     * Both ids are sent as decimal text, order_id first.
     */
    public static void TeltoDriver(Context context, int order_id,int driver_id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("driver_id", String.valueOf(driver_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "TeltoDriver");
        doPost(context, url, pairs, callback);
    }


    /**
     * Posts the same token-only request to Api/User/getuserinfo as GetUserinfo(Context,
     * StringCallback); only the method name differs.
     */
    public static void getUserinfo(Context context, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "getuserinfo");
        doPost(context, url, pairs, callback);
    }

    /**
     * Reports a position with its region to Api/security/police. The address goes through
     * String.valueOf, so a null address is sent as the text "null", while a null province, city or
     * district stays a null value.
     */
    public static void Police(Context context,double lat,double lng, String province,String city,String district,String address, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("district", district));
        pairs.add(new BasicNameValuePair("address", String.valueOf(address)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "security", "police");
        doPost(context, url, pairs, callback);
    }

    /**
     * Token-only request to App/getversion. getVisition uses a different path, App/getvisition.
     */
    public static void getVersion(Context context, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "getversion");
        doPost(context, url, pairs, callback);
    }

    /**
     * im_username is sent as given to Api/Im/getUserChatInfo.
     */
    public static void getUserChatInfo(Context context, String im_username, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("im_username", im_username));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Im", "getUserChatInfo");
        doPost(context, url, pairs, callback);
    }

    /**
     * Same single field as getUserChatInfo, sent to Im/updateChatLogin.
     */
    public static void updateChatLogin(Context context, String im_username, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("im_username", im_username));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Im", "updateChatLogin");
        doPost(context, url, pairs, callback);
    }
    /**
     * The field name keeps its capitals, ToUserAccount, exactly as written.
     */
    public static void read_message(Context context, String ToUserAccount, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("ToUserAccount", ToUserAccount));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Im", "read_message");
        doPost(context, url, pairs, callback);
    }

        /**
         * Token-only request; the user segment of the path is lower case here.
         */
        public static void user_passenger(Context context, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "user", "user_passenger");
        doPost(context, url, pairs, callback);
    }

    /**
     * Name and mobile are sent unchecked to user/save_user_passenger.
     */
    public static void save_user_passenger(Context context,String passenger_name,String passenger_mobile, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("passenger_name", passenger_name));
        pairs.add(new BasicNameValuePair("passenger_mobile", passenger_mobile));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "user", "save_user_passenger");
        doPost(context, url, pairs, callback);
    }

    /**
     * The id is sent as decimal text to user/delete_user_passenger.
     */
    public static void delete_user_passenger(Context context,int id, StringCallback callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "user", "delete_user_passenger");
        doPost(context, url, pairs, callback);
    }

    /** Registers the push device token of the given user. */
    public static void UpdateUseToken(Context context, int userid, String device_token, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // This overload names the user with a userid field. The String overload sends uid instead
        // to the same updateusetoken path. device_token is kept out of the log.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("device_token", device_token));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "updateusetoken");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** The starting price of a car type in a city; the reply's msg is the price. */
    public static void getChuxingQibujia(Context context, ITaskFinishListener listener, String city, String chexing) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("city", city));
        // The listener comes before city and chexing here, unlike some overloads that take it
        // last. The reply is parsed as a BaseResponse.
        pairs.add(new BasicNameValuePair("chexing", chexing));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "getqibujia");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** The fare estimate of a route for a car type and pricing mode in a city. */
    public static void estimatecost(Context context, String chexing, float distance, int duration, int jifeifangshi, String city, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // None of the region or coordinate fields of the StringCallback overload are sent here.
        // The reply is parsed by ExpPriceInfoParser rather than handed back raw.
        pairs.add(new BasicNameValuePair("chexing", chexing));
        pairs.add(new BasicNameValuePair("distance", String.valueOf(distance)));
        pairs.add(new BasicNameValuePair("duration", String.valueOf(duration)));
        pairs.add(new BasicNameValuePair("jifeifangshi", String.valueOf(jifeifangshi)));
        pairs.add(new BasicNameValuePair("city", city));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "estimatecost");
        doPost(context, url, pairs, listen(new ExpPriceInfoParser(), listener));
    }

    /** The drivers of a car type around a point. */
    public static void getChuxingDriverLists(Context context, ITaskFinishListener listener, double lat, double lng, int userid, String chexing) {
        List<NameValuePair> pairs = new ArrayList<>();
        // userid and chexing replace the biz_type and region fields of the other overload, and the
        // reply goes through SimpleDriverListParser.
        pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("chexing", chexing));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "getDriverLists");
        doPost(context, url, pairs, listen(new SimpleDriverListParser(), listener));
    }

    /** Places an order; the reply's msg is the new order's id. */
    public static void ChuxingAddorder(Context context, String userid, String sprovince, String scity, String sdistrict, String startaddress, Double slat, Double slng, String saddress,
                                       String eprovince, String ecity, String edistrict, String endaddress, Double elat, Double elng, String eaddress,
                                       float expdistance, int exptime, float expectprice, int isreservation, String reservationtime, int jifeifangshi, String leixing, String chexing, ITaskFinishListener listener) {
        // Takes userid as a String and the coordinates as boxed Double. String.valueOf turns a
        // null Double into the text "null" instead of throwing. expectprice is a float here, so
        // 12.5f gives "12.5".
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("userid", userid));
        list.add(new BasicNameValuePair("sprovince", sprovince));
        list.add(new BasicNameValuePair("scity", scity));
        list.add(new BasicNameValuePair("sdistrict", sdistrict));
        list.add(new BasicNameValuePair("startaddress", startaddress));
        list.add(new BasicNameValuePair("slat", String.valueOf(slat)));
        list.add(new BasicNameValuePair("slng", String.valueOf(slng)));
        list.add(new BasicNameValuePair("saddress", saddress));
        list.add(new BasicNameValuePair("eprovince", eprovince));
        list.add(new BasicNameValuePair("ecity", ecity));
        list.add(new BasicNameValuePair("edistrict", edistrict));
        list.add(new BasicNameValuePair("endaddress", endaddress));
        list.add(new BasicNameValuePair("elat", String.valueOf(elat)));
        list.add(new BasicNameValuePair("elng", String.valueOf(elng)));
        list.add(new BasicNameValuePair("eaddress", eaddress));
        list.add(new BasicNameValuePair("expdistance", String.valueOf(expdistance)));
        list.add(new BasicNameValuePair("exptime", String.valueOf(exptime)));
        list.add(new BasicNameValuePair("expectprice", String.valueOf(expectprice)));
        list.add(new BasicNameValuePair("isreservation", String.valueOf(isreservation)));
        list.add(new BasicNameValuePair("reservationtime", reservationtime));
        // jifeifangshi, leixing and chexing are fields the StringCallback overload does not send,
        // while its passenger fields are absent here.
        list.add(new BasicNameValuePair("jifeifangshi", String.valueOf(jifeifangshi)));
        list.add(new BasicNameValuePair("leixing", leixing));
        list.add(new BasicNameValuePair("chexing", chexing));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "AddOrder");
        doPost(context, url, list, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** The fixed transfer points of a city. */
    public static void getChuxingAddressList(Context context, ITaskFinishListener listener, String city) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Same field and path as the StringCallback overload; only the reply handling differs.
        pairs.add(new BasicNameValuePair("city", city));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "chuxing", "getcityaddress");
        doPost(context, url, pairs, listen(new ChuxingAddressListParser(), listener));
    }

    /** A page of my messages. */
    public static void getMyMessageList(Context context, ITaskFinishListener listener, String userid, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The 4-argument form lists messages from App/mymessagelist. The 5-argument overload of
        // the same name goes to App/messagetongji and parses counts instead.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "mymessagelist");
        doPost(context, url, pairs, listen(new MyMessageListParser(), listener));
    }

    /** One of my messages. */
    public static void getMyMessageInfo(Context context, ITaskFinishListener listener, String id) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The id is a String and is sent exactly as given, with no conversion.
        pairs.add(new BasicNameValuePair("id", id));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "mymessageinfo");
        doPost(context, url, pairs, listen(new MyMessageInfoParser(), listener));
    }

    /** A page of the messages of one category ("system" or "shangjia"). */
    public static void Getsystemmessagelist(Context context, String level, String uid, int page, int pagesize, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // level, uid, page and pagesize go out in that order, and the reply is parsed into
        // SystemMessageResponse.
        pairs.add(new BasicNameValuePair("level", level));
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "systemmessagelist");
        doPost(context, url, pairs, listen(new BaseParser(SystemMessageResponse.class), listener));
    }

    /** My balance and points. */
    public static void getMyWallet(Context context, ITaskFinishListener listener, int userid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The user is named by a userid field built from an int. getMyWalletInfo names it by a uid
        // String instead.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "mywallet");
        doPost(context, url, pairs, listen(new UserAccountInfoParser(), listener));
    }

    /** My account ledger. */
    public static void getMyWalletInfo(Context context, ITaskFinishListener listener, String uid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only uid and the token are sent, and WalletInfoParser reads the reply.
        pairs.add(new BasicNameValuePair("uid", uid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "mywalletinfo");
        doPost(context, url, pairs, listen(new WalletInfoParser(), listener));
    }

    /** Submits feedback with where it was written. */
    public static void Tijiaofankui(Context context, String uid, String content, String address, String lat, String lng, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // lat and lng arrive as Strings and are sent untouched, so no number formatting happens
        // here.
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "tijiaofankui");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** A page of my feedback. */
    public static void getYijianlists(Context context, ITaskFinishListener listener, String uid, int page, int pagesize) {
        List<NameValuePair> pairs = new ArrayList<>();
        // page and pagesize are sent as decimal text, for example 1 and 20 give "1" and "20".
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "yijianlists");
        doPost(context, url, pairs, listen(new YijianfankuiListParser(), listener));
    }

    /** One feedback with its reply. */
    public static void getYIjianfankuiInfo(Context context, ITaskFinishListener listener, String id) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends one feedback id, parsed with MyYijianfankuiInfoParser.
        pairs.add(new BasicNameValuePair("id", id));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "yijianfankuiinfo");
        doPost(context, url, pairs, listen(new MyYijianfankuiInfoParser(), listener));
    }

    /** Adds one of my addresses. */
    public static void AddUserAddress(Context context, String userid, String lianxiren, String lianxidianhua, String lianxidizhi, String province, String city, String county, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // All contact and region fields are Strings sent as given. No id is sent, unlike
        // EditUserAddress.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("lianxiren", lianxiren));
        pairs.add(new BasicNameValuePair("lianxidianhua", lianxidianhua));
        pairs.add(new BasicNameValuePair("lianxidizhi", lianxidizhi));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("county", county));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "adduseraddress");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Changes one of my addresses. */
    public static void EditUserAddress(Context context, int id, String userid, String lianxiren, String lianxidianhua, String lianxidizhi, String province, String city, String county, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The address id comes first, so the server can tell which stored address the remaining
        // fields replace.
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("lianxiren", lianxiren));
        pairs.add(new BasicNameValuePair("lianxidianhua", lianxidianhua));
        pairs.add(new BasicNameValuePair("lianxidizhi", lianxidizhi));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("county", county));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "edituseraddress");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** A page of my addresses. */
    public static void getUserAddressList(Context context, ITaskFinishListener listener, String userid, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        // userid and page are sent, and the reply goes through UserAddressListParser.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "useraddresslist");
        doPost(context, url, pairs, listen(new UserAddressListParser(), listener));
    }

    /** The regions under a region; 1 is the root. */
    public static void getRegionList(Context context, ITaskFinishListener listener, int parentid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // parentid is sent as decimal text, and RegionListParser reads the reply.
        pairs.add(new BasicNameValuePair("parentid", String.valueOf(parentid)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "regionlist");
        doPost(context, url, pairs, listen(new RegionListParser(), listener));
    }

    /** Every region, with its index letter. */
    public static void getDiqyuList(Context context, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Empty list, so the body is just the token. DiqyuListParser reads the reply.
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "diqulist");
        doPost(context, url, pairs, listen(new DiqyuListParser(), listener));
    }

    /** Sends a registration code by SMS. */
    public static void getVerifyCode(Context context, String phone, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The number goes in a field named phone, while GetSmsCodeForUser uses mobile.
        pairs.add(new BasicNameValuePair("phone", phone));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "getverifycode");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Registers a user with the SMS code; the reply carries the new user. */
    public static void doRegister(Context context, String phone, String code, String pwd, String nickname, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // code and pwd are kept out of the log, while phone and nickname are logged. The reply is
        // parsed into UserInfoResponse.
        pairs.add(new BasicNameValuePair("phone", phone));
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("pwd", pwd));
        pairs.add(new BasicNameValuePair("nickname", nickname));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "register");
        doPost(context, url, pairs, listen(new BaseParser(UserInfoResponse.class), listener));
    }

    /** Sends a code by SMS for a password reset or a phone binding. */
    public static void GetSmsCodeForUser(Context context, String mobile, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends mobile to App/getsmscodeforuser; the reply is a plain BaseResponse.
        pairs.add(new BasicNameValuePair("mobile", mobile));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "getsmscodeforuser");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Sets a new password with the SMS code. */
    public static void ForgetPassword(Context context, String mobile, String code, String password, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // code and password are both on doPost's exclusion list, so only mobile reaches the log.
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("password", password));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "forgetpassword");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Binds a phone number to the user with the SMS code. */
    public static void Bandingshoujihaoma(Context context, String mobile, String code, int userid, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The path segment is bangdingshouji, which differs from the method's own name. userid is
        // sent as decimal text.
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "bangdingshouji");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** My share code. */
    public static void getShareCode(Context context, ITaskFinishListener listener, String uid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends uid only, and the reply is parsed into ShareCode.
        pairs.add(new BasicNameValuePair("uid", uid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "getsharecode");
        doPost(context, url, pairs, listen(new BaseParser(ShareCode.class), listener));
    }

    /** Redeems another user's share code. */
    public static void UserCode(Context context, ITaskFinishListener listener, String uid, String code) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("uid", uid));
        // The share code travels under the name code, so doPost's log filter drops it like an SMS
        // code.
        pairs.add(new BasicNameValuePair("code", code));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "usesharecode");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** A page of my car-care orders. */
    public static void getMyOrder(Context context, ITaskFinishListener listener, String userid, int page, String lat, String lng) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends to Order/myorder and parses with NewOrderListParser. getOrderslist sends the same
        // four fields to Order/orderslist with OrdersListParser.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "myorder");
        doPost(context, url, pairs, listen(new NewOrderListParser(), listener));
    }

    /** A page of my car-care orders in the service model. */
    public static void getOrderslist(Context context, ITaskFinishListener listener, int userid, int page, String lat, String lng) {
        List<NameValuePair> pairs = new ArrayList<>();
        // userid is an int here and is turned into decimal text, unlike getMyOrder's String
        // userid.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "orderslist");
        doPost(context, url, pairs, listen(new OrdersListParser(), listener));
    }

    /** Deletes one of my cancelled orders. */
    public static void shanchudingdan(Context context, ITaskFinishListener listener, String orderid, String uid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Lower-case shanchudingdan posts orderid and uid to Order/shanchudingdan and parses into
        // NULLResult. Capitalised Shanchudingdan is a different method posting to
        // Order/quxiaodingdan.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("uid", uid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "shanchudingdan");
        doPost(context, url, pairs, listen(new BaseParser(NULLResult.class), listener));
    }

    /** Cancels my order while it waits for quotes. */
    public static void Shanchudingdan(Context context, ITaskFinishListener listener, String orderid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only orderid and the token are sent, to Order/quxiaodingdan.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "quxiaodingdan");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Confirms the service of my order is finished. */
    public static void Dingdanwancheng(Context context, ITaskFinishListener listener, String orderid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends only orderid, and the reply is a plain BaseResponse.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "dingdanwancheng");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Chooses a quote for my order. */
    public static void Xuanzhongbaojia(Context context, ITaskFinishListener listener, String orderid, int baojiaid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The quote id is an int sent as decimal text next to the String orderid. Lower-case
        // xuanzhongbaojia posts baojiadanid and uid to a different path.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("baojiaid", String.valueOf(baojiaid)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "xuanzhongbaojia");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Chooses a quote by its id alone. */
    public static void xuanzhongbaojia(Context context, ITaskFinishListener listener, String baojiadanid, String uid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // No order id is sent; baojiadanid and uid go to Order/xuanzhongbaojiadan.
        pairs.add(new BasicNameValuePair("baojiadanid", baojiadanid));
        pairs.add(new BasicNameValuePair("uid", uid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "xuanzhongbaojiadan");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** My order with its quotes. */
    public static void getMyOrderInfo(Context context, ITaskFinishListener listener, String orderid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Uses the same NewOrderInfoParser as getMyOrderInfoPublicShow, so both replies have one
        // shape though their paths differ.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "myorderinfo");
        doPost(context, url, pairs, listen(new NewOrderInfoParser(), listener));
    }

    /** Anyone's order, as the public sees it. */
    public static void getMyOrderInfoPublicShow(Context context, ITaskFinishListener listener, String orderid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Same field and parser as getMyOrderInfo, sent to Order/orderinfopublic.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "orderinfopublic");
        doPost(context, url, pairs, listen(new NewOrderInfoParser(), listener));
    }

    /** One quote. */
    public static void getOrderBaojiaInfo(Context context, ITaskFinishListener listener, String baojiaid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // baojiaid is a String sent as given; NewBaojiaInfoParser reads the reply.
        pairs.add(new BasicNameValuePair("baojiaid", baojiaid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "baojiainfo");
        doPost(context, url, pairs, listen(new NewBaojiaInfoParser(), listener));
    }

    /** A page of the quotes of my order, with the technicians' distance. */
    public static void getOrderBaojiaLists(Context context, ITaskFinishListener listener, String orderid, int page, int pagesize, String lat, String lng) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The 7-argument overload posts to Order/baojiadanlists and parses with
        // OrderBaojiadanParser. The 4-argument one posts to Order/baojialists with
        // NewBaojiaListParser.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "baojiadanlists");
        doPost(context, url, pairs, listen(new OrderBaojiadanParser(), listener));
    }

    /** A page of the quotes of an order. */
    public static void getOrderBaojiaLists(Context context, ITaskFinishListener listener, String orderid, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only orderid and page are sent; the overload adds pagesize and a position.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "baojialists");
        doPost(context, url, pairs, listen(new NewBaojiaListParser(), listener));
    }

    /** Reviews the service of my order. */
    public static void Tijiaopingjia(Context context, String uid, String jishiid, String content, String orderid, float rating, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // rating is a float sent in Java's text form, so 4f gives "4.0".
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("jishiid", jishiid));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("rating", String.valueOf(rating)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "tijiaopingjia");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** What of my order can be refunded. */
    public static void getTuikuandanInfo(Context context, ITaskFinishListener listener, String orderid, String type) {
        List<NameValuePair> pairs = new ArrayList<>();
        // type is sent as given alongside orderid; TuikuanInfoParser reads the reply.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("type", type));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "tuikuandaninfo");
        doPost(context, url, pairs, listen(new TuikuanInfoParser(), listener));
    }

    /** Asks for a refund. */
    public static void Tijiaotuikuanshenqing(Context context, String orderid, String content, String price, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // price is a String passed through untouched, so its formatting is up to the caller.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("price", price));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "tuikuanshenqing");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Passes (1) or fails (2) the service at the acceptance check. */
    public static void Yanshoushenqing(Context context, String orderid, String content, int type, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // type is an int sent as decimal text, so passing 1 or 2 sends "1" or "2"; other values
        // are not checked here.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("type", String.valueOf(type)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "yanshoushenqing");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** A page of the acceptance records of my order. */
    public static void getYanshoulist(Context context, ITaskFinishListener listener, String orderid, int page, int pagesize) {
        List<NameValuePair> pairs = new ArrayList<>();
        // orderid, page and pagesize are sent, and YanshouListParser reads the reply.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "yanshoulist");
        doPost(context, url, pairs, listen(new YanshouListParser(), listener));
    }

    /** The progress steps of an order. */
    public static void getOrderjinduLists(Context context, ITaskFinishListener listener, String orderid, int page, int pagesize) {
        List<NameValuePair> pairs = new ArrayList<>();
        // page and pagesize are sent even though the progress steps are of one order;
        // OrderJinduListParser reads the reply.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "orderjindu");
        doPost(context, url, pairs, listen(new OrderJinduListParser(), listener));
    }

    /** A page of the comments on an order. */
    public static void getOrderCommentLists(Context context, ITaskFinishListener listener, String orderid, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        // orderid and page only, with NewCommentListParser reading the reply.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "ordercomments");
        doPost(context, url, pairs, listen(new NewCommentListParser(), listener));
    }

    /** Comments on an order. */
    public static void add_order_comment(Context context, String uid, String orderid, String content, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // uid, orderid and content are sent as given to Order/addordercomment.
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("content", content));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "addordercomment");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** A page of my order messages. */
    public static void Getordermessagelist(Context context, String uid, int page, int pagesize, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The reply is parsed into OrderMessageResponse.
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "ordermessagelist");
        doPost(context, url, pairs, listen(new BaseParser(OrderMessageResponse.class), listener));
    }

    /** Marks one of my order messages read. */
    public static void Readmessage(Context context, String uid, int id, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Posts uid and id to Order/readmessage. ReadMessage, with a capital M, posts only id to
        // App/readmessage.
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "readmessage");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** What to pay for my order (servicetype "goods" for a shop order): the deposit (preprice), the balance (lastprice) or the whole. */
    public static void getOrderPayInfo(Context context, ITaskFinishListener listener, String orderid, String type, String servicetype) {
        List<NameValuePair> pairs = new ArrayList<>();
        // type and servicetype are sent as given, and PayInfoParser reads the reply.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("type", type));
        pairs.add(new BasicNameValuePair("servicetype", servicetype));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "orderpayinfo");
        doPost(context, url, pairs, listen(new PayInfoParser(), listener));
    }

    /** A technician's profile. */
    public static void getJishiInfo(Context context, ITaskFinishListener listener, String jishiid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends jishiid to Jishi/jishiinfo, read by JishiInfoParser.
        pairs.add(new BasicNameValuePair("jishiid", jishiid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Jishi", "jishiinfo");
        doPost(context, url, pairs, listen(new JishiInfoParser(), listener));
    }

    /** A page of the reviews of a technician. */
    public static void getJishiCommentLists(Context context, ITaskFinishListener listener, String jishiid, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        // jishiid and page, read by JishiCommentListParser.
        pairs.add(new BasicNameValuePair("jishiid", jishiid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Jishi", "jishicomments");
        doPost(context, url, pairs, listen(new JishiCommentListParser(), listener));
    }

    /** The pickup stores near a point. */
    public static void getRentalStoreListData(Context context, ITaskFinishListener listener, String city, double lat, double lng) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Coordinates are doubles turned into decimal text. getRentalReturnListData shares
        // RentalStoreListParser and adds mendian_id.
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "storelist");
        doPost(context, url, pairs, listen(new RentalStoreListParser(), listener));
    }

    /** The stores a car picked up at a store can be returned to. */
    public static void getRentalReturnListData(Context context, ITaskFinishListener listener, String city, double lat, double lng, int mendian_id) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The pickup store's id goes as mendian_id, after the same city and point fields as
        // getRentalStoreListData.
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        pairs.add(new BasicNameValuePair("mendian_id", String.valueOf(mendian_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "returnstorelist");
        doPost(context, url, pairs, listen(new RentalStoreListParser(), listener));
    }

    /** My real-name, licence and deposit verification states. */
    public static void getUserAuthStatus(Context context, ITaskFinishListener listener, int userid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // userid as decimal text; the reply is parsed into RentalAuthInfoResponse.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "authstatus");
        doPost(context, url, pairs, listen(new BaseParser(RentalAuthInfoResponse.class), listener));
    }

    /** The cars of a store. */
    public static void getRentalCarLists(Context context, ITaskFinishListener listener, int store_id) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The store is named by store_id, and RentalCarListParser reads the reply.
        pairs.add(new BasicNameValuePair("store_id", String.valueOf(store_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "carlist");
        doPost(context, url, pairs, listen(new RentalCarListParser(), listener));
    }

    /** What a rental between two stores would be: the default car, fees and terms. */
    public static void ConfirmOrder(Context context, ITaskFinishListener listener, int userid, int quche_store_id, int huanche_store_id) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Both store ids and the user id are ints sent as decimal text. The reply is parsed into
        // RentalConfirmOrderResponse.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("quche_store_id", String.valueOf(quche_store_id)));
        pairs.add(new BasicNameValuePair("huanche_store_id", String.valueOf(huanche_store_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "confirmorder");
        doPost(context, url, pairs, listen(new BaseParser(RentalConfirmOrderResponse.class), listener));
    }

    /** The message of a booked rental. */
    public static void getOrderSuccessInfo(Context context, ITaskFinishListener listener, int order_id) {
        List<NameValuePair> pairs = new ArrayList<>();
        // order_id as decimal text; a plain BaseResponse comes back.
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "ordersuccess");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** A page of my rental orders. */
    public static void getRentalOrderList(Context context, int page, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // No user field is sent; the body is page plus the token.
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "myorders");
        doPost(context, url, pairs, listen(new RentalOrderListParser(), listener));
    }

    /** Submits my driving licence: its file number and photos of both sides. */
    public static void Licenseauth(Context context, int userid, String jiashizheng_1, String jiashizheng_2, String jiashizheng_no, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The licence number goes as a plain pair. The two photo paths become File parts named
        // jiashizheng_1 and jiashizheng_2, in that order, through doFilePost.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("jiashizheng_no", jiashizheng_no));
        Map<String, File> files = new LinkedHashMap<>();
        // A null path makes the File constructor throw NullPointerException here, before
        // doFilePost is reached.
        files.put("jiashizheng_1", new File(jiashizheng_1));
        files.put("jiashizheng_2", new File(jiashizheng_2));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "licenseauth");
        doFilePost(context, url, pairs, files, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Submits my real name and ID number with photos of both sides of the ID card. */
    public static void Truenameauth(Context context, int userid, String shenfenzheng_1, String shenfenzheng_2, String xingming, String zhengjianhaoma, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Name and ID number go as plain pairs, and the two card photos become parts
        // shenfenzheng_1 and shenfenzheng_2.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("xingming", xingming));
        pairs.add(new BasicNameValuePair("zhengjianhaoma", zhengjianhaoma));
        Map<String, File> files = new LinkedHashMap<>();
        files.put("shenfenzheng_1", new File(shenfenzheng_1));
        files.put("shenfenzheng_2", new File(shenfenzheng_2));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "truenameauth");
        doFilePost(context, url, pairs, files, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Books a rental: the car picked up at one store and returned to another, with or without full protection. */
    public static void RentalCreateOrder(Context context, ITaskFinishListener listener, int userid, RentalStore quche_store, RentalStore huanche_store, RentalCar rentalcar, boolean baozhang) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only the ids of the two stores and the car are sent, read through their getId methods,
        // so a null store or car throws NullPointerException here.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("quche_store_id", String.valueOf(quche_store.getId())));
        pairs.add(new BasicNameValuePair("huanche_store_id", String.valueOf(huanche_store.getId())));
        pairs.add(new BasicNameValuePair("car_id", String.valueOf(rentalcar.getId())));
        // The boolean becomes "1" for true and "0" for false.
        pairs.add(new BasicNameValuePair("baozhang", baozhang ? "1" : "0"));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Timerental", "createorder");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Logs in with phone and password; the reply carries the user. */
    public static void phoneLogin(Context context, String phone, String pwd, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // pwd is kept out of the log while phone is logged. The reply is parsed into
        // UserInfoResponse, as with doRegister.
        pairs.add(new BasicNameValuePair("phone", phone));
        pairs.add(new BasicNameValuePair("pwd", pwd));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "login");
        doPost(context, url, pairs, listen(new BaseParser(UserInfoResponse.class), listener));
    }

    /** Sends a password-reset code by SMS. */
    public static void getPasswordVerifyCode(Context context, String phone, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends phone to App/getpasswordcode; the reply is a plain BaseResponse.
        pairs.add(new BasicNameValuePair("phone", phone));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "getpasswordcode");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Checks the reset code, which then lets the password be set. */
    public static void forgotGetVerify(Context context, String phone, String code, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The code pair is dropped from the log by doPost's filter; phone is logged.
        pairs.add(new BasicNameValuePair("phone", phone));
        pairs.add(new BasicNameValuePair("code", code));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "forgotverify");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Sets the new password of a phone whose reset code was checked. */
    public static void forgotModifyPwd(Context context, String phone, String pwd, String pwdVerify, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // pwd and pwdVerify are both on the log exclusion list. They are posted as given, with no
        // match check here.
        pairs.add(new BasicNameValuePair("phone", phone));
        pairs.add(new BasicNameValuePair("pwd", pwd));
        pairs.add(new BasicNameValuePair("pwdVerify", pwdVerify));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "forgotmodifypwd");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Marks all my messages read. */
    public static void MessageAllRead(Context context, String userid, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends userid to App/messageallread.
        pairs.add(new BasicNameValuePair("userid", userid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "messageallread");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** My trip still under way, if any; the reply's msg is its id. */
    public static void getUnfinishedOrder(Context context, ITaskFinishListener listener, int userid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Adds userid to the same getUnfinishedOrder path that the StringCallback overload calls
        // with the token only.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        String url = String.format("https://api.service.example/%s/%s/%s", "api", "chuxing", "getUnfinishedOrder");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** The news and events. */
    public static void getChuxingEvents(Context context, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Empty list, so the body is just the token; DongtaiListParser reads the reply.
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "chuxingevents");
        doPost(context, url, pairs, listen(new DongtaiListParser(), listener));
    }

    /** A page of the published car-care orders, those with photos only when haspics is "1". */
    public static void getPaihangbang(Context context, ITaskFinishListener listener, String userid, int page, String lat, String lng, String city, String haspics) {
        List<NameValuePair> pairs = new ArrayList<>();
        // All six fields are sent, haspics included, with haspics passed through as a String.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("haspics", haspics));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "paihangbang");
        doPost(context, url, pairs, listen(new PaihangListParser(), listener));
    }

    /** The user's profile. */
    public static void GetUserinfo(Context context, int userid, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // userid as decimal text; the reply is parsed into UserInfoResponse.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "getuserinfo");
        doPost(context, url, pairs, listen(new BaseParser(UserInfoResponse.class), listener));
    }

    /** The signed-in user's cars. */
    public static void GetMyCarList(Context context, String uid, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends uid to Car/mycarlist, read by MyCarsListParser.
        pairs.add(new BasicNameValuePair("uid", uid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Car", "mycarlist");
        doPost(context, url, pairs, listen(new MyCarsListParser(), listener));
    }

    /** Adds a car (model name and id, VIN, first registration date, plate) to the user's garage. */
    public static void AddCar(Context context, String userid, String carname, int model_id, String chejiahao, String birth, String chepai, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // model_id is the only int and is sent as decimal text. The reply goes through
        // AddCarParser rather than a BaseResponse.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("carname", carname));
        pairs.add(new BasicNameValuePair("model_id", String.valueOf(model_id)));
        pairs.add(new BasicNameValuePair("chejiahao", chejiahao));
        pairs.add(new BasicNameValuePair("birth", birth));
        pairs.add(new BasicNameValuePair("chepai", chepai));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Car", "addcar");
        doPost(context, url, pairs, listen(new AddCarParser(), listener));
    }

    /** Deletes one of the user's cars. */
    public static void ClearCar(Context context, String uid, int id, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // uid and the car id are sent to Car/clearcar.
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Car", "clearcar");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** The car-model tree's children of a node: brands under "0", then sub-brands, then models. */
    public static void getCarTyoes(Context context, String parentid, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // parentid is a String, so the root is passed as "0" rather than the int 0.
        pairs.add(new BasicNameValuePair("parentid", parentid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Car", "cartypes");
        doPost(context, url, pairs, listen(new CarTypeListParser(), listener));
    }

    /** The models of the user's cars. */
    public static void getMyCar(Context context, String uid, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Uses the same CarTypeListParser as getCarTyoes, so both replies have the same list
        // shape.
        pairs.add(new BasicNameValuePair("uid", uid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Car", "mycartypes");
        doPost(context, url, pairs, listen(new CarTypeListParser(), listener));
    }

    /** Publishes a car-care task with up to four photos; the server keeps it as one of my orders. */
    public static void Faburenwu3(Context context, String userid, ArrayList<String> paths, String xuqiu, String address, String lat, String lng, String chexing, String tasktype, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The text fields go as plain pairs, and photos turns paths into file parts, so the body
        // is multipart.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("xuqiu", xuqiu));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("chexing", chexing));
        pairs.add(new BasicNameValuePair("tasktype", tasktype));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "addtask");
        doFilePost(context, url, pairs, photos(paths), listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Requests insurance quotes for a car (its price, a company) with up to four photos, as an order. */
    public static void AddOrderBaoxian(Context context, String userid, ArrayList<String> paths, String xuqiu, String baoxiangongsi, String address, String lat, String lng, String chexing, String tasktype, String gouchejiage, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Adds baoxiangongsi and gouchejiage to the same kind of multipart form as Faburenwu3,
        // sent to Order/addbaoxian.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("xuqiu", xuqiu));
        pairs.add(new BasicNameValuePair("baoxiangongsi", baoxiangongsi));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("chexing", chexing));
        pairs.add(new BasicNameValuePair("tasktype", tasktype));
        pairs.add(new BasicNameValuePair("gouchejiage", gouchejiage));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "addbaoxian");
        doFilePost(context, url, pairs, photos(paths), listen(new BaseParser(BaseResponse.class), listener));
    }

    /** The photo files as parts img1..img4, in the order given. */
    private static Map<String, File> photos(ArrayList<String> paths) {
        // No cap is applied here: five paths would give img1 to img5. An empty list gives an empty
        // map, so the form is sent with no file parts, and a null list throws at paths.size().
        Map<String, File> files = new LinkedHashMap<>();
        for (int i = 0; i < paths.size(); i++) {
            files.put("img" + (i + 1), new File(paths.get(i)));
        }
        return files;
    }

    /** The insurance companies a quote request can name. */
    public static void getBaoxianGongsiList(Context context, ITaskFinishListener listener) {
        // The fresh empty list leaves the token as the only field; BaoxiangongsiListParser reads
        // the reply.
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "baoxiangongsi");
        doPost(context, url, new ArrayList<>(), listen(new BaoxiangongsiListParser(), listener));
    }

    /** My technician contacts. */
    public static void getMyContacts(Context context, String uid, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends uid only, and the reply is parsed into ContactsResponse.
        pairs.add(new BasicNameValuePair("uid", uid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "mycontacts");
        doPost(context, url, pairs, listen(new BaseParser(ContactsResponse.class), listener));
    }

    /** Removes a technician from my contacts. */
    public static void RemoveLianXiRen(Context context, ITaskFinishListener listener, String uid, int userid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // uid names me and the int userid names the contact to remove, sent as decimal text.
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "removecontact");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** My coach record: online state, car model, years driving and transmission. */
    public static void getPeiLianInfo(Context context, ITaskFinishListener listener, String uid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // uid is sent to User/peilianinfo, and the reply is parsed into JiaoLianResponse.
        pairs.add(new BasicNameValuePair("uid", uid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "peilianinfo");
        doPost(context, url, pairs, listen(new BaseParser(JiaoLianResponse.class), listener));
    }

    /** Takes me online ("1") or offline ("0") as a coach. */
    public static void setPeiLianOnline(Context context, ITaskFinishListener listener, String uid, String online) {
        List<NameValuePair> pairs = new ArrayList<>();
        // online is a String sent as given, so any text the caller passes goes out unchanged.
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("online", online));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "peilianonline");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Saves my coach settings: car model, years driving, transmission. */
    public static void AddPeiLianInfo(Context context, ITaskFinishListener listener, String uid, String car_model, String jialing, String biansu) {
        List<NameValuePair> pairs = new ArrayList<>();
        // car_model, jialing and biansu are sent as given to User/peiliansetting.
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("car_model", car_model));
        pairs.add(new BasicNameValuePair("jialing", jialing));
        pairs.add(new BasicNameValuePair("biansu", biansu));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "peiliansetting");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Reports a client-side problem (where, how bad, what) to the server's log. */
    public static void AddLog(Context context, ITaskFinishListener listener, String position, int level, String message, String device, int type) {
        List<NameValuePair> pairs = new ArrayList<>();
        // level and type are ints sent as decimal text, while position, message and device are
        // passed through.
        pairs.add(new BasicNameValuePair("position", position));
        pairs.add(new BasicNameValuePair("level", String.valueOf(level)));
        pairs.add(new BasicNameValuePair("message", message));
        pairs.add(new BasicNameValuePair("device", device));
        pairs.add(new BasicNameValuePair("type", String.valueOf(type)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "addlog");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Car parks of a kind near a point, with their free spaces. */
    public static void getParkListMap(Context context, ITaskFinishListener listener, String lat, String lng, int type) {
        List<NameValuePair> pairs = new ArrayList<>();
        // lat and lng are Strings passed through, and type becomes decimal text; ParkListParser
        // reads the reply.
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("type", String.valueOf(type)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Park", "nearby");
        doPost(context, url, pairs, listen(new ParkListParser(), listener));
    }

    /** The arrival times a park can still take on day 1 (today), 2 or 3. */
    public static void getKexuanshijian(Context context, ITaskFinishListener listener, int parkid, String day) {
        List<NameValuePair> pairs = new ArrayList<>();
        // parkid becomes decimal text while day stays a String; YuyueshijianListParser reads the
        // reply.
        pairs.add(new BasicNameValuePair("parkid", String.valueOf(parkid)));
        pairs.add(new BasicNameValuePair("day", day));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Park", "kexuanshijian");
        doPost(context, url, pairs, listen(new YuyueshijianListParser(), listener));
    }

    /** Books a space; the reply's msg is the new order's id. */
    public static void TingcheAddOrder(Context context, String userid, String parkid, String p_s_id, String chexing, String begin_time, String hours, String lat, String lng, String address, String province, String city, String district, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // All twelve values are Strings passed through untouched, including begin_time and hours,
        // so their format is set by the caller.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("parkid", parkid));
        pairs.add(new BasicNameValuePair("p_s_id", p_s_id));
        pairs.add(new BasicNameValuePair("chexing", chexing));
        pairs.add(new BasicNameValuePair("begin_time", begin_time));
        pairs.add(new BasicNameValuePair("hours", hours));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("district", district));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Park", "addorder");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** One page of my parking orders, newest first. */
    public static void getUserParkOrderList(Context context, ITaskFinishListener listener, String userid, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        // userid and page go to Park/myorders, read by ParkOrderListParser.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Park", "myorders");
        doPost(context, url, pairs, listen(new ParkOrderListParser(), listener));
    }

    /** One of my parking orders. */
    public static void getParkOrderInfo(Context context, ITaskFinishListener listener, String orderid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends one orderid, read by ParkOrderInfoParser.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Park", "orderinfo");
        doPost(context, url, pairs, listen(new ParkOrderInfoParser(), listener));
    }

    /** A page of the goods on sale in a city. */
    public static void getGoodsLists(Context context, ITaskFinishListener listener, String city, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        // city and page go to Goods/goodslist, read by GoodsListParser.
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Goods", "goodslist");
        doPost(context, url, pairs, listen(new GoodsListParser(), listener));
    }

    /** One goods item with its pictures and details. */
    public static void getXGoodsInfo(Context context, ITaskFinishListener listener, String goods_id) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends goods_id, read by GoodsInfoParser.
        pairs.add(new BasicNameValuePair("goods_id", goods_id));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Goods", "goodsinfo");
        doPost(context, url, pairs, listen(new GoodsInfoParser(), listener));
    }

    /** What an order for the goods would cost, with my default address and phone. */
    public static void getGoodsJiesuan(Context context, ITaskFinishListener listener, String goods_id) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends only goods_id, so any address or phone in the reply is not passed in by this call.
        pairs.add(new BasicNameValuePair("goods_id", goods_id));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Goods", "jiesuan");
        doPost(context, url, pairs, listen(new GoodsjiesuanInfoParser(), listener));
    }

    /** Places an unpaid order for the goods; msg is the new order's id. */
    public static void GoodsAddOrder(Context context, ITaskFinishListener listener, String goods_id, int addressid, String smsphone) {
        List<NameValuePair> pairs = new ArrayList<>();
        // addressid is an int sent as decimal text; smsphone is passed through.
        pairs.add(new BasicNameValuePair("goods_id", goods_id));
        pairs.add(new BasicNameValuePair("addressid", String.valueOf(addressid)));
        pairs.add(new BasicNameValuePair("smsphone", smsphone));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Goods", "addorder");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** A page of my shop orders, newest first. */
    public static void getUserGoodsOrderList(Context context, ITaskFinishListener listener, int userid, int page) {
        List<NameValuePair> pairs = new ArrayList<>();
        // userid is an int here, turned into decimal text.
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Goods", "myorders");
        doPost(context, url, pairs, listen(new GoodsOrderListParser(), listener));
    }

    /** Cancels my unpaid shop order. */
    public static void CancelGoodsOrder(Context context, ITaskFinishListener listener, String orderid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends orderid to Goods/cancelorder.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Goods", "cancelorder");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** Confirms receipt of my shipped shop order. */
    public static void ConfirmShiping(Context context, ITaskFinishListener listener, String orderid) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The path segment is confirmshipping, which is spelled differently from the method's
        // name.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Goods", "confirmshipping");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** The app's latest version name, as the reply's msg. */
    public static void getVisition(Context context, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Token-only request to App/getvisition, separate from getVersion's App/getversion.
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "getvisition");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** How many of my order, system and merchant messages are unread. */
    public static void getMyMessageList(Context context, ITaskFinishListener listener, String userid, int page, int pagesize) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Although it shares its name with the 4-argument list method, this overload posts to
        // App/messagetongji and parses into MessageTongJi.
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "App", "messagetongji");
        doPost(context, url, pairs, listen(new BaseParser(MessageTongJi.class), listener));
    }

    /** Keeps this device's push token for the user with that uid. */
    public static void UpdateUseToken(Context context, String uid, String device_token, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Names the user with uid, a String. The int overload sends userid instead to the same
        // path.
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("device_token", device_token));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "updateusetoken");
        doPost(context, url, pairs, listen(new BaseParser(BaseResponse.class), listener));
    }

    /** The order a push message names, with its status. */
    public static void getYuyueInfo(Context context, ITaskFinishListener listener, String orderid, int userid, String lat, String lng) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends orderid, userid and a position, and the reply goes through OrderInfoParser.
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "Order", "yuyueinfo");
        doPost(context, url, pairs, listen(new OrderInfoParser(), listener));
    }

    /** Saves my nickname and gender (1 male, 0 female) with where I am; the reply is my profile. */
    public static void modifyMyInfo(Context context, String uid, String nickname, int sex, String lat, String lng, String address, ITaskFinishListener listener) {
        // Passes null as the signature, so no signature pair is sent at all.
        modifyMyInfo(context, uid, nickname, sex, lat, lng, address, null, listener);
    }

    /** As above, with the signature, which is sent only when given. */
    public static void modifyMyInfo(Context context, String uid, String nickname, int sex, String lat, String lng, String address, String signature, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only null leaves the field out; an empty string still sends signature with an empty
        // value. When present, the signature is the first pair in the form.
        if (signature != null) {
            pairs.add(new BasicNameValuePair("signature", signature));
        }
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("nickname", nickname));
        // sex is sent as decimal text, and DUserInfoParser reads the reply.
        pairs.add(new BasicNameValuePair("sex", String.valueOf(sex)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("address", address));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "modifyinfo");
        doPost(context, url, pairs, listen(new DUserInfoParser(), listener));
    }

    /** Uploads my new avatar photo; the reply's msg is its address. */
    public static void uploadMyProfile(Context context, String uid, String filePath, ITaskFinishListener listener) {
        List<NameValuePair> pairs = new ArrayList<>();
        // uid is a plain pair and the photo is one part named "file". The reply is parsed into
        // NULLResult.
        pairs.add(new BasicNameValuePair("uid", uid));
        Map<String, File> files = new LinkedHashMap<>();
        files.put("file", new File(filePath));
        String url = String.format("https://api.service.example/%s/%s/%s", "Api", "User", "uploadprofile");
        doFilePost(context, url, pairs, files, listen(new BaseParser(NULLResult.class), listener));
    }
}
