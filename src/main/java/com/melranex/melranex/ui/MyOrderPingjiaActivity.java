/*
 * Lets the user rate and review an order. The star rating and the text are checked first. They are
 * then sent with the current user's uid and with the orderid and jishiid values read from the
 * launching Intent. A successful reply shows the server message, returns REQUEST_RESULT to the
 * caller and closes the screen. A failed reply only shows the message and leaves the screen open.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

public class MyOrderPingjiaActivity extends BaseActivity implements
		OnClickListener{
	/**
	 * Used as a result code, not a request code: it is passed to setResult after a successful
	 * submission, so the launching screen can tell the review was accepted.
	 */
	public static final  int REQUEST_RESULT=30002;
	private Button tijiaoanniu;
	private EditText edittext;
	private String orderid="";
	private String jishiid="";
	private RatingBar  ratingBar1;


	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_orderpingjia);
		// If either extra is absent, getStringExtra returns null, and that replaces the
		// empty-string default.
		orderid=this.getIntent().getStringExtra("orderid");
		jishiid=this.getIntent().getStringExtra("jishiid");
		initTopBar();
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		edittext = (EditText) findViewById(R.id.edittext);
		tijiaoanniu = (Button) findViewById(R.id.tijiaoanniu);
		tijiaoanniu.setOnClickListener(this);
		ratingBar1 = (RatingBar)findViewById(R.id.ratingBar1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiaoanniu:
			float pingji=ratingBar1.getRating();
			// getRating returns 0 when no star is selected, so a review cannot be sent without a
			// rating; any non-zero rating passes.
			if(pingji==0)
			{
				this.showToast("还有未完成的评分");
				return;
			}
			String tijiaoneirong=edittext.getText().toString();
			// Only an exactly empty string is rejected; text made of spaces alone still goes
			// through.
			if(tijiaoneirong.equals(""))
			{
				this.showToast("评价内容不能为空");
				return;
			}
			
			this.showProgressDialog("数据提交中，请稍后...");
			NetworkController.Tijiaopingjia(this, MelranexApplication.getdUserInfo().getUid(), this.jishiid, tijiaoneirong, this.orderid,pingji,new ITaskFinishListener() {
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					MyOrderPingjiaActivity.this.dismissProgressDialog();
					// A null result or a null retObj only closes the progress dialog and shows no
					// message.
					if (taskResult != null && taskResult.retObj!=null) {
						BaseResponse result=(BaseResponse) taskResult.retObj;
						if(result.getCode())
						{

							MyOrderPingjiaActivity.this.showToast(result.getMsg());
							Intent intent=new Intent();
							MyOrderPingjiaActivity.this.setResult(MyOrderPingjiaActivity.REQUEST_RESULT, intent);
							MyOrderPingjiaActivity.this.finish();
						}
						else
						{
							MyOrderPingjiaActivity.this.showToast(result.getMsg());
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
