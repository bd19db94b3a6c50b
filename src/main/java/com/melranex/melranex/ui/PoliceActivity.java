/*
 * Screen for a one-tap alarm. Once CALL_PHONE is granted, it starts continuous high-accuracy AMap
 * location and keeps the first fix with a positive latitude in mAmapLocation, then stops the
 * client. Tapping the image sends that position through NetworkController.Police. On a successful
 * result, the response message is used as the phone number offered in a confirm dialog that places
 * the call. activate, deactivate and onDestroy share mlocationClient: activate does nothing while
 * a client exists, and deactivate nulls it.
 */
package com.melranex.melranex.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.AmapLocation;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PoliceActivity extends BaseNewActivity implements AMapLocationListener {

	/**
	 * Null until an accepted fix arrives; the click handler checks it to decide whether anything
	 * is sent at all.
	 */
	private AmapLocation mAmapLocation;
	private AMapLocationClient mlocationClient;
	private TextView address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("一键报警");
		setContentView(R.layout.activity_police);
		address = (TextView) findViewById(R.id.address);
		ImageView baojing = (ImageView) findViewById(R.id.baojing);
		// Clicks before a fix only show an error toast and send nothing.
		baojing.setOnClickListener(v -> {
			if (mAmapLocation != null) {
				NetworkController.Police(PoliceActivity.this, mAmapLocation.getLat(), mAmapLocation.getLng(),
						mAmapLocation.getProvince(), mAmapLocation.getCity(), mAmapLocation.getDistrict(),
						mAmapLocation.getAddress(), new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								ToastUtils.error(PoliceActivity.this, "报警信息发送失败，请重试。");
							}

							@Override
							public void onResponse(String response, int id) {
								final BaseResponse<String> res = (BaseResponse<String>) JsonUtils.fromJson(response,
										new TypeToken<BaseResponse<String>>() {
										}.getType());
								// On success the response message holds the number to dial.
								// ACTION_CALL needs CALL_PHONE, so the permission is checked again
								// at response time instead of relying on the earlier request.
								if (res.isResult()) {
									if (ActivityCompat.checkSelfPermission(PoliceActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
										ToastUtils.error(PoliceActivity.this, "尚未开启拨打电话的权限，无法发起呼叫。");
										return;
									}
									AlertDialog.Builder builder = new AlertDialog.Builder(PoliceActivity.this);
									builder.setMessage(String.format("确定继续拨打 %s？", res.getMessage()));
									builder.setTitle("提示");
									builder.setNegativeButton("取消", null);
									builder.setPositiveButton("确认", (dialog, which) -> {
										Intent intent = new Intent(Intent.ACTION_CALL,
												Uri.parse(String.format("tel:%s", res.getMessage())));
										startActivity(intent);
									});
									builder.show();
								} else if (res.getMessage().equals("尚未登录")) {
									Intent intent = new Intent(PoliceActivity.this, MobileLoginActivity.class);
									//清除历史栈的标识
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								} else {
									ToastUtils.error(PoliceActivity.this, res.getMessage());
								}
							}
						});
			} else {
				ToastUtils.error(PoliceActivity.this, "尚未定位，无法提交报警信息！");
			}

		});
		// Location starts only from the granted branch of this request, so without CALL_PHONE no
		// fix is ever taken and every click ends in the not-located toast.
		RequestPermission();
	}

	private void RequestPermission() {
		RxPermissions rxPermissions = new RxPermissions(this);
		// Only CALL_PHONE is requested, so requestEach emits a single Permission object.
		rxPermissions.requestEach(Manifest.permission.CALL_PHONE).subscribe(permission -> { // will emit 1 Permission object
			if (permission.granted) {
				// `permission.name` is granted !
				activate();
			} else if (permission.shouldShowRequestPermissionRationale) {
				// Denied permission without ask never again
				ToastUtils.error(PoliceActivity.this, "需要授权才能使用，请重新授权。");
			} else {
				ToastUtils.error(PoliceActivity.this, "需要授权才能使用，请重新授权。");
				// Denied permission with ask never again
				// Need to go to the settings
			}
		});
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The progress dialog is dismissed on every callback, including errors and rejected fixes,
		// while updates keep arriving every 10 seconds.
		dismissProgressDialog();
		if (location != null) {
			if (location.getErrorCode() == 0) {
				// A fix with latitude zero or below is ignored; the client keeps running and the
				// next update is tried instead.
				if (location.getLatitude() > 0) {
					mAmapLocation = new AmapLocation();
					mAmapLocation.setProvince(location.getProvince());
					mAmapLocation.setSpeed(location.getSpeed());
					mAmapLocation.setBearing(location.getBearing());
					mAmapLocation.setAccuracy(location.getAccuracy());
					mAmapLocation.setLat(location.getLatitude());
					mAmapLocation.setLng(location.getLongitude());
					mAmapLocation.setAddress(location.getAddress());
					mAmapLocation.setAltitude(location.getAltitude());
					mAmapLocation.setCity(location.getCity());
					mAmapLocation.setCitycode(location.getCityCode());
					mAmapLocation.setDistrict(location.getDistrict());
					mAmapLocation.setStreetnumber(location.getStreetNum());
					mAmapLocation.setStreet(location.getStreet());
					mAmapLocation.setIstrace(0);
					// Stopping after the first accepted fix freezes mAmapLocation at that position
					// for the rest of the screen's life.
					deactivate();
					address.setText(mAmapLocation.getAddress());
				}
			}
		}
	}

	public void activate() {
		//尚未启动定位时，显示等待UI并开始定位
		if (null == mlocationClient) {
			showProgressDialog("定位中 ...");
			try {
				//初始化client
				mlocationClient = new AMapLocationClient(this);
				AMapLocationClientOption locationOption = new AMapLocationClientOption();
				//设置定位监听
				mlocationClient.setLocationListener(this);
				//设置为高精度定位模式
				locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				//设置定位参数
				locationOption.setNeedAddress(true); //设置是否需要显示地址信息
				// Continuous mode lets rejected fixes be retried at the interval until
				// onLocationChanged calls deactivate.
				locationOption.setOnceLocation(false);      //设置是否单次定位
				locationOption.setWifiActiveScan(true);
				locationOption.setMockEnable(false);
				// Until a fix is accepted, another attempt follows every 10000 ms (10 seconds).
				locationOption.setInterval(10000);
				mlocationClient.setLocationOption(locationOption);
				//启动定位
				mlocationClient.startLocation();
			} catch (Exception e) {
				// If the exception comes after the client was assigned, mlocationClient stays
				// non-null, so later activate calls do nothing until deactivate runs.
				showToast(e.getMessage());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the location client before the activity is torn down.
		deactivate();
		super.onDestroy();
	}

	/**
	 * 停止定位
	 */
	public void deactivate() {
		// The null check lets deactivate run more than once, as it does from both
		// onLocationChanged and onDestroy.
		if (null != mlocationClient) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

}
