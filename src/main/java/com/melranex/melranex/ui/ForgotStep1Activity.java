/*
 * First step of password recovery. It checks that the entered phone number is present and well
 * formed, then asks the server to send a verification code. On success it opens step 2 with the
 * phone number and closes itself. On failure it shows the server's message or a network error and
 * clears the field.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.CommonUtils;

public class ForgotStep1Activity extends BaseNewActivity implements
        View.OnClickListener {

    private EditText phoneEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_code);
        initTopBar("找回密码");
        phoneEdt = (EditText) findViewById(R.id.forget_phone_edt);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.next:
            final String phone = phoneEdt.getText().toString();
            // Checks run in order: emptiness first, then format, so an empty field gets the
            // "cannot be empty" message rather than the format one.
            if (TextUtils.isEmpty(phone)) {
                showToast("号码不能为空~");
            } else if (!CommonUtils.isMobileNO(phone)) {
                showToast("手机号码格式不正确");
                // A badly formed number is cleared so the user retypes it from scratch.
                phoneEdt.setText("");
            } else {
                // The callback below dismisses this dialog before it inspects the result.
                showProgressDialog("正在获取验证码...");
                NetworkController.getPasswordVerifyCode(this, phone,
                        new ITaskFinishListener() {

                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                dismissProgressDialog();
                                if (taskResult != null
                                        && taskResult.retObj != null) {
                                    BaseResponse response = (BaseResponse) taskResult.retObj;
                                    // getCode is treated as a success flag here.
                                    if (response.getCode()) {
                                        Intent intent = new Intent(
                                                ForgotStep1Activity.this,
                                                ForgotStep2Activity.class);
                                        // Step 2 reads the number under this key and passes it on
                                        // to the later steps.
                                        intent.putExtra(
                                                ForgotStep2Activity.INTENT_PHONE,
                                                phone);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        // Finishing removes this screen, so pressing back in step
                                        // 2 does not return here.
                                        finish();
                                        // Called after startActivity so the slide-in and slide-out
                                        // animation applies to this transition.
                                        overridePendingTransition(
                                                R.anim.anim_right_in,
                                                R.anim.anim_left_out);
                                    } else {
                                        showToast(response.getMsg());
                                        // When the server rejects the number, the field is
                                        // cleared, as it is for a format error.
                                        phoneEdt.setText("");
                                    }
                                } else {
                                    // A null result or a null payload is reported as a network
                                    // error.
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
