/*
 * Shows the details of one parking order, fetched by the id passed in the "orderid" extra, and
 * offers payment or map navigation. onCreate binds the views and reads the id, and onResume shows
 * a progress dialog and fetches again on every resume. The network callback stores the order and
 * calls setView to fill the screen, or shows a toast and closes the screen on failure. The pay
 * button and tip appear only for status 5, and the navigation button hands a geo URI to another
 * app.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.ParkOrder;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

public class ParkOrderInfoActivity extends AppCompatActivity{

	private TextView cheliangxinxi,text1,text2,text3,paybtn,text21,text22,daohangbtn,tipinfo,text4;
	private ScrollView contentbox;
	/**
	 * Defaults to 0 when the extra is absent, and 0 is then sent to the server as the id.
	 */
	private int orderid;
	/**
	 * Set only by the fetch callback; setView and the navigation click both read it and assume it
	 * is non-null.
	 */
	private ParkOrder mParkOrder;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("订单详情");
		}
		setContentView(R.layout.activity_park_order_info);
		initView();

		// Read after the views are bound and before onResume triggers the first fetch.
		orderid = getIntent().getIntExtra("orderid", 0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on every resume, so returning from another screen refreshes the details.
		showProgressDialog("正在加载数据 ...");
		getData();
	}

	private void initView(){
		contentbox = (ScrollView)findViewById(R.id.contentbox);
		cheliangxinxi = (TextView) findViewById(R.id.cheliangxinxi);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text21 = (TextView) findViewById(R.id.text21);
		text22 = (TextView) findViewById(R.id.text22);
		text4 = (TextView) findViewById(R.id.text4);
		paybtn = (TextView) findViewById(R.id.paybtn);
		daohangbtn = (TextView) findViewById(R.id.daohangbtn);
		tipinfo = (TextView) findViewById(R.id.tipinfo);
	}
	private void setView(){

		cheliangxinxi.setText(mParkOrder.getChexing());
		text1.setText("预约时间："+mParkOrder.getBegin_time());
		text4.setText("停留时间："+mParkOrder.getHours()+" 小时");
		text2.setText("费用合计：￥" + mParkOrder.getPrice() + "元");
		// Only status 5 shows the pay button and tip; 10, 15 and 100 hide them; any other code
		// leaves the status text and both views as the layout defined them.
		if(mParkOrder.getStatus()==5){
			text3.setText("订单状态：待付款");
			paybtn.setVisibility(View.VISIBLE);
			paybtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ParkOrderInfoActivity.this,MyOrderPayActivity.class);
					// Here the id goes out as a string; the detail screen finishes so that Back
					// from the payment screen skips it.
					intent.putExtra("orderid",String.valueOf(orderid));
					startActivity(intent);
					finish();
				}
			});
			tipinfo.setVisibility(View.VISIBLE);
		}else if(mParkOrder.getStatus()==10){
			text3.setText("订单状态：已付款");
			paybtn.setVisibility(View.GONE);
			tipinfo.setVisibility(View.GONE);
		}else if(mParkOrder.getStatus()==15){
			text3.setText("订单状态：待评价");
			paybtn.setVisibility(View.GONE);
			tipinfo.setVisibility(View.GONE);
		}else if(mParkOrder.getStatus()==100){
			text3.setText("订单状态：已取消");
			paybtn.setVisibility(View.GONE);
			tipinfo.setVisibility(View.GONE);
		}
		text21.setText("名称：" + mParkOrder.getParking_name());
		text22.setText("地址：" + mParkOrder.getAddress());

		daohangbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Latitude and longitude form the point, and the encoded address is the query,
					// so spaces or commas in it do not break the URI.
					Uri mUri = Uri.parse("geo:" + mParkOrder.getLat() + "," + mParkOrder.getLng() + "?q=" + Uri.encode(mParkOrder.getAddress()));
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				} catch (Exception e) {
					showToast("手机未安装导航软件");
				}
			}
		});
		// The content stays hidden until the order has been bound, so no empty fields are shown.
		contentbox.setVisibility(View.VISIBLE);
	}
	private void getData(){
		NetworkController.getParkOrderInfo(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					mParkOrder = (ParkOrder) taskResult.retObj;
					setView();
				}else{
					// Any failed or empty response closes the screen after the toast.
					showToast("获取订单信息出错，请重试！");
					finish();
				}
			}
		}, String.valueOf(orderid));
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
