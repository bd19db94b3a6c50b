/*
 * Drives the sign-up screen. The send-code button requests a verification code for a valid mobile
 * number and then starts a countdown that disables the button. The submit button checks the phone,
 * code, password, nickname and agreement checkbox before it calls the register API. The countdown
 * uses shared state: a Timer thread decrements time once a second and posts to handler, which
 * updates the button on the main thread. A successful registration stores the returned user
 * locally, records its userid as the logged-in user and closes the screen, and onDestroy stops any
 * countdown still running.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.model.UserInfoResponse;
import com.melranex.melranex.utils.CommonUtils;
import com.melranex.melranex.utils.PreferencesManager;
import com.melranex.melranex.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

/**
 * 类描述：注册。
 */
public class RegisterActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * Opened only inside the success branch of the register callback.
     */
    private FinalDb db;

    private EditText phoneEdt, verifyCodeEdt, pwdEdt, nicheng;
    private TextView sendcodebtn, registerLayout;
    private TextView xieyi;

    private CheckBox CheckBox1;

    private static final int HANDLER_TIMER = 100;
    /**
     * Countdown length in seconds, which is 120.
     */
    private static final int MAX_RESEND_TIME = 60 * 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);

        initTopBar("注册");

        phoneEdt = (EditText) findViewById(R.id.register_phone_edt);
        verifyCodeEdt = (EditText) findViewById(R.id.register_verify_code_edt);
        pwdEdt = (EditText) findViewById(R.id.register_verify_pwd_edt);
        nicheng = (EditText) findViewById(R.id.nicheng);
        sendcodebtn = (TextView) findViewById(R.id.register_send_code_btn);
        sendcodebtn.setOnClickListener(this);
        registerLayout = (TextView) findViewById(R.id.next);
        CheckBox1 = (CheckBox) findViewById(R.id.CheckBox1);
        xieyi = (TextView) findViewById(R.id.xieyi);
        registerLayout.setOnClickListener(this);
        xieyi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                doRegister();
                break;
            case R.id.register_send_code_btn:
                reSendVerifyCode();
                break;
            case R.id.xieyi:
                // Opens the agreement page in WebviewActivity, which receives its title and
                // address as extras.
                Intent intent = new Intent(RegisterActivity.this, WebviewActivity.class);
                intent.putExtra("title", "《卡卡出行用户协议》");
                intent.putExtra("url", "https://www.carshare.example/portal/page/index/id/3");
                startActivity(intent);
                break;
        }
    }

    private void doRegister() {
        HideKeyboard(phoneEdt);
        HideKeyboard(verifyCodeEdt);
        HideKeyboard(pwdEdt);
        HideKeyboard(nicheng);

        // The checks run in screen order and stop at the first failure, so the user sees one
        // message at a time. Nothing is sent until every check passes.
        String phone = phoneEdt.getText().toString();
        if (phone == null || phone.length() == 0) {
            ToastUtils.error(getApplicationContext(), "请填写您的手机号");
            return;
        }
        if (!CommonUtils.isMobileNO(phone)) {
            ToastUtils.error(getApplicationContext(), "手机号码格式不正确");
            // Only this check clears its field; the other failed checks keep what was typed.
            phoneEdt.setText("");
            return;
        }

        String verifyCode = verifyCodeEdt.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.error(getApplicationContext(), "请填写验证码");
            return;
        }

        String pwd = pwdEdt.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.error(getApplicationContext(), "请填写密码");
            return;
        }

        String nickname = nicheng.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.error(getApplicationContext(), "请填写真实姓名");
            return;
        }

        // The agreement box is checked last, so it matters only once every field is filled.
        if (!CheckBox1.isChecked()) {
            ToastUtils.error(getApplicationContext(), "必须阅读并同意《卡卡出行用户协议》");
            return;
        }

        showProgressDialog("数据提交中，请稍后 ...");
        // The progress dialog is dismissed first in the callback, whatever the outcome. A null
        // result or a null retObj is reported as a network error.
        NetworkController.doRegister(RegisterActivity.this, phone, verifyCode, pwd, nickname, taskResult -> {
            dismissProgressDialog();
            if (taskResult != null && taskResult.retObj != null) {
                UserInfoResponse response = (UserInfoResponse) taskResult.retObj;
                // The server's message is shown as it is, on both success and failure.
                if (response.isSuccess()) {
                    ToastUtils.success(getApplicationContext(), response.getMessage());
                    UserInfo mUserInfo = response.getData();

                    // On success the user record is saved to the local "imkakauser" database. Its
                    // userid is stored as the logged-in user before the screen closes.
                    db = FinalDb.create(RegisterActivity.this, "imkakauser", true); //设置 debug true 这样就可以看到SQL 语句
                    db.save(mUserInfo); //这行代码就是创建表和保存记录。一步到位。
                    PreferencesManager.getInstance(RegisterActivity.this).setLoginUserid(mUserInfo.getUserid());
                    finish();
                } else {
                    ToastUtils.error(getApplicationContext(), response.getMessage());
                }
            } else {
                ToastUtils.error(getApplicationContext(), getString(R.string.network_error));
            }
        });
    }

    private Timer timer;
    private MyTask timerTask;
    /**
     * Seconds left in the countdown. MyTask writes it on the Timer thread and handler reads it on
     * the main thread, which is why it is volatile.
     */
    private volatile int time;

    /**
     * 重新发送验证码。
     */
    private void reSendVerifyCode() {
        HideKeyboard(phoneEdt);
        HideKeyboard(verifyCodeEdt);
        HideKeyboard(pwdEdt);
        HideKeyboard(nicheng);

        // Applies the same phone checks as doRegister, so a code is requested only for a number
        // that passes CommonUtils.isMobileNO.
        String phone = phoneEdt.getText().toString();
        if (phone == null || phone.length() == 0) {
            ToastUtils.error(getApplicationContext(), "请填写手机号码");
            return;
        }
        if (!CommonUtils.isMobileNO(phone)) {
            ToastUtils.error(getApplicationContext(), "手机号码格式不正确");
            phoneEdt.setText("");
            return;
        }

        showProgressDialog("正在获取验证码 ...");
        NetworkController.getVerifyCode(RegisterActivity.this, phone, taskResult -> {
            dismissProgressDialog();
            if (taskResult != null && taskResult.retObj != null) {
                BaseResponse response = (BaseResponse) taskResult.retObj;
                // getCode is a boolean here. False shows the server message and starts no
                // countdown.
                if (!response.getCode()) {
                    ToastUtils.error(getApplicationContext(), response.getMsg());
                } else {
                    ToastUtils.success(getApplicationContext(), response.getMsg());
                    // Any running countdown is cancelled first. Otherwise two tasks would both
                    // decrement the shared time, and the label would drop two seconds per tick.
                    if (timer != null) {
                        timer.cancel();
                    }
                    time = MAX_RESEND_TIME;
                    timerTask = new MyTask();
                    timer = new Timer(true);
                    // Runs at once and then every 1000 ms on a daemon timer thread. With time at
                    // 120, the first tick makes it 119, so the button shows 119 and is disabled.
                    // The tick about 119 s later brings time to 0, which re-enables the button.
                    // The next tick makes it -1 and cancels the task.
                    timer.schedule(timerTask, 0, 1000);
                }
            } else {
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * Runs on the Timer thread and touches no views itself; it only posts HANDLER_TIMER for
     * handler to act on.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            time--;
            if (time < 0) {
                cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that no more ticks are posted to handler once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Created during field initialisation, which happens when the activity is built on the main
     * thread. Because the constructor takes no Looper, handleMessage runs on the main thread,
     * where views may be changed.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Uses the current value of time, not anything carried in the message. At 0 the button
            // becomes usable again with its first label; otherwise it shows the seconds left and
            // stays disabled.
            if (time < 1) {
                sendcodebtn.setEnabled(true);
                sendcodebtn.setText("  获取验证码  ");
                sendcodebtn.setTextColor(Color.parseColor("#ec6b2c"));
            } else {
                sendcodebtn.setText(time + "秒");
                sendcodebtn.setEnabled(false);
                sendcodebtn.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });

}
