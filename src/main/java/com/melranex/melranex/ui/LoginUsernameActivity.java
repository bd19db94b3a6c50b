/*
 * Signs a user in with a phone number and password. Both fields are checked first, then
 * `NetworkController.phoneLogin` is called. On a successful response the returned user is saved to
 * a local `FinalDb` database, to preferences and to the application object, and `MainTabActivity`
 * opens. The click handler sends the three buttons to login, registration or password recovery.
 * `onResume` skips the screen whenever the application reports a positive user id.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.model.UserInfoResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.CommonUtils;
import com.melranex.melranex.utils.PreferencesManager;
import com.melranex.melranex.utils.ToastUtils;

import net.tsz.afinal.FinalDb;

public class LoginUsernameActivity extends BaseNewActivity implements View.OnClickListener{

	private EditText phoneText;
	private EditText pwdText;

	/**
	 * Created only inside a successful login callback, so it stays null until a login succeeds.
	 */
	private FinalDb db;
    
	/**
	 * Overwritten with the phone field's text at the start of every login attempt, before any
	 * validation runs.
	 */
	private String phone;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginusername);
        initTopBar("登录");
        initView();
    }

	/**
	 * 初始化View以及注册按钮监听事件
	 */
	private void initView() {
		findViewById(R.id.login_register_btn).setOnClickListener(this);
		findViewById(R.id.loginbtn).setOnClickListener(this);
		findViewById(R.id.login_forgot_btn).setOnClickListener(this);

		phoneText = (EditText) findViewById(R.id.login_user_name);
		pwdText = (EditText) findViewById(R.id.login_user_pwd);
		// Every change to the phone number empties the password field, so a password is never kept
		// across a number change. This also fires when an invalid number is erased during login.
		phoneText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pwdText.setText(null);				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click before dispatch, even for ids the switch ignores.
		HideKeyboard(phoneText);
		HideKeyboard(pwdText);
		switch (v.getId()) {
		case R.id.login_register_btn:
			startRegisterAcitivty();
			break;
		case R.id.loginbtn:
			phoneLogin();
			break;
		case R.id.login_forgot_btn:
			startForgotActivity();
			break;
		
		default:
			break;
		}
	}

	private void startForgotActivity() {
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		// `CLEAR_TOP` removes the activities above an existing instance of the target instead of
		// stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	private void startRegisterAcitivty() {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	/**
	 * 使用手机登录 login
	 */
	private void phoneLogin() {
		// Checks run in order: empty phone, phone format, empty password. Each failure shows a
		// toast and returns before any network call. An invalid number is also cleared, which
		// through the text watcher clears the password as well.
		phone = phoneText.getText().toString();
		if(TextUtils.isEmpty(phone)){
			ToastUtils.error(getApplicationContext(), "请输入手机号码");
			return ;
		}else if (!CommonUtils.isMobileNO(phone)) {
			ToastUtils.error(getApplicationContext(), "手机号码格式不正确");
			phoneText.setText("");
			return;
		}
		
		String pwd = pwdText.getText().toString();
		if(TextUtils.isEmpty(pwd)){
			ToastUtils.error(getApplicationContext(), "请输入密码");
			return ;
		}
		
		HideKeyboard(phoneText);
		HideKeyboard(pwdText);
		
		showProgressDialog("登录中");
		// The progress dialog is dismissed first in every outcome. A null result or null `retObj`
		// counts as a network error. Otherwise `retObj` is cast to `UserInfoResponse`, so the
		// controller must return that type.
		NetworkController.phoneLogin(this, phone, pwd, new ITaskFinishListener() {
			
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();	
				if (taskResult != null && taskResult.retObj != null) {
					UserInfoResponse response = (UserInfoResponse)taskResult.retObj;
					if(response.isSuccess()){
						UserInfo mUserInfo = response.getData();
						
						// The user is stored in the database, its id in preferences and the object
						// on the application, all before the token update and the screen change.
						db =  FinalDb.create(LoginUsernameActivity.this, "imkakauser",true);
						db.save(mUserInfo);
						PreferencesManager.getInstance(LoginUsernameActivity.this).setLoginUserid(mUserInfo.getUserid());
						MelranexApplication.setUserInfo(mUserInfo);
						
						MelranexApplication.getInstance().UpdateUserUmengToken();
						
						Intent intent = new Intent(LoginUsernameActivity.this, MainTabActivity.class);
						// `CLEAR_TOP` with `SINGLE_TOP` reuses an existing `MainTabActivity`
						// instead of recreating it. `finish()` drops the login screen from the
						// back stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}else{
						// When `isSuccess` is false, the server's own message is shown and the
						// user stays on this screen.
						ToastUtils.error(getApplicationContext(), response.getMessage());
					}
				}else{
					ToastUtils.error(getApplicationContext(), getString(R.string.network_error));
				}
			}
		});
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only delegates to the superclass; this screen starts nothing for a result.
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any id above zero jumps straight to the main tabs and closes this screen. An id of zero
		// or less leaves the login form showing.
		if(MelranexApplication.getInstance().getUserid() > 0) {
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The keyboard is hidden for both fields even after `super.onDestroy` has run.
		HideKeyboard(phoneText);
		HideKeyboard(pwdText);
	}	
}
