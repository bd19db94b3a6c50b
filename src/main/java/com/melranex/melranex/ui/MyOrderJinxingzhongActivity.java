/*
 * Shows the current user's orders as a paged, pull-to-refresh list fetched through
 * NetworkController, using the user id, the page number and the application's stored latitude and
 * longitude. onCreate wires the XListView and the OrdersAdapter, then calls getDatas.
 * onTaskFinished appends each returned page to OrdersDatas, notifies the adapter, and toggles the
 * progress bar and the no-data box. onRefresh restarts at page 1 with an empty list, and
 * onLoadMore asks for the next page. Each row always shows a details button, plus extra buttons
 * chosen by the order's status; a request-30032 result with data relaunches the activity so the
 * list reloads.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.melranex.melranex.model.Order;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SYNCImageView;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class MyOrderJinxingzhongActivity extends BaseActivity implements
		View.OnClickListener, ITaskFinishListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	/**
	 * 1-based page sent by getDatas; onRefresh resets it to 1 and onLoadMore advances it before
	 * each request.
	 */
	private int page; // 当前请求的页数
	private String pid;
	private XListView listView; // 列表
	private OrdersAdapter adapter; // 适配器
	private View progressbar; // 进度条
	private LinearLayout wushujubox; // 无数据提示
	private int status;

	private int userid;

	/**
	 * Orders accumulated across all loaded pages; the adapter reads this field directly on each
	 * call, so replacing or appending must happen before notifyDataSetChanged.
	 */
	private ArrayList<Order> OrdersDatas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeyuyue_list);

		// 初始化相关UI
		wushujubox = (LinearLayout) findViewById(R.id.wushujubox);
		progressbar = findViewById(R.id.rl_progress);

		listView = (XListView) findViewById(R.id.list_listview);
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled; pull-up and automatic loading stay off, and no code in
		// this class turns them back on.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new OrdersAdapter();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		page = 1; // 初始化页数为1

		status = 2;

		// Read once here; later refreshes and pages reuse this id.
		userid = MelranexApplication.getdUserInfo().getUserid();// 获取id

		// Must exist before getDatas runs, because onTaskFinished calls addAll on it.
		OrdersDatas = new ArrayList<Order>();
		wushujubox.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE); // 显示进度条

		getDatas(); // 请求数据
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	// 请求数据
	private void getDatas() {

		String lat = MelranexApplication.getLatitude();
		String lng = MelranexApplication.getLongitude();

		// The activity implements ITaskFinishListener and is passed in, so the result arrives in
		// onTaskFinished.
		NetworkController.getOrderslist(this, this, userid, page, lat, lng);

	}

	// 数据请求完成的回调函数
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// 隐藏需要隐藏的内容
		progressbar.setVisibility(View.GONE);
		// Both refresh and load-more states are ended whatever the outcome, so neither indicator
		// keeps spinning after a failed request.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));

		if (taskResult != null && taskResult.retObj != null) {
			// 请求成功隐藏进度条
			progressbar.setVisibility(View.GONE);
			// Pages are appended, so page 2 follows page 1's rows; onRefresh swaps in an empty
			// list first so page 1 is not listed twice. The cast assumes retObj is an ArrayList of
			// Order; any other type throws ClassCastException here.
			OrdersDatas.addAll((ArrayList<Order>) taskResult.retObj);
			adapter.notifyDataSetChanged();

			// The size counts every loaded page, so an empty page 3 after two full pages still
			// keeps the box hidden.
			if (OrdersDatas.size() > 0) { // 数据添加后，如果列表长度大于0，隐藏wushujubox
				wushujubox.setVisibility(View.GONE);
			} else { // 否则显示
				wushujubox.setVisibility(View.VISIBLE);
			}
		} else {
			// 请求失败显示无数据布局
			progressbar.setVisibility(View.GONE);
			wushujubox.setVisibility(View.VISIBLE);
			// On failure, rows already in OrdersDatas stay
			// listed under the no-data box.
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public TextView jishimingcheng, renwuzhuangtai, miaoshuxinxi,
				renwumiaoshu;
		public Button dingdananniu1, dingdananniu2, dingdananniu3;
		public SyncCircleImageView item_head_img;
		public RelativeLayout yonghuxinxilan;
		public SYNCImageView renwutuxiang;

	}

	private class OrdersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (OrdersDatas != null) {
				return OrdersDatas.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (OrdersDatas != null) {
				return OrdersDatas.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Child views are looked up only when a row is first inflated; a recycled convertView
			// already carries its holder in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						MyOrderJinxingzhongActivity.this).inflate(
						R.layout.view_item_order_list, null);
				ViewHolder holder = new ViewHolder();
				holder.jishimingcheng = (TextView) convertView
						.findViewById(R.id.jishimingcheng);
				holder.renwuzhuangtai = (TextView) convertView
						.findViewById(R.id.renwuzhuangtai);
				holder.miaoshuxinxi = (TextView) convertView
						.findViewById(R.id.miaoshuxinxi);

				holder.renwumiaoshu = (TextView) convertView
						.findViewById(R.id.renwumiaoshu);

				holder.item_head_img = (SyncCircleImageView) convertView
						.findViewById(R.id.item_head_img);
				holder.renwutuxiang = (SYNCImageView) convertView
						.findViewById(R.id.renwutuxiang);
				holder.dingdananniu1 = (Button) convertView
						.findViewById(R.id.dingdananniu1);

				holder.dingdananniu2 = (Button) convertView
						.findViewById(R.id.dingdananniu2);

				holder.dingdananniu3 = (Button) convertView
						.findViewById(R.id.dingdananniu3);

				holder.yonghuxinxilan = (RelativeLayout) convertView
						.findViewById(R.id.yonghuxinxilan);

				convertView.setTag(holder);

			}

			// Final so the click listeners below capture this row's order; every listener is
			// reattached on each bind, so a recycled row never acts on the order it showed before.
			final Order _Order = OrdersDatas.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.jishimingcheng.setText(_Order.getSn());
			holder.renwuzhuangtai.setText(_Order.getStatustext());
			holder.renwumiaoshu.setText(_Order.getTitle());
			holder.miaoshuxinxi.setText(_Order.getAddtime());
			holder.item_head_img.loadImageFromURL(
					_Order.getProfile_jishi_image_url(),
					R.drawable.default_avatar);
			holder.renwutuxiang.loadImageFromURL(_Order.getThumb(),
					R.drawable.nopic);

			// 点击大图
			holder.renwutuxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The viewer opens at the first picture only when the order has pictures; a
					// tap on an order with a null or empty list does nothing.
					if (_Order.getPics() != null && _Order.getPics().size() > 0) {
						startImageViewer(0, _Order.getPics());
					}
				}
			});

			//点击技师头像
			holder.item_head_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});
			
			// 转入订单详情
			holder.yonghuxinxilan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							MyOrderJinxingzhongActivity.this,
							OrderDetailsActivity.class);
					// The id is sent as a String by concatenating it with an empty string.
					intent.putExtra("orderid", "" + _Order.getId());
					startActivityForResult(intent, 8809);
				}
			});

			// Visibility is reset on every bind: a row recycled from a status-15 order would
			// otherwise keep its third button showing for a status-5 order.
			holder.dingdananniu1.setVisibility(View.VISIBLE);
			holder.dingdananniu2.setVisibility(View.GONE);
			holder.dingdananniu3.setVisibility(View.GONE);
			// 转入订单详情
			holder.dingdananniu1.setText("订单详情");
			holder.dingdananniu1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							MyOrderJinxingzhongActivity.this,
							OrderDetailsActivity.class);
					intent.putExtra("orderid", "" + _Order.getId());
					startActivityForResult(intent, 8809);
				}
			});

			// 如果订单状态为5，显示支付定金按钮
			if (_Order.getStatus() == 5) {
				holder.dingdananniu2.setVisibility(View.VISIBLE);
				holder.dingdananniu2.setText("支付定金");

				holder.dingdananniu2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyOrderJinxingzhongActivity.this,
								MyOrderPayActivity.class);
						intent.putExtra("orderid", "" + _Order.getId());
						// The "type" extra tells the two payment flows apart, "preprice" here and
						// "lastprice" for status 20; both use request code 30032, so
						// onActivityResult reloads the list after either.
						intent.putExtra("type", "preprice");
						startActivityForResult(intent, 30032);
					}
				});

			}

			// 添加按钮
			if (_Order.getStatus() == 10) {
				holder.dingdananniu2.setVisibility(View.VISIBLE);
				holder.dingdananniu2.setText("联系技师");

				holder.dingdananniu2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// ACTION_DIAL opens the dialer with the number filled in rather than
							// placing the call; a null mobile, whose toString throws, also lands
							// in the catch and shows the toast.
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ _Order.getMobile().toString()));
							startActivity(intent);
						} catch (Exception e) {
							showToast("设备不支持拨打电话");
						}
					}
				});
			}

			// 添加按钮
			if (_Order.getStatus() == 15) {
				holder.dingdananniu2.setVisibility(View.VISIBLE);
				holder.dingdananniu2.setText("验收");

				holder.dingdananniu2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyOrderJinxingzhongActivity.this,
								MyOrderYanshouActivity.class);
						intent.putExtra("orderid", "" + _Order.getId());
						startActivity(intent);
					}

				});

				holder.dingdananniu3.setVisibility(View.VISIBLE);
				holder.dingdananniu3.setText("投诉");

				holder.dingdananniu3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyOrderJinxingzhongActivity.this,
								MyOrderWeiquanActivity.class);
						intent.putExtra("orderid", "" + _Order.getId());
						startActivity(intent);
					}
				});
			}

			// 添加按钮
			if (_Order.getStatus() == 20) {
				holder.dingdananniu2.setVisibility(View.VISIBLE);
				holder.dingdananniu2.setText("支付尾款");

				holder.dingdananniu2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyOrderJinxingzhongActivity.this,
								MyOrderPayActivity.class);
						intent.putExtra("orderid", "" + _Order.getId());
						intent.putExtra("type", "lastprice");
						startActivityForResult(intent, 30032);
					}

				});
			}
			
			if(_Order.getStatus() == 25){
				holder.dingdananniu2.setVisibility(View.VISIBLE);
				holder.dingdananniu2.setText("服务评价");
				
				holder.dingdananniu2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyOrderJinxingzhongActivity.this,
								MyOrderPingjiaActivity.class);
						intent.putExtra("orderid", "" + _Order.getId());
						startActivity(intent);
					}
					
				});
			}

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int newpositon = position - 1;
	}

	@Override
	public void onRefresh() {
		page = 1;
		// A new list replaces the old one, and the adapter reads the field, so the notify shows an
		// empty list until page 1 arrives.
		OrdersDatas = new ArrayList<Order>();
		adapter.notifyDataSetChanged();
		getDatas();
	}

	@Override
	public void onLoadMore() {
		page++;
		getDatas();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results carrying a data Intent are handled; for 30032 this instance finishes and a
		// fresh one starts, rerunning onCreate from page 1, while 8809 results are ignored here.
		if (data != null) {
			switch (requestCode) {
			case 30032:
				Intent intent = new Intent(MyOrderJinxingzhongActivity.this,MyOrderJinxingzhongActivity.class);
				finish();
				startActivity(intent);
				break;
			}
			
		}

	}
	
	/**
	 * The extras intent_position and intent_urls carry the start index and the whole image list to
	 * ImageViewerActivity.
	 */
	private void startImageViewer(int position, ArrayList<Image> imageList) {
		Intent image = new Intent(this, ImageViewerActivity.class);
		image.putExtra("intent_position", position);
		image.putExtra("intent_urls", imageList);
		startActivity(image);
	}
}
