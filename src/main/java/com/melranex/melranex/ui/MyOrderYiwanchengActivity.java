/*
 * Shows the user's orders in a pull-to-refresh list, loading them page by page from the server
 * with the stored user id and the current latitude and longitude. Each reply to getDatas arrives
 * in onTaskFinished, which appends it to OrdersDatas, the list the adapter reads on every call. A
 * refresh resets the page number and the list before fetching, so no order appears twice, and
 * load-more appends the next page. Each row shows one order and can open the order detail screen
 * or the image viewer. For some statuses a row also offers detail and delete buttons, and a delete
 * reloads the list from page one.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Image;
import com.melranex.melranex.model.NULLResult;
import com.melranex.melranex.model.Order;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SYNCImageView;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.ui.view.xlistview.XListView.IXListViewListener;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class MyOrderYiwanchengActivity extends BaseActivity implements
		OnClickListener, ITaskFinishListener, OnItemClickListener,
		IXListViewListener {

	private XListView listView;
	private View progressbar;
	private String pid;
	private OrdersAdapter adapter;
	/**
	 * Shared by the adapter and the network callback. onRefresh replaces it with a new list rather
	 * than clearing it; this works because the adapter reads the field on each call.
	 */
	private ArrayList<Order> OrdersDatas;
	/**
	 * 1-based page number sent with each list request; onRefresh resets it to 1 and onLoadMore
	 * advances it.
	 */
	private int page;
	private int status;
	private LinearLayout wushujubox;
	private int userid;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.setContentView(R.layout.activity_wodeyuyue_list);
		wushujubox = (LinearLayout) findViewById(R.id.wushujubox);
		progressbar = findViewById(R.id.rl_progress);
		listView = (XListView) findViewById(R.id.list_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);// 设置自动加载
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new OrdersAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		page = 1;
		status = 3;
		// getdUserInfo must return a user here, because its result is used without a null check.
		userid = MelranexApplication.getdUserInfo().getUserid();
		OrdersDatas = new ArrayList<Order>();
		wushujubox.setVisibility(View.GONE);
		// The progress view stays visible until the first reply reaches onTaskFinished.
		progressbar.setVisibility(View.VISIBLE);
		getDatas();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void getDatas() {
		String lat = MelranexApplication.getLatitude();
		String lng = MelranexApplication.getLongitude();
		NetworkController.getOrderslist(this, this, userid, page, lat, lng);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// stopRefresh and stopLoadMore run on every reply, success or failure, so neither list
		// indicator is left spinning.
		progressbar.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			progressbar.setVisibility(View.GONE);
			// Appends rather than replaces, so page 2 adds its orders after those of page 1. To
			// get a fresh list, OrdersDatas must be reset first, as onRefresh does.
			OrdersDatas.addAll((ArrayList<Order>) taskResult.retObj);
			adapter.notifyDataSetChanged();
			// The empty box shows only when no order has loaded on any page so far.
			if (OrdersDatas.size() > 0) {
				wushujubox.setVisibility(View.GONE);
			} else {
				wushujubox.setVisibility(View.VISIBLE);
			}
		} else {
			// A failed request also shows the empty box, even when orders from earlier pages are
			// still listed.
			progressbar.setVisibility(View.GONE);
			wushujubox.setVisibility(View.VISIBLE);
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		position = position - 1;
	}

	@Override
	public void onRefresh() {
		// Because the page and the list are reset before fetching, the reply in onTaskFinished
		// rebuilds the list from page 1 instead of adding duplicates.
		page = 1;
		OrdersDatas = new ArrayList<Order>();
		adapter.notifyDataSetChanged();
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request, so the reply for page n+1 is appended after
		// the orders already shown.
		page++;
		getDatas();
	}

	@Override
	public void onActivityResult(int itemId, int returnId, Intent data) {
		super.onActivityResult(itemId, returnId, data);
	}

	/**
	 * Binds the rows of OrdersDatas. It looks up the field on each call, so a list swapped in by
	 * onRefresh is picked up after notifyDataSetChanged.
	 */
	private class OrdersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return OrdersDatas != null ? OrdersDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return OrdersDatas != null ? OrdersDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a newly inflated row looks up its child views. The ViewHolder kept in the tag
			// lets recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						MyOrderYiwanchengActivity.this).inflate(
						R.layout.view_item_order_list, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.jishimingcheng = (TextView) convertView
						.findViewById(R.id.jishimingcheng);
				viewHolder.renwuzhuangtai = (TextView) convertView
						.findViewById(R.id.renwuzhuangtai);
				viewHolder.miaoshuxinxi = (TextView) convertView
						.findViewById(R.id.miaoshuxinxi);
				viewHolder.renwumiaoshu = (TextView) convertView
						.findViewById(R.id.renwumiaoshu);
				viewHolder.item_head_img = (SyncCircleImageView) convertView
						.findViewById(R.id.item_head_img);
				viewHolder.renwutuxiang = (SYNCImageView) convertView
						.findViewById(R.id.renwutuxiang);

				viewHolder.dingdananniu1 = (Button) convertView
						.findViewById(R.id.dingdananniu1);
				viewHolder.dingdananniu2 = (Button) convertView
						.findViewById(R.id.dingdananniu2);
				viewHolder.dingdananniu3 = (Button) convertView
						.findViewById(R.id.dingdananniu3);
				viewHolder.yonghuxinxilan = (RelativeLayout) convertView
						.findViewById(R.id.yonghuxinxilan);

				viewHolder.caozuoanniubox = (LinearLayout) convertView
						.findViewById(R.id.caozuoanniubox);
				convertView.setTag(viewHolder);
			}
			// The listeners below close over this order. The row-wide listeners are set again on
			// every binding, so a recycled row acts on the order it now shows.
			final Order order = OrdersDatas.get(position);
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.jishimingcheng.setText(order.getSn());
			vh.renwuzhuangtai.setText(order.getStatustext());
			vh.renwumiaoshu.setText(order.getTitle());
			vh.miaoshuxinxi.setText(order.getAddtime());
			vh.item_head_img.loadImageFromURL(
					order.getProfile_jishi_image_url(), R.drawable.avatar);
			vh.renwutuxiang
					.loadImageFromURL(order.getThumb(), R.drawable.nopic);

			vh.renwutuxiang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the viewer at the first picture, and only when the order has at least
					// one.
					if (!(order.getPics() == null || order.getPics().size() == 0)) {
						startImageViewer(0, order.getPics());
					}
				}
			});
			vh.item_head_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					return;
				}
			});

			vh.yonghuxinxilan.setOnClickListener(new OnClickListener() {// 进入任务详情页面
				@Override
				public void onClick(View paramAnonymousView) {
					Intent intent = new Intent(
							MyOrderYiwanchengActivity.this,
							OrderDetailsActivity.class);
					// The id is sent as a string; for example, 42 becomes "42".
					intent.putExtra("orderid", "" + order.getId());
					startActivity(intent);
					return;
				}
			});

			// Status 100 gets a detail button and a delete button. Status 30 gets only the detail
			// button. Any other status gets none, so a recycled row shows no button of the order
			// it showed before.
			vh.dingdananniu1.setVisibility(View.GONE);
			vh.dingdananniu2.setVisibility(View.GONE);
			vh.dingdananniu3.setVisibility(View.GONE);
			// Statuses 100 and 30 exclude each other, so at most one of these blocks sets up the
			// buttons for a row.
			if (order.getStatus() == 100) {
				vh.dingdananniu1.setVisibility(View.VISIBLE);
				vh.dingdananniu2.setVisibility(View.VISIBLE);
				vh.dingdananniu3.setVisibility(View.GONE);
				vh.dingdananniu1.setText("订单详情");
				vh.dingdananniu1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyOrderYiwanchengActivity.this,
								OrderDetailsActivity.class);
						intent.putExtra("orderid", "" + order.getId());
						startActivity(intent);
						return;
					}
				});

				vh.dingdananniu2.setText("删除订单");
				vh.dingdananniu2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								MyOrderYiwanchengActivity.this);
						dialog.setMessage("确定删除该订单？");
						// With a null listener, the negative button simply dismisses the dialog.
						dialog.setNegativeButton("点错了", null);
						dialog.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The progress view is hidden again either in the failure
										// branch or, on success, by onTaskFinished after onRefresh
										// reloads the list.
										progressbar.setVisibility(View.VISIBLE);
										NetworkController.shanchudingdan(
												MyOrderYiwanchengActivity.this,
												new ITaskFinishListener() {
													@Override
													public void onTaskFinished(
															TaskResult taskResult) {
														if (taskResult != null
																&& taskResult.retObj != null) {
															NULLResult result = (NULLResult) taskResult.retObj;
															showToast("删除订单成功");
															// Reloads from page 1, so the list is rebuilt from
															// the server's current data.
															onRefresh();
														} else {
															progressbar
																	.setVisibility(View.GONE);
															Toast.makeText(
																			MyOrderYiwanchengActivity.this,
																			R.string.network_error,
																			Toast.LENGTH_SHORT)
																	.show();
														}
													}
												}, "" + order.getId(),
												MelranexApplication
														.getdUserInfo()
														.getUid());
									}
								});
						dialog.show();
						return;
					}
				});
			}

			if (order.getStatus() == 30) {
				vh.dingdananniu1.setVisibility(View.VISIBLE);
				vh.dingdananniu2.setVisibility(View.GONE);
				vh.dingdananniu3.setVisibility(View.GONE);
				vh.dingdananniu1.setText("订单详情");
				vh.dingdananniu1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyOrderYiwanchengActivity.this,
								OrderDetailsActivity.class);
						intent.putExtra("orderid", "" + order.getId());
						// Launched for a result with request code 8809; onActivityResult only
						// passes the reply on to the superclass.
						startActivityForResult(intent, 8809);
						return;
					}
				});
			}
			return convertView;
		}

		/**
		 * Holds the child views of one row; getView stores it in the row's tag.
		 */
		private class ViewHolder {
			public TextView jishimingcheng;
			public TextView renwumiaoshu;
			public SyncCircleImageView item_head_img;
			public SYNCImageView renwutuxiang;
			public TextView renwuzhuangtai;
			public TextView miaoshuxinxi;
			public Button dingdananniu1;
			public LinearLayout caozuoanniubox;
			public Button dingdananniu2;
			public Button dingdananniu3;
			public RelativeLayout yonghuxinxilan;
		}
	}

	/**
	 * ArrayList is Serializable, so the list travels through the Serializable putExtra overload;
	 * each Image must be serializable at runtime.
	 */
	private void startImageViewer(int position, ArrayList<Image> ImageList) {
		Intent intent = new Intent(this, ImageViewerActivity.class);
		intent.putExtra("intent_position", position);

		intent.putExtra("intent_urls", ImageList);
		startActivity(intent);
	}
}
