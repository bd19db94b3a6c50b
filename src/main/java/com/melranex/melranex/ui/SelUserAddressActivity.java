/*
 * Lists the saved addresses of the user from MelranexApplication.getdUserInfo(), page by page, so
 * one can be picked. Loading starts in onResume, not onCreate. The list is therefore rebuilt from
 * page 1 on first display and again on return from UserAddressAddActivity, which the add menu item
 * opens. The activity is its own ITaskFinishListener: getData sends the user id and page, and
 * onTaskFinished appends each response to AddressLists for DataAdapter. A tap returns the address
 * under "mAddress" with RESULT_OK.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.melranex.melranex.model.Address;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class SelUserAddressActivity extends BaseNewActivity implements ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		View.OnClickListener {

	private XListView listView;
	private DataAdapter adapter;
	/**
	 * Rows accumulated across pages. Each reset assigns a new list instead of clearing this one.
	 */
	private ArrayList<Address> AddressLists;

	/**
	 * One-based number of the last page requested.
	 */
	private int page;
	private RelativeLayout top_bar_next_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selmymessage);
		initTopBar("选择地址");

		page = 1;
		// Starts the shared AddressRegionList afresh; it is the same list that
		// SelRegionListActivity appends to.
		MelranexApplication.AddressRegionList = new ArrayList<>();

		AddressLists = new ArrayList<Address>();

		listView = (XListView) findViewById(R.id.pull_refresh_list);
		// Refresh, load-more and auto load are all on, so onRefresh and onLoadMore drive the
		// paging.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		adapter = new DataAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.address, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The add screen is started without asking for a result; a new address appears because
		// onResume reloads the list when this screen returns.
		if (itemId == R.id.add) {
			Intent intent = new Intent(SelUserAddressActivity.this, UserAddressAddActivity.class);
			startActivity(intent);
			return true;
		} else if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume discards the loaded pages and fetches page 1 again.
		showProgressDialog("数据载入中 ...");
		AddressLists = new ArrayList<Address>();
		adapter.notifyDataSetChanged();
		page = 1;
		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// With no addresses loaded, a tap on the header or footer would otherwise index an empty
		// list.
		if (AddressLists != null && AddressLists.size() > 0) {
			// position - 1 skips the XListView header row
			Address mAddress = AddressLists.get(position - 1);
			Intent intent = new Intent();
			intent.putExtra("mAddress", mAddress);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void getData() {
		// Needs getdUserInfo() to return a user; its numeric id is sent as a string together with
		// page.
		NetworkController.getUserAddressList(this, this, String.valueOf(MelranexApplication.getdUserInfo().getUserid()), page);
	}

	/**
	 * One callback serves the first load, refresh and load-more. It stops both XListView
	 * animations, stamps the refresh time and appends the new page. A null result or payload
	 * undoes the page++ of onLoadMore: a failed request for page 3 leaves page at 2, so the next
	 * scroll asks for 3 again. Page 1 is never decremented.
	 */
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		dismissProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			ArrayList<Address> response = (ArrayList<Address>) taskResult.retObj;
			AddressLists.addAll(response);
			adapter.notifyDataSetChanged();
		} else if (page > 1) {
			page--;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// The new empty list is announced to the adapter before the request is sent.
		AddressLists = new ArrayList<Address>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and a null response rolls it back.
		page++;
		getData();
	}

	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return AddressLists != null ? AddressLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return AddressLists != null ? AddressLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Address mAddress = AddressLists.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(SelUserAddressActivity.this).inflate(R.layout.view_item_useraddress, null);
				ViewHolder holder = new ViewHolder();
				holder.lianxiren = (TextView) convertView.findViewById(R.id.lianxiren);
				holder.dizhi = (TextView) convertView.findViewById(R.id.dizhi);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The first line shows the contact followed by the phone number in 【】 brackets. The
			// second joins province, city, county and getLianxidizhi() with no separator.
			holder.lianxiren.setText(mAddress.getLianxiren() + " 【" + mAddress.getLianxidianhua() + "】");
			holder.dizhi.setText(mAddress.getProvince() + mAddress.getCity() + mAddress.getCounty() + mAddress.getLianxidizhi());

			return convertView;
		}

		private class ViewHolder {
			public TextView lianxiren;
			public TextView dizhi;
		}
	}

}
