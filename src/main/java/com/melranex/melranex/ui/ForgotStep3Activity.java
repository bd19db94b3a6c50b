/*
 * Final step of password recovery. The new password must be entered twice, and both entries must
 * be non-empty and identical. The phone number carried from step 2 and both entries are then sent
 * to the server. On success the login screen opens with CLEAR_TOP and this screen finishes; on
 * failure the server's message or a network error is shown.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

public class ForgotStep3Activity extends BaseNewActivity implements
        View.OnClickListener {

    /**
     * Has the same string value as step 2's key, so the extra set there is found here.
     */
    public static final String INTENT_PHONE = "intent_phone";

    private String phone;
    private EditText pwdEdt;
    private EditText pwdVerifyEdt;

    private TextView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_modify);
        initTopBar("找回密码");
        // This is null if the extra is missing, and it is sent to the server unchanged.
        phone = getIntent().getStringExtra(INTENT_PHONE);
        pwdEdt = (EditText) findViewById(R.id.forget_pwd_edt);
        pwdVerifyEdt = (EditText) findViewById(R.id.forget_pwd_verify_edt);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.next:
            // Checks run in order: new password, then confirmation, then equality. Each failure
            // shows its own message and stops there.
            String pwd = pwdEdt.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入新密码~");
            } else {
                String pwdVerify = pwdVerifyEdt.getText().toString();
                if (TextUtils.isEmpty(pwdVerify)) {
                    showToast("请确认新密码~");
                } else if(!pwd.equals(pwdVerify)){
                    showToast("两次密码输入不一样");
                } else {
                    showProgressDialog("正在提交数据，请稍候...");
                    // Both entries are sent even though they are already known to be equal.
                    NetworkController.forgotModifyPwd(this, phone, pwd,
                            pwdVerify, new ITaskFinishListener() {

                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    dismissProgressDialog();
                                    if (taskResult != null
                                            && taskResult.retObj != null) {
                                        BaseResponse response = (BaseResponse) taskResult.retObj;
                                        if (response.getCode()) {
                                            Intent intent = new Intent(
                                                    ForgotStep3Activity.this,
                                                    LoginUsernameActivity.class);
                                            // If the login screen is already in the task,
                                            // CLEAR_TOP removes the activities above it, including
                                            // earlier recovery steps still on the stack.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                            overridePendingTransition(
                                                    R.anim.anim_right_in,
                                                    R.anim.anim_left_out);
                                        } else {
                                            // On rejection both fields keep their contents.
                                            showToast(response.getMsg());
                                        }
                                    } else {
                                        // A null result or a null payload is reported as a network
                                        // error.
                                        showToast(R.string.network_error);
                                    }
                                }
                            });
                }
            }
            break;
        default:
            break;
        }
    }
}
