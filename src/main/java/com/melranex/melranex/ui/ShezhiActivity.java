/*
 * Settings screen whose rows start other screens, open web pages, check for an app update or clear
 * stored data. Clearing the ride address history first asks for confirmation, then deletes the
 * whole ChuxingAddressInfo table that PositionEndActivity lists as saved addresses. The cache size
 * label is computed when the screen opens and again after each cache clear, and it is hidden
 * whenever that computation throws.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.melranex.melranex.R;
import com.melranex.melranex.model.ChuxingAddressInfo;
import com.melranex.melranex.utils.CleanMessageUtil;
import com.melranex.melranex.utils.ToastUtils;

import net.tsz.afinal.FinalDb;

public class ShezhiActivity extends BaseNewActivity {
	/**
	 * Shows the cache size text. It is kept as a field because the clear-cache handler updates it
	 * after onCreate has returned.
	 */
	private TextView huancundaxiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("设置");
		setContentView(R.layout.activity_gerenshezhi);
		RelativeLayout xiugaimima = findViewById(R.id.xiugaimima);
		RelativeLayout xiugaitouxiang = findViewById(R.id.xiugaitouxiang);
		RelativeLayout jiancegengxin = findViewById(R.id.jiancegengxin);
		RelativeLayout qingkongdizhilishi = findViewById(R.id.qingkongdizhilishi);
		RelativeLayout xiugaiziliao = findViewById(R.id.xiugaiziliao);
		RelativeLayout zhuxiaozhanghao = findViewById(R.id.zhuxiaozhanghao);
		RelativeLayout qinglihuancun = findViewById(R.id.qinglihuancun);
		huancundaxiao = findViewById(R.id.huancundaxiao);
		RelativeLayout falvtiaokuan = findViewById(
				R.id.falvtiaokuanyuyinsizhengce);
		RelativeLayout yinsizhence = findViewById(R.id.yinsizhence);
		xiugaimima.setOnClickListener(v -> startActivity(
				new Intent(ShezhiActivity.this, EditPassWordActivity.class)));
		xiugaitouxiang.setOnClickListener(v -> startActivity(
				new Intent(ShezhiActivity.this, EditAvatarActivity.class)));
		// Hands the update check to the AppUpdateUtils singleton and shows nothing of its own.
		jiancegengxin.setOnClickListener(
				v -> AppUpdateUtils.getInstance().checkUpdate());
		// Profile, terms, privacy and account removal are all web pages opened by WebviewActivity
		// with a title and url extra.
		xiugaiziliao.setOnClickListener(v -> {
			Intent intent = new Intent(ShezhiActivity.this,
					WebviewActivity.class);
			intent.putExtra("title", "我的资料");
			intent.putExtra("url",
					"https://data.app.example/user/chuxing/myuserinfo");
			startActivity(intent);
		});
		falvtiaokuan.setOnClickListener(v -> {
			Intent intent = new Intent(ShezhiActivity.this,
					WebviewActivity.class);
			intent.putExtra("title", "服务协议");
			intent.putExtra("url",
					"https://data.app.example/portal/page/index/id/2");
			startActivity(intent);
		});
		yinsizhence.setOnClickListener(v -> {
			Intent intent = new Intent(ShezhiActivity.this,
					WebviewActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("url",
					"https://data.app.example/portal/page/index/id/18.html");
			startActivity(intent);
		});
		zhuxiaozhanghao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShezhiActivity.this,
						WebviewActivity.class);
				intent.putExtra("title", "账号注销");
				intent.putExtra("url",
						"https://data.app.example/user/chuxing/cancel_account");
				startActivity(intent);
			}
		});

		// The delete runs only from the positive button. The negative button has no listener, so
		// it just closes the dialog.
		qingkongdizhilishi.setOnClickListener(v -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(ShezhiActivity.this);
			builder.setMessage("确定清空乘车地址历史记录？");
			builder.setTitle("提示信息");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确认",
					(dialog, which) -> {
						// Opens the same database name that PositionEndActivity reads. After this,
						// that screen falls back to its nearby category search.
						FinalDb finalDb = FinalDb.create(ShezhiActivity.this,
								"imkakauser", false);
						// Removes every saved address row at once, not only the oldest ones.
						finalDb.deleteAll(ChuxingAddressInfo.class);
						ToastUtils.success(getApplicationContext(), "清理成功");
					});
			builder.show();
		});
		qinglihuancun.setOnClickListener(v -> {
			// Clears the cache first, so the size read just below reflects what is left after
			// clearing.
			CleanMessageUtil.clearAllCache(getApplicationContext());
			ToastUtils.success(ShezhiActivity.this, "清理成功");
			try {
				String rrrr=CleanMessageUtil.getTotalCacheSize(getApplicationContext());
				huancundaxiao.setText(rrrr);
				huancundaxiao.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// If the size cannot be read, the label is hidden instead of keeping a stale
				// value.
				huancundaxiao.setVisibility(View.GONE);
			}
		});
		// Initial size shown on opening, using the same show-or-hide rule as the clear-cache
		// handler.
		try {
			String rrrr=CleanMessageUtil.getTotalCacheSize(getApplicationContext());
			huancundaxiao.setText(rrrr);
			huancundaxiao.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			huancundaxiao.setVisibility(View.GONE);
		}
	}

}
