/*
 * Lets the user edit a text passed in by the caller and returns it as the activity result.
 * onCreate fills the field from the "text" extra. save hands the edited text back under "data"
 * with RESULT_OK and refuses an empty entry.
 */
package com.melranex.melranex.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melranex.melranex.R;

public class TaskSetTextActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText edittext;
	private String textstring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settext);
		initView();
		textstring = getIntent().getStringExtra("text");
		edittext.setText(textstring);
		initTopBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		ActionBar _ActionBar = getActionBar();
		_ActionBar.hide();
		edittext = (EditText) findViewById(R.id.edittext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public void save(View v) {
		String inputstring;
		inputstring = edittext.getText().toString();
		// An empty field keeps the screen open with a toast and sets no result; text made only of
		// spaces still passes this check.
		if (inputstring.equals("")) {
			showToast("请填写您的任务描述！");
		} else {
			setResult(RESULT_OK, new Intent().putExtra("data", inputstring));
			HideKeyboard(edittext);
			finish();
		}
	}
}
