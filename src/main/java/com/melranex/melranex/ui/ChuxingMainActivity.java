/*
 * Lets the user pick a pickup and a drop-off point on an AMap map, shows nearby drivers and a fare
 * estimate, and submits a ride order. The start marker stays at the camera centre, and each time
 * the camera settles on a new spot a reverse-geocode fills the start fields. Picker activities
 * return start or end details through onActivityResult, and Yuguxinxijisuan plans a route once
 * both points have positive coordinates, then asks the server for a price. Two timers started on a
 * camera settle post to main-thread handlers: one polls getUserListData every five seconds, the
 * other opens the selchexing popup once. The order button is enabled only when an estimate arrives
 * while at least one driver is listed.
 */
package com.melranex.melranex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChuxingAddressInfo;
import com.melranex.melranex.model.ExpPrice;
import com.melranex.melranex.model.SimpleDriver;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.AMapUtil;
import com.melranex.melranex.utils.MapUtils;
import com.melranex.melranex.utils.PositionEntity;
import com.melranex.melranex.utils.RouteTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

public class ChuxingMainActivity extends BaseNewActivity implements AMap.OnCameraChangeListener,
        AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * chexing is "1" or "2", set by the popup; it goes to the base price, estimate, driver list
     * and order calls and into the rules page path; leixing is only sent with the order.
     */
    private String chexing, leixing;
    /**
     * Holds the most recently registered route listener so onDestroy can unregister it.
     */
    private RouteTask.RouteCalculateListener routeListener;
    private MapView mapView;
    private AMap aMap;
    private ProgressBar progressBar = null;
    private RelativeLayout yousijibox, wusijibox;
    private TextView titleUi;
    /**
     * Single marker kept at the camera centre; its info window, built by getInfoWindow, shows the
     * driver count or a spinner.
     */
    private Marker regeoMarker;
    private EditText fromaddress, toaddress;
    private TextView chexingbtn, jiaoche_btn;
    /**
     * Start fields are filled either by onRegeocodeSearched or by the 10090 picker result; slat
     * and slng stay null until one of those runs.
     */
    private String startaddress;
    private String sprovince;
    private String scity;
    private String sdistrict;
    private String saddress;
    private Double slat;
    private Double slng;
    /**
     * End fields are set only by the 10091 picker result, and cleartodata resets them to empty
     * strings and 0.0.
     */
    private String endaddress;
    private String eprovince;
    private String ecity;
    private String edistrict;
    private String eaddress;
    private Double elat;
    private Double elng;
    /**
     * Point of the last reverse-geocode query; onRegeocodeSearched copies it into slat and slng,
     * so a result always uses the newest queried point.
     */
    private LatLonPoint latLonPoint;
    private PopupWindow popupWindow;
    /**
     * Distance and time come from the route callback; expectprice comes from the server, and 0
     * means no estimate, which lets Getqibujia show the base price.
     */
    private float expdistance;
    private int exptime;
    private float expectprice;
    private GeocodeSearch geocoderSearch;
    /**
     * False while a driver-list request is pending, so timer ticks that arrive meanwhile are
     * skipped instead of stacking requests.
     */
    private boolean isloadcomplete; //定时更新司机数据状态
    /**
     * Updated on every camera settle; the locate button and the start picker reuse it.
     */
    private float zoom;
    private ImageView dingwei;
    private TextView mRouteCostText;
    private FinalDb db;
    /**
     * Counts driver-list responses; while it is still zero a camera settle may start timer0.
     */
    private int times;  //刷新次数
    /**
     * isreservation, reservationtime and orderid are set here only in onCreate, so each order is
     * sent with 0 and an empty time; orderid later receives the server's reply.
     */
    private int isreservation;
    private String reservationtime;
    private int orderid;
    /**
     * Replaced on each successful poll; its size drives the info window text and whether the order
     * button may be enabled.
     */
    private ArrayList<SimpleDriver> DriverLists;
    /**
     * Driver markers from the last poll, removed from the map before the next set is drawn.
     */
    private ArrayList<Marker> MarkerList;
    /**
     * Fixed at 1 in onCreate and sent with the estimate, the order and the rules page path.
     */
    private int jifeifangshi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTopBar("立即用车");

        // Defaults: first vehicle type, no estimate yet, immediate ride, and an empty driver list.
        chexing = "1";
        jifeifangshi = 1;
        leixing = "实时用车";
        zoom = 17;
        times = 0;
        expdistance = 0;
        expectprice = 0;
        isreservation = 0;
        reservationtime = "";
        orderid = 0;
        DriverLists = new ArrayList<SimpleDriver>();

        setContentView(R.layout.activity_chuxing_main);

        dingwei = (ImageView) findViewById(R.id.dingwei);

        mapView = (MapView) findViewById(R.id.map);
        // Forwards the saved state to the map view; init() later reads mapView.getMap(), so this
        // call must come first.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        jiaoche_btn = (TextView) findViewById(R.id.jiaoche_btn);
        fromaddress = (EditText) findViewById(R.id.fromaddress);
        toaddress = (EditText) findViewById(R.id.toaddress);
        chexingbtn = (TextView) findViewById(R.id.chexingbtn);
        mRouteCostText = (TextView) findViewById(R.id.routecost_text);
        mRouteCostText.setText(Html
                .fromHtml("暂无预估"));
        // The order button starts disabled and is enabled only by a successful estimate while
        // drivers are listed.
        jiaoche_btn.setEnabled(false);
        // Both address fields are made non-focusable so a tap opens a picker activity instead of
        // the keyboard.
        fromaddress.setClickable(false);
        fromaddress.setFocusable(false);
        fromaddress.setFocusableInTouchMode(false);
        toaddress.setClickable(false);
        toaddress.setFocusable(false);
        toaddress.setFocusableInTouchMode(false);

        mRouteCostText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        fromaddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideKeyboard(fromaddress);
                HideKeyboard(toaddress);
                Intent intent = new Intent(ChuxingMainActivity.this, PositionStartActivity.class);
                // Request code 10090 selects the start-point branch in onActivityResult.
                startActivityForResult(intent, 10090);
            }
        });
        toaddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideKeyboard(fromaddress);
                HideKeyboard(toaddress);
                Intent intent = new Intent(ChuxingMainActivity.this, PositionEndActivity.class);
                // Request code 10091 selects the end-point branch in onActivityResult.
                startActivityForResult(intent, 10091);
            }
        });

        chexingbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideKeyboard(fromaddress);
                HideKeyboard(toaddress);

                selchexing();
            }
        });

        jiaoche_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both address fields must have text before an order is sent; an empty one only
                // shows a toast.
                if (fromaddress.getText().toString().equals("")) {
                    showToast("请设置出发地");
                } else if (toaddress.getText().toString().equals("")) {
                    showToast("请设置目的地");
                } else {
                    showProgressDialog("订单提交中 ...");
                    int UserID = MelranexApplication.getUserInfo().getUserid();
                    // Sends start and end details, the route estimates, the reservation fields and
                    // the vehicle choice; the reply arrives in the listener below.
                    NetworkController.ChuxingAddorder(ChuxingMainActivity.this, String.valueOf(UserID), sprovince, scity, sdistrict,
                            startaddress, slat, slng, saddress, eprovince, ecity,
                            edistrict, endaddress, elat, elng, eaddress,
                            expdistance, exptime, expectprice, isreservation, reservationtime, jifeifangshi,
                            leixing, chexing, new ITaskFinishListener() {

                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    dismissProgressDialog();
                                    // A missing result or payload is treated as a network failure
                                    // and leaves all state unchanged.
                                    if (taskResult != null && taskResult.retObj != null) {
                                        BaseResponse response = (BaseResponse) taskResult.retObj;

                                        if (response.getCode()) {
                                            // On success the message text is parsed as the new
                                            // order id; text that is not an integer makes
                                            // Integer.valueOf throw NumberFormatException.
                                            orderid = Integer.valueOf(response.getMsg());

                                            // A positive id opens the result screen with the id
                                            // and start coordinates, clearing activities above it,
                                            // and then finishes this one.
                                            if (orderid > 0) {
                                                Intent intent = new Intent(
                                                        ChuxingMainActivity.this, ChuxingAddorderResultsActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.putExtra("order_id", orderid);
                                                intent.putExtra("slat", slat);
                                                intent.putExtra("slng", slng);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                // A non-positive id or a failed response clears the
                                                // destination and the estimate, so the user must
                                                // pick a new end point.
                                                cleartodata();
                                                showToast("叫车异常，请重试");
                                            }

                                        } else {
                                            cleartodata();
                                            showToast(response.getMsg());
                                        }
                                        // Runs for every parsed response, even after finish() on
                                        // success, so the destination is stored in the local
                                        // history; after cleartodata it stores nothing because
                                        // eaddress is empty.
                                        SynSaveLocalData();
                                    } else {
                                        showToast("网络异常");
                                    }
                                }
                            });
                }
            }
        });

        dingwei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recentres on the application's last location at the current zoom; the following
                // camera settle re-geocodes the start point.
                MapUtils.moveToPosition(aMap,
                        MelranexApplication.getInstance().getmAmapLocation().getLat(),
                        MelranexApplication.getInstance().getmAmapLocation().getLng(), zoom);
            }
        });

        // Set before the first poll so getUserListData can send its first request.
        isloadcomplete = true;

        // The base price request runs before init() creates the map marker and geocoder.
        Getqibujia();
        init();
    }

    /**
     * Builds and shows a full-screen vehicle-type popup; each call inflates a fresh view and
     * replaces any popup already open.
     */
    private void selchexing() {

        RelativeLayout popbg;
        ImageView chexing_btn_1, chexing_btn_2;

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View pw = layoutInflater.inflate(R.layout.view_chuxing_select_chexing, null);

        popbg = (RelativeLayout) pw.findViewById(R.id.popbg);
        chexing_btn_1 = (ImageView) pw.findViewById(R.id.chexing_btn_1);
        chexing_btn_2 = (ImageView) pw.findViewById(R.id.chexing_btn_2);

        // Tapping the backdrop dismisses the popup without changing the vehicle type.
        popbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Choosing a type disables the order button and reloads the base price, the route estimate
        // and the driver list for the new chexing; the base price shows only while expectprice is
        // 0.
        chexing_btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chexing = "1";
                chexingbtn.setText("小蜜蜂车型");
                popupWindow.dismiss();

                jiaoche_btn.setEnabled(false);

                Getqibujia();
                Yuguxinxijisuan();
                getUserListData();
            }
        });

        chexing_btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chexing = "2";
                chexingbtn.setText("普通车型");
                popupWindow.dismiss();

                jiaoche_btn.setEnabled(false);

                Getqibujia();
                Yuguxinxijisuan();
                getUserListData();
            }
        });

        // An existing popup is dismissed and dropped first, so only one is ever open.
        if (this.popupWindow != null) {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }
            this.popupWindow = null;
        }
        // The root view is the anchor for showAtLocation; without it the method returns and no
        // popup is shown.
        if (this.dingwei == null || this.dingwei.getRootView() == null) {
            return;
        }
        // Full-screen and focusable, so key events reach the content view's key listener below.
        this.popupWindow = new PopupWindow(pw, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT, true);
        this.popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views.
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionevent) {
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.selectmenu_bg_downward));
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int i, KeyEvent keyevent) {
                boolean flag = false;
                // Key code 4 on key-down dismisses an open popup and consumes the event; other
                // keys pass through.
                if (i == 4 && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        flag = true;
                    }
                }
                return flag;
            }
        });

        popupWindow.setAnimationStyle(R.style.AnimHead2);
        // Shown centred over the activity window with the animation style set above.
        popupWindow.showAtLocation(this.dingwei.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Asks the server for the base price for the city of the application's location and the
     * current chexing; on success the reply text replaces the cost label only while expectprice is
     * 0, so a late reply cannot overwrite a route estimate; failures leave the label unchanged.
     */
    private void Getqibujia() {
        NetworkController.getChuxingQibujia(ChuxingMainActivity.this,
                new ITaskFinishListener() {

                    @Override
                    public void onTaskFinished(
                            TaskResult taskResult) {
                        if (taskResult != null
                                && taskResult.retObj != null) {
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if (response.getCode()) {
                                if (expectprice == 0) {
                                    mRouteCostText
                                            .setText(Html
                                                    .fromHtml("<font color='#ff8903'>"
                                                            + response
                                                            .getMsg()
                                                            + "</font>元起"));
                                }
                            }
                        }
                    }

                }, MelranexApplication.getInstance().getmAmapLocation().getCity(), chexing);
    }

    /**
     * Adds the current destination to the local address history unless an equal entry exists.
     */
    private void SynSaveLocalData() {
        // Opens the local FinalDb database that holds ChuxingAddressInfo rows.
        db = FinalDb.create(ChuxingMainActivity.this, "imkakauser", true);
        // Reads every stored address, newest id first.
        List<ChuxingAddressInfo> mChuxingAddressInfoLists = (List<ChuxingAddressInfo>) db.findAll(ChuxingAddressInfo.class, "id desc");

        int hassaved = 0;
        for (int i = 0; i < mChuxingAddressInfoLists.size(); i++) {
            // Java binds && tighter than ||, so an entry matches when its name equals eaddress, or
            // when both stored lat and lng strings equal String.valueOf(elat) and
            // String.valueOf(elng), e.g. "30.5" for 30.5.
            if (mChuxingAddressInfoLists.get(i).getName().equals(eaddress) || mChuxingAddressInfoLists.get(i).getLat().equals(String.valueOf(elat)) && mChuxingAddressInfoLists.get(i).getLng().equals(String.valueOf(elng))) {
                hassaved++;
            }
        }

        // Saves only when nothing matched, eaddress is non-empty and both coordinates are
        // positive; after cleartodata (eaddress "" and 0.0 coordinates) nothing is saved.
        if (hassaved == 0) {
            ChuxingAddressInfo mChuxingAddressInfo = new ChuxingAddressInfo();
            mChuxingAddressInfo.setProvince(eprovince);
            mChuxingAddressInfo.setCity(ecity);
            mChuxingAddressInfo.setDistrict(edistrict);
            mChuxingAddressInfo.setLat(String.valueOf(elat));
            mChuxingAddressInfo.setLng(String.valueOf(elng));
            mChuxingAddressInfo.setAddress(endaddress);
            mChuxingAddressInfo.setName(eaddress);
            if (!eaddress.equals("") && elat > 0 && elng > 0) {
                db.save(mChuxingAddressInfo);
            }
        }
    }

    private void init() {
        // The map is taken from the view only once; later calls reuse it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，并进入跟随模式。false表示隐藏定位蓝点并不进行定位，默认是false。
        // This activity builds the info window in getInfoWindow and follows camera moves to keep
        // the start marker centred.
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);

        // The map starts at the application's last known location.
        LatLng currentlatlng = new LatLng(
                (double) MelranexApplication.getInstance().getmAmapLocation()
                        .getLat(),
                (double) MelranexApplication.getInstance().getmAmapLocation()
                        .getLng());
        String strInfo = String.format("%d辆车", 0);// 获取周边空闲车辆车

        // Creates the start marker with a zero-car snippet and moves the camera there.
        addMarker(currentlatlng, strInfo);

        // onCameraChangeFinish sends reverse-geocode queries through this instance, and results
        // return to onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Creates the start marker on the first call only; every call then moves the camera to the
     * given point.
     */
    private void addMarker(LatLng latlng, String mess) {

        if (regeoMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latlng);
            markerOptions.title("");
            markerOptions.snippet(mess);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.taxi_search_type_start));

            regeoMarker = aMap.addMarker(markerOptions);
            // Lets the info window flip side automatically near the map edge, and keeps the marker
            // above driver markers.
            regeoMarker.setAutoOverturnInfoWindow(true);// 设置当前infowindow似乎界面，会自动根据图标位移
            regeoMarker.setToTop();

        }
        // Moves one zoom level closer than the stored zoom, e.g. 17 becomes 18, and the following
        // settle then stores 18 in zoom.
        MapUtils.moveToPosition(aMap, latlng.latitude, latlng.longitude, zoom + 1);
    }

    @Override
    public void onCameraChange(CameraPosition cPosition) {
        // Keeps the start marker on the camera centre while the map is dragged.
        if (regeoMarker != null) {
            regeoMarker.setPosition(cPosition.target);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cPosition) {
        // Remembers the zoom so later camera moves keep the user's level.
        zoom = cPosition.zoom;
        // Showing the info window makes the map call getInfoWindow, which rebinds the count and
        // spinner views.
        if (regeoMarker != null && !regeoMarker.isInfoWindowShown()) {
            regeoMarker.showInfoWindow(); // 设置默认显示一个infowinfow
        }

        // Reverse-geocodes only when both latitude and longitude differ from the stored values;
        // after a picker sets them to the chosen point, the settle at that point skips this step
        // so the picked name is kept.
        if (MelranexApplication.curchuxinglat != cPosition.target.latitude
                && MelranexApplication.curchuxinglng != cPosition.target.longitude) {
            // Shows the spinner and hides the car count until new data arrives.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (titleUi != null) {
                titleUi.setText("0辆车");
                titleUi.setVisibility(View.GONE);
            }
            LatLng target = cPosition.target;
            latLonPoint = new LatLonPoint(target.latitude, target.longitude);
            // Searches within 1000 metres of the camera centre using AMap coordinates.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }

        // timer0 starts only before the first driver-list response; task0 first runs after 3
        // seconds and then every 5 seconds.
        if (times == 0 && timer0 == null) {
            timer0 = new Timer();
            timer0.schedule(task0, 3000, 5000);
        }
        // timer1 is created once; handler1 cancels it on its first tick but keeps the field set.
        if (timer1 == null) {
            timer1 = new Timer();
            timer1.schedule(task1, 2000, 5000);
        }

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * The map calls this for the start marker; each call inflates a new window and rebinds the
     * fields, so later updates go to the newest window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;

        {
            view = getLayoutInflater().inflate(
                    R.layout.view_custom_info_window_chuxing, null);

            yousijibox = (RelativeLayout) view.findViewById(R.id.yousijibox);
            wusijibox = (RelativeLayout) view.findViewById(R.id.wusijibox);
            titleUi = ((TextView) view.findViewById(R.id.title));
            progressBar = (ProgressBar) view
                    .findViewById(R.id.custom_info_window_progressbar);
            progressBar.setVisibility(View.GONE);

            // A non-empty driver list shows its count; an empty or missing list shows the spinner
            // and hides the count.
            if (DriverLists != null && DriverLists.size() > 0) {
                progressBar.setVisibility(View.GONE);
                titleUi.setText(String.format("%d辆车", DriverLists.size()));
                titleUi.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                titleUi.setText("0辆车");
                titleUi.setVisibility(View.GONE);
            }

        }
        return view;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a successful search with a formatted address updates the start point; other results
        // leave the fields as they were.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Snaps the marker to the queried point rather than the current camera target.
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                sprovince = result.getRegeocodeAddress().getProvince();
                scity = result.getRegeocodeAddress().getCity();
                sdistrict = result.getRegeocodeAddress().getDistrict();
                // startaddress and saddress both hold the full formatted address, while the field
                // shows a shortened form from AMapUtil.getShortAddress.
                startaddress = result.getRegeocodeAddress().getFormatAddress();
                saddress = result.getRegeocodeAddress().getFormatAddress();
                String address1 = AMapUtil.getShortAddress(saddress, result);

                slat = latLonPoint.getLatitude();
                slng = latLonPoint.getLongitude();

                fromaddress.setText(address1);

                // Resetting to 0 makes the next camera settle at any point other than 0,0 run a
                // reverse-geocode.
                MelranexApplication.curchuxinglat = 0;
                MelranexApplication.curchuxinglng = 0;

                // Re-estimates with the new start point; nothing is calculated until an end point
                // exists.
                Yuguxinxijisuan();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * Builds start and end positions only when both coordinates are non-null and positive, e.g.
     * after cleartodata elat is 0.0, so no route is searched.
     */
    private void Yuguxinxijisuan() {
        PositionEntity sPositionEntity = null;
        if (slat != null && slng != null && slat > 0 && slng > 0) {
            sPositionEntity = new PositionEntity();
            sPositionEntity.latitue = slat;
            sPositionEntity.longitude = slng;
            sPositionEntity.city = scity;
            sPositionEntity.address = saddress;
            // Start and end points are passed to the shared RouteTask before the search.
            RouteTask.getInstance(getApplicationContext()).setStartPoint(
                    sPositionEntity);
        }

        PositionEntity ePositionEntity = null;
        if (elat != null && elng != null && elat > 0 && elng > 0) {
            ePositionEntity = new PositionEntity();
            ePositionEntity.latitue = elat;
            ePositionEntity.longitude = elng;
            ePositionEntity.city = ecity;
            ePositionEntity.address = eaddress;
            RouteTask.getInstance(getApplicationContext()).setEndPoint(ePositionEntity);
        }

        if (sPositionEntity != null && ePositionEntity != null) {
            // Starts the route search and registers a new listener on each call; routeListener
            // keeps only the latest for removal in onDestroy.
            RouteTask.getInstance(getApplicationContext()).search(
                    sPositionEntity, ePositionEntity);

            RouteTask.getInstance(getApplicationContext()).addRouteCalculateListener(
                    routeListener = new RouteTask.OnRouteCalculateListener() {
                        @Override
                        public void onRouteCalculate(float toll, float length, int lights) {
                            // The second callback value is kept as the distance and the third as
                            // the time, and both are sent to the estimate call.
                            expdistance = length;
                            exptime = lights;

                            String aCityCode = MelranexApplication.getInstance().getmAmapLocation().getCity();
                            // The estimate is requested only when both values are positive;
                            // otherwise the label keeps its previous text.
                            if (expdistance > 0 && exptime > 0) {
                                NetworkController.estimatecost(ChuxingMainActivity.this, chexing,
                                        length, lights, jifeifangshi, aCityCode, new ITaskFinishListener() {

                                            @Override
                                            public void onTaskFinished(
                                                    TaskResult taskResult) {

                                                if (taskResult != null && taskResult.retObj != null) {

                                                    ExpPrice mExpPrice = (ExpPrice) taskResult.retObj;
                                                    if (mExpPrice != null) {
                                                        // Stores the cost and shows it with two decimals,
                                                        // e.g. 23.456 shows as 23.46.
                                                        expectprice = mExpPrice.getCost();
                                                        mRouteCostText.setText(Html
                                                                .fromHtml("约<font color='#ff8903'>"
                                                                        + String.format("%.2f", expectprice)
                                                                        + "</font>元"));

                                                        // Enables ordering only if drivers were listed at
                                                        // the moment the estimate arrives.
                                                        if (DriverLists != null && DriverLists.size() > 0) {
                                                            jiaoche_btn.setEnabled(true);
                                                        } else {
                                                            jiaoche_btn.setEnabled(false);
                                                        }

                                                    } else {
                                                        // A failed estimate clears the destination and
                                                        // estimate and shows the base price again.
                                                        mRouteCostText.setText("预估失败");
                                                        cleartodata();
                                                    }

                                                } else {
                                                    mRouteCostText.setText("预估失败");
                                                    cleartodata();
                                                }

                                            }
                                        });
                            }
                        }
                    });
        }

    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        // A cancelled picker leaves all fields unchanged.
        if (result != Activity.RESULT_OK) {
            return;
        }

        switch (request) {

            case 10090:
                sprovince = data.getStringExtra("pos_province");
                scity = data.getStringExtra("pos_city");
                sdistrict = data.getStringExtra("pos_district");
                startaddress = data.getStringExtra("pos_address");
                // Coordinates arrive as string extras; a non-numeric value makes Double.valueOf
                // throw NumberFormatException.
                slat = Double.valueOf(data.getStringExtra("pos_lat"));
                slng = Double.valueOf(data.getStringExtra("pos_lng"));
                saddress = data.getStringExtra("pos_name");
                fromaddress.setText(saddress);

                // Stores the chosen point so the camera settle caused by the move below skips the
                // reverse-geocode and keeps this name.
                MelranexApplication.curchuxinglat = slat;
                MelranexApplication.curchuxinglng = slng;

                // Moves camera and marker to the picked start point at the current zoom.
                MapUtils.moveToPosition(aMap, slat, slng, zoom);
                regeoMarker.setPosition(new LatLng(slat, slng));

                // A new start point invalidates the current estimate.
                jiaoche_btn.setEnabled(false);
                Yuguxinxijisuan();

                break;

            case 10091:
                // The end point does not move the camera; it only feeds the route estimate.
                eprovince = data.getStringExtra("pos_province");
                ecity = data.getStringExtra("pos_city");
                edistrict = data.getStringExtra("pos_district");
                endaddress = data.getStringExtra("pos_address");
                elat = Double.valueOf(data.getStringExtra("pos_lat"));
                elng = Double.valueOf(data.getStringExtra("pos_lng"));
                eaddress = data.getStringExtra("pos_name");
                toaddress.setText(eaddress);

                // With both points set this searches a route and requests a new price.
                Yuguxinxijisuan();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 此方法必须重写
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();// 此方法必须重写
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();// 此方法必须重写
        // Removes the latest route listener so later route results no longer reach this activity.
        RouteTask.getInstance(getApplicationContext()).removeRouteCalculateListener(routeListener);

        // Cancelling both timers stops further messages to the handlers.
        if (timer0 != null) {
            timer0.cancel();
            timer0 = null;
        }

        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
    }

    /**
     * Clears the destination and estimate, disables ordering, then requests the base price, which
     * is shown because expectprice is now 0.
     */
    private void cleartodata() {
        eprovince = "";
        ecity = "";
        edistrict = "";
        endaddress = "";
        elat = 0.0;
        elng = 0.0;
        eaddress = "";
        toaddress.setText("");

        expectprice = 0;
        expdistance = 0;
        mRouteCostText.setText(Html
                .fromHtml("暂无预估"));
        jiaoche_btn.setEnabled(false);
        Getqibujia();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jifeiguize, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the rules page in a web view; its path ends with the jifeifangshi and chexing
        // values, e.g. /jifeifangshi/1/chexing/1 with the defaults.
        if (id == R.id.jifeiguize) {
            Intent intent = new Intent(ChuxingMainActivity.this,
                    WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "计费规则");
            intent.putExtra("url", "https://api.chuxing-portal.example/Portal/Chuxing/jijiaguize/jifeifangshi/" + jifeifangshi + "/chexing/" + chexing);
            startActivity(intent);

            return true;
        } else if (id == android.R.id.home) {
            finish();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Created with the activity on the main thread, so timer ticks reach getUserListData on the
     * thread that owns the map and views.
     */
    Handler handler0 = new Handler() {
        @Override
        public void handleMessage(android.os.Message config) {
            if (config.what == 9978) {
                getUserListData();

            }
            super.handleMessage(config);
        }
    };

    private Timer timer0;
    /**
     * Runs on the Timer's thread and only posts message 9978 to handler0.
     */
    TimerTask task0 = new TimerTask() {
        @Override
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 9978;
            handler0.sendMessage(message);
        }
    };

    /**
     * Loads drivers around the current camera centre for the chosen chexing, redraws their markers
     * and updates the info window.
     */
    private void getUserListData() {
        if (isloadcomplete) {
            isloadcomplete = false;
            double lat = aMap.getCameraPosition().target.latitude;
            double lng = aMap.getCameraPosition().target.longitude;
            NetworkController.getChuxingDriverLists(this,
                    new ITaskFinishListener() {

                        @Override
                        public void onTaskFinished(
                                final TaskResult taskResult) {
                            // The flag is cleared and times increases on every reply, even a
                            // failed one.
                            isloadcomplete = true;

                            times++;

                            if (taskResult != null && taskResult.retObj != null) {
                                // A failed reply keeps the previous list and markers; a successful
                                // one replaces the list.
                                DriverLists = new ArrayList<SimpleDriver>();
                                if (taskResult.retObj != null) {
                                    DriverLists
                                            .addAll((ArrayList<SimpleDriver>) taskResult.retObj);
                                }

                                if (DriverLists != null && DriverLists.size() > 0) {
                                    // Old driver markers are removed and destroyed before new ones
                                    // are added, so markers never pile up.
                                    if (MarkerList != null) {
                                        for (Marker mark : MarkerList) {
                                            mark.remove();
                                            mark.destroy();
                                        }
                                    }
                                    MarkerList = new ArrayList<Marker>();

                                    for (SimpleDriver mDriver : DriverLists) {
                                        // Driver coordinates arrive as strings; non-numeric values
                                        // make Double.valueOf throw.
                                        Double driverlat = Double.valueOf(mDriver.getLat());
                                        Double driverlng = Double.valueOf(mDriver.getLng());

                                        Marker marker = MapUtils.addMarker(aMap,
                                                new LatLng(driverlat, driverlng),
                                                BitmapDescriptorFactory
                                                        .fromResource(R.drawable.xiaomifeng),
                                                mDriver.getSn(),
                                                mDriver.getSn());
                                        // Each marker carries its SimpleDriver object as attached
                                        // data.
                                        marker.setObject(mDriver);
                                        MarkerList.add(marker);
                                    }

                                    // The views bound by the last getInfoWindow call switch from
                                    // spinner to car count.
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    if (titleUi != null) {
                                        titleUi.setText(String.format("%d辆车", DriverLists.size()));
                                        titleUi.setVisibility(View.VISIBLE);
                                    }

                                    if (yousijibox != null && wusijibox != null) {
                                        yousijibox.setVisibility(View.VISIBLE);
                                        wusijibox.setVisibility(View.GONE);
                                    }
                                } else {
                                    // An empty list removes all driver markers and shows the
                                    // no-driver box.
                                    if (MarkerList != null) {
                                        for (Marker mark : MarkerList) {
                                            mark.remove();
                                            mark.destroy();
                                        }
                                    }
                                    MarkerList = new ArrayList<Marker>();
                                    if (yousijibox != null && wusijibox != null) {
                                        yousijibox.setVisibility(View.GONE);
                                        wusijibox.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }, lat, lng, MelranexApplication.getUserInfo().getUserid(), chexing);
        }
    }

    /**
     * Message 9971 cancels timer1 and opens the vehicle-type popup, so the popup appears once
     * about two seconds after the first camera settle.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(android.os.Message config) {
            if (config.what == 9971) {
                if (timer1 != null) {
                    //停止定时器; timer1 stays set, so a later camera settle does not schedule the
                    // used task again
                    timer1.cancel();
                }
                selchexing();
            }
            super.handleMessage(config);
        }
    };

    private Timer timer1;
    /**
     * Runs on the Timer's thread and only posts message 9971 to handler1.
     */
    TimerTask task1 = new TimerTask() {
        @Override
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 9971;
            handler1.sendMessage(message);
        }
    };

}
