/*
 * Splash screen that waits 500 ms, then sends the user either to the main tabs or to the username
 * login screen. The handler compares the user id stored in preferences with the UserInfo rows in
 * the local FinalDb store. Only a positive id with a matching row leads to MainTabActivity; every
 * other case goes to login. onDestroy clears the handler so the delayed message cannot run after
 * the screen is gone.
 */
package com.melranex.melranex.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.melranex.melranex.R;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.utils.PreferencesManager;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class TiaozhuanAcitvity extends BaseActivity implements View.OnClickListener {

	private ImageView logo1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		initView();
		// The message's what value is never inspected; any message delivered runs the routing in
		// the handler callback.
		handler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onDestroy() {
		// Dropping pending messages means that leaving during the 500 ms delay does not still
		// launch the next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		ActionBar _ActionBar = getActionBar();
		_ActionBar.hide();

	}

	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the activity
	 * and runs the callback on that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 读取数据
			int loginuserid;
			loginuserid = PreferencesManager.getInstance(
					TiaozhuanAcitvity.this).getLoginUserid();
			// A stored id of zero or below counts as no user, so the database is not opened.
			if (loginuserid > 0) {
				// 读取用户信息
				FinalDb _FinalDb = FinalDb.create(TiaozhuanAcitvity.this,
						"imkakauser", true);
				List<UserInfo> mDUserInfos = _FinalDb
						.findAll(UserInfo.class);
				UserInfo _DUserInfo = null;
				// Every row is scanned; if several rows share the id, the last one found wins.
				for (int i = 0; i < mDUserInfos.size(); i++) {
					if (mDUserInfos.get(i).getUserid() == loginuserid) {
						_DUserInfo = mDUserInfos.get(i);
					}
				}
				if (_DUserInfo != null && _DUserInfo.getUserid() > 0) {
					jumpToMain();
				} else {
					finish();
					Intent intent = new Intent(TiaozhuanAcitvity.this,
							LoginUsernameActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					TiaozhuanAcitvity.this.startActivity(intent);
					TiaozhuanAcitvity.this.overridePendingTransition(
							R.anim.anim_right_in, R.anim.anim_left_out);
				}
			} else {
				finish();
				Intent intent = new Intent(TiaozhuanAcitvity.this,
						LoginUsernameActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				TiaozhuanAcitvity.this.startActivity(intent);
				TiaozhuanAcitvity.this.overridePendingTransition(
						R.anim.anim_right_in, R.anim.anim_left_out);
			}
			return true;
		}
	});

	private void jumpToMain() {
		Intent intent = new Intent(TiaozhuanAcitvity.this, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
