/*
 * Shows the signed-in user's wallet records in a pull-to-refresh list. onCreate wires the
 * XListView to the inner adapter and requests data through NetworkController with the current
 * user's id, passing this activity as the callback. onTaskFinished replaces the yijianlists field
 * with the returned list, and the adapter reads that field directly, so it draws whichever list
 * the field holds at the time. An empty result swaps the list for the no-data box, while a missing
 * result only shows a toast.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.WalletInfo;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class MyshouyiListActivity extends BaseNewActivity implements ITaskFinishListener, XListView.IXListViewListener,
		View.OnClickListener {
	private int page = 1;
	private static final int PAGE_SIZE = 20;
	private XListView listView;
	private DataAdapter adapter;
	private RelativeLayout wushuju;
	private ArrayList<WalletInfo> yijianlists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshouyi);
		initTopBar("账务明细");
		wushuju = (RelativeLayout) findViewById(R.id.nodatabox);
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		// The adapter is attached before yijianlists is created; getCount and getItem return 0 and
		// null while it is null, so this order does not fail.
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		yijianlists = new ArrayList<WalletInfo>();
		page = 1;
		// The no-data box stays hidden until the first response decides between it and the list.
		wushuju.setVisibility(View.GONE);
		showProgressDialog("正在加载数据 ...");
		getMyMessageData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only the top bar publish button is handled; it opens TousujianyiActivity for a result with
	 * request code 30001, and other view ids fall through.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_publish_btn:
			Intent fabuxuangzhu_intent = new Intent(this, TousujianyiActivity.class);
			this.startActivityForResult(fabuxuangzhu_intent, 30001);
			break;
		}
	}

	private void getMyMessageData() {
		String userid = MelranexApplication.getdUserInfo().getUid();
		NetworkController.getMyWalletInfo(this, this, userid);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Both list indicators are stopped whatever the outcome, so a failed request does not
		// leave a spinner running.
		dismissProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			// The unchecked cast expects retObj to be an ArrayList of WalletInfo; any other type
			// throws ClassCastException here. The field is replaced, not appended to.
			yijianlists = (ArrayList<WalletInfo>) taskResult.retObj;
			adapter.notifyDataSetChanged();
			if (yijianlists.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				wushuju.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				wushuju.setVisibility(View.VISIBLE);
			}
		} else {
			// On failure the previous list and visibility stay as they were.
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// The list is emptied and redrawn before the request, so stale rows vanish while the
		// refresh is in flight.
		yijianlists = new ArrayList<WalletInfo>();
		adapter.notifyDataSetChanged();
		getMyMessageData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getMyMessageData();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The record is read before any inflation, so a position past the list size throws
			// here.
			final WalletInfo _wallet = yijianlists.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(MyshouyiListActivity.this).inflate(
						R.layout.view_item_mywalletinfo_list, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.type);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
				convertView.setTag(holder);
			}
			// The holder comes from the tag for both freshly inflated and recycled rows.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The title view shows the record's add time, not a type label.
			holder.title.setText(_wallet.getAddtime());
			holder.money.setText("￥:" + _wallet.getMoney() + "元");
			holder.beizhu.setText(_wallet.getBeizhu());
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public TextView money;
			public TextView beizhu;
		}
	}

}
