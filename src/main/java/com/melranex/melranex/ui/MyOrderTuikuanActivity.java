/*
 * Handles a refund request for one order. On creation it fetches the refund details for the
 * orderid and type from the launching Intent, with the reply and button panels hidden behind a
 * progress view. onTaskFinished then shows the order number and the largest amount that can be
 * claimed, and keeps that data in mTuikuandan. On submit, the typed amount is checked against that
 * limit and a reason is required. The request is then posted, and on success the screen returns
 * REQUEST_RESULT1 and closes.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.Tuikuandan;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

public class MyOrderTuikuanActivity extends BaseActivity implements OnClickListener ,ITaskFinishListener{
	/**
	 * Result code set on success, so the caller can tell that the refund request was accepted.
	 */
	public static final  int REQUEST_RESULT1=30012;
	private EditText edittext1;
	private EditText edittext2;
	private TextView zhifubaobtn;
	private TextView textView1;
	private TextView textView2;

	private String orderid="";
	private String type="";
	private View progressbar;
	private LinearLayout kuaisuhuifu;
	private LinearLayout zhifuanniubox;
	/**
	 * Set only when the details load succeeds; the amount check in onClick reads its limit from
	 * here.
	 */
	private Tuikuandan mTuikuandan;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_ordertuikuan);
		orderid=getIntent().getStringExtra("orderid");
		type=getIntent().getStringExtra("type");
		initTopBar();
		initView();	
		getInfo();
	}

	private void initView() {
		progressbar = findViewById(R.id.rl_progress); 
		progressbar.setVisibility(View.VISIBLE);
		zhifubaobtn = (TextView) findViewById(R.id.zhifubaobtn);
		zhifubaobtn.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		zhifubaobtn = (TextView) findViewById(R.id.zhifubaobtn);
		kuaisuhuifu=(LinearLayout) findViewById(R.id.kuaisuhuifu);
		kuaisuhuifu.setVisibility(View.GONE);
		zhifuanniubox=(LinearLayout) findViewById(R.id.zhifuanniubox);
		zhifuanniubox.setVisibility(View.GONE);
	}
	
	private void getInfo() {
		progressbar.setVisibility(View.VISIBLE);
		String lat = MelranexApplication.getLatitude();
		String lng = MelranexApplication.getLongitude();
		// The activity itself is the listener, so the reply arrives in onTaskFinished below.
		NetworkController.getTuikuandanInfo(this, this,orderid,type);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressbar.setVisibility(View.GONE);
		// On failure the panels stay hidden and only an error toast appears, so no limit is loaded
		// into the form.
		if (taskResult != null && taskResult.retObj!=null) {
			mTuikuandan=(Tuikuandan) taskResult.retObj;
			kuaisuhuifu.setVisibility(View.VISIBLE);
			zhifuanniubox.setVisibility(View.VISIBLE);
			textView1.setText("订单编号："+mTuikuandan.getSn());
			textView2.setText("当前可申请金额：￥"+mTuikuandan.getJine()+"元");
		} else {
			showToast(R.string.network_error);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifubaobtn:
			String price=edittext1.getText().toString();
			String content=edittext2.getText().toString();
			float amount;
			// Input that cannot be parsed, including an empty field, throws NumberFormatException
			// and gets the same message as a non-positive amount.
			try {
				amount=Float.valueOf(price);
			} catch (NumberFormatException e) {
				this.showToast("申请金额不能小于0元");
				return;
			}
			if(amount<=0)
			{
				this.showToast("申请金额不能小于0元");
				return;
			}
			// The amount must lie in (0, limit]: with a limit of 10, an amount of 10 is accepted
			// and 10.01 is rejected.
			if(amount>mTuikuandan.getJine())
			{
				this.showToast("申请金额不能大于"+mTuikuandan.getJine()+"元");
				return;
			}
			if(content.equals(""))
			{
				this.showToast("申请理由不能为空");
				return;
			}
			this.showProgressDialog("数据提交中，请稍后...");
			// The raw text in price is sent, not the parsed amount, so the server receives exactly
			// what the user typed, for example "5.50".
			NetworkController.Tijiaotuikuanshenqing(this, orderid, content,price,new ITaskFinishListener() {
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					MyOrderTuikuanActivity.this.dismissProgressDialog();
					if (taskResult != null && taskResult.retObj!=null) {
						BaseResponse result=(BaseResponse) taskResult.retObj;
						if(result.getCode())
						{
							MyOrderTuikuanActivity.this.showToast(result.getMsg());
							Intent intent=new Intent();
							MyOrderTuikuanActivity.this.setResult(MyOrderTuikuanActivity.REQUEST_RESULT1, intent);
							MyOrderTuikuanActivity.this.finish();
						}
						else
						{
							MyOrderTuikuanActivity.this.showToast(result.getMsg());
						}
					} 	
			}
			});
			break;
		default:
			break;
		}
	}
	
}
