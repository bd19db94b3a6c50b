/*
 * Drives the main ride-booking screen. It shows a map whose centre sets the pickup point, two
 * address fields, a departure-time picker, a passenger chooser and an order button. A location fix
 * places the start marker, and each finished camera move reverse-geocodes the centre into the
 * start fields. Picking a destination runs a route search whose distance and duration the server
 * prices; the order button is enabled only when a price came back and the driver list from the
 * latest poll is non-empty. Two timers poll nearby drivers through main-thread handlers, and
 * cleartodata resets everything except the start point after each order attempt or failed
 * estimate.
 */
package com.melranex.melranex.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.AmapLocation;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChatMsg;
import com.melranex.melranex.model.ChuxingAddressInfo;
import com.melranex.melranex.model.ChuxingConfig;
import com.melranex.melranex.model.ExpPrice;
import com.melranex.melranex.model.OptionPickerDay;
import com.melranex.melranex.model.OptionPickerHour;
import com.melranex.melranex.model.OptionPickerMinute;
import com.melranex.melranex.model.SimpleDriver;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.utils.AMapUtil;
import com.melranex.melranex.utils.CommonUtils;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.LogUtil;
import com.melranex.melranex.utils.MapUtils;
import com.melranex.melranex.utils.MsgHelper;
import com.melranex.melranex.utils.NotificationUtils;
import com.melranex.melranex.utils.PositionEntity;
import com.melranex.melranex.utils.PreferencesManager;
import com.melranex.melranex.utils.RouteTask;
import com.melranex.melranex.utils.ToastUtils;
import com.melranex.melranex.utils.UserManager;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCOnlineMessageAck;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.common.MIMCConstant;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.OptionPicker;

/**
 * Implements the drawer menu, location, camera, info-window, reverse-geocode and MIMC message
 * callbacks itself, so all of those events land on this one instance and share its fields.
 */
public class MainActivity extends BaseNewActivity implements NavigationView.OnNavigationItemSelectedListener,AMapLocationListener,AMap.OnCameraChangeListener,AMap.InfoWindowAdapter,GeocodeSearch.OnGeocodeSearchListener,UserManager.OnHandleMIMCMsgListener{
    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
     * ends the process.
     */
    private long exitTime = 0;
    /**
     * Listener most recently registered with the shared RouteTask; onDestroy removes this one.
     */
    private RouteTask.RouteCalculateListener routeListener;
    private MapView mapView;
    private AMap aMap;
    /**
     * Point sent in the latest reverse-geocode request; onRegeocodeSearched reads it back as the
     * start coordinates, so a newer request replaces what an earlier answer will use.
     */
    private LatLonPoint latLonPoint;
    private GeocodeSearch geocoderSearch;
    private AMapLocationClient mlocationClient;
    /**
     * Start marker, created on the first location fix and then kept at the camera centre.
     */
    private Marker regeoMarker;
    private ImageView avatar;
    private TextView username,user_dengji;
    private Button jiaoche_btn;
    private EditText fromaddress,toaddress;
    private LinearLayout userinfo_box,reservationtime_box,passenger_box;
    private TextView mRouteCostText,reservationtime_text,passenger_name_text;
    /**
     * Set in onCreate and handed out by getInstent so other code can reach the running screen.
     */
    private static MainActivity instent;
    /**
     * Fallback map centre used by init before any location fix arrives.
     */
    private final static double curlat = 22.543527,curlng=114.057939;
    /**
     * Current zoom; starts at 17 and follows the user's zoom after each camera move, so later
     * recentring keeps it.
     */
    private float  zoom;
    /**
     * Start (s…) and end (e…) address parts: full address, display name, province, city and
     * district. They are filled from reverse geocoding or the picker screens and sent as they are
     * with the order.
     */
    private String startaddress,saddress,sprovince,scity,sdistrict,endaddress,eaddress,eprovince,ecity,edistrict;
    /**
     * Boxed so null means not chosen yet; the estimate also treats zero or negative values as
     * unset.
     */
    private Double slat,slng,elat,elng;
    /**
     * Route distance and server price from the latest estimate, both reset to 0 by cleartodata.
     */
    private float expdistance = 0,expectprice=0;
    /**
     * exptime is the route duration from the route search; isreservation is 1 for a booked time
     * and 0 for leaving now, paired with reservationtime.
     */
    private int exptime,isreservation = 0;
    private String reservationtime = "";
    private int order_id = 0;
    /**
     * Sent with the order and the price estimate; nothing on this screen changes it from 1.
     */
    private int passenger_count = 1;
    private String passenger_name = "",passenger_mobile="";
    /**
     * Service type passed to every server call here; onCreate sets it to 1.
     */
    private int biz_type=0;
    private ExpPrice expPrice;
    /**
     * Sent with each order; this screen never changes them from 0.
     */
    private int xiaofei=0,is_share = 0;
    /**
     * Drivers from whichever poll answered last. The price estimate enables the order button only
     * when this list is non-empty.
     */
    private ArrayList<SimpleDriver> DriverLists;
    /**
     * Animated vehicle markers from the last vehicle poll, torn down before each new set is drawn.
     */
    private ArrayList<MovingPointOverlay> MovingPointOverlayList;
    /**
     * timer0 drives the driver-list poll and timer1 the vehicle-marker poll; onDestroy cancels
     * both.
     */
    private Timer timer0,timer1;
    /**
     * Boxes inside the most recently inflated info window, toggled by the polls to show whether
     * drivers were found; null until the window is first built.
     */
    private RelativeLayout yousijibox,wusijibox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // If either root check in CommonUtils reports true, a toast is shown and finish() is
        // called; finish() only schedules the close, so the rest of onCreate still runs for this
        // call.
        if(CommonUtils.checkRootPathSU() || CommonUtils.checkRootWhichSU())
        {
            showToast("禁止在ROOT设备上运行！");
            finish();
        }

        // Publishes this instance for getInstent.
        instent = this;
        biz_type = 1;

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer header holds the avatar, name, grade and profile box; refreshuserinfo fills
        // them on each resume.
        avatar = navigationView.getHeaderView(0).findViewById(R.id.avatar);
        username = navigationView.getHeaderView(0).findViewById(R.id.username);
        user_dengji = navigationView.getHeaderView(0).findViewById(R.id.user_dengji);
        userinfo_box = navigationView.getHeaderView(0).findViewById(R.id.userinfo_box);

