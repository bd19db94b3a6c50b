/*
 * Shows one ride-hailing order on a map while it is in progress, and sends the user to the next
 * page when the order's status changes. onCreate binds the views and calls init, which sets up the
 * map and route search and then loads the order. When the order loads, the driver card is filled
 * in and the vehicle-location loop starts through VehicleLocationHandler. Each location reply
 * schedules the next fetch and asks for a driving route through the vehicle's point. The route
 * reply redraws the map. Separately, timer0 fires every 5 seconds and, through handler0, polls the
 * order status, which may retitle the page, show the fare or finish into a payment, rating or
 * detail page.
 */
package com.melranex.melranex.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.BasicLocation;
import com.melranex.melranex.model.ChuxingOrder;
import com.melranex.melranex.model.ChuxingOrderStatus;
import com.melranex.melranex.model.OrderVehicleLocation;
import com.melranex.melranex.ui.view.DriveRouteColorfulOverLay;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.MapUtils;
import com.melranex.melranex.utils.PositionEntity;
import com.melranex.melranex.utils.RouteTask;
import com.melranex.melranex.utils.ToastUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Activity that is also the listener for its own RouteSearch, so route results come back to
 * onDriveRouteSearched.
 */
public class ChuxingOrderInfoActivity extends BaseNewActivity implements RouteSearch.OnRouteSearchListener{

    private MapView mapView;
    private RouteTask.RouteCalculateListener routeListener;
    private AMap aMap;
    private RouteSearch mRouteSearch;
    /**
     * Order being shown, read from the "order_id" extra; it is 0 when the extra is missing, and
     * every request and page URL uses it.
     */
    private int order_id;
    private ChuxingOrder mChuxingOrder;
    private Marker carMarker;
    private Marker myMarker;

    private float m_distance;
    private int m_duration;

    /**
     * Cancel reason picked in the dialog; it starts as "" and CancelOrder refuses to submit while
     * it is still "". A reason picked earlier stays set if the dialog is opened again.
     */
    private String cancelreason;
    private TextView xingming;
    private TextView desc;
    private TextView chepaihao;
    private TextView chexing;
    private ImageView chexingimage;
    private ImageView avatar;
    private RatingBar pingji;
    private ImageView telbtn;

    /**
     * timer0 drives status polling through task0 and handler0; both timers are created once in
     * init and cancelled in onDestroy.
     */
    private Timer timer0,timer1;

    private TextView zongfeiyong;
    private TextView licheng;

    private LinearLayout feiyong_box;
    private RelativeLayout cheliang_box;
    private RelativeLayout driver_info_btn;

    /**
     * Last zoom level the user settled on, starting at 10; the relocate button reuses it so that
     * re-centering does not change the zoom.
     */
    private float zoom;

    private ImageView dingweianniu;

    private ChuxingOrderStatus localChuxingOrderStatus;

    /**
     * Handler and Runnable form a self-rescheduling loop: each location reply posts the Runnable
     * again, and onDestroy removes it.
     */
    private Handler VehicleLocationHandler;
    private Runnable VehicleLocationRunnable;
    /**
     * Id returned by the last location reply and sent back on the next request; it starts at 0.
     */
    private int last_localtion_id;
    /**
     * Counts how many times the camera was fitted to a route; only the first route result fits the
     * camera.
     */
    private int zoomToSpanTimes;
    /**
     * Latest location reply; Planningpath uses it as a via-point, and setDrievrCarMarker animates
     * from its points.
     */
    private OrderVehicleLocation mOrderVehicleLocation;
    /**
     * LatLng copies of the latest reply's points, rebuilt on every successful reply; it is
     * assigned in the same callback as mOrderVehicleLocation, so it is non-null whenever that
     * field is.
     */
    private List<LatLng> VehicleLocationLists;


    /**
     * Animated driver icon; it is rebuilt after each aMap.clear because the old one was removed
     * with the map contents.
     */
    private SmoothMoveMarker smoothMarker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays awake while this page is open, so the map keeps updating without the
        // device sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.initTopBar("详情");
        cancelreason = "";
        zoom=10;
        m_distance = 0;
        m_duration = 0;
        last_localtion_id = 0;
        zoomToSpanTimes = 0;
        // Read before any network call, because init (called at the end of onCreate) starts
        // requests that need it.
        order_id = getIntent().getIntExtra("order_id",0);
        setContentView(R.layout.activity_chuxing_orderinfo);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs its lifecycle calls forwarded, and this call must come before getMap
        // in init; onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
        mapView.onCreate(savedInstanceState);

