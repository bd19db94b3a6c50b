/*
 * Signs a user in with a phone number and an SMS code. GetCode requests a code and, on success,
 * starts a countdown. A Timer thread runs MyTask to decrement time and post to handler, which
 * redraws getcode on the main thread. Submit checks the inputs and the agreement box, then sends
 * the login request. On success it stores the user locally, in preferences and in the application,
 * updates the device token, and closes the screen. onDestroy stops the timer and drops queued
 * handler messages.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.PreferencesManager;
import com.melranex.melranex.utils.ToastUtils;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class MobileLoginActivity extends BaseNewActivity {

    private TextView getcode;
    private EditText mobile;
    private EditText code;
    private CheckBox CheckBox1;

    /**
     * Seconds left in the countdown. GetCode sets it on the main thread, MyTask decrements it on
     * the timer thread, and handler reads it.
     */
    private int time;
    private Timer timer;
    private MyTask timerTask;
    private static final int HANDLER_TIMER = 100;
    /**
     * Built on the thread that creates the activity, so updates to getcode run on the main thread.
     * Any message triggers a redraw from time, whatever its what value; below 1 the button is
     * enabled again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (time < 1) {
                getcode.setEnabled(true);
                getcode.setText("获取验证码");
                getcode.setTextColor(Color.parseColor("#333333"));
            } else {
                // Example: time 42 shows "42 秒" with the button disabled and greyed.
                getcode.setText(String.format("%d 秒", time));
                getcode.setEnabled(false);
                getcode.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initTopBar("登录");
        this.setContentView(R.layout.activity_mobilelogin);
        getcode = findViewById(R.id.getcode);
        mobile = findViewById(R.id.mobile);
        code = findViewById(R.id.code);
        TextView xieyi = findViewById(R.id.xieyi);
        xieyi.setOnClickListener(view -> {
            Intent intent = new Intent(MobileLoginActivity.this, WebviewActivity.class);
            intent.putExtra("title", "服务协议");
            intent.putExtra("url", "https://data.service.example/portal/page/index/id/2");
            intent.putExtra("canshare", true);
            startActivity(intent);
        });
        TextView yinsizhence = findViewById(R.id.yinsizhence);
        yinsizhence.setOnClickListener(view -> {
            Intent intent = new Intent(MobileLoginActivity.this, WebviewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", "https://data.service.example/portal/page/index/id/18");
            intent.putExtra("canshare", true);
            startActivity(intent);
        });
        CheckBox1 = findViewById(R.id.CheckBox1);
        Button submit = findViewById(R.id.submit);
        getcode.setOnClickListener(view -> GetCode());
        // Checks run in this order: phone, code, agreement box. The first one that fails shows a
        // message and returns without sending anything.
        submit.setOnClickListener(v -> {
            HideKeyboard(mobile);
            HideKeyboard(code);
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
                return;
            }
            if (TextUtils.isEmpty(code.getText())) {
                showToast("请填写验证码");
                return;
            }
            if (!CheckBox1.isChecked()) {
                ToastUtils.error(getApplicationContext(), "须阅读并同意《服务协议》及《隐私政策》");
                return;
            }
            showProgressDialog(getString(R.string.submitting));
            NetworkController.MobileLogin(MobileLoginActivity.this, mobile.getText().toString(), code.getText().toString(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissProgressDialog();
                    ToastUtils.error(MobileLoginActivity.this, MobileLoginActivity.this.getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    dismissProgressDialog();
                    BaseResponse<UserInfo> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserInfo>>() {
                    }.getType());
                    if (resp.isResult()) {
                        UserInfo user = resp.getData();
                        // The user is saved in the FinalDb database "imkakauser", and its userid
                        // goes to preferences and the application user. The device token update
                        // comes after the user is set.
                        FinalDb db = FinalDb.create(MobileLoginActivity.this, "imkakauser", false);
                        db.save(user);
                        PreferencesManager.getInstance(MobileLoginActivity.this).setLoginUserid(user.getUserid());
                        MelranexApplication.setUserInfo(user);
                        MelranexApplication.getInstance().DoUpdateDeviceToken();

                        MobileLoginActivity.this.finish();
                    } else {
                        // A false result shows the server's message and keeps the screen open.
                        ToastUtils.error(MobileLoginActivity.this, resp.getMessage());
                    }
                }
            });
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks. Removing handler messages drops any queued
        // update that would touch views after destruction.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void GetCode() {
        HideKeyboard(mobile);
        HideKeyboard(code);
        String mobileStr = mobile.getText().toString();
        // Only emptiness is checked here; the number's format is not.
        if (mobileStr.length() == 0) {
            ToastUtils.error(MobileLoginActivity.this, "请填写手机号码");
            return;
        }
        showProgressDialog(getString(R.string.loading));
        NetworkController.getLoginCode(MobileLoginActivity.this, mobileStr, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(MobileLoginActivity.this, MobileLoginActivity.this.getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                BaseResponse<String> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                if (resp.isResult()) {
                    // A fresh MyTask and Timer are created each time because java.util.Timer
                    // rejects a task that was already scheduled, and a cancelled Timer accepts no
                    // new tasks. Cancelling the old timer stops a countdown that is still running.
                    timerTask = new MyTask();
                    if (timer != null) {
                        timer.cancel();
                    }
                    time = MAX_RESEND_TIME;
                    // Timer(true) runs on a daemon thread. The delay of 0 makes the first tick run
                    // at once, and later ticks follow every 1000 ms.
                    timer = new Timer(true);
                    timer.schedule(timerTask, 0, 1000);
                    ToastUtils.success(MobileLoginActivity.this, resp.getMessage());
                } else {
                    ToastUtils.error(MobileLoginActivity.this, resp.getMessage());
                }

            }
        });
    }

    /**
     * One tick of the countdown. Example: starting from 60, the first run shows "59 秒". The run
     * that brings time to 0 posts a message that re-enables the button, and the next run drops it
     * to -1 and cancels both the task and the timer.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            time--;
            if (time < 0) {
                cancel();
                timer.cancel();
            } else {
                MobileLoginActivity.this.handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }

    }

    /**
     * Length of the countdown in seconds, counted as one tick per 1000 ms period.
     */
    private static final int MAX_RESEND_TIME = 60;

}
