/*
 * First registration step: it takes a phone number and requests a verification code for it. The
 * top bar's next button runs getVerifyCode, which checks for empty input and then
 * CommonUtils.isMobileNO before calling NetworkController.getVerifyCode under a progress dialog.
 * On success it opens RegisterActivity with the number as "intent_phone" and finishes this screen.
 * Otherwise it shows the server message or a network error.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.CommonUtils;

public class RegisterPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText phoneEdt;
    /**
     * Number taken from the field when next is pressed. The callback reads it to pass it on.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_telphone);

        initTopBar();

        findViewById(R.id.top_bar_next_btn).setOnClickListener(this);

        phoneEdt = (EditText) findViewById(R.id.register_phone_edt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_bar_next_btn:
            getVerifyCode();
            break;
        default:
            break;
        }
    }

    private void getVerifyCode() {
        phone = phoneEdt.getText().toString();
        // Empty input only shows a prompt, and no request is made.
        if (null == phone || phone.length() == 0) {
            showToast("请输入您的手机号");
        } else {
            // A number rejected by isMobileNO shows a format message and clears the field.
            if (!CommonUtils.isMobileNO(phone)) {
                showToast("手机号码格式不正确");
                phoneEdt.setText("");
            } else {
                showProgressDialog("正在获取验证码 ...");
                NetworkController.getVerifyCode(RegisterPhoneActivity.this,
                        phone, new ITaskFinishListener() {

                            @Override
                            public void onTaskFinished(TaskResult result) {
                                // The dialog is dismissed first, so it closes whatever the
                                // outcome.
                                dismissProgressDialog();
                                if (result != null && result.retObj != null) {
                                    BaseResponse modify = (BaseResponse) result.retObj;
                                    // A true code moves on, a false code shows the server's
                                    // message, and a missing result shows the network error
                                    // string.
                                    if (modify.getCode()) {
                                        Intent intent = new Intent(
                                                RegisterPhoneActivity.this,
                                                RegisterActivity.class);
                                        intent.putExtra("intent_phone",
                                                phone);
                                        startActivity(intent);
                                        finish();
                                        // Called right after startActivity and finish, so this
                                        // transition uses the right-in and left-out slide.
                                        overridePendingTransition(
                                                R.anim.anim_right_in,
                                                R.anim.anim_left_out);
                                    } else {
                                        showToast(modify.getMsg());
                                    }
                                } else {
                                    showToast(R.string.network_error);
                                }
                            }
                        });

            }
        }
    }
}
