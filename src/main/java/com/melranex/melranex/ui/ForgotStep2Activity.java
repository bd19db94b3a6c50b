/*
 * Second step of password recovery. The user enters the verification code, which can also be
 * filled in automatically from an incoming SMS. The code and the phone number passed from step 1
 * are sent to the server. On success the phone number goes on to step 3 and this screen closes. An
 * SMS receiver is registered in onCreate and unregistered in onDestroy, and that pairing must be
 * kept.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.receiver.SmsReciver;

import java.util.regex.Pattern;

public class ForgotStep2Activity extends BaseNewActivity implements
        View.OnClickListener {

    /**
     * Step 1 stores the phone number under this key, and step 3's key has the same string value.
     */
    public static final String INTENT_PHONE = "intent_phone";

    private String phone;

    private EditText codeEdt;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while this screen
     * exists.
     */
    private SmsReciver mSmsReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_verify);
        initTopBar("找回密码");
        codeEdt = (EditText) findViewById(R.id.forgot_verify_code_edt);
        findViewById(R.id.next).setOnClickListener(this);

        // This is null if the activity was started without the extra, and it is passed to the
        // server unchanged.
        phone = getIntent().getStringExtra(INTENT_PHONE);
        //设置短信监听，从短信中提取验证码
        mSmsReciver = new SmsReciver();
        mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

            @Override
            public void OnReceived(String message) {

                // The marker must appear after the first character, because a match at index 0
                // fails the > 0 test. All non-digits are then stripped; for example, "卡卡 code
                // 1234, valid 5 min" becomes "12345", since every digit in the message is kept.
                if (message.indexOf("卡卡") > 0) {
                    String regEx = "[^0-9]";
                    Pattern p = Pattern.compile(regEx);
                    String code = p.matcher(message).replaceAll("").trim();
                    codeEdt.setText(code);
                }

            }

        });
        // Registered at runtime for the SMS-received broadcast action.
        registerReceiver(mSmsReciver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSmsReciver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.next:
            // Only emptiness is checked here; whether the code is correct is decided by the
            // server.
            final String code = codeEdt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码~");
            } else {
                showProgressDialog("正在校验验证码...");
                NetworkController.forgotGetVerify(this, phone, code,
                        new ITaskFinishListener() {

                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                dismissProgressDialog();
                                if (taskResult != null
                                        && taskResult.retObj != null) {
                                    BaseResponse response = (BaseResponse) taskResult.retObj;
                                    // On success the same phone number is forwarded, because step
                                    // 3 needs it to change the password.
                                    if (response.getCode()) {
                                        Intent intent = new Intent(
                                                ForgotStep2Activity.this,
                                                ForgotStep3Activity.class);
                                        intent.putExtra(
                                                ForgotStep3Activity.INTENT_PHONE,
                                                phone);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(
                                                R.anim.anim_right_in,
                                                R.anim.anim_left_out);
                                    } else {
                                        // On rejection the entered code stays in place so the user
                                        // can correct it.
                                        showToast(response.getMsg());
                                    }
                                } else {
                                    showToast(R.string.network_error);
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
