/*
 * Feedback screen that rejects empty text and otherwise sends it with the user's uid and the
 * application-wide location through NetworkController.Tijiaofankui. On a successful response it
 * shows the server message, returns REQUEST_RESULT through setResult and finishes; on failure it
 * shows the message and stays open.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

/**
 * Feedback screen that sends the entered text along with the address and coordinates held by
 * MelranexApplication.
 */
public class TousujianyiActivity extends BaseActivity implements View.OnClickListener{

	private EditText edittext;
	private Button tijiaoanniu;
	/**
	 * Passed to setResult as the result code after a successful submit.
	 */
	public static final int REQUEST_RESULT =30001;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tousujianyi);
		
		initTopBar();
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initView() {
		edittext = (EditText) findViewById(R.id.edittext);
		tijiaoanniu =(Button) findViewById(R.id.tijiaoanniu);
		tijiaoanniu.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.tijiaoanniu:
				String tijiaoneirong = edittext.getText().toString();
				if (tijiaoneirong.equals("")) {
					showToast("提交内容不能为空");
				}else {
					
					// Location is read from the application at submit time, not when the screen
					// opens.
					String address  =MelranexApplication.getAddress();
					String lat =MelranexApplication.getLatitude();
					String lng =MelranexApplication.getLongitude();
					showProgressDialog("数据提交中，请稍后...");
					NetworkController.Tijiaofankui(this,
							MelranexApplication.getdUserInfo().getUid(), 
							tijiaoneirong, 
							address, 
							lat, 
							lng, 
							new ITaskFinishListener() {
								
								@Override
								public void onTaskFinished(TaskResult taskResult) {
									dismissProgressDialog();
									// A null result or null retObj only closes the progress
									// dialog, with no message, and the screen stays open for
									// another try.
									if (taskResult != null && taskResult.retObj !=null) {
										BaseResponse _BaseResponse = (BaseResponse) taskResult.retObj;
										// Both outcomes show the server's message; only success
										// returns a result and closes the screen.
										if(_BaseResponse.getCode())
										{
											showToast(_BaseResponse.getMsg());
											Intent intent = new Intent();
											setResult(REQUEST_RESULT, intent);
											finish();
										}
										else 
										{
											showToast(_BaseResponse.getMsg());
										}
									}
								}
							});
				}
				break;

		default:
			break;
		}
	}
	
}
