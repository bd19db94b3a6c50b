/*
 * Lists the quotes submitted for one order, named by the "orderid" intent extra, and lets the user
 * pick one or open its details. Each request sends the order id, page, PAGE_SIZE and the app's
 * stored latitude and longitude; onTaskFinished appends each returned batch to baojiadanlists,
 * which the adapter reads. Pull-to-refresh restarts at page 1 with a new list. Picking a quote
 * calls xuanzhongbaojia and, on a successful response, opens MyOrderPayActivity for the same order
 * and closes this screen.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.OrderBaojiadan;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class OrderBaojiadanListActivity extends BaseNewActivity implements ITaskFinishListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
	/**
	 * One-based page number: reset to 1 on refresh and raised by one on load more.
	 */
	private int page = 1;
	private XListView listView;
	private DataAdapter adapter;
	private LinearLayout nodatabox;
	private ArrayList<OrderBaojiadan> baojiadanlists;
	private String orderid;
	private static final int PAGE_SIZE = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderbaojiadan_list);
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		nodatabox = (LinearLayout) findViewById(R.id.nodatabox);
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled; pull-to-load and auto-load are turned off.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		initTopBar("订单报价");
		orderid = getIntent().getStringExtra("orderid");
		baojiadanlists = new ArrayList<OrderBaojiadan>();
		page = 1;
		showProgressDialog("数据加载中，请稍后 ...");
		getOrderBaojiaData();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_publish_btn:
			Intent fabuxuangzhu_intent = new Intent(this, TousujianyiActivity.class);
			this.startActivityForResult(fabuxuangzhu_intent, 30001);
			break;
		}
	}

	private void getOrderBaojiaData() {
		String lat = MelranexApplication.getLatitude();
		String lng = MelranexApplication.getLongitude();
		// Latitude and longitude are read fresh on each request, so a later page uses the position
		// stored at that moment.
		NetworkController.getOrderBaojiaLists(this, this, orderid, page, PAGE_SIZE, lat, lng);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		dismissProgressDialog();
		// 关闭刷新
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		// On failure no toast is shown and the current rows stay.
		if (taskResult != null && taskResult.retObj != null) {
			ArrayList<OrderBaojiadan> response = (ArrayList<OrderBaojiadan>) taskResult.retObj;
			// Batches are appended, so pages accumulate: page 1 with 20 quotes and page 2 with 5
			// give 25 rows. This is why onRefresh must replace the list before requesting page 1
			// again.
			baojiadanlists.addAll(response);
			// Only the no-data box is toggled; the list view itself stays visible when empty.
			if (baojiadanlists.size() > 0) {
				nodatabox.setVisibility(View.GONE);
			} else {
				nodatabox.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// A new list is set before the request, so the refreshed page 1 is not appended onto the
		// old rows.
		baojiadanlists = new ArrayList<OrderBaojiadan>();
		adapter.notifyDataSetChanged();
		getOrderBaojiaData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getOrderBaojiaData();
	}

	private class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return baojiadanlists != null ? baojiadanlists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return baojiadanlists != null ? baojiadanlists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field is shared by all getView calls; each call points it at the row being
		 * bound before using it.
		 */
		private ViewHolder holder;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderBaojiadanListActivity.this).inflate(
						R.layout.view_item_orderbaojiadan_list, null);
				holder = new ViewHolder();
				holder.touxiang = (SyncScaleImageView) convertView.findViewById(R.id.touxiang);
				holder.jishimingcheng = (TextView) convertView.findViewById(R.id.jishimingcheng);
				holder.dizhixinxi = (TextView) convertView.findViewById(R.id.dizhixinxi);
				holder.gongshijine = (TextView) convertView.findViewById(R.id.gongshijine);
				holder.peijianjine = (TextView) convertView.findViewById(R.id.peijianjine);
				holder.zongjine = (TextView) convertView.findViewById(R.id.zongjine);
				holder.juli = (TextView) convertView.findViewById(R.id.juli);
				holder.btn_1 = (LinearLayout) convertView.findViewById(R.id.btn_1);
				holder.btn_2 = (LinearLayout) convertView.findViewById(R.id.btn_2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderBaojiadan _OrderBaojiadan = baojiadanlists.get(position);
			holder.touxiang.loadImageFromURL(_OrderBaojiadan.getTouxiang(), R.drawable.user_center_user_pic_default);
			holder.jishimingcheng.setText(_OrderBaojiadan.getNickname());
			holder.dizhixinxi.setText("地址：" + _OrderBaojiadan.getAddress());
			holder.juli.setText("距离：" + _OrderBaojiadan.getJuli());
			holder.gongshijine.setText("工时金额：￥" + _OrderBaojiadan.getTime_cost() + "元");
			holder.peijianjine.setText("配件金额：￥" + _OrderBaojiadan.getPejianjine() + "元");
			holder.zongjine.setText("合计金额：￥" + _OrderBaojiadan.getZongjine() + "元");
			// The select button sends this quote's id as a string together with the current user's
			// id.
			holder.btn_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NetworkController.xuanzhongbaojia(OrderBaojiadanListActivity.this, new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							if (taskResult != null && taskResult.retObj != null) {
								BaseResponse _BaseResponse = (BaseResponse) taskResult.retObj;
								// getCode returning true marks the selection as accepted; either
								// way the server message is shown.
								if (_BaseResponse.getCode()) {
									showToast(_BaseResponse.getMsg());
									Intent intent = new Intent(OrderBaojiadanListActivity.this,
											MyOrderPayActivity.class);
									intent.putExtra("orderid", orderid);
									startActivity(intent);
									// Closing this list means Back from the payment screen does
									// not return to quote selection.
									finish();
								} else {
									showToast(_BaseResponse.getMsg());
								}
							} else {
								// A missing result is reported with the generic network error
								// string.
								Toast.makeText(OrderBaojiadanListActivity.this, R.string.network_error,
										Toast.LENGTH_SHORT).show();
							}
						}
					}, String.valueOf(_OrderBaojiadan.getId()), MelranexApplication.getdUserInfo().getUid());
				}
			});
			holder.btn_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quote is looked up by position at tap time, so after a refresh the
					// position points into the current list.
					Intent intent = new Intent(OrderBaojiadanListActivity.this, OrderBaojiaInfoActivity.class);
					// The id is turned into a string because OrderBaojiaInfoActivity reads
					// "baojiaid" with getStringExtra.
					intent.putExtra("baojiaid", "" + baojiadanlists.get(position).getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public SyncScaleImageView touxiang;
			public TextView jishimingcheng;
			public TextView dizhixinxi;
			public TextView gongshijine;
			public TextView peijianjine;
			public TextView zongjine;
			public TextView juli;
			public LinearLayout btn_1, btn_2;
		}
	}
}
