/*
 * Shows one message in detail: onCreate sets up the views, reads the "id" extra and asks
 * NetworkController for that message, with this activity as the listener. The progress view stays
 * visible until onTaskFinished runs. onTaskFinished then hides it and either fills the title and
 * HTML-rendered content from the returned MyMessage or shows a network error toast. The id must be
 * read before getInfo, since the request uses it.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.MyMessage;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

public class MyMessageInfoActivity extends BaseActivity implements ITaskFinishListener {

	private String id;
	// 头部
	private TextView title;	
	private TextView content;
	
	private MyMessage mMyMessage;
	
	private View progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_mymessageinfo);

		initTopBar();
		initView();
		
		Intent intent = getIntent();
		// May be null when the launching intent carries no "id" extra; it is passed to the request
		// unchanged.
		id = intent.getStringExtra("id");

		getInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void initView() {
		title 		= (TextView) findViewById(R.id.title);
		content		= (TextView) findViewById(R.id.content);
		
		progressbar	= findViewById(R.id.rl_progress);
		// Shown at once so the screen reads as loading; onTaskFinished hides it on both success
		// and failure.
		progressbar.setVisibility(View.VISIBLE);
	}

	private void getInfo() {
		MelranexApplication.getLatitude();
		MelranexApplication.getLongitude();

		NetworkController.getMyMessageInfo(MyMessageInfoActivity.this, MyMessageInfoActivity.this, id);
	}


	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressbar.setVisibility(View.GONE);

		if (taskResult != null && taskResult.retObj != null) {
			mMyMessage = (MyMessage) taskResult.retObj;
			title.setText(mMyMessage.getTitle());
			// The content is parsed as HTML, so markup in it renders as styling rather than as
			// literal tags.
			content.setText(Html.fromHtml(mMyMessage.getContent()));

		} else {
			showToast(R.string.network_error);
		}

	}	


}
