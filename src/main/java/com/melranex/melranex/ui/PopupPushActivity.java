/*
 * Handles the opening of a push notification. onCreate immediately forwards to TiaozhuanAcitvity
 * with clear-top and single-top flags, then finishes. onSysNoticeOpened copies the known extra
 * keys into an AliPushMessage and passes it to NotificationUtils when its type is non-empty.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.melranex.melranex.model.AliPushMessage;
import com.melranex.melranex.utils.NotificationUtils;

import java.util.Map;

/**
 * 接收推送通知的打开事件，并跳转到启动页。
 */
public class PopupPushActivity extends AndroidPopupActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, TiaozhuanAcitvity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
		Log.e("PopupPushActivity", "Receive notification, "
				+ "title: " + title
				+ ", summary: " + summary
				+ ", extraMap: " + extraMap
		);
		AliPushMessage msg = new AliPushMessage();
		// Keys other than the five checked are ignored; a field whose key is absent keeps its
		// AliPushMessage default.
		for (Map.Entry<String, String> entry : extraMap.entrySet()) {
			if (entry.getKey().equals("bizType")) {
				msg.setBizTpye(entry.getValue());
			}
			if (entry.getKey().equals("type")) {
				msg.setType(entry.getValue());
			}
			if (entry.getKey().equals("data")) {
				msg.setData(entry.getValue());
			}
			if (entry.getKey().equals("title")) {
				msg.setTitle(entry.getValue());
			}
			if (entry.getKey().equals("content")) {
				msg.setContent(entry.getValue());
			}
		}
		// A message whose type is the empty string is only logged, never forwarded.
		if (!msg.getType().equals("")) {
			NotificationUtils.notification(this, msg);
		}
	}
}
