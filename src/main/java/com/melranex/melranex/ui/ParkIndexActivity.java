/*
 * Shows a map of nearby parking lots around the user's position and lets the user open a booking
 * screen for one of them. onCreate sets up the map view. init then configures the map, picks a
 * centre from the application's stored latitude and longitude (or a fixed fallback), moves the
 * camera there and requests the park list for that point. When the request returns, initMarker
 * draws one marker per park that has a coordinate, and each marker carries its Park for the info
 * window, its click handler and the list menu item. Location updates arrive through the
 * LocationSource callbacks and stop after the first successful fix.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Park;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.utils.MapUtils;

import java.util.ArrayList;

public class ParkIndexActivity extends AppCompatActivity implements LocationSource, AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

    /**
     * Title text from the launching intent, shown in the action bar.
     */
    private String tasktype;
    private ProgressDialog progressDialog;
    /**
     * Park category sent with the list request; it defaults to 1 when the intent has no "type"
     * extra.
     */
    private int type;

    /**
     * Camera zoom used for every camera move; it is static, so its value is shared by all
     * instances of this screen in the process.
     */
    private static float zoom = 15;
    private AMap aMap;
    private UiSettings mUiSettings;

    private MapView mapView;
    /**
     * The map's location consumer, set in activate and cleared in deactivate; onLocationChanged
     * forwards fixes only while it is set.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Centre used for the camera and the park request, chosen once in init.
     */
    private double lng;
    private double lat;

    /**
     * Parks from the last successful request; it starts empty and the network callback replaces it
     * as a whole.
     */
    private ArrayList<Park> ParkLists;
    /**
     * Markers currently on the map; the first initMarker call creates the list.
     */
    private ArrayList<Marker> MarkerList;
    /**
     * Last clicked marker, kept so that a tap on the empty map can close its info window.
     */
    private Marker CurMark = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tasktype = getIntent().getStringExtra("tasktype");
        type = getIntent().getIntExtra("type", 1);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(tasktype);
        }

        setContentView(R.layout.activity_park_index);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);
        // Start with an empty list so the list menu item sees zero parks, not null, before the
        // request completes.
        ParkLists = new ArrayList<Park>();
        init();
    }


    /**
     * 初始化AMap对象
     */
    private void init() {
        // Guard so that listeners and UI settings are attached only on the first call.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.getUiSettings().setCompassEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.getUiSettings().setAllGesturesEnabled(true);
            //显示比例尺：
            aMap.getUiSettings().setScaleControlsEnabled(true);
            // 设置定位的类型为定位模式
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            // Marker clicks are handled in onMarkerClick, which returns true and so replaces the
            // map's default click handling.
            aMap.setOnMarkerClickListener(this);//设置监听

            // This activity both supplies the info window view and handles taps on it.
            aMap.setInfoWindowAdapter(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosion) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosion) {
                    Log.i("cameraPosion ==> ", "cameraPosion=>>>>" + String.valueOf(cameraPosion.zoom));
                }
            });
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {
                    // Only the window of the last clicked marker is tracked, so that is the only
                    // one hidden.
                    if (CurMark != null && CurMark.isInfoWindowShown()) {
                        CurMark.hideInfoWindow();
                    }
                }
            });
        }
        // The stored coordinates are strings; both must be non-null and the latitude non-empty
        // before they are parsed, and Double.valueOf throws NumberFormatException on non-numeric
        // text.
        if (MelranexApplication.getLatitude() != null && MelranexApplication.getLongitude() != null &&
                !MelranexApplication.getLatitude().equals("")) {
            lat = Double.valueOf(MelranexApplication.getLatitude());
            lng = Double.valueOf(MelranexApplication.getLongitude());

        } else {
            // With no stored position, warn the user, use a fixed fallback centre and report the
            // failure through AddLog, whose empty listener ignores the result.
            showToast("没有获取到位置，请检查定位设置！");
            lat = 30.657406;
            lng = 104.065933;
            NetworkController.AddLog(this, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {

                }
            }, "NearByMapActivity::setUpMap", 2, "没有定位到位置", "Android", 1);
        }

        // Move the camera before the request so the map shows the search centre while the dialog
        // is up.
        MapUtils.moveToPosition(aMap, lat, lng, zoom);


        // The dialog stays up until the request's callback dismisses it.
        showProgressDialog("正在获取附近停车场 ...");
        getParkListData();
    }

    private void getParkListData() {

        // 使用init()中确定的位置（含定位失败时的默认位置）
        double lat = this.lat;
        // These local copies are captured by the callback below, which recentres on the same point
        // the request was sent for.
        double lng = this.lng;

        NetworkController.getParkListMap(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // Dismissing first closes the dialog on success and on failure alike.
                dismissProgressDialog();
                if(taskResult != null && taskResult.retObj != null)
                {
                    // The list is replaced and the markers redrawn only when a result object came
                    // back; otherwise the previous list and markers stay.
                    ParkLists = (ArrayList<Park>)taskResult.retObj;
                    initMarker();
                    // Reset the zoom to 15 and recentre only if the shared zoom has fallen below
                    // 15; a zoom of 15 or more is left as it is.
                    if(zoom < 15)
                    {
                        zoom = 15;
                        MapUtils.moveToPosition(aMap, lat, lng, zoom);
                    }
                }
                else
                {
                    showToast("附近暂无可预约停车位");
                }
                // A non-null but empty result has already cleared the markers through initMarker,
                // and here it also shows the no-parks message.
                if (taskResult != null && taskResult.retObj != null && ParkLists != null) {
                    if (ParkLists.size() == 0) {
                        showToast("附近暂无可预约停车位");
                    }
                }
            }
        },String.valueOf(lat),String.valueOf(lng),type);
    }




    /**
     * Redraws all park markers from ParkLists, removing and destroying the markers from the
     * previous pass first.
     */
    private void initMarker() {

        if(MarkerList != null)
        {
            for (Marker mark : MarkerList) {
                mark.remove();  // 先移除地图上的点
                mark.destroy(); // 释放点内存资源，及内部的矢量图
            }
        }
        else
        {
            MarkerList = new ArrayList<Marker>();
        }

        if(ParkLists != null)
        {
            for(Park mPark : ParkLists)
            {
                // Parks with a null or empty latitude or longitude get no marker, so they can't be
                // tapped on the map, but they are still passed to the list screen.
                if (mPark.getLat() != null && mPark.getLng() != null &&
                        !mPark.getLat().equals("")&&
                        !mPark.getLng().equals("")) {
                    Double lat = Double.valueOf(mPark.getLat());
                    Double lng = Double.valueOf(mPark.getLng());
                    Marker mark = null;
                    // The icon is chosen by getZongshu: values 0 through 10 pick park_0 to
                    // park_10, and any other value, such as 12 or -1, picks park_11. For example,
                    // zongshu 7 gives park_7.
                    if(mPark.getZongshu() == 0)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_0), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 1)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_1), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 2)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_2), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 3)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_3), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 4)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_4), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 5)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_5), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 6)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_6), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 7)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_7), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 8)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_8), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 9)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_9), mPark.getParking_name(), mPark.getAddress());
                    }
                    else if(mPark.getZongshu() == 10)
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                                BitmapDescriptorFactory.fromResource(R.drawable.park_10), mPark.getParking_name(), mPark.getAddress());
                    }
                    else
                    {
                        mark = MapUtils.addMarker(aMap, new LatLng(lat.doubleValue(), lng.doubleValue()),
                               BitmapDescriptorFactory.fromResource(R.drawable.park_11), mPark.getParking_name(), mPark.getAddress());
                    }

                    // The Park is attached to the marker so getInfoWindow and onInfoWindowClick
                    // can read it back with getObject.
                    mark.setObject(mPark);
                    MarkerList.add(mark);
                }
            }
        }
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must be told about each lifecycle step of its host activity, here and in the
        // overrides below.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map restore its own state when onCreate passes the bundle back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Dismiss before teardown so the dialog's window is not left attached to a destroyed
        // activity.
        dismissProgressDialog();
        progressDialog = null;
        super.onDestroy();
        mapView.onDestroy();
        // mlocationClient is already null if a fix arrived, because deactivate clears it.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Callbacks that arrive after deactivate find mListener null and are ignored.
        if (mListener != null && aLocation != null) {
            if (aLocation != null && aLocation.getErrorCode() == 0) {
                // After the first good fix the client is stopped and destroyed, so the location
                // dot is not updated as the user moves.
                mListener.onLocationChanged(aLocation);// 显示系统小蓝点
                // 定位成功后停止定位
                deactivate();
            } else {
                // On any error code other than 0 the failure is only logged; the client keeps
                // running and may report a later fix.
                String errText = "定位失败," + aLocation.getErrorCode() + ": " + aLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }


    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, but a client is built and started only when none
        // exists.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位，定位成功后在onLocationChanged中停止
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     *
     */
    @Override
    public void deactivate() {
        // Clearing mlocationClient lets a later activate call build a fresh client.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /*********************** 监听Marker点的点击事件 ***********************/

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Record the marker so that a map tap can hide its window.
        marker.showInfoWindow();
        CurMark = marker;

        // Recentre on the tapped marker at the shared zoom; returning true tells the map that the
        // click is handled.
        MapUtils.moveToPosition(aMap, marker.getPosition().latitude, marker.getPosition().longitude, zoom);
        return true;
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // The marker's object is the Park set in initMarker.
        final Park mPark = (Park)marker.getObject();
        // A new view is inflated on each call, and it makes up the whole info window for the
        // marker.
        View infoWin = LayoutInflater.from(this)
                .inflate(R.layout.view_jishi_marker_detail, null);
        final SyncCircleImageView touxiang = (SyncCircleImageView) infoWin.findViewById(R.id.touxiang);

        TextView Parkmingcheng = (TextView) infoWin.findViewById(R.id.jishimingcheng);
        TextView jianjie= (TextView) infoWin.findViewById(R.id.jianjie);

        Parkmingcheng.setText(mPark.getParking_name());
        jianjie.setText(mPark.getAddress());

        // Park types 1, 2 and 3 pick their own icon; any other type falls back to the type 1 icon.
        if (mPark.getType() == 1)
            touxiang.setImageDrawable(getResources().getDrawable(R.drawable.p_icon_1));
        else if (mPark.getType() == 2)
            touxiang.setImageDrawable(getResources().getDrawable(R.drawable.p_icon_2));
        else if(mPark.getType() == 3)
            touxiang.setImageDrawable(getResources().getDrawable(R.drawable.p_icon_3));
        else
            touxiang.setImageDrawable(getResources().getDrawable(R.drawable.p_icon_1));

        return infoWin;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // There is no separate contents view, because getInfoWindow provides the whole window.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Opens the booking screen for the Park attached to the tapped marker and passes it as the
        // "Park" extra.
        final Park mPark = (Park)marker.getObject();
        Intent intent = new Intent();
        intent.putExtra("Park", mPark);
        intent.setClass(this, ParkYuyueActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.park_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
            ret = true;
        } else {
            if(id == R.id.liebiao){
                // The list screen opens only when parks are loaded; the whole list goes in the
                // "ParkLists" extra, which ParkListActivity reads back with getSerializableExtra.
                if(ParkLists != null && ParkLists.size() > 0)
                {
                    Intent intent = new Intent();
                    intent.putExtra("ParkLists", ParkLists);
                    intent.setClass(this, ParkListActivity.class);
                    startActivity(intent);

                }
                else
                    showToast("附近没有停车场");
            }
            // For the list item too, the return value comes from the superclass call.
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }



    protected void showProgressDialog(String text) {
        // Each call creates a new dialog and overwrites the field, so dismissProgressDialog
        // reaches only the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // The null check lets this run from the request callback and from onDestroy in either
        // order.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

}
