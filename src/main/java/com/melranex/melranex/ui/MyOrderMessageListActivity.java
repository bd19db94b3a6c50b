/*
 * Lists the logged-in user's order messages, fetched 20 per page through Getordermessagelist keyed
 * by uid and page. onCreate loads the first page; onRefresh and onRestart both go back to page 1
 * with a new empty list, so returning to this screen reloads every message. onTaskFinished appends
 * each successful page and turns on pull-up and auto loading, and turns both off after a network
 * failure. Tapping a row opens that order's details and separately calls Readmessage for the
 * message, reporting only a network failure.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.OrderMessage;
import com.melranex.melranex.model.OrderMessageResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

/*
 * 订单消息列表
 */
public class MyOrderMessageListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener,ITaskFinishListener{
	private XListView MessgaeList;
	/**
	 * Field initializers start at page 1 with 20 messages per request.
	 */
	private int page = 1;
	private int pagesize = 20;
	private ArrayList<OrderMessage> arrayList = new ArrayList<OrderMessage>();
	/**
	 * Created at field initialization; it reads arrayList on each call, so a list swapped in by
	 * onRefresh or onRestart takes effect at the next notify.
	 */
	private DataAdapter adapter = new DataAdapter();
	private View progressBar;
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordermessage_list);
		uid = MelranexApplication.getdUserInfo().getUid();
		
		initTopBar();
		initView();
		initData();
	}

	private void initView() {
		MessgaeList = (XListView) findViewById(R.id.pull_refresh_list);
		MessgaeList.setPullRefreshEnable(true);
		// Load-more starts off and is turned on in onTaskFinished only after a successful
		// response.
		MessgaeList.setPullLoadEnable(false);
		MessgaeList.setAutoLoadEnable(false);
		MessgaeList.setXListViewListener(this);
		MessgaeList.setOnItemClickListener(this);
		MessgaeList.setAdapter(adapter);
		MessgaeList.setDivider(this.getResources().getDrawable(R.color.white));
		
		progressBar = findViewById(R.id.rl_progress);
		progressBar.setVisibility(View.VISIBLE);
	}

	// 下拉更新数据
	@Override
	public void onRefresh() {
		page = 1;
		arrayList = new ArrayList<OrderMessage>();
		adapter.notifyDataSetChanged();
		initData();
	}

	// 上拉加载跟多数据
	@Override
	public void onLoadMore() {
		page++;
		initData();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Runs each time the stopped activity comes back, for example after returning from
		// OrderDetailsActivity, so the list is fetched again from page 1.
		page = 1;
		arrayList = new ArrayList<OrderMessage>();
		adapter.notifyDataSetChanged();
		initData();
	}
	
	// 订单信息列表项的点击事件，点击跳转到订单详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyOrderMessageListActivity.this,
				OrderDetailsActivity.class);
		// The position passed in counts the list's header row, so the message sits at index
		// position - 1; tapping position 3 uses arrayList.get(2).
		intent.putExtra("orderid", arrayList.get(position - 1).getOrderid());
		startActivity(intent);

		// 调用接口把消息设置为已读状态
		NetworkController.Readmessage(this, uid, arrayList.get(position - 1)
				.getId(), new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if (taskResult == null || taskResult.retObj == null) {
					showToast(R.string.network_error);
				}
			}

		});
	}
	
	/*请求数据
	*/
	private void initData() 
	{	
		NetworkController.Getordermessagelist(this, uid, page, pagesize, this);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) 
	{
		progressBar.setVisibility(View.GONE);
		MessgaeList.stopRefresh();
		MessgaeList.stopLoadMore();
		MessgaeList.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		
		if(taskResult != null && taskResult.retObj != null)
		{
			OrderMessageResponse response = (OrderMessageResponse) taskResult.retObj;
			// A false code leaves the list and the load settings as they were and only shows a
			// toast.
			if(true == response.getCode()){
				arrayList.addAll(response.getData());
				adapter.notifyDataSetChanged();
				MessgaeList.setPullLoadEnable(true);
				MessgaeList.setAutoLoadEnable(true);
			}else
			{
				showToast("没有新的数据");
			}
		} else 
		{
			showToast(R.string.network_error);
			MessgaeList.setPullLoadEnable(false);
			MessgaeList.setAutoLoadEnable(false);
		}
	}

	public class DataAdapter extends BaseAdapter
	{ 
		private ViewHolder holder;
		
		@Override
		public int getCount()
		{
			return arrayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			if(view == null)
			{
				// One holder field is shared by the adapter, and it is reassigned on every getView
				// call before use.
				holder = new ViewHolder();
				view = LayoutInflater.from(MyOrderMessageListActivity.this).inflate(R.layout.view_item_myordermessagelist, null);
				
				holder.isread = (SyncCircleImageView) view.findViewById(R.id.logo);
				holder.sendtime = (TextView)view.findViewById(R.id.message_type);
				holder.content = (TextView)view.findViewById(R.id.brief_message);
				view.setTag(holder);
			}else
			{
				holder = (ViewHolder) view.getTag();
			}
			
			//订单信息列表项内容的显示，未读的消息为深色图片
			OrderMessage msg = arrayList.get(position);
			// An isread of 0 gets the ordermessage icon; any other value gets the
			// ordermessage_isread icon.
			if(msg.getIsread() == 0 ){
				holder.isread.setImageResource(R.drawable.ordermessage);
			}else
			{
				holder.isread.setImageResource(R.drawable.ordermessage_isread);
			}
			// 设置消息的发送时间
			holder.sendtime.setText(msg.getSendtime());
			// 设置消息的详情内容
			holder.content.setText(msg.getContent());
			
			return view;
		}
	}
	
	class ViewHolder 
	{
		SyncCircleImageView isread;
		TextView sendtime;
		TextView content;
	}
	

}
