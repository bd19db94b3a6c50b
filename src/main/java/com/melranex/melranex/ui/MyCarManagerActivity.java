/*
 * Lists the signed-in user's cars and lets a row tap delete that car after confirmation. The list
 * is fetched through NetworkController.GetMyCarList with the uid read from MelranexApplication,
 * and the result arrives in onTaskFinished, which replaces mCarList and switches between the list
 * and the no-data box. onResume, pull-to-refresh and each successful deletion all clear the list
 * and fetch again, so returning from AddCarActivity shows a fresh list. Deletion uses its own
 * anonymous listener, while list loading uses the activity itself as the listener.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.CarListItem;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class MyCarManagerActivity extends AppCompatActivity implements View.OnClickListener,
		ITaskFinishListener,XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private ArrayList<CarListItem> mCarList;
	private CarListAdapter adapter;
	private String uid;
	public static final int RESULT_CAR = 10;
	private RelativeLayout wushuju;
	private XListView listView;
	private int page;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_manage);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar!= null){
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("我的车辆");
		}
		mCarList = new ArrayList<>();
		// The uid is read once at creation, so getdUserInfo must already return a user here, and
		// every later request reuses this value.
		uid = MelranexApplication.getdUserInfo().getUid();
		wushuju = (RelativeLayout) findViewById(R.id.nodatabox);
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		// Only pull-to-refresh is enabled; the whole list comes back in one response, so load-more
		// stays off.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new CarListAdapter();
		listView.setAdapter(adapter);
		page = 1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mycars, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		// AddCarActivity is started without awaiting a result, because onResume reloads the list
		// when this screen returns to the front.
		if (id == R.id.addcars) {
			Intent intent = new Intent(MyCarManagerActivity.this,
					AddCarActivity.class);
			startActivity(intent);
		}else if(id == android.R.id.home){
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void getData() {
		// The activity acts as the completion listener, so every fetch ends in onTaskFinished.
		NetworkController.GetMyCarList(this,uid,this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		showProgressDialog("正在加载数据 ...");
		// The visible list is emptied before the request so old rows are not shown while it loads;
		// the adapter reads mCarList on every call, so reassigning the field and notifying is
		// enough.
		mCarList=new ArrayList<>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Both loading indicators are stopped whatever the outcome, since this one callback ends
		// initial loads, resume reloads and pull refreshes alike.
		dismissProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		// On failure mCarList keeps the empty list set before the request, so the toast is shown
		// together with the no-data box.
		if (taskResult != null&&taskResult.retObj!=null) {
			// Unchecked cast: the list request is expected to return an ArrayList of CarListItem
			// in retObj.
			mCarList = (ArrayList<CarListItem>) taskResult.retObj;
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
		// A null or empty result hides the list and shows the no-data box instead.
		if(mCarList!=null&&mCarList.size()>0){
			listView.setVisibility(View.VISIBLE);
			wushuju.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			wushuju.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		mCarList = new ArrayList<>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The guard avoids building a delete dialog when there are no loaded rows.
		if(mCarList!=null&&mCarList.size()>0){
			// The list has a header row, so item positions are shifted by one
			final CarListItem mCarListItem=mCarList.get(position-1);
			AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
			alertDialog.setMessage("确定删除车辆？");
			alertDialog.setTitle("提示信息");
			// Cancel has no listener, so it just dismisses the dialog without contacting the
			// server.
			alertDialog.setNegativeButton("取消",null);
			alertDialog.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The tapped item is captured as final so the later network callback deletes
					// the car the user confirmed, even if mCarList has been replaced meanwhile.
					NetworkController.ClearCar(MyCarManagerActivity.this, uid, mCarListItem.getId(), new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							if (taskResult != null&&taskResult.retObj!=null) {
								BaseResponse response = (BaseResponse) taskResult.retObj;
								// A false code means the server refused the deletion, and its
								// message is shown as given.
								if (!response.getCode()) {
									showToast(response.getMsg());
								} else {
									showToast("删除成功");
									// After a successful delete the same reset and reload steps as
									// onResume run, so the removed car disappears once the fresh
									// list arrives.
									page = 1;
									showProgressDialog("正在加载数据 ...");
									mCarList=new ArrayList<>();
									adapter.notifyDataSetChanged();
									getData();
								}
							} else {
								Toast.makeText(MyCarManagerActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
			alertDialog.show();
		}
	}


	class CarListAdapter extends BaseAdapter {
		/**
		 * One holder field is shared and reassigned on every getView call, so it is only valid for
		 * the row currently being bound.
		 */
		private ViewHolder holder = null;

		@Override
		public int getCount() {
			// No null check here: mCarList must never be null while the adapter is attached, which
			// holds because the code assigns it only new lists or a non-null retObj.
			return mCarList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCarList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and their child views cached in the tag; recycled rows reuse
			// the cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyCarManagerActivity.this)
						.inflate(R.layout.car_list_item, null);
				holder.chepaixinxi = (TextView) convertView.findViewById(R.id.chepaixinxi);
				holder.chexing = (TextView) convertView.findViewById(R.id.chexing);
				holder.dengjishijian = (TextView) convertView.findViewById(R.id.dengjishijian);
				holder.chejiahao = (TextView) convertView.findViewById(R.id.chejiahao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A car with plate "P" and model "M" renders the plate alone, then "爱车型号：M", followed
			// by the registration date and frame number lines.
			holder.chepaixinxi.setText(mCarList.get(position).getChepai());
			holder.chexing.setText("爱车型号：" + mCarList.get(position).getCar_model());
			holder.dengjishijian.setText("登记日期："
					+ mCarList.get(position).getBirth());
			holder.chejiahao.setText( "车架号码："+ mCarList.get(position).getCar_number());
			return convertView;
		}

	}

	/**
	 * Holds the four text views of a car row so getView avoids repeated lookups.
	 */
	static final class ViewHolder {
		TextView chepaixinxi;
		TextView chexing;
		TextView dengjishijian;
		TextView chejiahao;
	}

	/**
	 * Each call dismisses any dialog still showing before creating a new one and storing it in
	 * the field.
	 */
	protected void showProgressDialog(String text) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	protected void dismissProgressDialog(){
		// Guards the case where dismiss is called before any dialog was ever shown.
		if (progressDialog != null){
			progressDialog.dismiss();
		}
	}
	protected void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	protected void showToast(int resId){
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
