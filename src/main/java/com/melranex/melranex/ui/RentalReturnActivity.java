/*
 * Shows the available car return points on an AMap map around the location cached in
 * MelranexApplication, lets the user pick one, and hands the pick back to the caller as the
 * "rental_store" extra with RESULT_OK. onCreate binds the views, forwards onCreate to the MapView
 * and then calls init. init sets up the map, centres it, places the "my location" marker and
 * requests the store list. When the list arrives, one marker is created per store, each carrying
 * its store, and the first store is preselected. endRentalStore holds the shared selection: marker
 * taps, the list screen's result and the confirm button all read or write it, and ShowReturnInfo
 * redraws the marker icons and the bottom panel from it.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.RentalStore;
import com.melranex.melranex.utils.MapUtils;
import com.melranex.melranex.utils.ToastUtils;

import java.util.ArrayList;

public class RentalReturnActivity extends BaseNewActivity implements AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
	/**
	 * Zoom level used both for the first centring and for the locate button; being static, it is
	 * shared by every instance.
	 */
	private static float zoom = 13;
	private MapView mapView;
	private AMap aMap;
	private ImageView dingwei;
	private RelativeLayout bottombox;
	private TextView store_name, store_address;
	private TextView jiaoche_btn;

	/**
	 * Defaults to 0 when the caller sends no extra and is passed unchanged to the return-list
	 * request.
	 */
	private int mendian_id;

	// "我的位置" marker
	private Marker MyMarker = null;

	/**
	 * Currently selected return store, null until the list loads or the user picks one;
	 * ShowReturnInfo dereferences it, so it must be set before that is called.
	 */
	private RentalStore endRentalStore;
	/**
	 * Created in initMarker with one marker per entry of RentalStoreLists; each marker carries its
	 * RentalStore through setObject.
	 */
	private ArrayList<Marker> MarkerList;
	private ArrayList<RentalStore> RentalStoreLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("选择还车点");

		mendian_id = getIntent().getIntExtra("mendian_id", 0);

		setContentView(R.layout.activity_return_index);
		dingwei = (ImageView) findViewById(R.id.dingwei);
		bottombox = (RelativeLayout) findViewById(R.id.bottombox);
		store_name = (TextView) findViewById(R.id.store_name);
		store_address = (TextView) findViewById(R.id.store_address);
		// 最开始时设置为隐藏
		bottombox.setVisibility(View.GONE);

		jiaoche_btn = (TextView) findViewById(R.id.jiaoche_btn);

		/** 获取地图对象 */
		mapView = (MapView) findViewById(R.id.map);
		/** 这个是必须要调用的方法,重写生命周期的个调用 */
		mapView.onCreate(savedInstanceState);

		// Created here so the confirm button's size check has a list to read before the network
		// response arrives; getRentalStoreListData later replaces it.
		RentalStoreLists = new ArrayList<RentalStore>();

		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		// Guard so the map is configured and the listeners are registered only once.
		if (aMap == null) {
			aMap = mapView.getMap();

			aMap.setMyLocationEnabled(false);

			// 隐藏地图设置控件
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.getUiSettings().setCompassEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);

			aMap.getUiSettings().setAllGesturesEnabled(true);
			aMap.getUiSettings().setScaleControlsEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.getUiSettings().setLogoPosition(2);

			/*
			 * 增加点击事件处理
			 */
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnInfoWindowClickListener(this);
		}

		// Re-centres on the location cached by the application, the same source used for the
		// initial view.
		dingwei.setOnClickListener(v -> {

			MapUtils.moveToPosition(
							aMap,
							MelranexApplication.getInstance().getmAmapLocation().getLat(),
							MelranexApplication.getInstance().getmAmapLocation().getLng(),
							zoom);


		});

		jiaoche_btn.setOnClickListener(v ->{


			// Refuses while no stores are loaded; otherwise returns endRentalStore, which the load
			// step sets to the first store.
			if (RentalStoreLists== null || RentalStoreLists.size()== 0){
				ToastUtils.warning(this,"暂无可用还车点");
			}else{

				Intent intent = new Intent();

				intent.putExtra("rental_store", endRentalStore);

				setResult(RESULT_OK, intent);
				finish();
			}
		});


		MapUtils.moveToPosition(
				aMap,
				MelranexApplication.getInstance().getmAmapLocation().getLat(),
				MelranexApplication.getInstance().getmAmapLocation().getLng(),
				zoom);

		// Added before the stores are requested, so the user's position shows even if no return
		// points come back.
		setMyLocalMarker();

		getRentalStoreListData();
	}

	/**
	 * 设置我的位置 Marker 保存我的位置 Marker 的对象,每次修改我的位置的时候,修改这个 Marker 的坐标
	 */
	private void setMyLocalMarker() {

		// The marker is built once and later calls only move it; its info window is disabled, and
		// onMarkerClick ignores it because its object is not a RentalStore.
		if (MyMarker == null) {
			MarkerOptions markerOptions = new MarkerOptions();

			markerOptions.position(new LatLng(MelranexApplication.getInstance().getmAmapLocation()
					.getLat(), MelranexApplication.getInstance().getmAmapLocation().getLng()));
			markerOptions.title("我的位置");
			markerOptions.snippet(MelranexApplication.getInstance().getmAmapLocation().getAddress());
			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.common_map_location_ic));

			MyMarker = aMap.addMarker(markerOptions);
			MyMarker.setAutoOverturnInfoWindow(true);
			MyMarker.setInfoWindowEnable(false);
			MyMarker.setToTop();
		}

		MyMarker.setPosition(new LatLng(MelranexApplication.getInstance().getmAmapLocation()
				.getLat(), MelranexApplication.getInstance().getmAmapLocation().getLng()));

	}

	private void getRentalStoreListData() {

		showProgressDialog("正在获取数据 ...");

		// A fresh list on each request keeps results from an earlier load from piling up.
		RentalStoreLists = new ArrayList<RentalStore>();

		NetworkController.getRentalReturnListData(
				RentalReturnActivity.this,
				result -> {

					dismissProgressDialog();

					// A null result or retObj leaves the list empty and the dialog dismissed, with
					// no message shown.
					if (result != null && result.retObj != null) {

						RentalStoreLists.addAll((ArrayList<RentalStore>) result.retObj);

						if (RentalStoreLists != null && RentalStoreLists.size() > 0) {
							// Markers are created before the selection so ShowReturnInfo can
							// recolour them.
							initMarker();
							endRentalStore = RentalStoreLists.get(0);
							ShowReturnInfo();

						} else {
							// An empty response hides the locate button and shows an error toast.
							dingwei.setVisibility(View.GONE);
							ToastUtils.error(RentalReturnActivity.this,"没有可用的还车点");
						}

					}
				},
				MelranexApplication.getInstance().getmAmapLocation().getCity(),
				MelranexApplication.getInstance().getmAmapLocation().getLat(),
				MelranexApplication.getInstance().getmAmapLocation().getLng(), mendian_id);
	}

	/**
	 * 显示选中还车点信息
	 */
	private void ShowReturnInfo() {

		if (MarkerList != null) {

			for (Marker mark : MarkerList) {

				RentalStore mmRentalStore = (RentalStore) mark.getObject();
				// Matches by id rather than by reference, so a store that comes back through an
				// Intent extra still finds its marker; with a selected id of 5, that marker gets
				// aks and all others get ak.
				if (mmRentalStore.getId() == endRentalStore.getId()) {
					mark.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.aks));

				} else {
					mark.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ak));

				}

			}

		}
		dingwei.setVisibility(View.VISIBLE);
		bottombox.setVisibility(View.VISIBLE);
		store_name.setText(endRentalStore.getName());
		store_address.setText(endRentalStore.getAddress());
	}

	/**
	 * 初始化 marker
	 */
	private void initMarker() {
		// On a reload, the earlier markers are taken off the map and destroyed; the first call
		// only creates the list.
		if (MarkerList != null) {

			for (Marker mark : MarkerList) {
				mark.remove();
				mark.destroy();

			}
		} else {

			MarkerList = new ArrayList<Marker>();
		}

		RentalStore mRentalStore;
		if (RentalStoreLists != null) {

			for (int i = 0; i < RentalStoreLists.size(); i++) {
				mRentalStore = RentalStoreLists.get(i);

				Marker marker = MapUtils.addMarker(aMap, new LatLng(mRentalStore.getLat(),mRentalStore.getLng()), BitmapDescriptorFactory.fromResource(R.drawable.ak), mRentalStore.getName(),
						mRentalStore.getAddress());
				// Attaching the store lets onMarkerClick and ShowReturnInfo map a marker back to
				// its store.
				marker.setObject(mRentalStore);

				MarkerList.add(marker);

			}

		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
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
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers without a RentalStore, such as MyMarker, are consumed with no action; returning
		// true marks every click as handled.
		if (!(marker.getObject() instanceof RentalStore)) {
			return true;
		}
		endRentalStore = (RentalStore) marker.getObject();
		ShowReturnInfo();
		return true;
	}

	@Override
	public View getInfoWindow(Marker marker) {

		// Both adapter methods return null, so AMap falls back to its default info window.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {

		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rental_map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		if (id == android.R.id.home) {

			this.finish();

		} else if (id == R.id.action_list) {

			Intent intent = new Intent(this, RentalReturnListActivity.class);

			// Passes the whole list as a serializable extra; the list screen indexes it by row
			// position.
			intent.putExtra("data", RentalStoreLists);

			// The request code 10021 is matched in onActivityResult.
			startActivityForResult(intent, 10021);

		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);


		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10021:

				endRentalStore = (RentalStore) data.getSerializableExtra("rental_store");
				// The panel and icons are refreshed only when the result actually carries a store.
				if (endRentalStore != null) {
					ShowReturnInfo();
				}
				break;

			default:
				break;
			}
		}

	}
}
