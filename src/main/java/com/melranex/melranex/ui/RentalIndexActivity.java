/*
 * Shows rental stores on a map around the user's last known location. The user picks a pickup
 * store by tapping its marker and a return store on a separate screen, and both stores are then
 * passed on to order confirmation. The location held by MelranexApplication is the shared state:
 * onLocationChanged writes it while the location client runs between onResume and onPause, and the
 * own-position marker, camera moves, store query and walking-route search all read it. Two timers
 * post messages to main-thread handlers: every 5 seconds the user's marker moves to the stored
 * position, and every 60 seconds the walking route to the pickup store is searched again.
 * Accelerometer and magnetometer readings rotate the user's marker to the device heading.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.AmapLocation;
import com.melranex.melranex.model.RentalStore;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.MapUtils;
import com.melranex.melranex.utils.ToastUtils;
import com.melranex.melranex.utils.WalkRouteOverlay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own location listener, marker-click listener, info-window adapter and info-window
 * click listener; init registers the map callbacks and onResume starts location updates.
 */
public class RentalIndexActivity extends BaseNewActivity implements AMapLocationListener,
        ActivityCompat.OnRequestPermissionsResultCallback,AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

	private MapView mapView;
	private AMap aMap;
    /**
     * Zoom level used for every camera move to the user's position; being static, it is one value
     * shared by all instances of this activity.
     */
    private static float zoom = 14;
    private ImageView dingwei;
    /**
     * Stores returned by the server query; the confirm button treats a null or empty list as no
     * cars available.
     */
    private ArrayList<RentalStore> RentalStoreLists;
    /**
     * startRentalStore is the pickup store, set to the first loaded store and then by marker taps;
     * endRentalStore is the return store, set only from the return-store screen's result.
     */
    private RentalStore startRentalStore,endRentalStore;


    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Marker for the user's own position, created on the first 5-second tick and after that only
     * moved and rotated.
     */
    private Marker MyMarker = null;

    private LinearLayout infobox;
    private TextView fromaddress, toaddress,jiaoche_btn,store_name,store_address,distance;
    private RouteSearch routeSearch;
    private WalkRouteResult mWalkRouteResult;
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * Heading last applied to MyMarker, in degrees; it starts at 0, so the first reading more than
     * 5 degrees away from 0 turns the marker.
     */
    private float lastRotateDegree;

    /**
     * Store markers, each carrying its RentalStore as the marker object so clicks and highlighting
     * can map back to the store.
     */
    private ArrayList<Marker> MarkerList;
    /**
     * timer1 drives the own-position marker and timer2 drives the route refresh; each is null when
     * not running, and the handlers check that before acting.
     */
    private Timer timer1,timer2;
    private SensorManager sm;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTopBar("分时租赁");

        setContentView(R.layout.activity_rental_index);
        dingwei = (ImageView) findViewById(R.id.dingwei);
        infobox = (LinearLayout) findViewById(R.id.infobox);
        store_name = (TextView) findViewById(R.id.store_name);
        store_address = (TextView) findViewById(R.id.store_address);
        distance = (TextView) findViewById(R.id.distance);
        fromaddress = (TextView) findViewById(R.id.fromaddress);
        toaddress = (TextView)findViewById(R.id.toaddress);
        // The store info box stays hidden until CalWalkInfo has a pickup store to show.
        infobox.setVisibility(View.GONE);
        jiaoche_btn = (TextView)findViewById(R.id.jiaoche_btn);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        RentalStoreLists = new ArrayList<RentalStore>();

        init();
	}


	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Only the first call configures the map: the built-in location layer and controls are
		// turned off, and the own-position marker and locate button are handled in this class
		// instead.
		if (aMap == null) {
			aMap = mapView.getMap();
            aMap.setMyLocationEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setCompassEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setAllGesturesEnabled(true);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
            // onMarkerClick returns true, so a store tap only changes the pickup store.
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
            aMap.setOnInfoWindowClickListener(this);// 添加显示infowindow监听事件
		}

        // The locate button recentres on the location the application already holds, not on a
        // fresh fix.
        dingwei.setOnClickListener(v -> MapUtils.moveToPosition(aMap, MelranexApplication.getInstance().getmAmapLocation().getLat(), MelranexApplication.getInstance().getmAmapLocation().getLng(),zoom));
        fromaddress.setOnClickListener(v -> ToastUtils.info(RentalIndexActivity.this, "操作提示：可在地图中点击切换取车点！"));

        // The return store is chosen on another screen; its result comes back through
        // onActivityResult under request code 10021.
        toaddress.setOnClickListener(v -> {
            Intent intent = new Intent(RentalIndexActivity.this, RentalReturnActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 10021);
        });

        // The checks run in order: stores loaded, pickup text set, return text set. Only when all
        // three pass are both stores sent as extras under the keys quche_store and huanche_store.
        jiaoche_btn.setOnClickListener(v -> {
                if (RentalStoreLists == null || RentalStoreLists.size() == 0) {
                    ToastUtils.warning(RentalIndexActivity.this, "暂无可用车辆");
                } else if (fromaddress.getText().toString().equals("")) {
                    ToastUtils.warning(RentalIndexActivity.this, "请选择取车点");
                } else if (toaddress.getText().toString().equals("")) {
                    ToastUtils.warning(RentalIndexActivity.this, "请选择还车点");
                } else {
                    Intent intent = new Intent(RentalIndexActivity.this, RentalConfirmOrderActivity.class);
                    intent.putExtra("quche_store", startRentalStore);
                    intent.putExtra("huanche_store", endRentalStore);
                    startActivity(intent);
                }
        });

        //加速度传感器
        sm = (SensorManager)getSystemService(SENSOR_SERVICE);
        // Both sensors are needed because the listener combines the latest accelerometer and
        // magnetic readings into a single heading.
        Sensor magneticSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor acce = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener stays registered until onDestroy unregisters it, so headings keep arriving
        // while the activity is paused.
        sm.registerListener(listener, magneticSensor, SensorManager.SENSOR_DELAY_UI);
        sm.registerListener(listener, acce, SensorManager.SENSOR_DELAY_UI);

        // The first camera move uses whatever location the application already holds; the client
        // started in onResume updates that location later.
        MapUtils.moveToPosition(aMap, MelranexApplication.getInstance().getmAmapLocation().getLat(), MelranexApplication.getInstance().getmAmapLocation().getLng(),zoom);

        // The timers start before the store request returns; the route tick does nothing until a
        // pickup store exists.
        StartPositionAction();
        getRentalStoreListData();
	}


    private void StartPositionAction()
    {
        // The null checks keep each timer scheduled only once, even if this method runs again.
        if(timer1==null)
        {
            timer1 = new Timer();
            // The first tick comes after 1 second, then one every 5 seconds. TimerTask runs on a
            // background thread, so it only posts a message and the handler does the map work.
            timer1.schedule(task1, 1000, 5000);
        }

        if(timer2 == null)
        {
            timer2 = new Timer();
            // The first tick comes after 1 second, then one every 60 seconds. Each tick re-runs
            // CalWalkInfo so the route and distance follow the stored location.
            timer2.schedule(task2, 1000, 60000);
        }
    }

    //更新自己的位置图标,每5秒一次
    private void setMyLocalMarker()
    {
        // The marker is built once with a centred anchor of 0.5 by 0.5, so setRotateAngle turns
        // the icon about the position point. Its info window is disabled and it is drawn above the
        // store markers.
        if(MyMarker==null)
        {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(MelranexApplication.getInstance().getmAmapLocation().getLat(),MelranexApplication.getInstance().getmAmapLocation().getLng()));
            markerOptions.title("我的位置");
            markerOptions.snippet(MelranexApplication.getInstance().getmAmapLocation().getAddress());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.aj1));
            markerOptions.anchor(0.5f, 0.5f);
            MyMarker = (Marker)aMap.addMarker(markerOptions);
            MyMarker.setAutoOverturnInfoWindow(true);
            MyMarker.setInfoWindowEnable(false);
            MyMarker.setToTop(); //标记在最上层
        }

        // This runs on every tick, including the first, so the marker follows the latest position
        // written by onLocationChanged.
        MyMarker.setPosition(new LatLng(MelranexApplication.getInstance().getmAmapLocation().getLat(),MelranexApplication.getInstance().getmAmapLocation().getLng()));
    }


    private void getRentalStoreListData()
    {
        showProgressDialog("正在获取数据 ...");
        // Each query starts a fresh list, and the callback appends the results to whatever list
        // the field holds at that time.
        RentalStoreLists = new ArrayList<RentalStore>();
        // The request is filtered by the city and coordinates of the location the application
        // holds; the progress dialog is dismissed in the callback, before the null check.
        NetworkController.getRentalStoreListData(this, new ITaskFinishListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();
                // A null result leaves the map without store markers and with no pickup store
                // selected.
                if (taskResult == null || taskResult.retObj == null) {
                    return;
                }

                RentalStoreLists.addAll((ArrayList<RentalStore>) taskResult.retObj);

                if (RentalStoreLists != null && RentalStoreLists.size()>0) {
                    initMarker();
                    // The first store, in the order the server returned, becomes the default
                    // pickup store; it is then highlighted and a route to it is searched.
                    startRentalStore = RentalStoreLists.get(0);
                    CalWalkInfo();
                }

            }
        },MelranexApplication.getInstance().getmAmapLocation().getCity(),MelranexApplication.getInstance().getmAmapLocation().getLat(),MelranexApplication.getInstance().getmAmapLocation().getLng());

    }

    //更新网点地图图标方法
    private void initMarker() {

        // Existing markers are taken off the map and destroyed before markers for the current list
        // are added.
        if(MarkerList != null)
        {
            for(Marker mark : MarkerList)
            {
                mark.remove();
                mark.destroy();
            }
        }
        else
        {
            MarkerList = new ArrayList<Marker>();
        }

        if (RentalStoreLists != null) {
            for (RentalStore mRentalStore : RentalStoreLists) {
                // Every store gets the normal icon here; CalWalkInfo swaps in the selected icon
                // for the pickup store.
                Marker marker00 = MapUtils.addMarker(aMap, new LatLng(mRentalStore.getLat(), mRentalStore.getLng()), BitmapDescriptorFactory.fromResource(R.drawable.ak), mRentalStore.getName(), mRentalStore.getAddress());
                // The store is attached to its marker so onMarkerClick and CalWalkInfo can get it
                // back.
                marker00.setObject(mRentalStore);
                MarkerList.add(marker00);
            }
        }
    }

    /**
     * 点击网点marker时将其设为取车点
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        //设置当前网点为取车点
        Object markerObject = marker.getObject();
        // The own-position marker carries no RentalStore object, so tapping it changes nothing.
        if (markerObject instanceof RentalStore) {
            startRentalStore = (RentalStore) markerObject;
            CalWalkInfo();
        }
        // Returning true consumes the click, so the map's default click handling, such as opening
        // the info window, does not run.
        return true;
    }

    /**
     * This highlights the pickup store, fills the info box and pickup text, then starts an
     * asynchronous walking-route search from the stored location to that store. The callback
     * redraws the route and the distance. It runs on load, on marker taps and every 60 seconds.
     */
    private void CalWalkInfo()
    {
        if(startRentalStore != null)
        {

            if(MarkerList != null)
            {
                for(Marker mark : MarkerList)
                {
                    RentalStore mmRentalStore = (RentalStore)mark.getObject();
                    // The match relies on RentalStore.equals, so it depends on how that class
                    // defines equality.
                    if(mmRentalStore.equals(startRentalStore))
                    {
                        // The matching store gets the selected icon and every other store goes
                        // back to the normal icon, so an earlier selection loses its highlight.
                        mark.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.aks));
                    }
                    else
                    {
                        mark.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ak));
                    }
                }
            }

            infobox.setVisibility(View.VISIBLE);
            store_name.setText(startRentalStore.getName());
            store_address.setText(startRentalStore.getAddress());
            fromaddress.setText(startRentalStore.getName());
            // Each call creates a new RouteSearch and listener.
            routeSearch = new RouteSearch(RentalIndexActivity.this);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int code) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int code) {

                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {


                    // Any code other than success, or a result with no paths, leaves the current
                    // overlay and distance text unchanged.
                    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null && result.getPaths() != null) {
                            if (result.getPaths().size() > 0) {

                                // Only the first path of the result is drawn and measured.
                                mWalkRouteResult = result;

                                final WalkPath walkPath = mWalkRouteResult.getPaths()
                                        .get(0);

                                // The previous overlay is removed first, so only one route is on
                                // the map at a time.
                                if (walkRouteOverlay != null) {
                                    walkRouteOverlay.removeFromMap();
                                    walkRouteOverlay = null;
                                }

                                walkRouteOverlay = new WalkRouteOverlay(RentalIndexActivity.this,
                                        aMap, walkPath,
                                        mWalkRouteResult.getStartPos(),
                                        mWalkRouteResult.getTargetPos());

                                walkRouteOverlay.addToMap();
                                walkRouteOverlay.zoomToSpan();

                                // The distance is truncated to whole metres before formatting. For
                                // example, 1234.7 m becomes 1234, then 1234 / 1000.0 = 1.234,
                                // which the 0.00 pattern shows as 1.23.
                                int dis = (int) walkPath.getDistance();
                                int i = (int) walkPath.getDuration();
                                DecimalFormat decimalFormat=new DecimalFormat("0.00");
                                String distanceString = decimalFormat.format(dis/1000.0);
                                distance.setText("距离:"+distanceString+"公里");

                            }
                        }
                    }

                }
            });

            // The route starts at the location the application holds, not at a new fix, and ends
            // at the pickup store's coordinates.
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(MelranexApplication.getInstance().getmAmapLocation().getLat(), MelranexApplication.getInstance().getmAmapLocation().getLng()), new LatLonPoint(startRentalStore.getLat(), startRentalStore.getLng()));
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }


    /**
     * Both adapter methods return null, which lets the map library draw its default info window.
     */
    @Override
    public View getInfoContents(Marker marker) {

        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rental_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        // Home finishes the activity, action_1 opens the rules web page, and any other item goes
        // to the base class.
        if (id == android.R.id.home) {
            finish();
        }
        else if(id == R.id.action_1)
        {
            Intent intent1 = new Intent(RentalIndexActivity.this,WebviewActivity.class);
            intent1.putExtra("title", "规则说明");
            // The current city from the stored location is appended to the rules URL path, so the
            // page depends on that location having a city.
            intent1.putExtra("url", "https://api.rental.example/Portal/Timerental/zucheguize/city/"+MelranexApplication.getInstance().getmAmapLocation().getCity());
            startActivity(intent1);
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }



    /**
     * 激活定位
     */
    public void activate()
    {
        // Only one client exists at a time; deactivate sets the field to null, so the next
        // onResume builds a new client.
        if(mlocationClient == null)
        {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            //设置是否需要显示地址信息
            mLocationOption.setNeedAddress(true);
            // Continuous updates every 5000 ms, the same period as the marker refresh tick.
            mLocationOption.setOnceLocation(false);
            //设置是否开启wifi扫描，如果设置为false时同样不会停止刷新wifi热点缓存的
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(5000);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {


        if (amapLocation != null) {
            // A fix is stored only when its error code is 0 and its latitude is above zero;
            // otherwise the previously stored location stays in place.
            if (amapLocation.getErrorCode() == 0 && amapLocation.getLatitude() > 0) {

                // 定位成功回调信息，设置相关消息
                AmapLocation mAmapLocation = new AmapLocation();
                //可在其中解析amapLocation获取相应内容。
                mAmapLocation.setProvince(amapLocation.getProvince());
                mAmapLocation.setSpeed(amapLocation.getSpeed());
                mAmapLocation.setBearing(amapLocation.getBearing());
                mAmapLocation.setAccuracy(amapLocation.getAccuracy());

                mAmapLocation.setLat(amapLocation.getLatitude());
                mAmapLocation.setLng(amapLocation.getLongitude());
                mAmapLocation.setAddress(amapLocation.getAddress());
                mAmapLocation.setAltitude(amapLocation.getAltitude());
                mAmapLocation.setCity(amapLocation.getCity());
                mAmapLocation.setCitycode(amapLocation.getCityCode());
                mAmapLocation.setDistrict(amapLocation.getDistrict());
                mAmapLocation.setStreetnumber(amapLocation.getStreetNum());
                mAmapLocation.setStreet(amapLocation.getStreet());

                mAmapLocation.setIstrace(0);


                // The new location replaces the application-wide one that the marker tick, locate
                // button, store query and route search read.
                MelranexApplication.getInstance().setmAmapLocation(mAmapLocation);

            }
        }

    }


    /**
     * 停止定位
     */
    public void deactivate() {

        // With no client, this only resets the field, so it can run in both onPause and onDestroy.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt)
    {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);

        // 10009 is the request code that onResume uses when asking for permissions.
        if(requestCode == 10009)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // The warning is reached when the system would skip the rationale for at least one
                // of the three permissions and at least one checked permission is still not
                // granted. It then clears IsNeedCheckPermission, so onResume stops asking.
                if((!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) ||
                        (!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) ||
                        (!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE)))
                {
                    if (ContextCompat.checkSelfPermission(RentalIndexActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(RentalIndexActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(RentalIndexActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    {
                        IsNeedCheckPermission = false;
                        ToastUtils.warning(RentalIndexActivity.this, "需要开启定位、存储权限、获取手机信息权限才能正常使用软件功能");
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The map view has to follow the activity lifecycle, so it is resumed before the
        // permission checks.
        mapView.onResume();

        // Location starts only when fine location, storage read and phone state are all granted.
        // Otherwise the four permissions are requested, unless an earlier refusal has cleared
        // IsNeedCheckPermission.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            activate();//定位权限
        }
        else if(IsNeedCheckPermission)
        {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE}, 10009);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Location updates stop while paused, but the timers keep running and use the last stored
        // position.
        mapView.onPause();

        deactivate();
    }



    /**
     * 方法必须重写
     */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map saves its state into the same bundle that onCreate later passes to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();

        deactivate();

        // The timers are cancelled and set to null; because the handlers check for null, any
        // message already queued is then ignored.
        if(timer1!=null)
        {
            timer1.cancel();
            timer1 = null;
        }

        if(timer2!=null)
        {
            timer2.cancel();
            timer2 = null;
        }

        if(sm!=null)
            sm.unregisterListener(listener);
    }


    /**
     * The handlers are created while the activity is being constructed on the main thread, so the
     * map work triggered by timer messages runs on that thread.
     */
    Handler handler1 = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // The value 9971 only pairs this handler with task1.
            if (msg.what == 9971)// 位置信息
            {
                if (timer1 != null)
                {
                    setMyLocalMarker();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts one message per tick; it touches no views itself, because it runs on the Timer's
     * thread.
     */
    TimerTask task1 = new TimerTask()
    {
        public void run()
        {
            Message message = new Message();
            message.what = 9971;
            handler1.sendMessage(message);
        }
    };


    Handler handler2 = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // The value 9972 only pairs this handler with task2.
            if (msg.what == 9972)// 步行路线
            {
                if (timer2 != null)
                {
                    CalWalkInfo();
                }
            }
            super.handleMessage(msg);
        }
    };

    TimerTask task2 = new TimerTask()
    {
        public void run()
        {
            Message message = new Message();
            message.what = 9972;
            handler2.sendMessage(message);
        }
    };


    //////////////////////////////////////////////////////////////////////////    传感器
    private SensorEventListener listener = new SensorEventListener(){
        // Latest reading of each sensor. Each event replaces one array, and the other keeps its
        // last value; both start as zeros.
        float[] magneticValues = new float[3];
        float[] acceleromterValues = new float[3];

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            //判断当前是加速度传感器还是地磁传感器
            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                acceleromterValues = event.values.clone();
            }else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
                magneticValues = event.values.clone();
            }

            float[] RR = new float[9];
            float[] values = new float[3];

            // The rotation matrix is rebuilt from the latest pair of readings on every event,
            // whichever sensor fired.
            SensorManager.getRotationMatrix(RR, null, acceleromterValues, magneticValues);
            //经过SensorManager.getOrientation(R, values);得到的values值为弧度
            //values[0]: 方向 、 values[1]: 倾斜角度 、 values[2]: 旋转角度
            SensorManager.getOrientation(RR, values);
            // The azimuth is converted from radians to degrees and negated to get the marker
            // angle; for example, an azimuth of 0.5 rad gives about -28.6 degrees.
            float roteteDegree = (float)-Math.toDegrees(values[0]);

            // The marker turns only when the heading differs from the previous reading by more
            // than 5 degrees, which filters out sensor jitter. The previous reading is updated only
            // when the marker turns.
            if (Math.abs(roteteDegree - lastRotateDegree) > 5 && MyMarker!=null)
            {
                //设备朝向
                MyMarker.setRotateAngle(roteteDegree);
                lastRotateDegree = roteteDegree;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 10021 is handled; the chosen store arrives as the
        // serializable extra rental_store.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 10021:
                    endRentalStore = (RentalStore)data.getSerializableExtra("rental_store");
                    if(endRentalStore!=null)
                        toaddress.setText(endRentalStore.getName());
                    break;

                default:
                    break;
            }
        }
    }

}