        xingming = (TextView)findViewById(R.id.xingming);
        desc = (TextView)findViewById(R.id.desc);
        chepaihao = (TextView)findViewById(R.id.chepaihao);
        cheliang_box = (RelativeLayout) findViewById(R.id.cheliang_box);

        chexing = (TextView)findViewById(R.id.chexing);
        chexingimage = (ImageView)findViewById(R.id.chexingimage);
        avatar = (ImageView)findViewById(R.id.avatar);
        pingji = (RatingBar)findViewById(R.id.pingji);
        telbtn = (ImageView)findViewById(R.id.telbtn);

        dingweianniu = (ImageView)findViewById(R.id.dingweianniu);
        feiyong_box = (LinearLayout)findViewById(R.id.feiyong_box);
        driver_info_btn = (RelativeLayout) findViewById(R.id.driver_info_btn);

        zongfeiyong = (TextView)findViewById(R.id.zongfeiyong);
        licheng = (TextView)findViewById(R.id.licheng);

        // Opens the fare breakdown for this order in a web page; feiyong_box is only made visible
        // once the status poll reports status 3 or 4.
        feiyong_box.setOnClickListener(view->{

            Intent intent=new Intent(this, WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title","费用详情");
            intent.putExtra("url",
                    String.format("https://data.service.example/user/chuxing/orderfee/order_id/%d",order_id));
            this.startActivity(intent);
        });

        // init runs last because setUpMap sets a listener on dingweianniu and GetOrderinfo fills
        // the views, so every findViewById must be done first.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chuxingorderinfo, menu);
        return true;
    }

