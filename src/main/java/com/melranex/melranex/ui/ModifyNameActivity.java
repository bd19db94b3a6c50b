/*
 * Edits a nickname and returns it to the caller. The field is prefilled from the "nickname" extra
 * when that is non-empty, and the top bar's next button returns RESULT_OK with the edited text
 * under the same key, or shows a toast and stays open when the field is empty.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melranex.melranex.R;

public class ModifyNameActivity extends BaseActivity {

    private EditText mEditText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        String pName=getIntent().getStringExtra("nickname");
        mEditText = (EditText) findViewById(R.id.name);
        if(pName!=null&&!pName.equals("")){
            mEditText.setText(pName);
        }
        initTopBar();
        // Every tap on the field wipes its current text, including a prefilled name.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.setText("");
            }
        });
        findViewById(R.id.top_bar_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected; text made only of spaces is accepted
                // and returned.
                if(mEditText.getText().toString().equals("")){
                    showToast("请输入你的昵称");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("nickname",mEditText.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        });
    }
}
