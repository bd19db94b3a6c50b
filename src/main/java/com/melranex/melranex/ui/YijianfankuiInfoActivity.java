/*
 * Loads one YIjianfankui entry by the "id" string extra and shows its add time, its content and,
 * when present, its reply. getInfo starts the request with this activity as listener.
 * onTaskFinished hides the progress view and fills the views, or shows a network error toast when
 * nothing came back.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.YIjianfankui;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

public class YijianfankuiInfoActivity extends BaseActivity implements
		ITaskFinishListener {

	private TextView title, content;
	private TextView recontent;
	private LinearLayout chulijieguo;
	private String id;
	private YIjianfankui mYIjianfankui;
	private View progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijianfankuiinfo);
		initTopBar();
		initView();
		// getStringExtra returns null if the caller passed no id; the value is read here and sent
		// by getInfo.
		id = getIntent().getStringExtra("id");
		getInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		chulijieguo = (LinearLayout) findViewById(R.id.chulijieguo);
		recontent = (TextView) findViewById(R.id.recontent);

		progressbar = (View) findViewById(R.id.rl_progress);
		// The spinner stays visible from creation until onTaskFinished runs, whether the request
		// succeeded or failed.
		progressbar.setVisibility(View.VISIBLE);
	}

	// 获取详细信息
	private void getInfo() {
		double latitude, longitude;
		latitude = MelranexApplication.getInstance().getmAmapLocation().getLat();
		longitude = MelranexApplication.getInstance().getmAmapLocation().getLng();
		NetworkController.getYIjianfankuiInfo(YijianfankuiInfoActivity.this,
				this, id);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressbar.setVisibility(View.GONE);

		if (taskResult != null && taskResult.retObj != null) {
			mYIjianfankui = (YIjianfankui) taskResult.retObj;
			content.setText(mYIjianfankui.getContent());
			title.setText(mYIjianfankui.getAddtime());
			content.setText(mYIjianfankui.getContent());
			// The reply block, recontent inside chulijieguo, appears only for a reply that is
			// neither null nor empty, so an entry without a reply shows no empty section.
			if (mYIjianfankui.getRecontent() != null
					&& !mYIjianfankui.getRecontent().equals("")) {
				recontent.setText(mYIjianfankui.getRecontent());
				chulijieguo.setVisibility(View.VISIBLE);
			} else {
				chulijieguo.setVisibility(View.GONE);
			}

		} else {
			showToast(R.string.network_error);
		}
	}
}
