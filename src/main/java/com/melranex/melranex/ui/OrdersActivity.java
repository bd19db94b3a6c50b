/*
 * Lists the user's travel orders with paging, filtered by a status chosen from the options menu.
 * onRefresh and LoadMore set page and call getData, which fetches that page for the current status
 * and fills OrderListAdapter. A tap on a row opens a different screen depending on the order's
 * status code. The list reloads from page 1 on every resume and whenever a status filter is
 * picked.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.R;
import com.melranex.melranex.adapter.OrderListAdapter;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChuxingOrder;
import com.melranex.melranex.ui.view.RecyclerViewEmptySupport;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.ToastUtils;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class OrdersActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {

    private OrderListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新
    /**
     * One-based page number; LoadMore raises it before sending the request, and a failed load-more
     * lowers it back.
     */
    private int page = 1;
    /**
     * Filter sent with every request. The menu sets it to 0, 1 or 2, and it starts at 0.
     */
    private int status = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_lists);
        this.initTopBar("我的订单");
        RecyclerViewEmptySupport rv = this.findViewById(R.id.rv_list);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        lm.setSmoothScrollbarEnabled(true);
        rv.setLayoutManager(lm);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        rv.addItemDecoration(itemDecoration);
        mAdapter = new OrderListAdapter();
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // The list is given this view to use as its empty view.
        rv.setEmptyView(findViewById(R.id.empty));
        rv.setAdapter(mAdapter);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's own data, so the clicked row's order is read
                // directly from it.
                ChuxingOrder item = (ChuxingOrder) adapter.getData().get(position);
                if (item != null) {
                    // Routing by status: 0 opens the add-order result screen, 1 to 4 the order
                    // info screen, 5 the pay screen, 6 the pingjia screen, and 7 or 8 a web page.
                    // Example: status 3 opens ChuxingOrderInfoActivity with the order id.
                    if (item.getStatus() == 0) {
                        Intent intent = new Intent(OrdersActivity.this, ChuxingAddorderResultsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("order_id", item.getId());
                        startActivity(intent);
                    } else if (item.getStatus() >= 1 && item.getStatus() <= 4) {
                        Intent intent = new Intent(OrdersActivity.this, ChuxingOrderInfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("order_id", item.getId());
                        startActivity(intent);
                    } else if (item.getStatus() == 5) {
                        Intent intent = new Intent(OrdersActivity.this, ChuxingOrderPayActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("order_id", item.getId());
                        startActivity(intent);
                    } else if (item.getStatus() == 6) {
                        Intent intent = new Intent(OrdersActivity.this, ChuxingOrderPingjiaActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("order_id", item.getId());
                        startActivity(intent);
                    } else if (item.getStatus() == 7 || item.getStatus() == 8) {
                        Intent goIntent = new Intent(OrdersActivity.this, WebviewActivity.class);
                        goIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        goIntent.putExtra("title", "订单详情");
                        // The order id is put into the URL with %d.
                        goIntent.putExtra("url", String.format("https://data.service.example/user/chuxing/orderinfo/order_id/%d", item.getId()));
                        startActivity(goIntent);
                    } else {
                        // Any status outside 0 to 8 only shows an error message.
                        ToastUtils.error(OrdersActivity.this,"未知状态订单");
                    }
                }
            }
        });

        mSwipeRefreshLayout = this.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * Fetches the current page for the current status. Page 1 replaces the adapter contents and
     * later pages are appended.
     */
    private void getData() {
        NetworkController.getChuxingOrderList(OrdersActivity.this, page, status, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                // After a failed load-more, page steps back so the next LoadMore retries the same
                // page. Example: page 4 fails, page becomes 3, and the next scroll requests 4.
                // Every failure, including on page 1, shows the network error message.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(OrdersActivity.this, OrdersActivity.this.getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<ChuxingOrder>> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<ChuxingOrder>>>() {
                }.getType());
                if (resp.isResult()) {
                    ArrayList<ChuxingOrder> items = resp.getData();
                    if (page == 1) {
                        mAdapter.setNewData(items);
                    } else {
                        // An empty later page adds nothing but still completes the load-more, and
                        // the size check below then turns load-more off.
                        if (items.size() > 0) {
                            mAdapter.addData(items);
                        }
                        mAdapter.loadMoreComplete();
                    }
                    // Fewer than 10 items is taken as the last page. Example: 0 or 9 items turn
                    // load-more off, while 10 leave it on.
                    if (items.size() < 10) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // A false result on page 1 clears the list; on later pages the rows stay, and
                    // load-more is turned off either way.
                    if (page == 1) {
                        mAdapter.setNewData(null);
                    }
                    mAdapter.setEnableLoadMore(false);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Starting again from page 1 makes the response replace the list instead of appending to
        // it.
        page = 1;
        mAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        getData();
    }

    public void LoadMore() {
        page++;
        // page is raised before the request, so getData asks for the next page; onError lowers it
        // again on failure.
        mAdapter.setEnableLoadMore(true);
        getData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Posting puts the spinner change in the view's message queue, while onRefresh sends the
        // request straight away. The response or error turns the spinner off.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
        });
        onRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chuxingorderlists, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_order_0:
                // status is set before onRefresh so the new request carries the chosen filter, and
                // page goes back to 1.
                status = 0;
                mSwipeRefreshLayout.post(() -> {
                    mSwipeRefreshLayout.setRefreshing(true);
                });
                onRefresh();
                return true;
            case R.id.action_order_1:
                status = 1;
                mSwipeRefreshLayout.post(() -> {
                    mSwipeRefreshLayout.setRefreshing(true);
                });
                onRefresh();
                return true;
            case R.id.action_order_2:
                status = 2;
                mSwipeRefreshLayout.post(() -> {
                    mSwipeRefreshLayout.setRefreshing(true);
                });
                onRefresh();
                return true;
            case android.R.id.home:
                // Home only finishes the screen.
                OrdersActivity.this.finish();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
