/*
 * Shows a paged goods list for the city held by MelranexApplication, with pull-to-refresh and
 * load-more. page and GoodsLists are shared state: onRefresh resets page to 1 and swaps in a new
 * list, and onLoadMore increments page. Both then call getData, which captures the current list
 * and page so that a late response can tell whether it still applies. DataAdapter renders whatever
 * GoodsLists holds at the time, and a tap opens GoodsDetailsActivity for that item's id.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Goods;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class GoodsListActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

	private ProgressDialog progressDialog;
	private XListView listView;
	private DataAdapter adapter;
	/**
	 * Number of the most recently requested page, starting at 1; getData steps it back when a
	 * later page fails to load.
	 */
	private int page;
	/**
	 * Replaced on refresh rather than cleared, so a response still in flight can see by reference
	 * that its list is stale.
	 */
	private ArrayList<Goods> GoodsLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jishilist);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("特价商品");
		}
		page = 1;
		GoodsLists = new ArrayList<Goods>();
		listView = (XListView) findViewById(R.id.pull_refresh_list);

		listView.setPullRefreshEnable(true);// 设置是否可以下拉刷新
		// 设置是否可以上拉刷新
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);// 添加XListView.IXListViewListener监听器
		listView.setOnItemClickListener(this);

		adapter = new DataAdapter();
		listView.setAdapter(adapter);

		showProgressDialog("正在载入数据 ...");
		getData();
	}

	private void getData() {
		String city=MelranexApplication.getCity();
		// These locals freeze the list and page that this request belongs to, for the checks in
		// the callback.
		final ArrayList<Goods> requestList = GoodsLists;
		final int requestPage = page;
		NetworkController.getGoodsLists(this,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						dismissProgressDialog();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
						// A page that fails or returns null adds nothing and shows no message. The
						// rows already in the list stay.
						// Results for a list that a refresh has since replaced are ignored.
						if (requestList == GoodsLists && taskResult != null && taskResult.retObj != null) {
							// Example of a stale result: a refresh while page 2 is loading swaps
							// the list and sets page to 1, so page 2's result fails the reference
							// check and is dropped. On failure, page is stepped back only if no
							// newer load-more has changed it, so a failed page 3 sets page to 2. A
							// failed page 1 leaves page at 1.
							GoodsLists.addAll((ArrayList<Goods>) taskResult.retObj);
							adapter.notifyDataSetChanged();
						} else if (requestList == GoodsLists && page == requestPage && requestPage > 1) {
							// The page did not load, so the next load-more asks for it again.
							page = requestPage - 1;
						}
					}
				},city, page);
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
		// List position 1 maps to GoodsLists index 0. The id is sent as a string under "goods_id",
		// which GoodsDetailsActivity reads.
		Goods mGoods = GoodsLists.get(position-1);
		Intent intent = new Intent(this, GoodsDetailsActivity.class);
		intent.putExtra("goods_id",String.valueOf(mGoods.getId()));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	public void onRefresh() {
		// Notifying before the request empties the visible list at once; the new rows appear when
		// page 1 returns.
		page = 1;
		GoodsLists = new ArrayList<Goods>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Any failure of this page is undone in getData's callback.
		page = page + 1;
		getData();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	/**
	 * Each call creates a new dialog and overwrites the field, so dismissProgressDialog closes
	 * only the latest one. It is called from onCreate only.
	 */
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
	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Reads the GoodsLists field on every call, so after onRefresh reassigns it,
	 * notifyDataSetChanged shows the new list.
	 */
	private class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return GoodsLists != null ? GoodsLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return GoodsLists != null ? GoodsLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Goods mGoods = GoodsLists.get(position);
			// A row layout is inflated only when no recycled view is given; its ViewHolder is kept
			// in the tag, so reused rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(GoodsListActivity.this)
						.inflate(R.layout.view_item_goods_list, null);
				ViewHolder holder = new ViewHolder();
				holder.goods_name = (TextView) convertView
						.findViewById(R.id.goods_name);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.goods_price = (TextView) convertView
						.findViewById(R.id.goods_price);
				holder.market_price = (TextView) convertView
						.findViewById(R.id.market_price);
				holder.thumb = (SyncScaleImageView) convertView
						.findViewById(R.id.thumb);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.goods_name.setText(mGoods.getProduct_name());
			holder.desc.setText(mGoods.getBrief());
			holder.goods_price.setText("￥" + mGoods.getGroup_price());

			holder.market_price.setText("市场价：￥" + mGoods.getPrice());
			// The strike-through flag is set on every bind; setFlags replaces the paint's flags
			// rather than adding to them.
			holder.market_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.market_price.getPaint().setAntiAlias(true);
			holder.thumb
					.loadImageFromURL(mGoods.getThumb(), R.drawable.nopic);

			return convertView;
		}

		private class ViewHolder {
			public TextView goods_name;
			public TextView desc;
			public TextView goods_price;
			public TextView market_price;
			public SyncScaleImageView thumb;
		}
	}
}
