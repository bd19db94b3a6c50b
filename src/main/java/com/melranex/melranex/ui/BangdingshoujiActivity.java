/*
 * Screen for binding a phone number: the user enters a mobile number, requests an SMS code, then
 * submits the number and code together with the current user's id. Both buttons check the number
 * with CommonUtils.isMobileNO first and clear the field when the check fails. A successful code
 * request starts a one-second Timer whose MyTask counts down the shared time field off the main
 * thread. Each tick is posted to the handler, which disables the request button and shows the
 * remaining seconds until the count runs out. A successful bind closes the activity, and onDestroy
 * cancels any running countdown.
 */
package com.melranex.melranex.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BangdingshoujiActivity extends BaseNewActivity {

    private EditText mobile;
    private EditText yanzhengma;
    private TextView huoquyanzhengma;
    private TextView tijiaoanniu;
    private Timer timer;

    /**
     * Seconds left before another code may be requested. The default of 0 allows the first
     * request, and the click handler ignores taps while the value is above 0.
     */
    private int time;
    private static final int HANDLER_TIMER = 100;
    // 验证码发送时间间隔
    private static final int MAX_RESEND_TIME = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangdingshoujihaoma);
        initTopBar("修改手机");

        mobile = (EditText) findViewById(R.id.mobile);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        huoquyanzhengma = (TextView) findViewById(R.id.huoquyanzhengma);
        huoquyanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileStr = mobile.getText().toString();
                if (mobileStr == null || mobileStr.length() == 0) {
                    showToast("请输入您的手机号");
                } else if (!CommonUtils.isMobileNO(mobileStr)) {
                    showToast("手机号码格式不正确");
                    mobile.setText("");
                } else {
                    // While a countdown is running, the tap does nothing and shows no message.
                    if (time <= 0) {
                        showProgressDialog("正在获取验证码 ...");
                        //获取验证码
                        NetworkController.GetSmsCodeForUser(BangdingshoujiActivity.this, mobileStr, new ITaskFinishListener() {
                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                dismissProgressDialog();
                                if (taskResult == null || taskResult.retObj == null) {
                                    showToast(R.string.network_error);
                                } else {
                                    BaseResponse res = (BaseResponse) taskResult.retObj;
                                    if (!res.getCode()) {
                                        showToast(res.getMsg());
                                    } else {
                                        showToast(res.getMsg());
                                        // Cancels any previous countdown so that two tasks never
                                        // decrement time at the same time.
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        timerTask = new MyTask();
                                        // Passing true makes the timer thread a daemon, so it does
                                        // not keep the process alive.
                                        timer = new java.util.Timer(true);
                                        // time is set before scheduling because the delay is 0.
                                        // The first run can start at once, and if it saw 0 it
                                        // would drop the count to -1 and cancel immediately.
                                        time = MAX_RESEND_TIME;
                                        timer.schedule(timerTask, 0, 1000);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        tijiaoanniu = (TextView) findViewById(R.id.tijiaoanniu);
        tijiaoanniu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the code request, submitting shows no progress dialog and does not depend
                // on the countdown.
                String mobileStr = mobile.getText().toString();
                String yanzhengmaStr = yanzhengma.getText().toString();
                if (mobileStr == null || mobileStr.length() == 0) {
                    showToast("请输入您的手机号");
                } else if (!CommonUtils.isMobileNO(mobileStr)) {
                    showToast("手机号码格式不正确");
                    mobile.setText("");
                } else if (TextUtils.isEmpty(yanzhengmaStr)) {
                    showToast("请填写验证码");
                } else {
                    //与服务器绑定手机
                    NetworkController.Bandingshoujihaoma(getApplicationContext(), mobileStr, yanzhengmaStr, MelranexApplication
                            .getUserInfo().getUserid(), new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            if (taskResult == null || taskResult.retObj == null) {
                                showToast(R.string.network_error);
                            } else {
                                BaseResponse res = (BaseResponse) taskResult.retObj;
                                // On success the server message is shown and the activity
                                // finishes. On failure the entered values stay so the user can try
                                // again.
                                if (res.getCode() == true) {
                                    showToast(res.getMsg());
                                    finish();
                                } else {
                                    showToast(res.getMsg());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread from posting further ticks once the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private MyTask timerTask;

    /**
     * Created on the UI thread along with the activity, so handleMessage runs there and can update
     * views that the timer thread must not touch.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Example: starting at 120, the ticks show 119 down to 1. The tick that brings time to
            // 0 re-enables the button and restores its original text and color.
            if (time < 1) {
                huoquyanzhengma.setEnabled(true);
                huoquyanzhengma.setText("获取验证码");
                huoquyanzhengma.setTextColor(Color.parseColor("#ec6b2c"));
            } else {
                huoquyanzhengma.setText(time + "秒");
                huoquyanzhengma.setEnabled(false);
                huoquyanzhengma.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });

    /**
     * Runs on the Timer's background thread once a second. At 0 it posts a final message, and the
     * next run drops time to -1 and cancels itself without posting.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            time--;
            if (time < 0) {
                this.cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }
}
