/*
 * Submits a type-1 or type-2 result with a remark for one order passed in as the "orderid" extra,
 * chosen with two radio buttons. Type 2 refuses to submit while the remark is empty. On success
 * the message is shown, the result code REQUEST_RESULT2 is set with an empty Intent and the screen
 * closes. The yanshoushenqingbox row opens YanshouListActivity for the same order.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

public class MyOrderYanshouActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 请求码
	 */
	public static final int REQUEST_RESULT2 = 30022;

	private String orderid;
	private Button tijiaoanniu;
	private EditText edittext;
	private RadioButton radioButton3, radioButton4;
	private int type;

	private RelativeLayout kuaisuhuifu;

	private RelativeLayout yanshoushenqingbox;
	private TextView yanshoushenqing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderyanshou);
		orderid = getIntent().getStringExtra("orderid");
		initTopBar();
		initView();
		// Defaults to 1, so a submit with neither radio button checked sends type 1.
		type = 1;
	}

	@Override
	protected void onStart(){
		super.onStart();
	}
	
	private void initView() {
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
		edittext = (EditText) findViewById(R.id.edittext);
		tijiaoanniu = (Button) findViewById(R.id.tijiaoanniu);
		tijiaoanniu.setOnClickListener(this);

		kuaisuhuifu = (RelativeLayout) findViewById(R.id.kuaisuhuifu);
		kuaisuhuifu.setOnClickListener(this);

		yanshoushenqingbox = (RelativeLayout) findViewById(R.id.yanshoushenqingbox);
		yanshoushenqing = (TextView)findViewById(R.id.yanshoushenqing);
		yanshoushenqingbox.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yanshoushenqingbox:
			Intent intent = new Intent(MyOrderYanshouActivity.this,YanshouListActivity.class);
			intent.putExtra("orderid", orderid);
			startActivity(intent);
			break;
		case R.id.tijiaoanniu:
			// The checks run in order, so if both buttons were checked radioButton4 would win and
			// type would be 2.
			if (radioButton3.isChecked() == true) {
				type = 1;
			}
			if (radioButton4.isChecked() == true) {
				type = 2;
			}

			String tijiaoneirong = edittext.getText().toString();
			if (type == 2) {
				// Only an exactly empty remark is refused; a remark of a single space passes and
				// is submitted.
				if (tijiaoneirong.equals("")) {
					showToast("验收不合格请填写备注内容。");
					return;
				}
			}

			// The dialog is dismissed in the callback on every outcome, including a null result.
			showProgressDialog("数据提交中，请稍后...");
			NetworkController.Yanshoushenqing(this,orderid,tijiaoneirong,type,new ITaskFinishListener() {
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					dismissProgressDialog();
					// A null result or retObj closes the dialog silently and keeps the screen open
					// for another attempt.
					if (taskResult != null && taskResult.retObj != null) {
						BaseResponse _BaseResponse = (BaseResponse) taskResult.retObj;
							if(_BaseResponse.getCode() == true){
								showToast(_BaseResponse.getMsg());
								Intent intent = new Intent();
								// An empty Intent is passed so the caller's onActivityResult
								// receives non-null data.
								MyOrderYanshouActivity.this.setResult(REQUEST_RESULT2,intent);
								finish();
							}else{
								showToast(_BaseResponse.getMsg());
							}
					}
				}
			});
			break;
		}
	}
}
