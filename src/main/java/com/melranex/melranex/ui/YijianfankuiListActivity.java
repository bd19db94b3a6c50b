/*
 * Shows the current user's YIjianfankui entries as a paged list with pull-to-refresh and
 * load-more. Requests send the user's uid, page and PAGE_SIZE through NetworkController.
 * onTaskFinished appends each returned page to yijianlists, which the inner adapter reads
 * directly. Tapping a row opens YijianfankuiInfoActivity for that entry. The publish button opens
 * TousujianyiActivity, and a result with data reloads from page 1.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.YIjianfankui;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

/*
 * 意见反馈列表
 * */
public class YijianfankuiListActivity extends BaseActivity implements
		ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

	private XListView listView;
	private DataAdapter adapter;
	private ArrayList<YIjianfankui> yijianlists;
	private View progressbar;
	/**
	 * Starts at 1; onLoadMore increments it before its request, and both onRefresh and a publish
	 * result reset it to 1.
	 */
	private int page = 1;
	private static final int PAGE_SIZE = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityyijianlist);
		findViewById(R.id.top_bar_publish_btn).setOnClickListener(this);
		progressbar = (View) findViewById(R.id.rl_progress);
		listView = (XListView) findViewById(R.id.pull_refresh_list);

		listView.setPullRefreshEnable(true);
		// Load-more is turned on only after a page succeeds in onTaskFinished.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		initTopBar();
		yijianlists = new ArrayList<YIjianfankui>();
		page = 1;
		progressbar.setVisibility(View.VISIBLE);
		getYijianFankuiData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any exception is swallowed, so a tap whose index falls outside the list does nothing;
		// for example, position 0 gives index -1.
		try {
			// position - 1 skips the list header
			YIjianfankui myijianfankui = yijianlists.get(position - 1);
			Intent intent = new Intent(this,
					YijianfankuiInfoActivity.class);
			// The id is sent as a string because YijianfankuiInfoActivity reads it with
			// getStringExtra.
			intent.putExtra("id",
					"" + myijianfankui.getId());
			this.startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_publish_btn:
			Intent intent = new Intent(YijianfankuiListActivity.this,
					TousujianyiActivity.class);
			startActivityForResult(intent, 30001);
			break;
		}
	}

	private void getYijianFankuiData() {
		// The uid is read on every request, so each page is fetched for whichever user
		// getdUserInfo holds at that moment.
		String userid = MelranexApplication.getdUserInfo().getUid();
		NetworkController.getYijianlists(YijianfankuiListActivity.this, this, userid,
				page, PAGE_SIZE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressbar.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		// On success the page is appended and load-more stays on; a null result turns load-more
		// off.
		if (taskResult != null && taskResult.retObj != null) {
			ArrayList<YIjianfankui> response = (ArrayList<YIjianfankui>) taskResult.retObj;
			yijianlists.addAll(response);
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(true);
			listView.setAutoLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
			listView.setAutoLoadEnable(false);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// The adapter reads this field on every call, so replacing the list and notifying clears
		// the rows before page 1 arrives.
		yijianlists = new ArrayList<YIjianfankui>();
		adapter.notifyDataSetChanged();
		getYijianFankuiData();
	}

	@Override
	public void onLoadMore() {
		// Example: after page 1 has loaded, the first load-more asks for page 2, and its items are
		// appended after page 1's items.
		page++;
		getYijianFankuiData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 30001 with data triggers the reload; the resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			case 30001:
				yijianlists = new ArrayList<YIjianfankui>();
				adapter.notifyDataSetChanged();
				page = 1;
				progressbar.setVisibility(View.VISIBLE);
				getYijianFankuiData();
				break;
			}
		}
	}

	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return yijianlists != null ? yijianlists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return yijianlists != null ? yijianlists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final YIjianfankui mYijianfankui = yijianlists.get(position);
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered, and the holder saved in the
			// tag is read back in both cases.
			if (convertView == null) {
				convertView = LayoutInflater.from(YijianfankuiListActivity.this)
						.inflate(R.layout.view_item_yijianfankui_list, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.des = (TextView) convertView.findViewById(R.id.des);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();
			holder.title.setText(mYijianfankui.getContent());
			// The status line is built as HTML and then parsed, so any markup in the add time or
			// status is rendered.
			holder.des
					.setText(Html.fromHtml("提交时间："+mYijianfankui.getAddtime()+"    状态："+mYijianfankui
							.getZhuangtai()));

			return convertView;
		}

		private class ViewHolder {
			public TextView title, des;

		}
	}

}
