/*
 * Edits a VIN passed in the "vin" extra and returns it to the caller. The next button rejects
 * empty or CommonUtils.isVIN-failing text with a toast. Valid text is returned as RESULT_OK under
 * "vin", then the keyboard is hidden and the screen finishes.
 */
package com.melranex.melranex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melranex.melranex.R;
import com.melranex.melranex.utils.CommonUtils;

public class SetVinActivity extends BaseActivity {
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vincode);
        String vin = getIntent().getStringExtra("vin");
        mEditText = (EditText) findViewById(R.id.vin_code);
        mEditText.setText(vin);
        initTopBar();
        mEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any tap on the field empties it, including the prefilled value.
                mEditText.setText("");
            }
        });
        findViewById(R.id.top_bar_next_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Empty text only prompts. Text failing isVIN shows a message and is
                        // cleared, so the caller gets no result until a valid VIN is confirmed.
                        if (mEditText.getText().toString().equals("")) {
                            showToast("请输入您的VIN码");
                        } else {
                            if (CommonUtils.isVIN(mEditText.getText()
                                    .toString())) {
                                Intent intent = new Intent();
                                intent.putExtra("vin", mEditText.getText()
                                        .toString());
                                setResult(Activity.RESULT_OK, intent);
                                // The keyboard is hidden before finish, while the field is still
                                // attached.
                                HideKeyboard(mEditText);
                                finish();
                            } else {
                                showToast("VIN码格式不正确");
                                mEditText.setText("");
                            }
                        }
                    }
                });
    }
}
