/*
 * Shown after a submission; tapping order_show opens OrderDetailsActivity with an intent that
 * carries no extras.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melranex.melranex.R;

public class SubmitSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_success);
		findViewById(R.id.order_show).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SubmitSuccessActivity.this,OrderDetailsActivity.class);
				startActivity(intent);
			}
		});
	}
}