        // Puts the shared trip state into its starting values: no estimate, no reservation and no
        // order id.
        zoom = 17;
        expdistance = 0;
        expectprice = 0;
        isreservation = 0;
        reservationtime = "";
        order_id = 0;
        DriverLists = new ArrayList<>();

        ImageView dingwei = findViewById(R.id.dingwei);
        ImageView baojing = findViewById(R.id.baojing);
        mapView = findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);
        jiaoche_btn = findViewById(R.id.jiaoche_btn);
        fromaddress = findViewById(R.id.fromaddress);
        toaddress = findViewById(R.id.toaddress);
        mRouteCostText = findViewById(R.id.routecost_text);
        reservationtime_box = findViewById(R.id.reservationtime_box);
        reservationtime_text = findViewById(R.id.reservationtime_text);
        passenger_box = findViewById(R.id.passenger_box);
        passenger_name_text = findViewById(R.id.passenger_name_text);

        // Stays disabled until a destination has been priced and drivers are known.
        jiaoche_btn.setEnabled(false);

        // Both address fields act only as buttons: they never take focus or a keyboard, and a
        // click opens a picker screen instead.
        fromaddress.setClickable(false);
        fromaddress.setFocusable(false);
        fromaddress.setFocusableInTouchMode(false);
        toaddress.setClickable(false);
        toaddress.setFocusable(false);
        toaddress.setFocusableInTouchMode(false);

        fromaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(fromaddress);
                HideKeyboard(toaddress);
                Intent intent = new Intent(MainActivity.this,PositionStartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 10090 routes the picked start point to its case in
                // onActivityResult.
                startActivityForResult(intent, 10090);
            }
        });
        toaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(fromaddress);
                HideKeyboard(toaddress);
                Intent intent = new Intent(MainActivity.this, PositionEndActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 10091 routes the picked destination to onActivityResult, which then
                // reruns the estimate.
                startActivityForResult(intent, 10091);
            }
        });

        jiaoche_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order flow: both addresses must be filled. An anonymous user (userid 0) is sent
                // to login, and a user with an empty nickname must complete the profile dialog
                // first. Only then is the order submitted, with an empty remark.
                if(fromaddress.getText().toString().equals("")){
                    showToast("请设置出发地");
                    return;
                }
                if(toaddress.getText().toString().equals("")){
                    showToast("请设置目的地");
                    return;
                }
                if(MelranexApplication.getInstance().getUserid()==0){
                    Intent intent = new Intent(MainActivity.this,MobileLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }else{
                    if(MelranexApplication.getUserInfo().getNickname().equals(""))
                    {
                        EditUserInfo();
                    }else{
                        AddOrder("");
                    }
                }
            }
        });

        dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests location again; on a grant this starts a new one-shot fix that
                // recentres the start marker.
                RequestPermission();
            }
        });

        baojing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,PoliceActivity.class));
            }
        });

        reservationtime_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The earliest bookable time is 30 minutes from now. If that lands on the next
                // day, nowhour becomes 24 and today gets no hours. The minute index is the tens
                // digit of the minute: 14:47 plus 30 gives 15:17, so today starts at hour 15 with
                // index 1, that is 10分.
                Calendar a = Calendar.getInstance();
                a.setTime(new Date());
                int today = a.get(Calendar.DAY_OF_YEAR);
                a.add(Calendar.MINUTE, 30);
                int nowhour = a.get(Calendar.DAY_OF_YEAR) == today ? a.get(Calendar.HOUR_OF_DAY) : 24;
                int nowminute = a.get(Calendar.MINUTE)/10;
                final DecimalFormat decimalFormat = new DecimalFormat("00");
                // 弹出时间选择器（三级：日期、小时、分钟）
                OptionPicker picker = new OptionPicker.Builder(MainActivity.this, 3, new OptionPicker.OnOptionSelectListener() {
                    @Override
                    public void onOptionSelect(final OptionPicker picker, final int[] position, OptionDataSet[] s) {
                        picker.getSelectedOptions();
                        OptionDataSet _s0 =  s[0];
                        OptionDataSet _s1 =  s[1];
                        OptionDataSet _s2 =  s[2];
                        String type0 = _s0.getCharSequence().toString();
                        String type1 = _s1.getCharSequence().toString();
                        String type2 = _s2.getCharSequence().toString();
                        // 现在出发 is the leave-now entry with placeholder hour and minute, so
                        // choosing it clears any booking.
                        if(type0.equals("现在出发")){
                            reservationtime_text.setText("现在出发");
                            isreservation = 0;
                            reservationtime = "";
                        }else{
                            isreservation = 1;
                            // The day label and the digits of the hour and minute labels form the
                            // text. For example, 今天, 15时 and 20分 give "今天 15:20".
                            reservationtime = String.format("%s %s:%s",type0,type1.replace("时",""),type2.replace("分",""));
                            reservationtime_text.setText(reservationtime);
                        }
                    }
                }).create();
                // Builds the data tree: a leave-now entry, then today starting from nowhour, then
                // all of tomorrow.
                List<OptionPickerDay> days = new ArrayList<>(); //Picker level日期
                OptionPickerDay _d0 = new OptionPickerDay(); //最外层日期
                _d0.id=0;
                _d0.name="现在出发";
                _d0.hours = new ArrayList<>(); //每日的小时
                OptionPickerHour h0=new OptionPickerHour(); //小时
                h0.id=0;
                h0.name="--";
                h0.minutes=new ArrayList<>(); //每小时的分钟
                OptionPickerMinute m0=new OptionPickerMinute(); //分钟
                m0.id=0;
                m0.name="--";
                h0.minutes.add(m0);
                _d0.hours.add(h0);
                days.add(_d0);

                OptionPickerDay _d1 = new OptionPickerDay(); //最外层日期
                // Ids encode the position: a day base of 10000 or 20000, plus hour×100, plus the
                // minute index. Today at 15时 20分 is 10000 + 1500 + 2 = 11502.
                _d1.id=10000;
                _d1.name="今天";
                _d1.hours = new ArrayList<>(); //每日的小时
                for (int i=nowhour;i<24;i++){
                    OptionPickerHour h=new OptionPickerHour(); //小时
                    h.id= i*100 + 10000 ;
                    h.name=String.format("%s时",decimalFormat.format(i));
                    h.minutes=new ArrayList<>(); //每小时的分钟
                    // Only the first hour of today starts at the rounded-down minute index; every
                    // later hour offers 00分 to 50分.
                    if(i==nowhour){
                        for (int j=nowminute;j<=5;j++){
                            OptionPickerMinute m=new OptionPickerMinute(); //分钟
                            m.id= h.id + j ;
                            m.name=String.format("%s分",decimalFormat.format(j*10));
                            h.minutes.add(m);
                        }
                    }else{
                        for (int j=0;j<=5;j++){
                            OptionPickerMinute m=new OptionPickerMinute(); //分钟
                            m.id= h.id + j ;
                            m.name=String.format("%s分",decimalFormat.format(j*10));
                            h.minutes.add(m);
                        }
                    }
                    _d1.hours.add(h);
                }
                // Leaves today out when the 30-minute lead already crosses midnight and the hour
                // loop added nothing.
                if (!_d1.hours.isEmpty()) {
                    days.add(_d1);
                }

                OptionPickerDay _d2 = new OptionPickerDay(); //最外层日期
                _d2.id=20000;
                _d2.name="明天";
                _d2.hours = new ArrayList<>(); //每日的小时
                for (int i=0;i<24;i++){
                    OptionPickerHour h=new OptionPickerHour(); //小时
                    h.id= i*100 + 20000 ;
                    h.name=String.format("%s时",decimalFormat.format(i));
                    h.minutes=new ArrayList<>(); //每小时的分钟
                    // Tomorrow's minute loop starts at index 1, so each hour offers 10分 to 50分.
                    for (int j=1;j<=5;j++){
                        OptionPickerMinute m=new OptionPickerMinute(); //分钟
                        m.id= h.id + j ;
                        m.name=String.format("%s分",decimalFormat.format(j*10));
                        h.minutes.add(m);
                    }
                    _d2.hours.add(h);
                }
                days.add(_d2);

                // 设置数据
                picker.setData(days);
                // 显示
                picker.show();
            }
        });

        passenger_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10095 returns the chosen passenger's name and mobile.
                Intent intent = new Intent(MainActivity.this,UserPassengerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent,10095);
            }
        });

        // Sets up the map, geocoder and polling timers before the delayed tasks below; the
        // location fix triggered by the permission step draws on the map.
        init();

        // Staggered start: location permission after 1 s, service config after 3 s and the update
        // check after 8 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestPermission();//请求系统权限
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getChuxingConfig();//获取叫车配置
            }
        }, 3000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUpdateUtils.getInstance().checkUpdate();//APP升级检测
            }
        }, 8000);
    }

    /**
     * Submits the order with every start, end, estimate, reservation and passenger field this
     * screen holds. On success the reply data is the new order id as a string: the results screen
     * opens, the destination is stored locally and the form is reset. A refused order also resets
     * the form. A network error only closes the spinner and keeps the form filled in.
     */
    private void AddOrder(String remark){
        // 显示进度弹框
        WaitDialog.show(MainActivity.this, getString(R.string.submitting));

        NetworkController.ChuxingAddorder(MainActivity.this, biz_type , passenger_count, passenger_name, passenger_mobile, xiaofei, is_share, sprovince, scity, sdistrict, startaddress, slat, slng, saddress, eprovince, ecity, edistrict, endaddress, elat, elng, eaddress, expdistance, exptime, expectprice, isreservation, reservationtime, remark, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // 关闭进度弹框
                WaitDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                // 关闭进度弹框
                WaitDialog.dismiss();

                BaseResponse baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {}.getType());
                if (baseResponse.isResult()) {
                    // Integer.parseInt throws NumberFormatException if the data is not a plain
                    // number.
                    order_id = Integer.parseInt((String)baseResponse.getData());
                    Intent intent = new Intent(MainActivity.this,ChuxingAddorderResultsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("order_id",order_id);
                    startActivity(intent);
                    // Must run before cleartodata, which blanks the end fields this method saves.
                    SynSaveLocalData();
                    cleartodata();
                } else {
                    cleartodata();
                    ToastUtils.error(MainActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every menu item needs a logged-in user. An anonymous user is sent to login, and the
        // drawer stays open.
        if(MelranexApplication.getInstance().getUserid()>0) {
            // Handle navigation view item clicks here.
            int id = item.getItemId();

            if (id == R.id.nav_1) {
                Intent intent = new Intent(MainActivity.this, OrdersActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else if (id == R.id.nav_2) {
                Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else if (id == R.id.nav_3) {
                // Web pages open in WebviewActivity, with the title and address passed as extras.
                Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                intent.putExtra("title", "公司信息");
                intent.putExtra("url", "https://app.rideapp.example/user/chuxing/companyinfo");
                startActivity(intent);
            } else if (id == R.id.nav_4) {
                Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                intent.putExtra("title", "申请发票");
                intent.putExtra("url", "https://app.rideapp.example/user/chuxing/shenqingfapiao");
                startActivity(intent);
            } else if (id == R.id.nav_5) {
                Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                intent.putExtra("title", "我的投诉");
                intent.putExtra("url", "https://app.rideapp.example/user/chuxing/mytousu");
                startActivity(intent);
            } else if (id == R.id.nav_6) {
                Intent intent = new Intent(MainActivity.this, ShezhiActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_7) {
                Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                intent.putExtra("title", "关于");
                intent.putExtra("url", "https://app.rideapp.example/portal/page/index/id/1");
                startActivity(intent);
            }else if (id == R.id.nav_8) {
                // Logout asks for confirmation, then calls the server. Only a successful reply
                // clears the global user, sets the saved userid to 0, starts TiaozhuanAcitvity and
                // finishes this screen; a refusal or network error shows a toast and keeps the
                // user logged in.
                MessageDialog.show(this,"提示信息","确定退出当前登录用户？","确定","取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        NetworkController.Logout(MainActivity.this, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.error(MainActivity.this, getString(R.string.network_error));
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                BaseResponse baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                                }.getType());
                                if (baseResponse.isResult()) {
                                    // Clear user info
                                    MelranexApplication.setUserInfo(null);
                                    // Reset saved userid
                                    PreferencesManager.getInstance(MainActivity.this).setLoginUserid(0);

                                    Intent intent = new Intent(MainActivity.this, TiaozhuanAcitvity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtils.error(MainActivity.this, baseResponse.getMessage());
                                }
                            }
                        });
                        return false;
                    }
                });
            }
            // Closes the drawer after any item chosen by a logged-in user.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }else{
            Intent intent = new Intent(MainActivity.this,MobileLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Returns true for every branch, marking the item as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the drawer closed uses a two-press exit. The first press shows a hint and
        // records the time, and a second press within 2000 ms ends the process with
        // System.exit(0). Presses 1.5 s apart exit; presses 2.5 s apart just show the hint again.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && !((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) // 2000表示2秒
            {
                ToastUtils.info(MainActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {

                System.exit(0);
            }

            return true;
        }
        // With the drawer open, back falls through to the default handling, which calls
        // onBackPressed and closes the drawer.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the MainActivity that last ran onCreate, or null if none has yet.
     */
    public static MainActivity getInstent(){
        return instent;
    }

    private void init() {
        try {
            // The null checks let init run again without adding listeners, a second geocoder or
            // extra timers.
            if (aMap == null) {
                aMap = mapView.getMap();
                aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
                aMap.getUiSettings().setTiltGesturesEnabled(false); //禁用倾斜手势
                aMap.getUiSettings().setRotateGesturesEnabled(false); //禁用旋转手势
                // The built-in location dot is off; the start marker from addMarker shows the
                // position instead.
                aMap.setMyLocationEnabled(false);// 设置为false表示不显示定位蓝点，用户相对于地图的位置的改变，显示经纬度对应的地理位置
                // The camera listener keeps the start marker at the centre and reverse-geocodes
                // it; the adapter supplies the driver-status window.
                aMap.setInfoWindowAdapter(this);
                aMap.addOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
            }
            // Centres on the fixed fallback point until the first location fix moves the camera.
            MapUtils.moveToPosition(aMap,curlat,curlng,zoom);

            if(geocoderSearch == null)
            {
                geocoderSearch = new GeocodeSearch(this);
                geocoderSearch.setOnGeocodeSearchListener(this);
            }

            if (timer0==null){
                timer0 = new Timer();
                // The driver list is polled every 10 s from 1.5 s, and vehicle markers every 30 s
                // from 1 s. Timer threads must not touch views, so each task only posts a message
                // to a handler.
                timer0.schedule(task0, 1500, 1000*10);
            }
            if (timer1==null){
                timer1 = new Timer();
                timer1.schedule(task1, 1000, 1000*30);
            }
        } catch (AMapException ex) {
            // A failure from the map SDK is shown as a toast, and init stops at that step.
            showToast(ex.getMessage());
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views; message 9978 starts the driver-list poll.
     */
    Handler handler0 = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==9978){
                getDriverLists();
            }
            super.handleMessage(msg);
        }
    };

    TimerTask task0 = new TimerTask() {
        @Override
        public void run() {
            // Runs on timer0's background thread, so it only hands a message to handler0.
            Message message = new Message();
            message.what = 9978;
            handler0.sendMessage(message);
        }
    };

    /**
     * Same pattern for message 9979, which starts the vehicle-marker poll.
     */
    Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==9979){
                getNearVehicleLists();
            }
            super.handleMessage(msg);
        }
    };

    TimerTask task1 = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 9979;
            handler1.sendMessage(message);
        }
    };

    /**
     * Creates the start marker only on the first call. Later calls just move the camera to the fix
     * at the current zoom, and the marker follows the camera centre.
     */
    private void addMarker(LatLng latLng) {
        if (regeoMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("");
            markerOptions.snippet("0辆车");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_search_type_start));
            regeoMarker = aMap.addMarker(markerOptions);
            regeoMarker.setAutoOverturnInfoWindow(true);
            regeoMarker.setToTop();
        }
        MapUtils.moveToPosition(aMap,latLng.latitude,latLng.longitude,zoom);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        //获取中心点坐标
        if(regeoMarker!=null) {
            // Keeps the marker pinned to the centre while the map is dragged, so the pin shows the
            // pickup point.
            regeoMarker.setPosition(cameraPosition.target);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Stored so later recentring and start-point picks keep the user's zoom.
        zoom = cameraPosition.zoom;
        // Shows the driver-status window after each move if it is hidden.
        if(regeoMarker!=null && !regeoMarker.isInfoWindowShown()) {
            regeoMarker.showInfoWindow();//显示信息窗口
        }
        // Skips reverse geocoding when the centre is the point just picked on the start screen,
        // held in curchuxinglat/lng, so the picked name survives. Both coordinates must differ
        // from the stored ones, so a move that keeps either value exactly equal is skipped as
        // well. A successful lookup resets the stored point to 0.0.
        if(MelranexApplication.curchuxinglat != cameraPosition.target.latitude && MelranexApplication.curchuxinglng != cameraPosition.target.longitude) {
            latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            // 1000 is the search radius in metres; GeocodeSearch.AMAP marks the point as AMap
            // coordinates.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }

        // Any move hides the price until a new estimate shows it again.
        mRouteCostText.setVisibility(View.GONE);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        //设置弹框的布局
        View infoWindow = getLayoutInflater().inflate(R.layout.view_custom_info_window_chuxing, null);
        yousijibox = infoWindow.findViewById(R.id.yousijibox);
        wusijibox = infoWindow.findViewById(R.id.wusijibox);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null leaves the custom view from getInfoWindow in use.
        return null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A failed search, or a null result, address or formatted address, leaves the current start
        // point as it is.
        if(rCode==AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null){
            // The start marker exists only after the first location fix; an answer for the first
            // camera position can come before it.
            if (regeoMarker != null) {
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
            }
            // Region parts and the full address are kept for the order; a shortened form is shown
            // in the field.
            sprovince = result.getRegeocodeAddress().getProvince();
            scity = result.getRegeocodeAddress().getCity();
            sdistrict = result.getRegeocodeAddress().getDistrict();
            startaddress = result.getRegeocodeAddress().getFormatAddress();
            saddress = result.getRegeocodeAddress().getFormatAddress();
            String showaddress = AMapUtil.getShortAddress(saddress,result);
            slat = latLonPoint.getLatitude();
            slng = latLonPoint.getLongitude();
            fromaddress.setText(showaddress);
            // Clearing the stored picked point lets the next camera move geocode again.
            MelranexApplication.curchuxinglat = 0.0;//清空定位位置
            MelranexApplication.curchuxinglng = 0.0;
            // A new start point means a new route and price.
            Yuguxinxijisuan();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Asks for drivers around the camera centre, filtered by the province, city and district of
     * the last device fix. A successful reply replaces DriverLists and shows the drivers-found
     * box. A refused reply shows the no-driver box but leaves DriverLists as it was.
     */
    private void getDriverLists(){
        NetworkController.getChuxingDriverLists(MainActivity.this, aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude,biz_type, MelranexApplication.getInstance().getmAmapLocation().getProvince(), MelranexApplication.getInstance().getmAmapLocation().getCity(), MelranexApplication.getInstance().getmAmapLocation().getDistrict(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e("getUserListData",  e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<SimpleDriver>>>() {}.getType());
                if (baseResponse.isResult()) {
                    DriverLists = new ArrayList<>();
                    // The raw cast is needed because BaseResponse is used without a type argument;
                    // the TypeToken has already built SimpleDriver objects.
                    DriverLists.addAll((Collection) baseResponse.getData());
                    if(yousijibox!=null && wusijibox!=null) {
                        yousijibox.setVisibility(View.VISIBLE);
                        wusijibox.setVisibility(View.GONE);
                    }
                }else{
                    if(yousijibox!=null && wusijibox!=null) {
                        yousijibox.setVisibility(View.GONE);
                        wusijibox.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sends the same query as getDriverLists and also redraws vehicles. Each earlier overlay is
     * stopped, removed and destroyed before new ones are built, so markers do not pile up across
     * polls.
     */
    private void getNearVehicleLists(){
        NetworkController.getNearVehicleLists(MainActivity.this, aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude,biz_type, MelranexApplication.getInstance().getmAmapLocation().getProvince(), MelranexApplication.getInstance().getmAmapLocation().getCity(), MelranexApplication.getInstance().getmAmapLocation().getDistrict(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e("getUserListData",  e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<SimpleDriver>>>() {}.getType());
                if (baseResponse.isResult()) {
                    DriverLists = new ArrayList<>();
                    DriverLists.addAll((Collection) baseResponse.getData());
                    if(MovingPointOverlayList!=null){
                        for (MovingPointOverlay mv : MovingPointOverlayList){
                            mv.stopMove();
                            mv.removeMarker();
                            mv.destroy();
                        }
                    }
                    MovingPointOverlayList = new ArrayList<>();
                    for (SimpleDriver d : DriverLists){
                        // Coordinates arrive as strings, and a non-numeric value throws
                        // NumberFormatException here. The driver's sn is used as both the marker
                        // title and snippet.
                        final Marker marker = MapUtils.addMarker(aMap,new LatLng(Double.parseDouble(d.getLat()),Double.parseDouble(d.getLng())), BitmapDescriptorFactory.fromResource(R.drawable.bts_icon_map_driver),d.getSn(),d.getSn());
                        // Attaches the driver object to its marker.
                        marker.setObject(d);
                        MovingPointOverlay mv = new MovingPointOverlay(aMap, marker);
                        // The driver's points become the path the marker glides along.
                        mv.setPoints(d.getPoints()); //设置平滑移动的轨迹点
                        // Each path plays over 30 s, matching the 30 s poll period, so one
                        // animation ends about when the next set arrives.
                        mv.setTotalDuration(30000);
                        mv.startSmoothMove();
                        MovingPointOverlayList.add(mv);
                    }
                    if(yousijibox!=null && wusijibox!=null) {
                        yousijibox.setVisibility(View.VISIBLE);
                        wusijibox.setVisibility(View.GONE);
                    }
                }else{
                    // A refused reply clears the vehicles from the map but leaves DriverLists
                    // unchanged.
                    if(MovingPointOverlayList!=null){
                        for (MovingPointOverlay mv : MovingPointOverlayList){
                            mv.stopMove();
                            mv.removeMarker();
                            mv.destroy();
                        }
                    }
                    MovingPointOverlayList = new ArrayList<>();
                    if(yousijibox!=null && wusijibox!=null) {
                        yousijibox.setVisibility(View.GONE);
                        wusijibox.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Prices the trip. The start and end go to the shared RouteTask only when their coordinates
     * are set and positive, and the route search runs only when both are present. After
     * cleartodata, elat and elng are 0.0, so no search starts until a new destination is picked.
     * Each run first clears the previous price object.
     */
    private void Yuguxinxijisuan(){
        //校验路线start
        PositionEntity start = null;
        PositionEntity end=null;
        expPrice=null;
        if(slat!=null && slng!=null && slat>0 && slng>0) {
            start = new PositionEntity();
            start.latitue = slat;
            start.longitude = slng;
            start.city = scity;
            start.address = saddress;
            RouteTask.getInstance(getApplicationContext()).setStartPoint(start);
        }
        if(elat!=null && elng!=null && elat>0 && elng>0) {
            end = new PositionEntity();
            end.latitue = elat;
            end.longitude = elng;
            end.city = ecity;
            end.address = eaddress;
            RouteTask.getInstance(getApplicationContext()).setEndPoint(end);
        }

        if(start!=null && end!=null) {
            PositionEntity finalStart = start;
            RouteTask.getInstance(getApplicationContext()).search(finalStart, end);
            // Route result callback. Distance and duration are stored even when zero, but the
            // price is requested only when both are positive.
            RouteTask.getInstance(getApplicationContext()).addRouteCalculateListener(routeListener = (routePlaning, distance, duration) -> {
                expdistance = distance;
                exptime = duration;
                if (distance>0&&duration>0) {
                    // The region and coordinates sent with the destination come from the last
                    // device fix, not from the chosen start point.
                    NetworkController.estimatecost(MainActivity.this ,biz_type ,distance ,duration , MelranexApplication.getInstance().getmAmapLocation().getProvince(), MelranexApplication.getInstance().getmAmapLocation().getCity(), MelranexApplication.getInstance().getmAmapLocation().getDistrict(),MelranexApplication.getInstance().getmAmapLocation().getLat(),MelranexApplication.getInstance().getmAmapLocation().getLng() ,eprovince, ecity,edistrict,elat,elng,passenger_count, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.error(MainActivity.this, getString(R.string.network_error));
                        }

                        @SuppressLint("StringFormatInvalid")
                        @Override
                        public void onResponse(String response, int id) {
                            BaseResponse baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ExpPrice>>() {}.getType());
                            if (baseResponse.isResult()) {
                                expPrice = (ExpPrice) baseResponse.getData();
                                if (expPrice != null) {
                                    // The amount is shown to two decimals in black; for example,
                                    // 23.456 appears as 23.46.
                                    expectprice = expPrice.getAmount();
                                    mRouteCostText.setVisibility(View.VISIBLE);
                                    mRouteCostText.setText(Html.fromHtml(String.format("预估价格:<font color='#000000'>%.2f</font>元",expectprice)));
                                    // The fare page opens only when the global config has a
                                    // non-empty priceurl; the address shown is the estimate's own
                                    // url.
                                    mRouteCostText.setOnClickListener(v -> {
                                        if (MelranexApplication.UserChuxingConfig != null && !MelranexApplication.UserChuxingConfig.getPriceurl().equals("")) {
                                            Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                                            intent.putExtra("title", "运价说明");
                                            intent.putExtra("url", expPrice.getUrl());
                                            startActivity(intent);
                                        }
                                    });
                                    // A price alone does not enable ordering; the driver list must
                                    // hold at least one driver.
                                    if (DriverLists!=null&&DriverLists.size()>0) {
                                        jiaoche_btn.setEnabled(true);
                                    }else{
                                        jiaoche_btn.setEnabled(false);
                                    }
                                } else {
                                    // A success without price data hides the text and clears the
                                    // destination. A refusal below shows the server's message and
                                    // clears it too.
                                    mRouteCostText.setVisibility(View.GONE);
                                    mRouteCostText.setText("查询价格失败，请重试！");
                                    mRouteCostText.setOnClickListener(null);
                                    cleartodata();
                                }
                            } else {
                                mRouteCostText.setVisibility(View.VISIBLE);
                                mRouteCostText.setText(baseResponse.getMessage());
                                mRouteCostText.setOnClickListener(null);
                                cleartodata();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK; the request codes match those used in onCreate, and cancelled
        // pickers change nothing.
        switch (resultCode){
            case RESULT_OK:
                switch(requestCode){
                    case 10090:
                        // Coordinates arrive as strings; Double.valueOf throws on a missing or
                        // non-numeric value.
                        sprovince = data.getStringExtra("pos_province");
                        scity = data.getStringExtra("pos_city");
                        sdistrict = data.getStringExtra("pos_district");
                        startaddress = data.getStringExtra("pos_address");
                        slat = Double.valueOf(data.getStringExtra("pos_lat"));
                        slng = Double.valueOf(data.getStringExtra("pos_lng"));
                        saddress = data.getStringExtra("pos_name");
                        fromaddress.setText(saddress);
                        // Recording the picked point stops the camera move below from
                        // reverse-geocoding over the picked name.
                        MelranexApplication.curchuxinglat = slat;
                        MelranexApplication.curchuxinglng = slng;
                        // The start is set directly here, and this case starts no estimate.
                        MapUtils.moveToPosition(aMap,slat,slng,zoom);
                        if (regeoMarker != null) {
                            regeoMarker.setPosition(new LatLng(slat,slng));
                        }
                        break;
                    case 10091:
                        eprovince = data.getStringExtra("pos_province");
                        ecity = data.getStringExtra("pos_city");
                        edistrict = data.getStringExtra("pos_district");
                        endaddress = data.getStringExtra("pos_address");
                        elat = Double.valueOf(data.getStringExtra("pos_lat"));
                        elng = Double.valueOf(data.getStringExtra("pos_lng"));
                        eaddress = data.getStringExtra("pos_name");
                        toaddress.setText(eaddress);
                        // A new destination starts the route search and pricing.
                        Yuguxinxijisuan();
                        break;
                    case 10095:
                        passenger_name = data.getStringExtra("passenger_name");
                        passenger_mobile = data.getStringExtra("passenger_mobile");
                        // An empty mobile means no passenger was chosen, so the placeholder label
                        // returns.
                        if(passenger_mobile.equals("")){
                            passenger_name_text.setText("选乘车人");
                        }else{
                            passenger_name_text.setText(passenger_name);
                        }
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    /**
     * Resets the destination, reservation, passenger and estimate, and disables the order button.
     * The start fields, passenger_count, biz_type, xiaofei and is_share are kept. The end
     * coordinates become 0.0 rather than null, which the estimate's positive-value check also
     * treats as unset.
     */
    private void cleartodata(){
        isreservation = 0;
        reservationtime_text.setText("现在出发");
        reservationtime = "";
        passenger_name_text.setText("选乘车人");
        passenger_name = "";
        passenger_mobile = "";
        eprovince ="";
        ecity ="";
        edistrict ="";
        endaddress="";
        elat =0.0;
        elng = 0.0;
        eaddress ="";
        toaddress.setText("");
        expectprice = 0;
        expdistance =0;
        jiaoche_btn.setEnabled(false);
        mRouteCostText.setVisibility(View.GONE);
    }

    /**
     * 开始定位。
     */
    public void activate( ) { // 创建一个mlocationClient对象
        // Builds the client once, asking for address lookup, high accuracy and a 20 s interval,
        // then starts it. onLocationChanged stops and destroys the client after the first good
        // fix, so each call yields one fix. Any exception is shown as a toast.
        try {
            if( mlocationClient == null ) { // 初始化mlocationClient,并设置定位回调监听器
                mlocationClient = new AMapLocationClient( this );
                //初始化定位参数
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                mlocationClient.setLocationListener( this );
                mLocationOption.setNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
                // Continuous mode is requested, but deactivate in onLocationChanged ends it after
                // one good fix.
                mLocationOption.setOnceLocation(false);//设置是否只定位一次,默认为false
                mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI，默认为true，强制刷新
                mLocationOption.setMockEnable(false);//设置是否允许模拟位置,默认为false，不允许模拟位置
                mLocationOption.setInterval(1000 * 20);//设置定位间隔,单位毫秒,默认为2000ms
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式 设置定位参数
                mlocationClient.setLocationOption( mLocationOption ); // 设置定位参数
            }
            mlocationClient.startLocation(); //启动定位
        }catch (Exception e){
            showToast(e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success. Other fixes are ignored, and the client keeps running
            // until a good one arrives.
            if (amapLocation.getErrorCode() == 0) {
                LatLng latLng;

                // Copies the fix into the app's own model. The polls, config request and estimate
                // read its province, city, district and coordinates.
                AmapLocation myloc = new AmapLocation();
                myloc.setProvince(amapLocation.getProvince());
                myloc.setSpeed(amapLocation.getSpeed());
                myloc.setBearing(amapLocation.getBearing());
                myloc.setAccuracy(amapLocation.getAccuracy());
                myloc.setLat(amapLocation.getLatitude());
                myloc.setLng(amapLocation.getLongitude());
                myloc.setAddress(amapLocation.getAddress());
                myloc.setAltitude(amapLocation.getAltitude());
                myloc.setCity(amapLocation.getCity());
                myloc.setCitycode(amapLocation.getCityCode());
                myloc.setDistrict(amapLocation.getDistrict());
                myloc.setStreetnumber(amapLocation.getStreetNum());
                myloc.setStreet(amapLocation.getStreet());
                myloc.setIstrace(0);

                latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Stops after this fix; a new fix needs another activate, for example from the
                // locate button.
                deactivate();//定位一次停一次

                // The first fix creates the start marker; later ones only recentre the map.
                addMarker(latLng);

                MelranexApplication.getInstance().setmAmapLocation(myloc);
            }
        }
    }

    /**
     * 停止定位。
     */
    public void deactivate() {
        // Stops and destroys any client. Nulling the field makes the next activate build a new
        // client.
        if( mlocationClient != null ) {
            mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mlocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        mlocationClient = null;
    }

    //请求权限
    @SuppressLint("CheckResult")
    private void RequestPermission() {
        try{
            // Asks only while the stored flag allows it. Any denial sets the flag false, and in
            // this file only a grant sets it true again, so later calls skip the request. A grant
            // starts location and messaging.
            if(PreferencesManager.getInstance(MainActivity.this).getCanOpenQuanxian1())
            {
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions
                        .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                // 用户已经同意该权限
                                PreferencesManager.getInstance(MainActivity.this).setCanOpenQuanxian1(true);
                                activate( );
                                InitIm();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // 用户拒绝了该权限，没有选中『不再询问』
                                PreferencesManager.getInstance(MainActivity.this).setCanOpenQuanxian1(false);
                            } else {
                                // 用户拒绝了该权限，并且选中『不再询问』
                                PreferencesManager.getInstance(MainActivity.this).setCanOpenQuanxian1(false);
                            }
                        });
            }
        }catch (Exception e){}
    }

    //获取配置
    private void getChuxingConfig() {
        // Stores the service config globally, where its priceurl gates the fare link. Errors are
        // ignored, which keeps any earlier config.
        NetworkController.getChuxingConfig(MainActivity.this, biz_type,MelranexApplication.getInstance().getmAmapLocation().getProvince(), MelranexApplication.getInstance().getmAmapLocation().getCity(), MelranexApplication.getInstance().getmAmapLocation().getDistrict(), new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResponse baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingConfig>>() {}.getType());
                if (baseResponse.isResult()) {
                    MelranexApplication.UserChuxingConfig = (ChuxingConfig) baseResponse.getData();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    private void SynSaveLocalData()
    {
        // Adds the destination to the local address history unless it is already there. A row
        // matches when its name equals eaddress, or when its lat and lng strings both equal
        // String.valueOf of elat and elng; 22.5 is stored and compared as "22.5". Nothing is saved
        // for an empty name or non-positive coordinates.
        FinalDb localdb = FinalDb.create(MainActivity.this, "imkakauser",false);
        List<ChuxingAddressInfo> addressinfos = localdb.findAll(ChuxingAddressInfo.class,"id desc");
        int dbcount = 0;
        for (int i=0;i<addressinfos.size();i++){
           if(addressinfos.get(i).getName().equals(eaddress) || (addressinfos.get(i).getLat().equals(String.valueOf(elat)) && addressinfos.get(i).getLng().equals(String.valueOf(elng)))){
               dbcount++;
           }
        }

        if(dbcount == 0) {
            ChuxingAddressInfo model = new ChuxingAddressInfo();
            model.setProvince(eprovince);
            model.setCity(ecity);
            model.setDistrict(edistrict);
            model.setLat(String.valueOf(elat));
            model.setLng(String.valueOf(elng));
            model.setAddress(endaddress);
            model.setName(eaddress);

            if (!eaddress.equals("") && elat > 0 && elng > 0) {
                localdb.save(model);
            }
        }
    }

    private void getUnfinishedOrder() {
        // Asks the server for an unfinished order; network errors are ignored.
        NetworkController.getUnfinishedOrder(MainActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String s, int id) {
                BaseResponse baseResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<String>>() {}.getType());
                if (baseResponse.isResult()) {
                    // Here the order id comes in the message field, not the data; a non-numeric
                    // message throws NumberFormatException.
                    int order_id = Integer.parseInt(baseResponse.getMessage());
                    MessageDialog.show(MainActivity.this,"未完成订单提醒","有未完成的订单待处理，是否立即处理？","确定","取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // Confirming opens the order details for that id.
                            Intent intent = new Intent(MainActivity.this, ChuxingOrderInfoActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's customer-service item opens a web page; other items get the default
        // handling.
        if (id == R.id.action_kefu) {
            Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
            intent.putExtra("title", "客服中心");
            intent.putExtra("url", "https://app.rideapp.example/user/chuxing/servicecenter");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshuserinfo(){
        // For a logged-in user: a round avatar, a greeting using the nickname (or the username
        // when the nickname is empty), the grade, and a header tap that opens settings. Otherwise
        // it shows a placeholder avatar and 请登录, hides the grade, and a header tap opens login.
        if(MelranexApplication.getInstance().getUserid()>0) {
            Glide.with(this)
                    .load(MelranexApplication.getUserInfo().getAvatar())
                    .transform(new CropCircleTransformation())
                    .fitCenter()
                    .circleCrop()
                    .into(avatar);
            if(MelranexApplication.getUserInfo().getNickname().equals("")) {
                username.setText(String.format("%s，欢迎回来！", MelranexApplication.getUserInfo().getUsername()));
            }else{
                username.setText(String.format("%s，欢迎回来！", MelranexApplication.getUserInfo().getNickname()));
            }
            user_dengji.setText(String.format("等级：%s", MelranexApplication.getUserInfo().getGrade()));
            user_dengji.setVisibility(View.VISIBLE);
            userinfo_box.setOnClickListener(v -> startActivity(new Intent(MainActivity.this,ShezhiActivity.class)));
        }else{
            username.setText("请登录");
            user_dengji.setVisibility(View.GONE);
            Glide.with(this)
                    .load(R.drawable.avatar)
                    .transform(new CropCircleTransformation())
                    .fitCenter()
                    .circleCrop()
                    .into(avatar);
            userinfo_box.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity.this,MobileLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            });
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView keeps its own state, so it must get the bundle too in order to survive
        // recreation.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mapView!=null){
            mapView.onResume();
            // Refreshed on every resume, since login or profile changes happen on other screens.
            refreshuserinfo();
            // Three seconds after each resume, a logged-in user is offered any unfinished order.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(MelranexApplication.getUserInfo().getUserid()>0) {
                        getUnfinishedOrder();
                    }
                }
            }, 3000);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // MapView must be paused along with the activity.
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Removes the last route listener, stops both timers so no more polls post to the
        // handlers, and stops location.
        RouteTask.getInstance(getApplicationContext()).removeRouteCalculateListener(routeListener);
        if (timer0!=null) {
            timer0.cancel();
            timer0=null;
        }
        if (timer1!=null){
            timer1.cancel();
            timer1=null;
        }
        deactivate();
    }

    /**
     * Modal profile dialog shown before a first order when the nickname is empty; it cannot be
     * dismissed by tapping outside it.
     */
    private void EditUserInfo(){
        View layout = LayoutInflater.from(MainActivity.this).inflate(R.layout.view_edit_userinfo,null); //创建自定义布局
        EditText user_nickname = layout.findViewById(R.id.user_nickname);
        RadioButton sex_1 = layout.findViewById(R.id.sex_1);
        RadioButton sex_2 = layout.findViewById(R.id.sex_2);

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this); // 定义AlertDialog.Builder对象
        builder.setTitle("请完善个人信息"); // 设置标题
        builder.setCancelable(false); // Dialog不可关闭
        builder.setView(layout); // 设置布局
        // 设置正面按钮
        builder.setPositiveButton("确定", (dialog, which) -> {
            HideKeyboard(user_nickname);
            // A name shorter than 2 characters is rejected with a toast.
            int strlength = user_nickname.getText().toString().length();
            if(strlength < 2){
                ToastUtils.error(MainActivity.this, "请填写姓名");
                return;
            }
            // Sex is 1 unless the second radio button is checked, then 2.
            int sex = 1;
            if(sex_2.isChecked()){
                sex = 2;
            }

            showProgressDialog(getString(R.string.submitting));

            NetworkController.EditUserinfo(MainActivity.this, user_nickname.getText().toString(), sex, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissProgressDialog();
                    ToastUtils.error(MainActivity.this, getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    dismissProgressDialog();
                    BaseResponse baseResponse = JsonUtils.fromJson(response,  new TypeToken<BaseResponse<UserInfo>>() {}.getType());
                    if (baseResponse.isResult()) {
                        // UserInfo info
                        UserInfo result = (UserInfo) baseResponse.getData();
                        // Set global userInfo
                        MelranexApplication.setUserInfo(result);
                        // Updates the local user row matching this userid so the stored copy
                        // agrees with the server.
                        FinalDb db = FinalDb.create(MainActivity.this, "imkakauser",false);
                        db.update(result, "userid = " + MelranexApplication.getInstance().getUserid());
                        // The order is not sent from here; the user taps the order button again
                        // once a nickname exists.
                        refreshuserinfo();
                    } else {
                        ToastUtils.error(MainActivity.this, getString(R.string.network_error));
                    }
                }
            });
        });
        // 设置反面按钮
        builder.setNegativeButton("取消", null);
        builder.show(); // 显示对话框
    }

    private void InitIm(){
        // Creates the messaging user, with the share code as its account, when there is none or it
        // lacks a token. It then logs in unless already online and registers this screen for
        // incoming messages. It is called only after location permission is granted.
        if (UserManager.getInstance().getMIMCUser() == null || UserManager.getInstance().getMIMCUser().getToken() == null) {
            String appAccount = MelranexApplication.getUserInfo().getSharecode();
            UserManager.getInstance().newMIMCUser(appAccount);
        }
        if (UserManager.getInstance().getMIMCUser() != null && UserManager.getInstance().getStatus() != MIMCConstant.OnlineStatus.ONLINE) {
            UserManager.getInstance().getMIMCUser().login();
        }
        //注册服务器消息监听回调
        UserManager.getInstance().setHandleMIMCMsgListener(this);
    }

    @Override
    public void onHandleMessage(final ChatMsg chatMsg) {
        // Moves the work onto the main thread; a null message is dropped. Otherwise it shows a
        // notification and saves the message to the one-to-one history.
        MainActivity.this.runOnUiThread(() -> {
            if(chatMsg!=null)
            {
                NotificationUtils.show_notification(MainActivity.this, chatMsg);
                MsgHelper.SaveP2PHistory(MainActivity.this,chatMsg);
            }
        });
    }

    /**
     * Acks, status changes and send timeouts get no handling on this screen.
     */
    @Override
    public void onHandleServerAck(MIMCServerAck mimcServerAck) {

    }

    @Override
    public void onHandleOnlineMessageAck(MIMCOnlineMessageAck mimcOnlineMessageAck) {

    }

    @Override
    public void onHandleStatusChanged(MIMCConstant.OnlineStatus onlineStatus) {

    }

    @Override
    public void onHandleSendMessageTimeout(MIMCMessage mimcMessage) {

    }
}
