/*
 * Shows the user's wallet balance and points, loaded once through NetworkController when the
 * screen is created, and links to related screens. The balance text and the detail link both open
 * the account log in WebviewActivity, the points box opens the points log, and the recharge link
 * opens ChongzhiActivity. Each web page address ends with the user id from MelranexApplication.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.UserAccount;

/**
 * 我的钱包
 *
 */

public class MyWalletActivity extends  BaseNewActivity{

	private TextView yue,jifen;
	private RelativeLayout jifenbox;
	private TextView chongzhi;
	private TextView mingxi;
	/**
	 * Holds the last wallet reply and stays null until a request succeeds.
	 */
	private UserAccount mUserAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		initTopBar("钱包");

		yue = (TextView)findViewById(R.id.yue);
		jifen = (TextView)findViewById(R.id.jifen);
		jifenbox = (RelativeLayout)findViewById(R.id.jifenbox);
		chongzhi = (TextView)findViewById(R.id.chongzhi);
		mingxi = (TextView)findViewById(R.id.mingxi);

		chongzhi.setOnClickListener((v)->{
			Intent intent=new Intent(MyWalletActivity.this,ChongzhiActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP); //如果栈中存在该Activity，就直接弹出
			startActivity(intent);
		});

		mingxi.setOnClickListener((v)->{
			Intent intent=new Intent(MyWalletActivity.this,WebviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP); //如果栈中存在该Activity，就直接弹出
			intent.putExtra("title", "账户明细");
			intent.putExtra("url", "https://api.portal-service.example/Portal/Index/myaccountloglists/userid/"+MelranexApplication.getInstance().getUserid());
			startActivity(intent);
		});

		jifenbox.setOnClickListener((v)->{
			Intent intent=new Intent(MyWalletActivity.this,WebviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP); //如果栈中存在该Activity，就直接弹出
			intent.putExtra("title", "积分明细");
			intent.putExtra("url", "https://api.portal-service.example/Portal/Index/myjifenloglists/userid/"+MelranexApplication.getInstance().getUserid());
			startActivity(intent);
		});

		// Tapping the balance opens the same account-log page as the detail link.
		yue.setOnClickListener((v)->{
			Intent intent=new Intent(MyWalletActivity.this,WebviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP); //如果栈中存在该Activity，就直接弹出
			intent.putExtra("title", "账户明细");
			intent.putExtra("url", "https://api.portal-service.example/Portal/Index/myaccountloglists/userid/"+MelranexApplication.getInstance().getUserid());
			startActivity(intent);
		});

		// The dialog is dismissed in the initData callback whatever the result, so the request
		// must be sent after it is shown.
		showProgressDialog("正在载入数据 ...");
		initData();
	}

	private void initData(){
		NetworkController.getMyWallet(this, (taskResult) -> {
			dismissProgressDialog();
			// On a null result the two fields keep their layout text. Amount and point are turned
			// into text by string concatenation.
			if (taskResult != null && taskResult.retObj != null) {
				mUserAccount = (UserAccount) taskResult.retObj;
				yue.setText(mUserAccount.getAmount()+"");
				jifen.setText(mUserAccount.getPoint()+"");
			}
		},MelranexApplication.getInstance().getUserid());
	}

}
