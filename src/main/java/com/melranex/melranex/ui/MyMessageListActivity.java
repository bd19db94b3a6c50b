/*
 * Lists the current user's messages page by page in an XListView with pull-to-refresh and
 * load-more. Each load goes through getMyMessageData, which requests the current page for the
 * user's id. onTaskFinished appends the returned list to MyMessageLists, which DataAdapter reads
 * directly on every call. onRefresh resets page to 1 and replaces the list before fetching, while
 * onLoadMore increments page first. Tapping a row opens WebviewActivity on that message's url.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Message;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class MyMessageListActivity extends AppCompatActivity implements ITaskFinishListener
	, AdapterView.OnItemClickListener
	, XListView.IXListViewListener
	, View.OnClickListener {

	private ProgressDialog progressDialog;
	
	private RelativeLayout nodata;

	/**
	 * One-based page number sent with each request; raised by onLoadMore, reset by onRefresh, and
	 * stepped back when a later page fails.
	 */
	private int		    page = 1;

	private ArrayList<Message>  MyMessageLists;
	private XListView listView;
	private DataAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_mymessage);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("我的消息");
		}
		
		nodata = (RelativeLayout)findViewById(R.id.nodata);
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		adapter = new DataAdapter();
		// The adapter can be asked for its count before MyMessageLists is created two lines below;
		// its null checks report an empty list in that case.
		listView.setAdapter(adapter);

		MyMessageLists = new ArrayList<Message>();
		page = 1;

		showProgressDialog("正在加载数据  ...");
		getMyMessageData();
	}
	

	
	// 监听Resume事件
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

		// List positions arrive one ahead of list indexes, so position 1 maps to the first message
		// at index 0.
		Message mMyMessage = MyMessageLists.get(position - 1);

		Intent intent = new Intent(MyMessageListActivity.this,
				WebviewActivity.class);

		intent.putExtra("url", mMyMessage.getUrl());
		intent.putExtra("title", "详细详情");
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	private void getMyMessageData() {
		int userid = MelranexApplication.getdUserInfo().getUserid();

		// The user id comes from the application-wide user info and is sent as a string together
		// with the current page.
		NetworkController.getMyMessageList(MyMessageListActivity.this, MyMessageListActivity.this, String.valueOf(userid), page);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Every completion, successful or not, closes the dialog and stops both list animations,
		// so the list does not stay in a refreshing or loading state.
		dismissProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

		if (taskResult != null && taskResult.retObj != null) {
			ArrayList<Message> response = (ArrayList<Message>) taskResult.retObj;
			// Results are appended: after a refresh the emptied list fills from page 1, and each
			// load-more adds the next page below the rows already shown.
			MyMessageLists.addAll(response);
			adapter.notifyDataSetChanged();
		} else if (page > 1) {
			// A page that did not arrive is asked for again on the next load-more.
			page--;
		}

		// The placeholder and the list swap visibility based on the total held so far, not on this
		// response alone, so a failed load-more keeps earlier pages visible.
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
		// A new list is assigned rather than cleared; because the adapter reads this field on
		// every call, notifyDataSetChanged shows an empty list at once until the response arrives.
		MyMessageLists = new ArrayList<Message>();
		adapter.notifyDataSetChanged();

		getMyMessageData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so it fetches the next page; onTaskFinished steps it back
		// if that page fails.
		page++;
		getMyMessageData();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MyMessageLists != null ? MyMessageLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return MyMessageLists != null ? MyMessageLists.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Message mMyMessage = MyMessageLists.get(position);

			// A recycled row keeps its ViewHolder in the tag, so the view lookups run only once
			// per inflated row.
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater
						.from(MyMessageListActivity.this);
				convertView = inflater.inflate(
						R.layout.view_item_mymessage_list, null);

				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.message_type);
				holder.des = (TextView) convertView
						.findViewById(R.id.brief_message);

				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			// The header line reads as the type name in brackets followed by the time; for
			// example, type X and time T give "【X】  T".
			holder.title.setText("【"+mMyMessage.getTypename() + "】  " + mMyMessage.getAddtime());
			holder.des.setText(Html.fromHtml(mMyMessage.getContent()));

			return convertView;
		}

		private class ViewHolder {				
			public TextView title;
			public TextView des;
		}

	}

    protected void showProgressDialog(String tips) {
        // Each call builds a new dialog and keeps only the latest in progressDialog, which is the
        // one dismissProgressDialog closes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(tips);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
	protected void showToast(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int tips) {
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

}
