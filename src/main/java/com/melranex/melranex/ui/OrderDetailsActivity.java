/*
 * Shows one order loaded from the network by the "orderid" extra of the launching intent, and
 * offers the next step for that order's status. onCreate binds the views and reads the id;
 * onResume calls getInfo, which hides the content, shows a progress dialog and requests the order
 * with this activity as listener. onTaskFinished stores the result in _Order and calls SetValue,
 * which fills the texts, the quote list, the picture gallery and the bottom button. Both adapters
 * and the click handlers read the shared _Order, so they only have data after a successful load.
 * Actions that change the order on the server call getInfo again on success, so the whole screen
 * is rebuilt from fresh data.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.Image;
import com.melranex.melranex.model.NewBaojia;
import com.melranex.melranex.model.NewOrderInfo;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.MyListView;
import com.melranex.melranex.ui.view.SYNCImageView;
import com.melranex.melranex.ui.view.SyncCircleImageView;

import java.util.ArrayList;

public class OrderDetailsActivity extends BaseNewActivity implements
		OnClickListener, ITaskFinishListener {

	private TextView bianhao;
	private TextView leixing;
	private TextView shijian;
	private TextView miaoshu;
	private TextView zhuangtai;
	private TextView weizhi;
	private Button dingdananniu;
	private TextView pinglunlist;
	private TextView chexing;

	private LinearLayout tupianxinxi;

	private Gallery gallery;

	/**
	 * Order from the most recent successful load; null until the first one, replaced on each later
	 * one.
	 */
	private NewOrderInfo _Order;

	public static final int REQUEST_YUYUE = 8809;

	/**
	 * Sent with every network request here and passed on to the pay, review and comment screens.
	 */
	private String orderid;

	private LinearLayout bottom_bar;

	private ScrollView neirongbox;

	private MyListView baojialistview;
	private TextView baojialist;

	/**
	 * Replaced with a new instance on every load by SetValue.
	 */
	private DataAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails3);
		initTopBar("订单详情");
		initView();
		// getInfo runs in onResume, which follows onCreate, so the id is already set when the
		// first request goes out.
		orderid = getIntent().getStringExtra("orderid");

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on each resume means the status and button are fresh after returning from the
		// pay, review or quote screens.
		getInfo();
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		neirongbox = (ScrollView) findViewById(R.id.neirongbox);
		bianhao = (TextView) findViewById(R.id.bianhao);
		leixing = (TextView) findViewById(R.id.leixing);
		zhuangtai = (TextView) findViewById(R.id.zhuangtai);
		shijian = (TextView) findViewById(R.id.shijian);
		weizhi = (TextView) findViewById(R.id.weizhi);
		miaoshu = (TextView) findViewById(R.id.miaoshu);
		chexing = (TextView) findViewById(R.id.chexing);
		tupianxinxi = (LinearLayout) findViewById(R.id.tupianxinxi);
		baojialist = (TextView) findViewById(R.id.baojialist);
		pinglunlist = (TextView) findViewById(R.id.pinglunlist);
		dingdananniu = (Button) findViewById(R.id.dingdananniu);
		gallery = (Gallery) findViewById(R.id.gallery1);
		baojialistview = (MyListView) findViewById(R.id.baojialistview);
		baojialistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes _Order's quote list directly, which works because
				// DataAdapter shows that list in the same order.
				NewBaojia mNewBaojia = _Order.getBaojialist().get(position);
				Intent intent = new Intent(OrderDetailsActivity.this,OrderBaojiaInfoActivity.class);
				intent.putExtra("baojiaid",String.valueOf(mNewBaojia.getId()));
				startActivity(intent);
				
			}
		});
		bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
	}

	/**
	 * The viewer receives the whole picture list plus the index of the tapped picture.
	 */
	private void startImageViewer(int position, ArrayList<Image> ImageList) {
		Intent intent = new Intent(this, ImageViewerActivity.class);
		intent.putExtra("intent_position", position);
		intent.putExtra("intent_urls", ImageList);
		startActivity(intent);
	}

	private void SetValue() {

		bianhao = (TextView) findViewById(R.id.bianhao);
		leixing = (TextView) findViewById(R.id.leixing);
		zhuangtai = (TextView) findViewById(R.id.zhuangtai);
		shijian = (TextView) findViewById(R.id.shijian);
		weizhi = (TextView) findViewById(R.id.weizhi);
		miaoshu = (TextView) findViewById(R.id.miaoshu);
		dingdananniu = (Button) findViewById(R.id.dingdananniu);

		bianhao.setText("订单：" + _Order.getSn());
		leixing.setText(_Order.getGongzhong());
		zhuangtai.setText(_Order.getZh_status());
		shijian.setText(_Order.getAddtime());
		weizhi.setText(_Order.getAddress());
		miaoshu.setText(_Order.getBeizhu());
		chexing.setText(_Order.getChexing());
		
		// A new adapter on each load makes the list read the newly assigned _Order.
		adapter = new DataAdapter();
		baojialistview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// The empty message depends on the count field, not the list size, so a non-null list with
		// a count of 0 still shows the message.
		if(_Order.getBaojialist()==null||_Order.getBaojia_count()<=0){
			baojialist.setText("暂无报价信息");
			baojialist.setVisibility(View.VISIBLE);
		}else{
			baojialist.setVisibility(View.GONE);
		}

		pinglunlist.setText("订单评价，共" + _Order.getComment_count() + "个");

		// The listener is set again on each load; it reads orderid, not _Order.
		pinglunlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this,
						PinglunListActivity.class);
				intent.putExtra("orderid", orderid);
				intent.putExtra("canpubic", true);
				startActivity(intent);
			}
		});

		// Status picks the button: 0 confirms and then calls Shanchudingdan, 5 opens
		// MyOrderPayActivity, 10 confirms and then calls Dingdanwancheng, 15 opens
		// MyOrderPingjiaActivity, and 100 hides the bar. Any other value leaves the bar and the
		// button's label and listener as an earlier load set them.
		if (_Order.getStatus() == 0) {
			dingdananniu.setText("取消订单");
			bottom_bar.setVisibility(View.VISIBLE);
			dingdananniu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							OrderDetailsActivity.this);
					builder.setMessage("确定取消该订单？");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {

									NetworkController
											.Shanchudingdan(
													OrderDetailsActivity.this,
													new ITaskFinishListener() {
														@Override
														public void onTaskFinished(
																TaskResult taskResult) {
															// A result whose code reports success reloads the
															// order so the button follows the new status.
															if (taskResult != null
																	&& taskResult.retObj != null) {
																BaseResponse retObj = (BaseResponse) taskResult.retObj;

																if (retObj.getCode()) {
																	showToast("订单取消成功");

																	getInfo();
																} else {
																	// A response whose code reports failure shows the
																	// server's message and leaves the screen as it is.
																	showToast(retObj.getMsg());
																}

															} else {
																// A missing result or missing response object is
																// treated as a network error.
																Toast.makeText(
																		OrderDetailsActivity.this,
																		R.string.network_error,
																		Toast.LENGTH_SHORT)
																		.show();
															}
														}
													}, orderid);

								}
							});

					builder.show();

				}
			});

		} else if (_Order.getStatus() == 5) {
			dingdananniu.setText("立即支付");
			bottom_bar.setVisibility(View.VISIBLE);
			dingdananniu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(OrderDetailsActivity.this,
							MyOrderPayActivity.class);
					intent.putExtra("orderid", orderid);
					startActivity(intent);
				}
			});

		} else if (_Order.getStatus() == 10) {
			dingdananniu.setText("完成订单");
			bottom_bar.setVisibility(View.VISIBLE);
			dingdananniu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							OrderDetailsActivity.this);
					builder.setTitle("完成订单");
					builder.setMessage("确认您的订单服务已完成？");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {

									// Same flow as the status 0 branch, with Dingdanwancheng in
									// place of Shanchudingdan.
									NetworkController.Dingdanwancheng(
											OrderDetailsActivity.this,
											new ITaskFinishListener() {
												@Override
												public void onTaskFinished(
														TaskResult taskResult) {
													// A result whose code reports success reloads the
													// order so the bottom button changes with the new
													// status.
													if (taskResult != null
															&& taskResult.retObj != null) {
														BaseResponse retObj = (BaseResponse) taskResult.retObj;

														if (retObj.getCode()) {
															showToast("订单确认完成");

															getInfo();
														} else {
															showToast(retObj.getMsg());
														}
													} else {
														Toast.makeText(
																OrderDetailsActivity.this,
																R.string.network_error,
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}, orderid);

								}
							});

					builder.show();
				}
			});
		} else if (_Order.getStatus() == 15) {
			dingdananniu.setText("服务评价");
			bottom_bar.setVisibility(View.VISIBLE);
			dingdananniu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(OrderDetailsActivity.this,
							MyOrderPingjiaActivity.class);
					intent.putExtra("orderid", orderid);
					startActivity(intent);
				}
			});
		} else if (_Order.getStatus() == 100) {
			bottom_bar.setVisibility(View.GONE);
		}

		// The anonymous subclass supplies the SpinnerAdapter methods that ImageAdapter leaves out.
		// Count is the picture list size, or 0 when the list is null, and item and id are just the
		// position. Observer registration does nothing, so the gallery is never notified of
		// changes; each load sets a new adapter instead.
		gallery.setAdapter(new ImageAdapter(this) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				return null;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public int getCount() {
				return _Order.getPics() != null ? _Order.getPics().size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public int getItemViewType(int position) {
				return 0;
			}

			@Override
			public int getViewTypeCount() {
				return 0;
			}

			@Override
			public boolean isEmpty() {
				return false;
			}

		});

		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startImageViewer(position, _Order.getPics());

			}
		});
		// The picture section is shown only when there is at least one picture.
		if (_Order.getPics() != null && _Order.getPics().size() > 0) {
			tupianxinxi.setVisibility(View.VISIBLE);

		} else {
			tupianxinxi.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}

	}

	/**
	 * 获取订单数据
	 * */
	private void getInfo() {
		// The content stays hidden until onTaskFinished gets a non-null order, so a failed load
		// leaves only the error toast.
		neirongbox.setVisibility(View.GONE);
		showProgressDialog("正在加载订单数据，请稍后 ...");
		// The activity passes itself as listener, so the reply arrives in onTaskFinished.
		NetworkController.getMyOrderInfo(this, this, orderid);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// The dialog is dismissed on both success and failure.
		dismissProgressDialog();
		if (taskResult != null && taskResult.retObj != null) {
			neirongbox.setVisibility(View.VISIBLE);
			// For this request the response object is cast to NewOrderInfo.
			_Order = (NewOrderInfo) taskResult.retObj;
			SetValue();
		} else {
			showToast(R.string.network_error);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		default:
			break;
		}
	}

	/**
	 * Holds one row's views in the row's tag, so a recycled row skips the findViewById calls.
	 */
	private class ViewHolder {
		public TextView jishimingcheng;
		public TextView jishibaojia;
		public TextView jishizhidhi;
		public TextView baojiashijian;
		public SyncCircleImageView touxiang;
		public TextView xuanzejishi;
	}

	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null quote list gives 0 rows, so getView is never asked for a row of a null list.
			return _Order.getBaojialist() != null ? _Order.getBaojialist()
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return _Order.getBaojialist() != null ? _Order.getBaojialist().get(
					position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reads the list directly rather than through getItem; this is safe because getCount
			// returns 0 when the list is null.
			final NewBaojia mNewBaojia =  _Order.getBaojialist().get(position);

			// Inflates and tags a new row only when no recycled view is given; a recycled row
			// already carries its holder.
			if (convertView == null) {

				convertView = LayoutInflater.from(OrderDetailsActivity.this)
						.inflate(R.layout.view_item_baojia_list2, null);

				ViewHolder holder = new ViewHolder();

				holder.jishimingcheng = (TextView) convertView
						.findViewById(R.id.jishimingcheng);
				holder.jishibaojia = (TextView) convertView
						.findViewById(R.id.jishibaojia);
				holder.jishizhidhi = (TextView) convertView
						.findViewById(R.id.jishizhidhi);
				holder.baojiashijian = (TextView) convertView
						.findViewById(R.id.baojiashijian);
				holder.touxiang = (SyncCircleImageView) convertView
						.findViewById(R.id.touxiang);
				holder.xuanzejishi = (TextView) convertView
						.findViewById(R.id.xuanzejishi);
				convertView.setTag(holder);

			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.jishimingcheng.setText(mNewBaojia.getJishirealname());
			// The labels are run through Html.fromHtml, so any markup in the server values is
			// rendered rather than shown as text.
			holder.jishibaojia.setText(Html.fromHtml("报价金额："
					+ mNewBaojia.getPrice() + "元"));
			holder.jishizhidhi.setText(Html.fromHtml("技师地址："
					+ mNewBaojia.getAddress()));
			holder.baojiashijian.setText(Html.fromHtml("报价时间："
					+ mNewBaojia.getAddtime()));
			holder.touxiang.loadImageFromURL(mNewBaojia.getJishitouxiang(),
					R.drawable.avatar);
			
			// At status 0 every row gets a select button. Confirming sends Xuanzhongbaojia with
			// the order id and this quote's id. On success the order reloads, and the server
			// message is shown whenever a response arrives.
			if (_Order.getStatus() == 0) {
				holder.xuanzejishi.setText("选择");
				holder.xuanzejishi.setVisibility(View.VISIBLE);
				holder.xuanzejishi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder cBuilder = new AlertDialog.Builder(OrderDetailsActivity.this);
						cBuilder.setTitle("提示信息");
						cBuilder.setMessage("确定选中该报价？选中后该技师将为您提供服务。");
						cBuilder.setNegativeButton("取消", null);
						cBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								showProgressDialog("提交中，请稍后 ...");
								NetworkController.Xuanzhongbaojia(OrderDetailsActivity.this, new ITaskFinishListener() {
									
									@Override
									public void onTaskFinished(TaskResult taskResult) {
										dismissProgressDialog();
										if(taskResult!=null&&taskResult.retObj!=null){
											BaseResponse response = (BaseResponse) taskResult.retObj;
											if(response.getCode()){
												getInfo();
											}
											showToast(response.getMsg());
										}
									}
								},orderid,mNewBaojia.getId());
							}
						});
						cBuilder.show();
					}
				});
			}else{
				// At any other status only the row whose technician id equals the order's
				// technician id (compared with ==) gets the contact button. Both branches set
				// visibility explicitly because rows are recycled between quotes.
				if(mNewBaojia.getJishiid()==_Order.getJishiid()){
					holder.xuanzejishi.setText("联系技师/导航");
					holder.xuanzejishi.setVisibility(View.VISIBLE);
					holder.xuanzejishi.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailsActivity.this);
							final String[] items = { "打电话", "导航" };
							builder.setTitle("联系技师/导航");
							
							builder.setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// which follows the items array: 0 is the call option and 1 is
									// navigation.
									switch (which) {
									case 0:
										AlertDialog.Builder cBuilder = new AlertDialog.Builder(OrderDetailsActivity.this);
										cBuilder.setMessage("拨打 " + mNewBaojia.getMobile() + "?");
										cBuilder.setNegativeButton("取消", null);
										cBuilder.setPositiveButton("确认",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialogInterface,
															int i) {

														// ACTION_DIAL opens the dialer with the number
														// filled in; the user still has to place the call.
														Intent intent = new Intent(Intent.ACTION_DIAL,
																Uri.parse("tel:" + mNewBaojia.getMobile()));
														startActivity(intent);
													}
												});

										cBuilder.show();
										break;
									case 1:
										try {
											// For lat 31.2, lng 121.5 and address A the URI is
											// "geo:31.2,121.5?q=A". If no app handles it,
											// startActivity throws, and the catch shows a toast
											// instead of crashing.
											Uri mUri = Uri.parse("geo:"+mNewBaojia.getLat()+","+mNewBaojia.getLng()+"?q="+mNewBaojia.getAddress());
											Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri );
											startActivity(mIntent);
										} catch (Exception e) {
											showToast("手机未安装导航软件");
										}
										
										
										break;
									}
								}
							});

							builder.show();
						}
					});
				}else{
					holder.xuanzejishi.setVisibility(View.GONE);
				}
				
			}

			return convertView;
		}

	}

	/**
	 * Implements only getView; the subclass built in SetValue supplies the rest of SpinnerAdapter.
	 */
	private abstract class ImageAdapter implements SpinnerAdapter {

		private Context mContext;

		public ImageAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new view for every position without reusing convertView, so each one loads
			// its thumbnail again, using a default drawable until it arrives.
			SYNCImageView imageView = new SYNCImageView(OrderDetailsActivity.this);
			imageView.loadImageFromURL(_Order.getPics().get(position)
					.getSmallImg(), R.drawable.feed_image_default);
			// Each cell is fixed at 400 by 400 pixels, and FIT_CENTER scales the image inside it.
			imageView.setLayoutParams(new Gallery.LayoutParams(400, 400));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageView;
		}
	}

}
