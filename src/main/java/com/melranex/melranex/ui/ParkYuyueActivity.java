/*
 * Books a parking space at one park, received as the "Park" intent extra, and shows that park as a
 * single marker on an AMap map. The car and the arrival time come back through onActivityResult
 * from two child screens, under request codes 20014 and 20013. The duration comes from a list
 * dialog. The booking button checks that all three labels are filled, then sends the order and the
 * user's stored location through NetworkController. On success it closes and opens the result
 * screen with the returned order id. The activity forwards its lifecycle calls to the map view.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.CarListItem;
import com.melranex.melranex.model.Park;
import com.melranex.melranex.model.Yuyueshijian;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.utils.MapUtils;

public class ParkYuyueActivity extends AppCompatActivity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
    private MapView mapView;
    private AMap aMap;

    /**
     * The three xuanze* labels double as the booking state: the booking handler treats a label
     * whose text is still empty as a choice not yet made.
     */
    private TextView lijiyuyue,mingcheng,dizhi,yajin,danjiaxinxi,xuanzecheliang,xuanzeshijian,xuanzeshichang;

    private Park mPark;
    /**
     * Set only from the arrival-time result; the booking handler reads the label text rather than
     * this field.
     */
    private Yuyueshijian mYuyueshijian;

    /**
     * Replaced on every showProgressDialog call, so dismissProgressDialog only closes the most
     * recent dialog.
     */
    private ProgressDialog progressDialog; //加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("停车预约");
        }

        setContentView(R.layout.activity_park_yuyue);

        mapView = (MapView) findViewById(R.id.map);
        // The AMap MapView must receive onCreate with the saved state before init() calls getMap
        // on it.
        mapView.onCreate(savedInstanceState);

        //获取传过来的参数
        mPark= (Park) getIntent().getSerializableExtra("Park");

        mingcheng= (TextView) findViewById(R.id.mingcheng);
        danjiaxinxi= (TextView) findViewById(R.id.danjiaxinxi);
        dizhi= (TextView) findViewById(R.id.dizhi);
        yajin= (TextView) findViewById(R.id.yajin);

        xuanzecheliang= (TextView) findViewById(R.id.xuanzecheliang);
        xuanzeshijian= (TextView) findViewById(R.id.xuanzeshijian);
        xuanzeshichang= (TextView) findViewById(R.id.xuanzeshichang);

        lijiyuyue= (TextView) findViewById(R.id.lijiyuyue);


        xuanzecheliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择爱车
                Intent intent = new Intent(ParkYuyueActivity.this, SelectCarActivity.class);
                // 20014 is the request code that onActivityResult matches to read the chosen car.
                startActivityForResult(intent, 20014);
            }
        });
        xuanzeshijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择到达时间
                Intent intent = new Intent(ParkYuyueActivity.this, SelShijianActivity.class);
                // The park goes along as the "Park" extra, and the picked time comes back under
                // request code 20013.
                intent.putExtra("Park",mPark);
                startActivityForResult(intent, 20013);
            }
        });
        xuanzeshichang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择时长
                AlertDialog.Builder builder = new AlertDialog.Builder(ParkYuyueActivity.this);
                // These labels are what the user sees and what gets sent. The booking handler
                // strips "小时", so picking "15小时" sends a duration of "15".
                final String[] items = { "1小时", "2小时", "3小时", "4小时", "5小时", "6小时", "7小时", "8小时","9小时", "10小时", "11小时", "12小时", "15小时", "24小时", "36小时" };
                builder.setTitle("选择时长");
                builder.setItems(items,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        xuanzeshichang.setText(items[which]);
                    }
                });
                builder.show();
            }
        });

        lijiyuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order car, time, duration; the first empty label shows its toast
                // and stops before any dialog or request.
                final String _xuanzecheliang=xuanzecheliang.getText().toString();
                if (_xuanzecheliang.equals("")){
                    showToast("请选择您的车辆");
                    return;
                }
                String _xuanzeshijian=xuanzeshijian.getText().toString();
                if (_xuanzeshijian.equals("")){
                    showToast("请选择停车到达时间");
                    return;
                }

                String _xuanzeshichang=xuanzeshichang.getText().toString();
                if (_xuanzeshichang.equals("")){
                    showToast("请选择停车时长");
                    return;
                }
                final String shichang=_xuanzeshichang.replace("小时","");
                // The arrival value is the "day time" text written in onActivityResult with ":00"
                // appended, and the duration is the bare hour number.
                final String zhuceshijian=_xuanzeshijian+":00";
                showProgressDialog("正在预约您的车位 ...");
                // 下订单
                String userid=String.valueOf(MelranexApplication.getdUserInfo().getUserid()); //用户ID
                String lat=MelranexApplication.getLatitude(); //用户位置纬度
                String lng=MelranexApplication.getLongitude(); //用户位置经度
                String address=MelranexApplication.getAddress(); //用户位置
                String province=MelranexApplication.province; //省
                String city=MelranexApplication.city; //市
                String district=MelranexApplication.district; //区县

                // The car label text itself, "【plate】 model", is sent as the car value, alongside
                // the park id and the park's p_s_id.
                NetworkController.TingcheAddOrder(ParkYuyueActivity.this, userid,String.valueOf(mPark.getId()),String.valueOf(mPark.getP_s_id()), _xuanzecheliang, zhuceshijian,shichang,
                        lat, lng,address,province,city,district,
                        new ITaskFinishListener() {
                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                // Dismissed first so the loading dialog closes on every outcome,
                                // including a null result.
                                dismissProgressDialog();
                                if (taskResult != null && taskResult.retObj != null) {
                                    BaseResponse response = (BaseResponse) taskResult.retObj;
                                    if (response.getCode()) {
                                        showToast("预约成功");
                                        // On success the response's message field carries the new
                                        // order id, which is passed to ParkAddOrderResultActivity
                                        // as "orderid".
                                        String orderid=response.getMsg();
                                        // Finishing before starting the result screen removes this
                                        // booking screen from the back stack, so pressing back
                                        // does not return to it.
                                        finish();

                                        Intent intent = new Intent(ParkYuyueActivity.this, ParkAddOrderResultActivity.class);
                                        intent.putExtra("orderid",orderid);
                                        startActivity(intent);

                                    } else {
                                        showToast(response.getMsg());
                                    }
                                } else {
                                    // A null result or a null retObj is reported with the
                                    // network_error string.
                                    showToast(R.string.network_error);
                                }
                            }
                        });
            }
        });

        // Both SetValue and init dereference mPark, so the "Park" extra must be present; without
        // it these calls throw.
        SetValue();

        init();
    }

    //设置值
    private void SetValue() {
        //固定的按天计费  非固定的按小时计费
        if (mPark.isGuding()){
            danjiaxinxi.setText("计费标准：￥"+mPark.getUnit_price()+"元/天  剩余车位："+mPark.getZongshu()+"个");
        }else {
            danjiaxinxi.setText("计费标准：￥" + mPark.getUnit_price() + "元/小时  剩余车位：" + mPark.getZongshu() + "个");
        }
        mingcheng.setText(mPark.getParking_name());
        dizhi.setText(mPark.getAddress());
        // The deposit shown is the same unit price, so a unit price of 10 reads as a 10 yuan
        // deposit.
        yajin.setText("预付定金￥" + mPark.getUnit_price() + "元，到店抵扣消费");

    }


    /**
     * 初始化AMap对象
     */
    private void init() {
        // getMap and the three listener registrations only happen while aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
            aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        }


        // Latitude and longitude are strings parsed with Double.valueOf; a non-numeric value
        // throws NumberFormatException. The camera opens at zoom 18.
        String latitude = mPark.getLat();
        String longitude = mPark.getLng();
        //设置打开地图中心点
        MapUtils.moveToPosition(aMap, Double.valueOf(latitude), Double.valueOf(longitude), 18.0F);


        addMaker();
    }

    /**
     * 添加停车场Marker
     */
    private void addMaker() {
        // Park types 1, 2 and 3 get icons park_s_1 to park_s_3. Any other type falls back to the
        // park_s_1 icon.
        Marker marker;
        double latitude = Double.valueOf(mPark.getLat());
        double longitue = Double.valueOf(mPark.getLng());
        // 根据不同类型的停车场，添加不同的Makrer
        if (mPark.getType() == 1) {
            marker = MapUtils.addMarker(aMap, new LatLng(latitude, longitue),
                    BitmapDescriptorFactory.fromResource(R.drawable.park_s_1),
                    mPark.getParking_name(), mPark.getAddress());

        } else if (mPark.getType() == 2) {
            marker = MapUtils.addMarker(aMap, new LatLng(latitude, longitue),
                    BitmapDescriptorFactory.fromResource(R.drawable.park_s_2),
                    mPark.getParking_name(), mPark.getAddress());
        } else if (mPark.getType() == 3){
            marker = MapUtils.addMarker(aMap,new LatLng(latitude,longitue),
                    BitmapDescriptorFactory.fromResource(R.drawable.park_s_3),
                    mPark.getParking_name(),mPark.getAddress());
        } else {
            marker = MapUtils.addMarker(aMap, new LatLng(latitude, longitue),
                    BitmapDescriptorFactory.fromResource(R.drawable.park_s_1),
                    mPark.getParking_name(), mPark.getAddress());
        }
        // getInfoWindow reads the park back from the marker's object to fill its view.
        marker.setObject(mPark);
    }


    /**
     * The onResume, onPause, onSaveInstanceState and onDestroy overrides each forward to the map
     * view, which needs these calls to manage its rendering and state.
     */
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
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click. The info window is shown explicitly, and the camera
        // recentres on the marker at zoom 18.
        marker.showInfoWindow();
        MapUtils.moveToPosition(aMap, marker.getPosition().latitude,
                marker.getPosition().longitude, 18.0F);
        return true;
    }
    @Override
    public View getInfoWindow(Marker marker) {
        // The local mPark hides the field; the park comes from the marker, set in addMaker.
        Park mPark = (Park) marker.getObject();
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_jishi_marker_detail, null);
        SyncCircleImageView touxiang = (SyncCircleImageView) view.findViewById(R.id.touxiang);
        TextView Parkmingcheng = (TextView) view.findViewById(R.id.jishimingcheng);
        TextView jianjie = (TextView) view.findViewById(R.id.jianjie);

        Parkmingcheng.setText(mPark.getParking_name());
        jianjie.setText(mPark.getAddress());
        touxiang.loadImageFromURL(mPark.getCity(),R.drawable.avatar);

        return view;
    }

    /**
     * getInfoWindow always returns a built view, so this returns null.
     */
    @Override
    public View getInfoContents(Marker marker) {

        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    //处理选择到达时间和选择车辆返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the labels unchanged, so the booking checks still see
        // them as unset.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 20013:
                //接收到到达时间
                mYuyueshijian=(Yuyueshijian)data.getSerializableExtra("Shijian");
                // A missing "Shijian" extra leaves the time label empty, and booking stays
                // blocked.
                if (mYuyueshijian!=null){
                    xuanzeshijian.setText(mYuyueshijian.getDay() + " " + mYuyueshijian.getTime());
                }
                break;
            case 20014:
                //接收到选择车辆数据
                CarListItem car = (CarListItem) data.getSerializableExtra("mCarListItem");
                // Neither data nor its "mCarListItem" extra is null-checked, so the car screen
                // must return one with RESULT_OK.
                xuanzecheliang.setText("【" + car.getChepai() + "】 " + car.getCar_model());
                break;
            default:
                break;
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The Up arrow enabled in onCreate simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * 显示正在加载的dialog
     */
    protected void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        // Touching outside does not close the dialog; only dismissProgressDialog does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 消除正在加载的dialog
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示短暂的toast
     */
    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
