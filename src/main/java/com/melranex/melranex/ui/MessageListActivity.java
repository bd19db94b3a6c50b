/*
 * Shows the signed-in user's messages in a pull-to-refresh list, fetched page by page through
 * NetworkController with this activity as the listener. onResume and onRefresh both reset to page
 * 1 with an empty list, and onLoadMore asks for the next page. onTaskFinished appends whatever
 * comes back, winds the page counter back when a page yields nothing, and switches between the
 * list and the empty-state view. Tapping a row opens its URL in WebviewActivity, and the menu
 * offers back navigation and marking every message as read, after which the list is reloaded.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.Message;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

/**
 *
 * 我的消息
 *
 */
public class MessageListActivity extends BaseNewActivity implements ITaskFinishListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private DataAdapter adapter;
	/**
	 * Holds every message loaded so far across pages. It is null until the first onResume, which
	 * is why the adapter's count and item lookups check for null.
	 */
	private ArrayList<Message> MyMessageLists;
	private XListView listView;
	/**
	 * One-based number of the page to request next. onLoadMore raises it and onTaskFinished lowers
	 * it again when that page brings nothing back.
	 */
	private int page = 1;
	private RelativeLayout nodata;

	private ProgressDialog progressDialog;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("我的消息");
		setContentView(R.layout.activity_mymessage);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
	}

	public void onResume() {
		super.onResume();
		// Runs on every return to the front, not only on first start, so the list is reloaded from
		// page 1 each time, for example after the web view opened from a row is closed.
		MyMessageLists = new ArrayList<Message>();
		adapter.notifyDataSetChanged();
		page = 1;
		showProgressDialog("正在加载数据  ...");
		getMyMessageData();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (MyMessageLists != null) ? MyMessageLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (MyMessageLists != null) ? MyMessageLists.get(position)
					: null;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		private class ViewHolder {
			public TextView des, title;
		}

		@Override
		public View getView(final int position, View convertView,
                            final ViewGroup parent) {
			// Rows are bound from MyMessageLists by position. The holder is created once per
			// inflated view and is reused through the view's tag.
			Message mMyMessage = MyMessageLists.get(position);

			if (convertView == null) {
				ViewHolder viewHolder;
				convertView = LayoutInflater.from(MessageListActivity.this).inflate(
						R.layout.view_item_mymessage_list, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.message_type);
				viewHolder.des = (TextView) convertView
						.findViewById(R.id.brief_message);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.title.setText(mMyMessage.getTitle());
			// Content and add time are joined with an HTML line break and parsed by Html.fromHtml,
			// so the time sits on a second line and any markup in the content is rendered.
			viewHolder.des.setText(Html.fromHtml(mMyMessage.getContent()
					+ "<br />" + mMyMessage.getAddtime()));

			// An isread value of exactly "0" gives a bold title. Any other value sets the default
			// face, which matters because a recycled view may still carry bold from an earlier
			// row.
			if (mMyMessage.getIsread().equals("0")) {
				viewHolder.title.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				viewHolder.title.setTypeface(Typeface.DEFAULT);
			}

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is one above the data index, so the row at position 1 opens the first
		// message.
		Message mMyMessage = (Message) MyMessageLists.get(position - 1);
		Intent intent = new Intent(MessageListActivity.this,
				WebviewActivity.class);
		intent.putExtra("url", mMyMessage.getUrl());
		intent.putExtra("title", "详情");
		startActivity(intent);
	}

	private void getMyMessageData() {
		// The user id is sent as a string together with the current page, and the reply arrives in
		// onTaskFinished.
		int userid = MelranexApplication.getUserInfo().getUserid();
		NetworkController.getMyMessageList(MessageListActivity.this, this,
				String.valueOf(userid), page);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Every indicator is stopped first, whether or not the call succeeded, so neither the
		// dialog nor the pull and load spinners stay up after a failed request.
		dismissProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			// Each page is appended to earlier pages and never replaces them; a refresh clears the
			// list before it sends its request.
			ArrayList<Message> response = (ArrayList<Message>) taskResult.retObj;
			MyMessageLists.addAll(response);
			adapter.notifyDataSetChanged();
			// An empty page or a failed call undoes the increment from onLoadMore. For example, if
			// page 3 comes back empty, page drops to 2 and the next load-more asks for page 3
			// again. Page 1 is never lowered.
			if (response.isEmpty() && page > 1) {
				page--;
			}
		} else if (page > 1) {
			page--;
		}
		// Either the empty-state view or the list is shown, depending only on whether any message
		// has been loaded.
		if (MyMessageLists != null && MyMessageLists.size() > 0) {
			nodata.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			nodata.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		MyMessageLists = new ArrayList<Message>();
		adapter.notifyDataSetChanged();
		getMyMessageData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getMyMessageData();
	}

	protected void showProgressDialog(String msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mymessage, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				// When getInstent returns null, back navigation starts AppSplashActivity, clearing
				// the activities above it, and then finishes. Otherwise this screen only finishes.
				if (MainTabActivity.getInstent() == null) {
					Intent intent = new Intent(this, AppSplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
				break;
			// 标记为全部已读
			case R.id.add:
				AlertDialog.Builder cBuilder = new AlertDialog.Builder(this);
				cBuilder.setTitle("提示信息");
				cBuilder.setMessage("确定全部标记为已读");
				cBuilder.setNegativeButton("取消", null);
				// The mark-all-read request is sent only after the user confirms. A true code
				// shows a toast and reloads through onRefresh, a false code shows a failure toast,
				// and a null result shows nothing.
				cBuilder.setPositiveButton("确认",  (dialogInterface, which) -> {
						NetworkController.MessageAllRead(MessageListActivity.this, String
										.valueOf(MelranexApplication.getUserInfo()
												.getUserid()),
								new ITaskFinishListener() {
									@Override
									public void onTaskFinished(
											TaskResult taskResult) {
										if (taskResult != null
												&& taskResult.retObj != null) {
											BaseResponse response = (BaseResponse) taskResult.retObj;
											if (response.getCode()) {
												showToast("操作成功");
												onRefresh();
											} else {
												showToast("操作失败");
											}
										}
									}
								});
				});
				cBuilder.show();
				break;

			default:
				b = super.onOptionsItemSelected(item);
				break;
		}

		return b;
	}
}
