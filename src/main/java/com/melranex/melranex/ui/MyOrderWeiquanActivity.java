/*
 * Collects a rights-protection description for an order whose integer id comes from the launching
 * Intent. On submit it requires non-empty text, shows a success toast and closes the screen.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.melranex.melranex.R;

public class MyOrderWeiquanActivity extends BaseActivity implements
		OnClickListener{
	private EditText edittext;
	private Button tijiaoanniu;
	private int orderid;
	public static final  int REQUEST_RESULT=30002;
	


	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_orderweiquan);
		// getIntExtra returns the default 0 when the extra is missing or is not an int.
		orderid=this.getIntent().getIntExtra("orderid",0);
		initTopBar();
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {

		edittext = (EditText) findViewById(R.id.edittext);
		tijiaoanniu = (Button) findViewById(R.id.tijiaoanniu);
		tijiaoanniu.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiaoanniu:
			
			String weiquanneirong=edittext.getText().toString();
			
			// Only an exactly empty string is rejected.
			if(weiquanneirong.equals(""))
			{
				this.showToast("您必须填写维权描述内容。");
				return;
			}
			
			this.showToast("维权信息提交成功！");
			this.finish();
			break;

		}
	}
	
}
