/*
 * Shows a waiting screen for one order: it loads the order's start location, centres a map with
 * gestures and controls turned off on that point with a marker, and counts down from a number of
 * seconds the server supplies. Once that location request succeeds, a one-second Timer posts
 * message 1 to handler0, so each tick runs DoGetChuxingOrderJiedanInfo on the handler's thread,
 * which lowers the shared countdown and polls the order. A countdown of zero cancels the order
 * with a fixed reason, a matching poll reply opens ChuxingOrderInfoActivity, and a failed poll
 * closes the screen. The menu lets the user cancel with a reason picked from a dialog, while back
 * and home only ask before finishing. The MapView must be handed every lifecycle call, and
 * onDestroy stops the timer.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.BasicLocation;
import com.melranex.melranex.ui.view.CircleWaveView;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.MapUtils;
import com.melranex.melranex.utils.ToastUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ChuxingAddorderResultsActivity extends BaseNewActivity {
    /**
     * Read from the intent extra "order_id", or 0 when it is absent; every request this screen
     * sends uses it.
     */
    private int order_id;
    private BasicLocation mBasicLocation;
    private TextView shengyushijian;
    /**
     * Created only in the location response and cancelled and set to null on timeout, on the
     * matching poll reply and in onDestroy, so a null value means no ticks are pending.
     */
    private Timer timer0;
    /**
     * An empty string means no reason has been chosen; CancelOrder refuses to send while it is
     * empty.
     */
    private String cancelreason;
    private AMap aMap;
    private MapView mapView;
    /**
     * Static, so every instance of this activity shares one countdown; onCreate resets it and the
     * location response replaces it.
     */
    private static int shengyushiiantime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("派车中 ...");
        setContentView(R.layout.activity_chuxing_addorder_results);
        Intent intent = getIntent();
        order_id = intent.getIntExtra("order_id", 0);
        cancelreason = "";
        // Starts at 600 seconds until the location response overwrites it with the server's times
        // value.
        shengyushiiantime = 600;
        shengyushijian = findViewById(R.id.shengyushijian);
        mapView = findViewById(R.id.map);
        // The MapView needs onCreate with the saved bundle before getMap is called in init; the
        // later lifecycle overrides forward the remaining calls.
        mapView.onCreate(savedInstanceState);
        CircleWaveView dengdaijiemian = findViewById(R.id.dengdaijiemian);
        dengdaijiemian.setWaveColor(Color.parseColor("#fe4c40"));
        dengdaijiemian.setCenterAlign(true);
        dengdaijiemian.setWaveInterval(120);
        init();
    }

    private void init() {
        // aMap is only fetched and configured while it is still null, so calling init again skips
        // the map setup and only repeats the request.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMyLocationEnabled(false);
            //控制手势
            aMap.getUiSettings().setAllGesturesEnabled(false);
            //不显示指南针
            aMap.getUiSettings().setCompassEnabled(false);
            //设置是否启用/禁用逆时针手势。 true=启用，false=禁用。
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            //控制比例尺控件的可见性 true=可见，false=隐藏
            aMap.getUiSettings().setScaleControlsEnabled(false);
            //控制缩放按钮的可见性。true为可见，false为不可见
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
        // Only a successful reply starts the countdown timer, so if this request fails or is
        // refused, no polling ever begins; onError only shows a toast and does not retry.
        NetworkController.GetChuxingOrderAddLocation(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(ChuxingAddorderResultsActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<BasicLocation> result = JsonUtils.fromJson(response,
                        new TypeToken<BaseResponse<BasicLocation>>() {
                        }.getType());
                if (result.isResult()) {
                    mBasicLocation = result.getData();
                    shengyushiiantime = mBasicLocation.getTimes();
                    // For example, times = 300 shows 300 here, and the first tick one second later
                    // shows 299.
                    shengyushijian.setText(Html.fromHtml(String.format("剩余%d秒", shengyushiiantime)));
                    MapUtils.moveToPosition(aMap, mBasicLocation.getLat(), mBasicLocation.getLng(), 18);
                    LatLng markerLocation = new LatLng(mBasicLocation.getLat(), mBasicLocation.getLng());
                    addMarker(markerLocation, mBasicLocation.getAddress());
                    // The null check stops a second Timer from being scheduled with the same
                    // TimerTask if this response arrives again.
                    if (timer0 == null) {
                        timer0 = new Timer();
                        // Both the first delay and the period are 1000 ms, so ticks arrive once
                        // per second starting one second from now.
                        timer0.schedule(task0, 1000L, 1000L);
                    }
                } else {
                    ToastUtils.error(ChuxingAddorderResultsActivity.this, result.getMessage());
                    // When the server refuses, the screen closes without the map or countdown
                    // having been set up.
                    ChuxingAddorderResultsActivity.this.finish();
                }
            }
        });
    }

    /**
     * The marker carries the address as its snippet and an empty title, and its info window is
     * hidden as soon as it is added.
     */
    private void addMarker(LatLng target, String address) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(target);
        markerOption.title("");
        markerOption.snippet(address);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.common_map_location_ic));
        Marker marker = aMap.addMarker(markerOption);
        marker.hideInfoWindow();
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
        super.onDestroy();
        mapView.onDestroy();
        // Cancelling here stops further ticks from posting to handler0 after the activity is gone.
        if (timer0 != null) {
            timer0.cancel();
            timer0 = null;
        }
    }

    /**
     * Built with no Looper argument while the activity is constructed, so it runs messages on that
     * thread; this moves each tick off the Timer's background thread so views can be updated.
     */
    Handler handler0 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                DoGetChuxingOrderJiedanInfo();
            }
            super.handleMessage(message);
        }
    };

    /**
     * Runs on the Timer's own thread and only posts message 1, leaving all view and network work
     * to handler0.
     */
    TimerTask task0 = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler0.sendMessage(message);
        }
    };

    /**
     * The countdown is lowered before it is tested: at 2 the screen shows 1 and polls; on the next
     * tick it shows 0, stops the timer and cancels with the timeout reason.
     */
    public void DoGetChuxingOrderJiedanInfo() {
        shengyushiiantime--;
        shengyushijian.setText(String.format("剩余 %d 秒", shengyushiiantime));
        if (shengyushiiantime <= 0) {
            if (timer0 != null) {
                timer0.cancel();
                timer0 = null;
            }
            cancelreason = "派单超时系统自动取消";
            CancelOrder();
        } else {
            // Poll errors are ignored; the next tick simply polls again.
            NetworkController.GetChuxingOrderJiedanInfo(this, order_id, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    BaseResponse<String> result = JsonUtils.fromJson(response,
                            new TypeToken<BaseResponse<String>>() {
                            }.getType());
                    if (result.isResult()) {
                        String data = result.getMessage();
                        // Only a successful message equal to "9999" ends the wait; any other
                        // successful message leaves the countdown running.
                        if (data.equals("9999")) {
                            if (timer0 != null) {
                                timer0.cancel();
                                timer0 = null;
                            }
                            Intent intent = new Intent(ChuxingAddorderResultsActivity.this, ChuxingOrderInfoActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing
                            // ChuxingOrderInfoActivity on the back stack instead of stacking a new
                            // one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                            ChuxingAddorderResultsActivity.this.finish();
                        }
                    } else {
                        // A refused poll closes the screen but leaves the timer to onDestroy.
                        showToast(result.getMessage());
                        ChuxingAddorderResultsActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * With an empty reason it only shows a warning and sends nothing; otherwise it shows a wait
     * dialog and finishes whether the server accepts or refuses, while a network error only
     * dismisses the dialog and keeps the screen open.
     */
    private void CancelOrder() {
        if (cancelreason.equals("")) {
            TipDialog.show(this, "亲，为能够提供更好的服务，请您选择一个取消原因。", TipDialog.TYPE.WARNING);
        } else {
            WaitDialog.show(this, getString(R.string.submitting));
            NetworkController.ChuxingCancelOrder(this, order_id, cancelreason, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                }

                @Override
                public void onResponse(final String response, int id) {
                    WaitDialog.dismiss();
                    BaseResponse<String> result = JsonUtils.fromJson(response,
                            new TypeToken<BaseResponse<String>>() {
                            }.getType());
                    if (result.isResult()) {
                        ChuxingAddorderResultsActivity.this.finish();
                    } else {
                        ChuxingAddorderResultsActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chuxing1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Confirming only finishes this screen and sends no cancel request.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("关闭页面将持续为您派车，确定离开？");
            builder.setTitle("提示信息");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", (dialog, which) -> finish());
            builder.show();
            return false;
        } else if (id == R.id.quxiao) {
            List<String> temp_list = new ArrayList<>();
            // Uses the app-wide configured reasons when present; when that list is missing or
            // empty, three built-in reasons are added.
            if (MelranexApplication.UserChuxingConfig != null && MelranexApplication.UserChuxingConfig.getOrdercancelreason() != null) {
                temp_list = MelranexApplication.UserChuxingConfig.getOrdercancelreason();
            }
            if (temp_list.size() == 0) {
                temp_list.add("司机距离太远");
                temp_list.add("司机电话不通");
                temp_list.add("与司机协商一致取消");
            }
            final String[] reasons = temp_list.toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择取消原因");
            // -1 preselects nothing, so pressing the cancel button without picking a reason
            // reaches CancelOrder's empty-reason warning.
            builder.setSingleChoiceItems(reasons, -1, (dialog, which) -> cancelreason = reasons[which]);
            builder.setNegativeButton("继续等待", null);
            builder.setPositiveButton("立即取消", (dialog, which) -> CancelOrder());
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen closes only through the dialog's
        // confirm button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("关闭页面将持续为您派车，确定离开？");
            builder.setTitle("提示信息");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", (dialog, which) -> finish());
            builder.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
