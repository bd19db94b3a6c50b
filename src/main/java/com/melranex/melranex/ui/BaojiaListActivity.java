/*
 * Shows a paged, pull-to-refresh list of NewBaojia entries for the orderid passed in the starting
 * Intent. onCreate and onRefresh start from page 1, and onLoadMore asks for the next page. Each
 * request goes through getData to NetworkController.getOrderBaojiaLists with this activity as
 * listener. onTaskFinished appends each returned page to NewBaojiaLists, which DataAdapter reads
 * on every call. Tapping a row opens a dialog showing that entry's content.
 */
package com.melranex.melranex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.NewBaojia;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class BaojiaListActivity extends BaseActivity implements 
	AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener, ITaskFinishListener {

	private XListView listView;	//刷新列表
		
	/**
	 * Page number of the latest request; starts at 1 and is rolled back by onTaskFinished when a
	 * later page fails.
	 */
	private int page; //分页参数
	/**
	 * Grows by one page per successful response and is replaced by a new empty list on refresh.
	 */
	private ArrayList<NewBaojia> NewBaojiaLists;

	private String orderid;
	private DataAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_baojialist);
		initTopBar();

		listView = (XListView) findViewById(R.id.pull_refresh_list);

		listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);

        listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		
		
		Intent intent = getIntent();
		// Read once here and reused for every page request; it is null if the Intent carries no
		// such extra.
		orderid = intent.getStringExtra("orderid");

		showProgressDialog("正在加载数据 ...");
		
        // The list must exist before getData is called, because onTaskFinished appends to it.
        NewBaojiaLists = new ArrayList<NewBaojia>();
		page = 1;
		getData();				
	}

	private void getData() {
		NetworkController.getOrderBaojiaLists(this, this, orderid, page);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// The progress dialog and both list indicators are stopped for every response, success or
		// failure, so neither spinner is left running.
		dismissProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		if (taskResult == null || taskResult.retObj == null) {
			// Undoing the increment from onLoadMore makes the next load ask for the same page
			// again: if page 2 fails, page returns to 1 and the next onLoadMore requests 2 again.
			if (page > 1) {
				page--;
			}
			return;
		}
		// retObj is assumed to hold an ArrayList of NewBaojia and is added after the entries
		// already shown.
		ArrayList<NewBaojia> mNewBaojia = (ArrayList<NewBaojia>) taskResult.retObj;
		NewBaojiaLists.addAll(mNewBaojia);
		adapter.notifyDataSetChanged();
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
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if(NewBaojiaLists == null || NewBaojiaLists.size() <= 0){
    		return;
    	}
    	// The click position is reduced by one before indexing NewBaojiaLists.
    	NewBaojia mNewBaojia = (NewBaojia) NewBaojiaLists.get(position-1);
    	AlertDialog.Builder cBuilder = new AlertDialog.Builder(BaojiaListActivity.this);
		cBuilder.setTitle("报价详情");
		cBuilder.setMessage("报价描述："+mNewBaojia.getContent());
		cBuilder.setNegativeButton("取消", null);
		cBuilder.setPositiveButton("选择该报价", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});
		cBuilder.show();
    }
    
	@Override
	public void onRefresh() {
		// A new list is swapped in and the adapter notified at once, so old rows disappear before
		// page 1 arrives.
		NewBaojiaLists = new ArrayList<NewBaojia>();
		adapter.notifyDataSetChanged();
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request; onTaskFinished decrements it again on
		// failure.
		page++;
		getData();
	}
	
    @SuppressLint("InflateParams")
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads the activity field on every call rather than keeping its own copy,
			// so the list swapped in by onRefresh is picked up after notifyDataSetChanged.
			return NewBaojiaLists != null ? NewBaojiaLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return NewBaojiaLists != null ? NewBaojiaLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NewBaojia item = NewBaojiaLists.get(position);
			
			// A holder is created only when a row is inflated; recycled views reuse the holder
			// stored in their tag.
			if (convertView == null) {
	            convertView = LayoutInflater.from(BaojiaListActivity.this).inflate(R.layout.view_item_baojia_list, null);
	            ViewHolder holder = new ViewHolder();
	            holder.jishimingcheng = (TextView) convertView.findViewById(R.id.jishimingcheng);
	            holder.jishibaojia = (TextView) convertView.findViewById(R.id.jishibaojia);
	            holder.jishizhidhi = (TextView) convertView.findViewById(R.id.jishizhidhi);
	            holder.baojiashijian = (TextView) convertView.findViewById(R.id.baojiashijian);
	            holder.touxiang = (SyncCircleImageView) convertView.findViewById(R.id.touxiang);
	            
	            
	            convertView.setTag(holder);
	        }
			
	        // Every visible field is rewritten on each call, because a recycled view still shows
	        // the previous item's values.
	        final ViewHolder holder = (ViewHolder) convertView.getTag();
	        holder.jishimingcheng.setText(item.getJishirealname());
	        holder.jishibaojia.setText(Html.fromHtml("报价金额：" + item.getPrice() + "元"));
	        holder.jishizhidhi.setText(Html.fromHtml("技师地址：" + item.getAddress()));
	        holder.baojiashijian.setText(Html.fromHtml("报价时间：" + item.getAddtime()));
	        // Passes the item's image URL together with R.drawable.avatar to the circular image
	        // view.
	        holder.touxiang.loadImageFromURL(item.getJishitouxiang(), R.drawable.avatar);
			return convertView;
		}

		private class ViewHolder {
			public TextView jishimingcheng;
			public TextView jishibaojia;
			public TextView jishizhidhi;
			public TextView baojiashijian;
			public SyncCircleImageView touxiang;
		}

	}
}
