/*
 * Reads a code from a text field and submits it, with the current user's uid, through
 * NetworkController.UserCode. The listener shows the server message, then closes the screen on
 * success or clears the field on failure.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

public class UseFenXiangCodeActivity extends BaseActivity {

    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fenxiangcode);

        initTopBar();

        code = (EditText) findViewById(R.id.code);

        findViewById(R.id.fenxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is rejected locally with a toast and no request is made;
                // whitespace-only input is not empty here and is sent as typed.
                if(code.getText().toString().equals("")) {
                    showToast("请输入分享码");
                } else {
                    NetworkController.UserCode(UseFenXiangCodeActivity.this, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult result) {
                            // A null result or missing retObj shows no toast and leaves the field
                            // and screen as they were.
                            if (result != null && result.retObj != null) {
                                BaseResponse retObj = (BaseResponse) result.retObj;
                                if (retObj.getCode()) {
                                    showToast(retObj.getMsg());
                                    finish();
                                } else {
                                    showToast(retObj.getMsg());
                                    // Clearing the field after a rejected code lets the user type
                                    // a new one without deleting the old text first.
                                    code.setText("");
                                }
                            }
                        }
                    }, MelranexApplication.getdUserInfo().getUid(), code.getText().toString());
                }
            }
        });

    }
}
