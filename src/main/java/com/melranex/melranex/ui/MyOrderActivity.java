/*
 * Lists the user's orders page by page, sending the user id, page number and stored latitude and
 * longitude to NetworkController.getMyOrder. onTaskFinished appends each returned page to
 * NewOrdersDatas, which DataAdapter reads directly, and toggles the empty placeholder. loadtimes
 * counts finished requests, so onResume reloads from page 1 only after the first load has
 * returned. That reload refreshes the list on later resumes, such as returning from
 * OrderDetailsActivity. Tapping a row opens OrderDetailsActivity with the order id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.NewOrder;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class MyOrderActivity extends AppCompatActivity implements ITaskFinishListener
		, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private ProgressDialog progressDialog;
	/**
	 * Read once in initView from the application user info and sent with every request.
	 */
	private int userid;
	private int page;
	private XListView mListView;
	private LinearLayout wushujubox;

	private ArrayList<NewOrder> NewOrdersDatas;
	private DataAdapter adapter;

	/**
	 * Number of finished requests; while it is zero, the first load started in onCreate is still
	 * pending, so onResume skips its reload.
	 */
	private int loadtimes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorders_list);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("我的订单");
		}

		initView();
		loadtimes = 0;

		showProgressDialog("正在加载数据 ...");
		getData();
	}

	// 监听Resume事件
	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs right after onCreate; this check keeps that first resume from sending
		// a second request alongside the one already started.
		if (loadtimes > 0) {
			page = 1;
			NewOrdersDatas = new ArrayList<NewOrder>();
			adapter.notifyDataSetChanged();
			getData();
		}
	}

	private void initView(){
		NewOrdersDatas = new ArrayList<NewOrder>();

		mListView = (XListView)findViewById(R.id.order_listview);
		wushujubox = (LinearLayout)findViewById(R.id.wushujubox);

		adapter = new DataAdapter();
		mListView.setAdapter(adapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		userid = MelranexApplication.getdUserInfo().getUserid();
		page = 1;
		NewOrdersDatas = new ArrayList<NewOrder>();
		// The placeholder starts hidden and is shown only from onTaskFinished.
		wushujubox.setVisibility(View.GONE);

	}
	
	private void getData(){
		String lat = MelranexApplication.getLatitude();
		String lng = MelranexApplication.getLongitude();

		NetworkController.getMyOrder(MyOrderActivity.this, MyOrderActivity.this, String.valueOf(userid), page, lat, lng);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		loadtimes++;
		dismissProgressDialog();

		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

		if (taskResult != null && taskResult.retObj != null) {

			// The unchecked cast assumes retObj holds an ArrayList of NewOrder for this request.
			NewOrdersDatas.addAll((ArrayList<NewOrder>) taskResult.retObj);
			adapter.notifyDataSetChanged();

			// Visibility follows the total list, so an empty later page leaves the placeholder
			// hidden while earlier orders are shown.
			if (NewOrdersDatas.size() > 0) {
				wushujubox.setVisibility(View.GONE);
			} else {
				wushujubox.setVisibility(View.VISIBLE);
			}
		} else {
			// On failure the placeholder is shown even if earlier pages are already listed, and a
			// failed later page steps page back so the next load-more asks for it again.
			wushujubox.setVisibility(View.VISIBLE);
			if (page > 1) {
				page--;
			}
		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		// A fresh list is assigned and the adapter notified, so the rows vanish at once; page 1
		// then refills it through onTaskFinished.
		NewOrdersDatas = new ArrayList<NewOrder>();
		adapter.notifyDataSetChanged();

		getData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so it fetches the next page; onTaskFinished undoes this
		// if the request fails.
		page++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (NewOrdersDatas != null) {
			// Reported positions are one ahead of list indexes, so position 1 maps to
			// NewOrdersDatas index 0.
			NewOrder mNewOrder = NewOrdersDatas.get(position - 1);

			Intent intent = new Intent(MyOrderActivity.this,
					OrderDetailsActivity.class);
			// OrderDetailsActivity receives the numeric order id as a string under the "orderid"
			// key.
			intent.putExtra("orderid", String.valueOf(mNewOrder.getId()));

			startActivity(intent);
		}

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

	// 适配器
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return NewOrdersDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return NewOrdersDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NewOrder mNewOrder = NewOrdersDatas.get(position);

			// A recycled row keeps its ViewHolder in the tag, so the nine lookups run only once
			// per inflated row.
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(MyOrderActivity.this);
				convertView = inflater.inflate(
						R.layout.view_item_paihang_list, null);

				ViewHolder holder = new ViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.des = (TextView) convertView.findViewById(R.id.des);
				holder.comments = (TextView) convertView.findViewById(R.id.comments);
				holder.quote = (TextView) convertView.findViewById(R.id.quote);

				holder.typeicon = (SyncCircleImageView) convertView.findViewById(R.id.typeicon);

				holder.zhuangtaitxt = (TextView) convertView.findViewById(R.id.zhuangtaitxt);

				holder.thumb = (SyncScaleImageView) convertView.findViewById(R.id.thumb);
				holder.thumbbox = (RelativeLayout) convertView.findViewById(R.id.thumbbox);

				holder.yichengjiao = (ImageView) convertView.findViewById(R.id.yichengjiao);

				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.title.setText(mNewOrder.getChexing());
			holder.des.setText(mNewOrder.getBeizhu());
			holder.comments.setText(String.valueOf(mNewOrder.getComment_num()));
			holder.quote.setText(String.valueOf(mNewOrder.getBaojia_num()));

			// The service type text selects one of six icons; any other value leaves the image
			// view unchanged, so a recycled row keeps its earlier icon.
			switch (mNewOrder.getGongzhong()) {
				case "美容":
					holder.typeicon.setImageResource(R.drawable.types_1);
					break;
				case "保养":
					holder.typeicon.setImageResource(R.drawable.types_2);
					break;
				case "喷漆":
					holder.typeicon.setImageResource(R.drawable.types_3);
					break;
				case "修理":
					holder.typeicon.setImageResource(R.drawable.types_4);
					break;
				case "轮胎":
					holder.typeicon.setImageResource(R.drawable.types_5);
					break;
				case "急救":
					holder.typeicon.setImageResource(R.drawable.types_6);
					break;
				default:
					break;
			}

			// Status codes 0, 5, 10, 15 and 100 map to colored HTML labels; any other code sets no
			// text, so a recycled row keeps its previous label.
			switch (mNewOrder.getStatus()) {
				case 0:
					holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#3399cc'>待报价</font>"));
					break;
				case 5:
					holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#33cc99'>待付款</font>"));
					break;
				case 10:
					holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#3399cc'>已付款</font>"));
					break;
				case 15:
					holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#cc9933'>待评价</font>"));
					break;
				case 100:
					holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#999999'>已取消</font>"));
					break;
				default:
					break;
			}

			// The thumbnail box is shown only for a non-null, non-empty URL, which is loaded with
			// R.drawable.banner passed alongside it; otherwise the whole box is hidden.
			if (mNewOrder.getThumb() != null && !mNewOrder.getThumb().equals("")) {
				holder.thumb.loadImageFromURL(mNewOrder.getThumb(), R.drawable.banner);
				holder.thumbbox.setVisibility(View.VISIBLE);
			} else {
				holder.thumbbox.setVisibility(View.GONE);
			}

			// Status 15 also shows the yichengjiao badge; every other status hides it, which
			// resets rows reused from a status-15 order.
			if(mNewOrder.getStatus() == 15){
				holder.yichengjiao.setVisibility(View.VISIBLE);
			} else {
				holder.yichengjiao.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {

			public SyncCircleImageView typeicon;
			public TextView zhuangtaitxt;
			public TextView title;
			public TextView des;
			public SyncScaleImageView thumb;
			public RelativeLayout thumbbox;
			public TextView comments;
			public TextView quote;
			public ImageView yichengjiao;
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
