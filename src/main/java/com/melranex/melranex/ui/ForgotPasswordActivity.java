/*
 * Lets a user reset a password by phone number: one button requests an SMS code and another
 * submits the phone, code and new password. Both requests go through NetworkController, whose
 * callbacks close the progress dialog and show the server message or a network error. A successful
 * code request starts a Timer whose task counts time down once a second on a background thread and
 * posts to the handler. The handler shows the remaining seconds and keeps the request button
 * disabled until the count runs out. A successful reset finishes the activity.
 */
package com.melranex.melranex.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.CommonUtils;
import com.melranex.melranex.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码界面
 */
public class ForgotPasswordActivity extends BaseNewActivity {
	private EditText mobile;// 用户手机号
	private EditText yanzhengma;
	private EditText password;
	private TextView huoquyanzhengma;
	private TextView tijiaoanniu;

	/**
	 * Created anew for each successful code request and cancelled in onDestroy.
	 */
	private Timer timer;
	private MyTask timerTask;
	/**
	 * Seconds left before another code can be requested; MyTask decrements it and the handler
	 * reads it.
	 */
	private int time;
	private static final int HANDLER_TIMER = 100;// 计时器
	private static final int MAX_RESEND_TIME = 120;// 重发倒计时秒数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_code);
		initTopBar("找回密码");
		mobile = (EditText) findViewById(R.id.mobile);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		password = (EditText) findViewById(R.id.password);
		huoquyanzhengma = (TextView) findViewById(R.id.huoquyanzhengma);
		tijiaoanniu = (TextView) findViewById(R.id.tijiaoanniu);

		huoquyanzhengma.setOnClickListener((v)->{
			HideKeyboard(mobile);
			HideKeyboard(yanzhengma);
			HideKeyboard(password);
			String mobiletext = mobile.getText().toString();
			// Only emptiness is checked before requesting a code; the phone format is checked on
			// submit.
			if (TextUtils.isEmpty(mobiletext)) {
				ToastUtils.error(getApplicationContext(),"请填写手机号码");
			} else {
				showProgressDialog("正在获取验证码...");
                NetworkController.GetSmsCodeForUser(this, mobiletext, new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(final TaskResult taskResult) {
                        dismissProgressDialog();
						// A null result or a null payload is treated as a network failure.
						if (taskResult != null && taskResult.retObj != null) {
							BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
							if(baseResponse.getCode()){
								ToastUtils.success(getApplicationContext(),baseResponse.getMsg());
								timerTask = new MyTask();
								// Passing true makes the timer thread a daemon, so it does not
								// keep the process alive.
								timer = new Timer(true);
								time = MAX_RESEND_TIME;	
								// The first tick runs at once and then every 1000 ms, so the label
								// shows 119 almost immediately.
								timer.schedule(timerTask, 0, 1000);
							}else {
								ToastUtils.error(getApplicationContext(),baseResponse.getMsg());
								// When the server refuses, the phone field is cleared so the user
								// re-enters it.
								mobile.setText("");
							}
						}else{
							showToast(R.string.network_error);
						}
                    }
                });
			}
		});

		tijiaoanniu.setOnClickListener((v)->{
			HideKeyboard(mobile);
			HideKeyboard(yanzhengma);
			HideKeyboard(password);
			String mobiletext = mobile.getText().toString();
			// Checks run in order: phone present, phone format, code, password. The first failure
			// shows a toast and stops.
			if (TextUtils.isEmpty(mobiletext)) {
				ToastUtils.error(getApplicationContext(),"请填写手机号码");
			} else if (!CommonUtils.isMobileNO(mobiletext)) {
				ToastUtils.error(getApplicationContext(),"手机号码格式不正确");
				mobile.setText("");
			} else {
				String codeText = yanzhengma.getText().toString();
				if (TextUtils.isEmpty(codeText)) {
					ToastUtils.error(getApplicationContext(),"请填写验证码");
				} else {
					String passwordtext = password.getText().toString();
					if (TextUtils.isEmpty(passwordtext)) {
						ToastUtils.error(getApplicationContext(),"请填写密码");
					} else {
						showProgressDialog("正在提交数据，请稍候...");
						NetworkController.ForgetPassword(this, mobiletext, codeText, passwordtext,
								new ITaskFinishListener() {
									@Override
									public void onTaskFinished(final TaskResult taskResult) {
										dismissProgressDialog();
										if (taskResult != null && taskResult.retObj != null) {
											BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
											if (baseResponse.getCode()) {
												ToastUtils.success(getApplicationContext(),"操作成功");
												// Closes the screen after a successful reset.
												finish();
											} else {
												ToastUtils.error(getApplicationContext(),baseResponse.getMsg());
											}
										}else{
											ToastUtils.error(getApplicationContext(),getString(R.string.network_error));
										}
									}
								});
						
					}
				}
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer and dropping queued messages keeps the handler from touching views
		// after destruction.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 验证码倒计时
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		// The handler is created in a field initializer while the activity is built on the main
		// thread, so messages are handled there and may update views.
		@Override
		@SuppressLint("DefaultLocale")
		public boolean handleMessage(Message msg) {
			// When time reaches 0 the button is re-enabled and its label restored; otherwise it
			// shows the seconds, for example "45秒", and stays disabled.
			if (time < 1) {
				huoquyanzhengma.setEnabled(true);
				huoquyanzhengma.setText("  获取验证码  ");
				huoquyanzhengma.setTextColor(Color.parseColor("#ec6b2c"));
			} else {
				huoquyanzhengma.setText(String.format("%d秒", time));
				huoquyanzhengma.setEnabled(false);
				huoquyanzhengma.setTextColor(Color.parseColor("#999999"));
			}
			return true;
		}
	});

	/**
	 * Runs on the Timer thread. Starting from 120 it sends 119 down to 0, the message at 0
	 * re-enables the button, and the next run at -1 cancels the task.
	 */
	class MyTask extends TimerTask { // 计时器
		public void run() {
			time--;
			if (time < 0) {
				cancel();
				return;
			} else {
				handler.sendEmptyMessage(HANDLER_TIMER);
			}
		}
	}

}
