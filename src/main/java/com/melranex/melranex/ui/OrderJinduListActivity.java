/*
 * Shows the progress entries of one order in an XListView, fetching them page by page through
 * NetworkController. onCreate turns off pull-to-refresh, load-more and auto-load, attaches the
 * adapter, reads the "orderid" extra and requests page 1. onTaskFinished appends each returned
 * page to OrderjinduLists and refreshes the adapter, while the onRefresh and onLoadMore callbacks
 * adjust page and request again. With both pull modes off as set here, only the first page is
 * fetched.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.OrderJindu;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 订单进度列表
 */
public class OrderJinduListActivity extends BaseActivity implements ITaskFinishListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
    /**
     * Sent with every request as the number of entries asked for per page.
     */
    private static final int PAGE_SIZE = 20;

    private XListView listView;
    private View progressbar;

    private DataAdapter adapter;
    private ArrayList<OrderJindu> OrderjinduLists;

    /**
     * Pages count from 1. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int page = 1;
    private String orderid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderjindu_list);
        progressbar = findViewById(R.id.rl_progress);
        listView = (XListView) findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // The adapter is attached before OrderjinduLists exists; its null checks make getCount
        // return 0 until the list is created below.
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        initTopBar();
        OrderjinduLists = new ArrayList<OrderJindu>();
        page = 1;
        progressbar.setVisibility(View.VISIBLE);
        orderid = getIntent().getStringExtra("orderid");
        getYijianFankuiData();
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    //点击事件
    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void getYijianFankuiData() {
        // The result arrives in onTaskFinished, with this activity registered as the listener.
        NetworkController.getOrderjinduLists(this, this, orderid, page, PAGE_SIZE);
    }

    @Override
    public void onTaskFinished(TaskResult mResult) {
        // The progress bar and both XListView indicators are reset before the result is checked,
        // so a failed request also stops them.
        progressbar.setVisibility(View.GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        // Results are appended, never replaced; onRefresh empties the list first. When a later
        // page fails, page is rolled back so the next load-more asks for it again. For example, a
        // failure on page 3 sets page to 2, and the next onLoadMore asks for 3 again. A failure on
        // page 1 leaves page at 1.
        if (mResult != null && mResult.retObj != null) {
            ArrayList<OrderJindu> response = (ArrayList<OrderJindu>) mResult.retObj;
            OrderjinduLists.addAll(response);
            adapter.notifyDataSetChanged();
        } else if (page > 1) {
            page--;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // A new, empty list replaces the old one, and the adapter is notified at once so the rows
        // clear before the new data arrives. The adapter reads the field on each call, so it picks
        // up the new list.
        OrderjinduLists = new ArrayList<OrderJindu>();
        adapter.notifyDataSetChanged();
        getYijianFankuiData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getYijianFankuiData();
    }

    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return OrderjinduLists != null ? OrderjinduLists.size() : 0;
        }

        @Override
        public Object getItem(int postion) {
            return OrderjinduLists != null ? OrderjinduLists.get(postion) : null;
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(final int postion, View convertView, ViewGroup parent) {
            // No null check is needed here, because getView is only reached for positions below
            // getCount.
            OrderJindu mOrderjindu = OrderjinduLists.get(postion);

            if (convertView == null) {
                convertView = LayoutInflater.from(OrderJinduListActivity.this).inflate(
                        R.layout.view_item_orderjindu1_list, null);
                ViewHolder holder = new ViewHolder();
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
                holder.fengexiaoyuan = (ImageView) convertView.findViewById(R.id.fengexiaoyuan);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.shijian.setText(mOrderjindu.getShijian());
            holder.zhuangtai.setText(mOrderjindu.getJindu());
            // Both branches set the image, because a recycled row may still show the previous
            // entry's state.
            if (mOrderjindu.isIsok()) {
                holder.fengexiaoyuan.setImageResource(R.drawable.orderjindu_on);
            } else {
                holder.fengexiaoyuan.setImageResource(R.drawable.orderjindu_off);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView shijian;
            public TextView zhuangtai;
            public ImageView fengexiaoyuan;
        }
    }
}