    //主工具栏设置监听
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Builds the cancel dialog from the configured reasons, or from three built-in ones when
        // the configuration or its list is missing or empty.
        if (id == R.id.quxiao) {
            List<String> mlists=new ArrayList<String>();

            if(MelranexApplication.UserChuxingConfig !=null
                    && MelranexApplication.UserChuxingConfig.getOrdercancelreason()!=null){

                mlists=MelranexApplication.UserChuxingConfig.getOrdercancelreason();
            }

            if(mlists.size()==0){
                mlists.add("司机距离太远");
                mlists.add("司机电话不通");
                mlists.add("与司机协商一致取消");
            }

            String[] items = mlists.toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择取消原因");
            // With -1 no item is preselected, so the user must tap a reason before cancelreason
            // changes from "".
            builder.setSingleChoiceItems(items, -1, (dialogInterface, i)-> {
                cancelreason=items[i];
            });
            builder.setNegativeButton("暂不取消",null );
            // "Cancel now" does not check the choice itself; CancelOrder does that check and shows
            // a warning instead of sending.
            builder.setPositiveButton("立即取消", (dialogInterface, i)-> {
                CancelOrder();
            });
            builder.show();
            return true;
        }else if(id == R.id.tousu){
            //我要投诉
            Intent intent = new Intent(this,
                    ChuxingOrderTousuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("order_id",order_id);
            startActivity(intent);
            return true;
        }else if(id == R.id.kefuanniu){
            //客服
            Intent intent = new Intent(this,
                    WebviewActivity.class);
            intent.putExtra("title","客服中心");
            intent.putExtra("url","https://data.service.example/user/chuxing/servicecenter");
            startActivity(intent);
            return true;
        }else if (android.R.id.home == id) {
            finish();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the cancel request with the chosen reason. On success the page finishes; on a refusal
     * the server's message is shown; on a network error the wait dialog just closes.
     */
    private void CancelOrder(){
        if(cancelreason.equals("")){
            TipDialog.show(this, "亲，为能够提供更好的服务，请您选择一个取消原因。", TipDialog.TYPE.WARNING);
        }else{
            WaitDialog.show(this, getString(R.string.submitting));
            NetworkController.ChuxingCancelOrder(ChuxingOrderInfoActivity.this, order_id, cancelreason, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                }
                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    BaseResponse<String> responses = JsonUtils.fromJson( response,new TypeToken<BaseResponse<String>>() {}.getType());
                    if(responses.isResult()){
                        ChuxingOrderInfoActivity.this.finish();
                    }else{
                        ToastUtils.error(ChuxingOrderInfoActivity.this, responses.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Each part is guarded by a null check, so a repeat call does not set up the map again or
     * schedule a second timer.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        // timer0 starts its first status poll after 1 s and then repeats every 5 s on the timer's
        // own thread, which is why task0 hands the work to handler0.
        if(timer0 == null) {
            timer0 = new Timer();
            timer0.schedule(task0, 1000, 5000); // 1s后启动任务，每5秒执行一次
        }
        if(timer1 == null) {
            timer1 = new Timer();
            timer1.schedule(task1, 60000, 60000); // 1分钟后启动任务，每分钟执行一次
        }
    }

    /**
     * Turns off the map's own location layer, zoom buttons, tilt and rotation, tracks the zoom,
     * and creates the route search.
     */
    private void setUpMap(){
        aMap.setMyLocationEnabled(false);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);

        mUiSettings.setTiltGesturesEnabled(false);//禁止3D角度
        mUiSettings.setRotateGesturesEnabled(false); // 禁止手势旋转

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Only the finished camera change updates zoom, so a pinch in progress does not
                // overwrite it with intermediate values.
                zoom= cameraPosition.zoom;
            }
        });

        try {
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
            // Recenters on the app's last known location at the current zoom and moves or creates
            // the user's marker.
            dingweianniu.setOnClickListener(view-> {
                //重新定位
                MapUtils.moveToPosition(aMap, MelranexApplication.getInstance().getmAmapLocation().getLat(),
                        MelranexApplication.getInstance().getmAmapLocation().getLng(),zoom);

                setMyLocationMarker();
            });
            // Called inside the try, so if the RouteSearch constructor throws, the order is never
            // loaded and only the error message is shown.
            GetOrderinfo();

        } catch (AMapException e) {
            showToast(e.getMessage());
        }
    }

    /**
     * Loads the order and driver, fills the driver card, wires the click handlers, and then starts
     * vehicle tracking; the tracking loop and route planning depend on mChuxingOrder being set
     * here first.
     */
    private void GetOrderinfo(){
        WaitDialog.show(this, getString(R.string.loading));
        NetworkController.getCurrentOrderInfo(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<ChuxingOrder> responses = JsonUtils.fromJson( response,new TypeToken<BaseResponse<ChuxingOrder>>() {}.getType());
                if(responses.isResult()){
                    mChuxingOrder =  responses.getData();
                    xingming.setText(String.format("%s", mChuxingOrder.getDriver().getNickname()));
                    chepaihao.setText( mChuxingOrder.getDriver().getCarnumber());
                    chexing.setText( mChuxingOrder.getDriver().getChexing());

                    // An empty image URL hides the car-type picture instead of leaving an empty
                    // slot.
                    if(!mChuxingOrder.getDriver().getChexingimage().equals("")){
                        Glide.with(ChuxingOrderInfoActivity.this)
                                .load(mChuxingOrder.getDriver().getChexingimage()).into(chexingimage);
                        chexingimage.setVisibility(View.VISIBLE);
                    }else{
                        chexingimage.setVisibility(View.GONE);
                    }

                    desc.setText(String.format("已完成%d单",mChuxingOrder.getDriver().getOrdercount()));
                    Glide.with(ChuxingOrderInfoActivity.this).load(mChuxingOrder.getDriver().getAvatar()).
                            transition(DrawableTransitionOptions.withCrossFade()).
                            circleCrop().
                            error(R.drawable.avatar).
                            into(avatar);

                    pingji.setRating(mChuxingOrder.getDriver().getStar());

                    // Asks for the CALL_PHONE permission on every tap. If it is granted, the
                    // server is asked to connect to the driver and the number it returns in the
                    // message is confirmed and then dialled; if it is refused, an error toast is
                    // shown.
                    telbtn.setOnClickListener(view->{
                        new RxPermissions(ChuxingOrderInfoActivity.this)
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Observer<Boolean>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            showProgressDialog("正在建立线路 ...");
                                            // The driver's user id and the order id go to the
                                            // server, and the phone number comes back in the
                                            // reply's message field, not in its data.
                                            NetworkController.TeltoDriver(ChuxingOrderInfoActivity.this, order_id,mChuxingOrder.getDriver().getUser_id(), new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    dismissProgressDialog();
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    dismissProgressDialog();
                                                    BaseResponse<String> responses = JsonUtils.fromJson( response,new TypeToken<BaseResponse<String>>() {}.getType());
                                                    if(responses.isResult()){
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(ChuxingOrderInfoActivity.this);
                                                        builder.setTitle("提示信息");
                                                        builder.setMessage(String.format("确定拨打司机电话：%s",responses.getMessage()));
                                                        builder.setNegativeButton("取消", (dialog, which) -> {
                                                            dialog.dismiss();
                                                        });
                                                        builder.setPositiveButton("呼叫", (dialog, which) -> {
                                                            // ACTION_CALL dials at once without the dialer
                                                            // screen, which is why the CALL_PHONE permission was
                                                            // requested first.
                                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", responses.getMessage())));
                                                            startActivity(intent);
                                                        });
                                                        builder.show();

                                                    }else{
                                                        ToastUtils.error(ChuxingOrderInfoActivity.this, responses.getMessage());
                                                    }
                                                }
                                            });

                                        } else {
                                            ToastUtils.error(ChuxingOrderInfoActivity.this, "缺少拨打电话权限");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {

                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });

                    });

                    // Centers on the pickup point at zoom 16 until the first route result fits the
                    // camera to the whole route.
                    MapUtils.moveToPosition(aMap, mChuxingOrder.getSlat(), mChuxingOrder.getSlng(),16);

                    avatar.setOnClickListener(view->{
                        Intent intent = new Intent(ChuxingOrderInfoActivity.this,
                                WebviewActivity.class);
                        intent.putExtra("title","司机信息");
                        intent.putExtra("url",
                                String.format("https://data.service.example/user/chuxing/driverinfo/driver_id/%d",mChuxingOrder.getDuser_id()));
                        startActivity(intent);
                    });

                    driver_info_btn.setOnClickListener(view->{
                        Intent intent = new Intent(ChuxingOrderInfoActivity.this,
                                WebviewActivity.class);
                        intent.putExtra("title","司机信息");
                        intent.putExtra("url",
                                String.format("https://data.service.example/user/chuxing/driverinfo/driver_id/%d",mChuxingOrder.getDuser_id()));
                        startActivity(intent);
                    });

                    // The vehicle page is keyed by the plate number, while the two driver pages
                    // are keyed by getDuser_id.
                    cheliang_box.setOnClickListener(view->{
                        Intent intent = new Intent(ChuxingOrderInfoActivity.this,
                                WebviewActivity.class);
                        intent.putExtra("title","车辆信息");
                        intent.putExtra("url",
                                String.format("https://data.service.example/user/chuxing/vehicleinfo/vehiclenumber/%s",mChuxingOrder.getDriver().getCarnumber()));
                        startActivity(intent);
                    });

                    //先获取一次位置信息
                    VehicleLocationRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // A fetch in flight at onDestroy may post once more; it stops here.
                            if (!isDestroyed()) {
                                getOrderVehicleLocation();
                            }
                        }
                    };
                    // 启动运行Runnable
                    if(VehicleLocationHandler == null ){
                        VehicleLocationHandler = new Handler();
                    }
                    // A delay of 0 runs the first location fetch on the next pass of the main
                    // loop; after that, each reply sets the next delay.
                    VehicleLocationHandler.postDelayed(VehicleLocationRunnable, 0);

                }
            }
        });
    }

    /**
     * 开始规划路径
     */
    private void Planningpath(){
        // Plans a driving route from the order's start to its end. Nothing happens until the order
        // has loaded.
        if(mChuxingOrder!=null) {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(mChuxingOrder.getSlat(), mChuxingOrder.getSlng()),
                    new LatLonPoint(mChuxingOrder.getElat(), mChuxingOrder.getElng()));

            // When a vehicle position is known it is added as a via-point, so the drawn route runs
            // start → vehicle → end.
            if (mOrderVehicleLocation != null) {
                List<LatLonPoint> throughpointList = new ArrayList<LatLonPoint>();
                throughpointList.add(new LatLonPoint(mOrderVehicleLocation.getLat(), mOrderVehicleLocation.getLng()));

                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,
                        throughpointList, null, "");
                mRouteSearch.calculateDriveRouteAsyn(query);
            } else {
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,
                        null, null, "");
                mRouteSearch.calculateDriveRouteAsyn(query);
            }
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

        // Clearing removes every overlay and marker on each route result, so the references are
        // reset below and the markers are rebuilt rather than updated.
        aMap.clear();

        // Without this reset, setMyLocationMarker and setDrievrCarMarker would keep moving markers
        // that clear() has already removed, and nothing would show.
        carMarker = null;
        myMarker = null;
        smoothMarker  = null;
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first path returned is drawn.
                    DrivePath drivePath = result.getPaths().get(0);

                    DriveRouteColorfulOverLay    drivingRouteOverlay=new DriveRouteColorfulOverLay(aMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    // Only the first result fits the camera to the route; later results, which
                    // arrive on every location poll, leave the user's pan and zoom alone.
                    if(zoomToSpanTimes==0) {
                        drivingRouteOverlay.zoomToSpan();
                        zoomToSpanTimes++;
                    }


                    // Markers are added after the route overlay so that they sit on top of the
                    // route line.
                    setMyLocationMarker();
                    setDrievrCarMarker();


                } else if (result.getPaths() == null) {
                    showToast("没有规划结果");
                }

            } else {
                showToast("没有规划结果");
            }
        } else {
            showToast(errorCode);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Created on the main thread, so status polls triggered from the timer thread run where they
     * can touch views; only what == 1 is acted on.
     */
    Handler handler0= new Handler(){ // handle
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    dogetOrderStatus();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on timer0's background thread and posts a message instead of calling dogetOrderStatus
     * directly.
     */
    TimerTask task0= new TimerTask(){

        public void run() {

            Message message = new Message();
            message.what = 1;
            handler0.sendMessage(message);
        }
    };

    Handler handler1= new Handler(){ // handle
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    TimerTask task1= new TimerTask(){

        public void run() {

            Message message = new Message();
            message.what = 34;
            handler1.sendMessage(message);
        }
    };

    /**
     * Polls the order status, sets its label as the page title, and acts on the status code.
     * Network errors are ignored, because timer0 tries again 5 s later anyway.
     */
    private void dogetOrderStatus(){
        NetworkController.getOrderStatus(ChuxingOrderInfoActivity.this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ChuxingOrderStatus> responses = JsonUtils.fromJson( response,new TypeToken<BaseResponse<ChuxingOrderStatus>>() {}.getType());
                if(responses.isResult()){

                    localChuxingOrderStatus=responses.getData();

                    initTopBar(localChuxingOrderStatus.getStatus_format());

                    // Status codes map as follows: 1–2 hide the fare, 3–4 show the total, 5 opens
                    // payment, 6 opens rating, and 7–9 open the detail web page. Anything else,
                    // such as 0 or 10, is reported as unknown. For example, status 4 with a total
                    // of 12.5 shows "¥12.50".
                    if(localChuxingOrderStatus.getStatus()>0
                      && localChuxingOrderStatus.getStatus()<3 ){

                        zongfeiyong.setText("¥0.00");
                        licheng.setText("");
                        feiyong_box.setVisibility(View.GONE);

                    }else if(localChuxingOrderStatus.getStatus()>=3
                            && localChuxingOrderStatus.getStatus()<=4 ){
                        // The %.2f format rounds to two decimal places, so a total of 8.456 shows
                        // as "¥8.46".
                        zongfeiyong.setText(String.format("¥%.2f",localChuxingOrderStatus.getTotalamount()));
                        feiyong_box.setVisibility(View.VISIBLE);

                    }else if(localChuxingOrderStatus.getStatus()==5){
                        //待支付
                        Intent intent=new Intent(ChuxingOrderInfoActivity.this, ChuxingOrderPayActivity.class);
                        // Statuses 5, 6 and 7–9 each open the next page and finish this one, which
                        // also stops both polling loops through onDestroy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("order_id",order_id);
                        startActivity(intent);
                        finish();
                    }else if(localChuxingOrderStatus.getStatus()==6){
                        //待评价
                        Intent intent=new Intent(ChuxingOrderInfoActivity.this, ChuxingOrderPingjiaActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("order_id",order_id);
                        startActivity(intent);
                        finish();
                    }else if(localChuxingOrderStatus.getStatus()>=7
                            && localChuxingOrderStatus.getStatus()<10){
                        //查看订单详情页
                        Intent intent=new Intent(ChuxingOrderInfoActivity.this, WebviewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("title","订单详情");
                        intent.putExtra("url",
                                String.format("https://data.service.example/user/chuxing/orderinfo/order_id/%d",order_id));
                        startActivity(intent);
                        finish();
                    }else{
                        // Unknown codes, including 0 and negatives, also close the page, so it
                        // never stays open in a state it cannot display.
                        showToast("未知状态订单");
                        finish();
                    }


                }
            }
        });

    }

    /**
     * Places the pickup-icon marker at the app's last known location, creating it on the first
     * call and moving it after that. The info window is hidden so that only the icon shows.
     */
    private void setMyLocationMarker(){
        if (myMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(MelranexApplication.getInstance().getmAmapLocation().getLat(),
                    MelranexApplication.getInstance().getmAmapLocation().getLng()));
            markerOptions.title("我的位置");
            markerOptions.snippet( MelranexApplication.getInstance().getmAmapLocation().getAddress());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.global_carpool_confirm_pickup_icon));
            myMarker = aMap.addMarker(markerOptions);
        }else{
            myMarker.setPosition(new LatLng(MelranexApplication.getInstance().getmAmapLocation().getLat(),
                    MelranexApplication.getInstance().getmAmapLocation().getLng()));
        }
        myMarker.hideInfoWindow();
    }

    private void setDriverCar(ChuxingOrderStatus chuxingOrderStatus){
        if (carMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(chuxingOrderStatus.getDriverlat(),chuxingOrderStatus.getDriverlng()));
            markerOptions.title("司机信息");
            markerOptions.snippet(String.valueOf(chuxingOrderStatus.getTotalamount()));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_car));
            carMarker = aMap.addMarker(markerOptions);
        }
        carMarker.setPosition(new LatLng(chuxingOrderStatus.getDriverlat(),chuxingOrderStatus.getDriverlng()));

        PositionEntity start = new PositionEntity();
        start.latitue=chuxingOrderStatus.getDriverlat();
        start.longitude=chuxingOrderStatus.getDriverlng();

        PositionEntity end = new PositionEntity();
        end.latitue=mChuxingOrder.getElat();
        end.longitude=mChuxingOrder.getElng();

        RouteTask.getInstance(getApplicationContext()).search(start, end);

        RouteTask.getInstance(getApplicationContext())
                .addRouteCalculateListener(routeListener = new RouteTask.RouteCalculateListener() {
                    @Override
                    public void onResponse( float distance, float m_distance, int  m_duration   ) {
                        ChuxingOrderInfoActivity.this.m_distance=m_distance;
                        ChuxingOrderInfoActivity.this.m_duration=m_duration;
                        String spanstr = String.format("距离终点<font color=#ec6b2c>%.2f</font>公里，", ChuxingOrderInfoActivity.this.m_distance);
                        spanstr += String.format("预计行驶<font color=#ec6b2c>%d</font>分钟", ChuxingOrderInfoActivity.this.m_duration);
                        licheng.setText(Html.fromHtml(spanstr));
                    }
                });

        carMarker.setObject(chuxingOrderStatus);
        carMarker.hideInfoWindow();
        carMarker.setToTop();

    }

    /**
     * 获取司机实时位置信息
     */
    private void getOrderVehicleLocation() {
        // Fetches the driver's recent track for this order, sending the last location id received
        // so far, and schedules the next fetch from inside the reply.
        NetworkController.getOrderVehicleLocation(ChuxingOrderInfoActivity.this, order_id, last_localtion_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed fetch retries after the same 20 seconds as a refused one.
                VehicleLocationHandler.postDelayed(VehicleLocationRunnable, 20 * 1000);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("getOrderVehicleLocation", response);
                BaseResponse<OrderVehicleLocation> responses = JsonUtils.fromJson(response, new TypeToken<BaseResponse<OrderVehicleLocation>>() {}.getType());
                // A null parse result is treated like a refusal, so the loop keeps going on the
                // 20-second retry instead of stopping.
                if (responses != null && responses.isResult()) {
                    mOrderVehicleLocation = responses.getData();
                    // The id from this reply is sent on the next request.
                    last_localtion_id = mOrderVehicleLocation.getLast_localtion_id();
                    VehicleLocationLists = new ArrayList<>();
                    List<BasicLocation> Points = mOrderVehicleLocation.getPoints();
                    for (BasicLocation basicLocation : Points) {
                        LatLng mLatLng = new LatLng(basicLocation.getLat(), basicLocation.getLng());
                        VehicleLocationLists.add(mLatLng);
                    }
                    Log.d("getOrderVehicleLocation", mOrderVehicleLocation.getDuration() + "秒后执行");
                    // The server chooses the next polling interval: a duration of 15 gives a delay
                    // of 15 × 1000 = 15000 ms. The same value is also the smooth-move duration in
                    // setDrievrCarMarker.
                    VehicleLocationHandler.postDelayed(VehicleLocationRunnable, mOrderVehicleLocation.getDuration() * 1000);
                    // Route planning follows every successful fetch, so the map is redrawn through
                    // onDriveRouteSearched once per location reply.
                    Planningpath();
                } else {
                    // A refused reply waits a fixed 20 s before polling again.
                    VehicleLocationHandler.postDelayed(VehicleLocationRunnable, 20 * 1000);
                }
            }
        });
    }

    /**
     * Draws the driver. With a single point, the icon is simply placed at the reply's own lat/lng;
     * with more points, it slides along the whole list over the reply's duration.
     */
    private void setDrievrCarMarker() {
        if (smoothMarker == null) {
            smoothMarker = new SmoothMoveMarker(aMap);
            // 设置滑动的图标
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.bts_icon_map_driver));
        }
        if(mOrderVehicleLocation!=null){
            // One point gives no path to animate, so the icon is placed at the vehicle's reported
            // position.
            if (VehicleLocationLists.size()== 1) {
                smoothMarker.setPosition(new LatLng(mOrderVehicleLocation.getLat(), mOrderVehicleLocation.getLng()));
            } else {
                // The points, the duration and the start of the move are all set on the fresh
                // marker, because clear() removed the previous one together with its animation.
                smoothMarker.setPoints(VehicleLocationLists);
                smoothMarker.setTotalDuration(mOrderVehicleLocation.getDuration());
                smoothMarker.startSmoothMove();
                smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
                    @Override
                    public void move(double distance) {
                        Log.d("move", String.valueOf(distance));
                    }
                });
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        // Stops everything that could call back into this page: the pending location fetch, the
        // status timer with its task, the route listener and the map view.
        super.onDestroy();
        mapView.onDestroy();
        // Cancelling the timers stops status polling once the page is gone, and vehicle tracking
        // stops with them.
        RouteTask.getInstance(getApplicationContext()).removeRouteCalculateListener(routeListener);
        // The handler only exists once the order has loaded, so it may still be null if the page
        // closes before that.
        if (VehicleLocationHandler != null) {
            VehicleLocationHandler.removeCallbacks(VehicleLocationRunnable);
        }
        // cancel stops timer0's thread, and setting the field to null lets the null check in init
        // create a fresh timer if it ever runs again.
        if(timer0!=null){
            timer0.cancel();
            timer0.purge(); // 清除时无用任务，减小内存占用
            timer0 = null;
        }
        if(timer1!=null){
            timer1.cancel();
            timer1.purge(); // 清除时无用任务，减小内存占用
            timer1 = null;
        }
        if(task0!=null){
            task0.cancel();
        }
        if(task1!=null){
            task1.cancel();
        }
    }


}
