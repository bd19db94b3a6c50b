/*
 * Lets the user pick a gender and hands the choice back to the caller. The incoming "gender" extra
 * is compared with "男" to decide which check mark shows first, and tapping either row returns
 * RESULT_OK with "gender" set to "1" for male or "0" for female, then closes the screen. The value
 * sent back is this code, not the display text that came in.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melranex.melranex.R;

public class ModifyGenderActivity extends BaseActivity {

    private ImageView mCheckedMale,mCheckedFemale;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_gender);
        initTopBar();
        mCheckedMale = (ImageView) findViewById(R.id.check_male);
        mCheckedFemale = (ImageView) findViewById(R.id.check_female);
        // The caller must supply a "gender" extra, otherwise equals is called on null; any value
        // other than exactly "男" shows the female check.
        if(getIntent().getStringExtra("gender").equals("男")){
            mCheckedMale.setVisibility(View.VISIBLE);
            mCheckedFemale.setVisibility(View.GONE);
        }else{
            mCheckedFemale.setVisibility(View.VISIBLE);
            mCheckedMale.setVisibility(View.GONE);
        }

        findViewById(R.id.male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The check marks are switched before finish so the choice is visible during
                    // the closing transition.
                    mCheckedMale.setVisibility(View.VISIBLE);
                    mCheckedFemale.setVisibility(View.GONE);
                    intent = new Intent();
                    // Male is returned as the string "1", not the text received in the extra.
                    intent.putExtra("gender", "1");
                    setResult(RESULT_OK, intent);
                    finish();
            }
        });
        findViewById(R.id.female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    mCheckedFemale.setVisibility(View.VISIBLE);
                    mCheckedMale.setVisibility(View.GONE);
                    intent = new Intent();
                    // Female is returned as the string "0".
                    intent.putExtra("gender", "0");
                    setResult(RESULT_OK, intent);
                    finish();

            }
        });
    }
}
