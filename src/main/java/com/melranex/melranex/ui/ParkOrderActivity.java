/*
 * Shows the signed-in user's parking orders in a paged pull-to-refresh list and opens a detail
 * screen when an order is tapped. onResume and onRefresh reset to page 1 with a new list object,
 * onLoadMore advances the page, and all three then call getData, whose callback appends the
 * fetched page and redraws the list. The inner adapter reads the ParkOrdersDatas field directly,
 * so replacing that field is what empties the list on screen. When a fetch fails, the page counter
 * is rolled back so the next load-more asks for the same page again.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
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
import com.melranex.melranex.model.ParkOrder;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class ParkOrderActivity extends AppCompatActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{

	private XListView mListView;
	private DataAdapter adapter;
	private RelativeLayout nodata;
	private ProgressDialog progressDialog;
	/**
	 * Read once in onCreate from the application's user info and sent as a string with every page
	 * request.
	 */
	private int userid;
	/**
	 * 1-based page index sent to the server; load-more raises it before fetching, and a failed
	 * fetch lowers it again, never below 1.
	 */
	private int page=1;
	/**
	 * Replaced rather than cleared on every page-1 reload, so a callback holding the old reference
	 * can tell its response is stale.
	 */
	private ArrayList<ParkOrder> ParkOrdersDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("停车订单");
		}
		setContentView(R.layout.activity_park_order);


		ParkOrdersDatas = new ArrayList<ParkOrder>();
		mListView = (XListView)findViewById(R.id.pull_refresh_list);
		nodata = (RelativeLayout)findViewById(R.id.nodata);
		adapter = new DataAdapter();
		mListView.setAdapter(adapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// onResume runs after onCreate, so userid is set before the first getData call.
		userid = MelranexApplication.getdUserInfo().getUserid();
		nodata.setVisibility(View.GONE);


	}
	private void getData(){
		// The list this request will fill, compared against the field when the response arrives.
		final ArrayList<ParkOrder> targetList = ParkOrdersDatas;
		NetworkController.getUserParkOrderList(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// A response for a list that has since been replaced by a page-1 reload is dropped.
				if (targetList != ParkOrdersDatas) {
					return;
				}
				// The dialog and both list indicators are stopped on success and failure alike.
				dismissProgressDialog();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
				if (taskResult != null && taskResult.retObj != null) {
					// Page 1 always starts from a fresh empty list, so page 1 effectively replaces
					// the contents and later pages append to them.
					ParkOrdersDatas.addAll((ArrayList<ParkOrder>) taskResult.retObj);
					adapter.notifyDataSetChanged();
					// An empty page 1 shows the no-data view; an empty later page leaves earlier
					// rows in the list, so the view stays hidden.
					if(ParkOrdersDatas.size()>0){
						nodata.setVisibility(View.GONE);
					}else{
						nodata.setVisibility(View.VISIBLE);
					}
				}else{
					// Failure shows the no-data view even when earlier pages are still listed.
					nodata.setVisibility(View.VISIBLE);
					// Example: page 3 fails, page drops to 2, and the next load-more requests page
					// 3 again; a failed page 1 stays at 1.
					if (page > 1) {
						page = page - 1;
					}
				}
			}
		},String.valueOf(userid),page);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes to the front, including on return from the detail
		// screen, so the list is reloaded from page 1.
		page = 1;
		ParkOrdersDatas = new ArrayList<ParkOrder>();
		// Redraw right after the swap so old rows disappear before the response arrives.
		adapter.notifyDataSetChanged();
		showProgressDialog("正在加载数据 ...");
		getData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		ParkOrdersDatas = new ArrayList<ParkOrder>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Raised before the fetch because getData reads the field when it builds the request.
		page = page+1;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// the list's first row is the pull-to-refresh header
		ParkOrder mParkOrder = ParkOrdersDatas.get(position -1 );
		Intent intent = new Intent(this,ParkOrderInfoActivity.class);
		// The order id is passed both as an int extra and inside the page address in the next
		// extra.
		intent.putExtra("orderid",mParkOrder.getId());
		intent.putExtra("url","http://wap.parkapp.example/Portal/ParkOrder/orderinfo/orderid/"+String.valueOf(mParkOrder.getId()));
		startActivity(intent);
	}

	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ParkOrdersDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return ParkOrdersDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position, not the order id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ParkOrder mParkOrder = ParkOrdersDatas.get(position);
			// Inflate and look up child views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ParkOrderActivity.this).inflate(R.layout.view_item_park_order_list, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.des = (TextView) convertView.findViewById(R.id.des);
				holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
				holder.zhuangtaitxt = (TextView) convertView.findViewById(R.id.zhuangtaitxt);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.title.setText(mParkOrder.getParking_name());
			holder.des.setText("预约："+mParkOrder.getBegin_time()+" / "+mParkOrder.getHours()+"小时");
			holder.jiage.setText("费用：￥"+mParkOrder.getPrice()+"元");
			holder.address.setText("地址："+mParkOrder.getAddress());
			// Only status codes 5, 10, 15 and 100 have a label here; other codes show none.
			switch (mParkOrder.getStatus()){
				case 5:
					holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#33cc99'>待付款</font>"));
					break;
				case 10:
					holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#3399cc'>已付款</font>"));
					break;
				case 15:
					holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#cc9933'>待评价</font>"));
					break;
				case 100:
					holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#999999'>已取消</font>"));
					break;
				default:
					// Clearing is needed because a recycled row would otherwise keep the previous
					// order's label.
					holder.zhuangtaitxt.setText("");
					break;
			}
			return convertView;
		}

		private class ViewHolder{
			public TextView title;
			public TextView des;
			public TextView jiage;
			public TextView zhuangtaitxt;
			public TextView address;
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * A new dialog is created on every call and only the latest one is kept, so
	 * dismissProgressDialog closes only that one.
	 */
	protected void showProgressDialog(String message){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	protected void dismissProgressDialog(){
		if(null!=progressDialog){
			progressDialog.dismiss();
		}
	}
	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int messageID) {
		Toast.makeText(this, messageID, Toast.LENGTH_SHORT).show();
	}

}
