/*
 * Shows the signed-in user's cars loaded from the network and returns the car the user taps to the
 * calling screen. Each onResume, and each pull-to-refresh, clears the list and asks
 * NetworkController for the cars, with this activity as the listener. onTaskFinished then replaces
 * mCarList and switches between the list and an empty-state box. The inner adapter reads mCarList
 * directly, so each reassignment of that field is followed by notifyDataSetChanged. A tap puts the
 * chosen item in the result Intent and finishes the activity.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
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
import com.melranex.melranex.model.CarListItem;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 选择已有车辆界面
 */
public class SelectCarActivity extends AppCompatActivity implements View.OnClickListener ,ITaskFinishListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{


	/**
	 * The adapter reads this field on every call, so it is replaced as a whole rather than edited
	 * in place.
	 */
	private ArrayList<CarListItem> mCarList;
	private ProgressDialog progressDialog;
	private int page;
	private XListView listView;
	private CarListAdapter adapter;
	/**
	 * Empty-state box shown in place of the list when no cars are loaded.
	 */
	private RelativeLayout wushuju;
	/**
	 * Cached once in onCreate and sent with every list request.
	 */
	private String uid;
	public static final int RESULT_CAR=10;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("选择车辆");
		}

		mCarList=new ArrayList<CarListItem>();
		uid=MelranexApplication.getdUserInfo().getUid();

		wushuju=(RelativeLayout) findViewById(R.id.nodatabox);

		listView=(XListView) findViewById(R.id.pull_refresh_list);
		
		// Only pull-to-refresh is enabled, so the whole list comes from a single request.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		adapter=new CarListAdapter();
		listView.setAdapter(adapter);
		
		page=1;
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mycars, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.addcars) {
			Intent intent=new Intent(SelectCarActivity.this, AddCarActivity.class);
			// Started without asking for a result; the new car shows up because onResume reloads
			// the list when this screen comes back.
			startActivity(intent);
			return true;
		}else if(id ==android.R.id.home){
			// Closing through the home arrow sets no result, so the caller receives the default
			// canceled result.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void getData() {
		NetworkController.GetMyCarList(this,uid,this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the list is fetched at launch and again after returning
		// from AddCarActivity; clearing first keeps old rows from showing under the dialog.
		page=1;
		showProgressDialog("正在加载数据 ...");
		mCarList=new ArrayList<CarListItem>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Runs for both success and failure, and stops the header's refresh animation in either
		// case.
		dismissProgressDialog();
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		this.listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		
		// On failure mCarList keeps what it held, which after onResume or onRefresh is the empty
		// list, so the empty box appears.
		if (taskResult != null && taskResult.retObj != null) {
			// The cast assumes retObj is an ArrayList of CarListItem; any other type throws
			// ClassCastException here.
			mCarList = (ArrayList<CarListItem>) taskResult.retObj;
			adapter.notifyDataSetChanged();
			
		}else{
			Toast.makeText(SelectCarActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
		
		// For example, 3 cars shows the list and hides the box, while 0 cars or a null list shows
		// the box.
		if (mCarList != null && mCarList.size() > 0){
			this.listView.setVisibility(View.VISIBLE);
			wushuju.setVisibility(View.GONE);
		}else{
			this.listView.setVisibility(View.GONE);
			wushuju.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		mCarList = new ArrayList<CarListItem>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The guard keeps taps from indexing into an empty list.
		if (mCarList!=null&&mCarList.size()>0) {
			// position is offset by the list's header view
			CarListItem mCarListItem=mCarList.get(position-1);
			Intent intent=new Intent();
			// The caller reads the item back under this key; putExtra accepts it only because
			// CarListItem is Serializable or Parcelable.
			intent.putExtra("mCarListItem", mCarListItem);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	protected void showProgressDialog(String msgString) {
		// Each call creates a new dialog and drops the reference to the previous one, so
		// dismissProgressDialog closes only the latest.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msgString);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		// Null only if no dialog was ever shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resid) {
		Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Holds the four row TextViews so that recycled rows skip the findViewById lookups.
	 */
	static final class ViewHolder {
		TextView chepaixinxi;
		TextView chexing;
		TextView dengjishijian;
		TextView chejiahao;
	}	
	
	class CarListAdapter extends BaseAdapter{

		/**
		 * Reassigned at the start of every getView, so no row reuses another row's views.
		 */
		private ViewHolder holder=null;
		
		@Override
		public int getCount() {
			return mCarList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCarList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position also serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paramViewGroup) {
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(SelectCarActivity.this).inflate(R.layout.car_list_item, null);
				holder.chepaixinxi=(TextView) convertView.findViewById(R.id.chepaixinxi);
				holder.chexing=(TextView) convertView.findViewById(R.id.chexing);
				holder.dengjishijian=(TextView) convertView.findViewById(R.id.dengjishijian);
				holder.chejiahao=(TextView) convertView.findViewById(R.id.chejiahao);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.chepaixinxi.setText(mCarList.get(position).getChepai());
			// The fixed caption is prefixed to the raw field value, for example the model label
			// followed by getCar_model().
			holder.chexing.setText("爱车型号："+mCarList.get(position).getCar_model());
			holder.dengjishijian.setText("登记日期："+mCarList.get(position).getBirth());
			holder.chejiahao.setText("车架号码："+mCarList.get(position).getCar_number());

			return convertView;
		}
		
	}
}
