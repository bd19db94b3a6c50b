/*
 * Shows the details of one quote whose id arrives as the "baojiaid" intent extra. onCreate binds
 * the views, then getData hides the content and requests the quote; the callback reveals the
 * content and fills it through setData, or shows an error toast and closes the screen when nothing
 * comes back. initView must run before getData because the callback and setData use the bound
 * views.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.NewBaojia;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;

public class OrderBaojiaInfoActivity extends BaseNewActivity implements View.OnClickListener {
	private SyncCircleImageView jishitouxiang;
	private TextView jishixinxi, jishimingcheng, weizhixinxi, baojiajine, baojiashijian, mTitle;
	private NewBaojia mOrderBaojiadan;
	private ScrollView contentbox;
	private String baojiaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baojiainfo);
		this.initTopBar("报价详情");
		this.initView();
		baojiaid = this.getIntent().getStringExtra("baojiaid");
		this.showProgressDialog("正在加载数据 ...");
		this.getData();
	}

	private void getData() {
		// Content stays hidden until a quote arrives, so empty fields are never shown.
		contentbox.setVisibility(View.GONE);
		NetworkController.getOrderBaojiaInfo(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				OrderBaojiaInfoActivity.this.dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					contentbox.setVisibility(View.VISIBLE);
					mOrderBaojiadan = (NewBaojia) taskResult.retObj;
					setData();
				} else {
					showToast("数据载入出错");
					// Without data there is nothing to show, so the screen closes after the toast.
					finish();
				}
			}
		}, baojiaid);
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		jishimingcheng = (TextView) findViewById(R.id.jishimingcheng);
		weizhixinxi = (TextView) findViewById(R.id.weizhixinxi);
		baojiashijian = (TextView) findViewById(R.id.baojiashijian);
		jishitouxiang = (SyncCircleImageView) findViewById(R.id.jishitouxiang);
		jishixinxi = (TextView) findViewById(R.id.jishixinxi);
		baojiajine = (TextView) findViewById(R.id.baojiajine);
		contentbox = (ScrollView) findViewById(R.id.contentbox);
	}

	private void setData() {
		jishimingcheng.setText(mOrderBaojiadan.getJishirealname());
		weizhixinxi.setText(mOrderBaojiadan.getAddress());
		baojiajine.setText("金额：￥" + mOrderBaojiadan.getPrice() + "元");
		baojiashijian.setText("时间：" + mOrderBaojiadan.getAddtime());
		mTitle.setText("备注：" + mOrderBaojiadan.getContent());
		// R.drawable.avatar is passed as the default image for the technician's avatar.
		jishitouxiang.loadImageFromURL(mOrderBaojiadan.getJishitouxiang(), R.drawable.avatar);
		// Tapping the technician info row opens JishiDetailActivity with the quote's technician id
		// as "jishiid".
		jishixinxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderBaojiaInfoActivity.this, JishiDetailActivity.class);
				intent.putExtra("jishiid", mOrderBaojiadan.getJishiid());
				startActivity(intent);
			}
		});
		// A flag of 0 hides the technician info row; any other value shows it.
		if (mOrderBaojiadan.getIsshowjishiinfo() == 0) {
			jishixinxi.setVisibility(View.GONE);
		} else {
			jishixinxi.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
