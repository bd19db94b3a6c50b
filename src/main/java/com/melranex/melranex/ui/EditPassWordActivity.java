/*
 * Sends a verification code to the mobile in the cached user info, then, after local checks, posts
 * the code with the new password twice; the screen closes once the server accepts.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.utils.ToastUtils;

/** Changes my password with a code sent by SMS to my phone. */
public class EditPassWordActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("修改密码");
        setContentView(R.layout.activity_edit_password);
        final EditText code = findViewById(R.id.code);
        final EditText user_pass = findViewById(R.id.user_pass);
        final EditText confirm_password = findViewById(R.id.confirm_password);
        Button getcode = findViewById(R.id.getcode);
        Button submit = findViewById(R.id.submit);
        // The success handler is empty: submitCallback already toasts the reply, and no progress
        // dialog was opened for this request.
        getcode.setOnClickListener(v -> NetworkController.getCode(this, MelranexApplication.getUserInfo().getMobile(), submitCallback(data -> {
        })));
        submit.setOnClickListener(v -> {
            // Checks run code, then password, then match; the first failure toasts and stops.
            if (TextUtils.isEmpty(code.getText())) {
                ToastUtils.error(this, "请填写验证码");
                return;
            }
            if (TextUtils.isEmpty(user_pass.getText())) {
                ToastUtils.error(this, "请填写新密码");
                return;
            }
            // Compares the exact texts, so a trailing space in only one field counts as a
            // mismatch.
            if (!user_pass.getText().toString().equals(confirm_password.getText().toString())) {
                ToastUtils.error(this, "两次输入的密码不一致");
                return;
            }
            showProgressDialog(getString(R.string.submitting));
            NetworkController.Editpasword(this, code.getText().toString(), user_pass.getText().toString(),
                    confirm_password.getText().toString(), submitCallback(data -> finish()));
        });
    }
}
