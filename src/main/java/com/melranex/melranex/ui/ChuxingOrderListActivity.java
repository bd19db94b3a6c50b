/*
 * Lists the user's orders in a pull-to-refresh XListView, fetched one page at a time for the
 * current status filter. onRefresh resets page to 1 and onLoadMore advances it, and both call
 * getData, which replaces the list on page 1 and appends to it otherwise; DataAdapter renders
 * ChuxingOrderLists. Load-more stays off until a full page of 10 arrives. Every resume and every
 * filter chosen from the menu reload from page 1 behind a progress dialog, and tapping a row opens
 * a screen chosen by that order's status.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChuxingOrder;
import com.melranex.melranex.ui.view.LoaderTextView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.TimeUtils;
import com.melranex.melranex.utils.ToastUtils;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ChuxingOrderListActivity extends BaseNewActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView listView;
    private DataAdapter adapter;
    /**
     * Null until the first response; DataAdapter reports zero rows while it is null, so the empty
     * view shows.
     */
    private ArrayList<ChuxingOrder> ChuxingOrderLists;
    /**
     * 1-based page number sent with each request; onRefresh sets it to 1 and onLoadMore increments
     * it before fetching.
     */
    private int page = 1;
    /**
     * Filter value sent with each request; the menu sets it to 0, 1 or 2 and reloads.
     */
    private int status = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_orderlists);
        initTopBar("行程记录");
        listView = findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until getData receives a full page.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        View nodata = findViewById(R.id.nodata);
        listView.setEmptyView(nodata);
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
    }

    private void getData() {
        NetworkController.getChuxingOrderList(this, page, status, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Rolls the page back after a failed load-more so the same page is requested
                // again: if page 3 fails, page returns to 2 and the next onLoadMore asks for 3
                // again.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(final String response, int id) {
                dismissProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
                BaseResponse<ArrayList<ChuxingOrder>> list = JsonUtils.fromJson(response,
                        new TypeToken<BaseResponse<ArrayList<ChuxingOrder>>>() {
                        }.getType());
                if (list.isResult()) {
                    // Page 1 starts a new list so a refresh or filter change replaces the old rows
                    // rather than appending to them.
                    if (page == 1) {
                        ChuxingOrderLists = new ArrayList<>();
                        adapter.notifyDataSetChanged();
                    }

                    ChuxingOrderLists.addAll(list.getData());
                    adapter.notifyDataSetChanged();
                    // a full page of 10 means more may follow
                    if (list.getData().size() == 10) {
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    }
                } else {
                    // A refused request clears the list, which brings up the empty view.
                    ChuxingOrderLists = new ArrayList<>();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of the list index, so row position 1 reads element 0.
        ChuxingOrder item = ChuxingOrderLists.get(position - 1);
        if (item != null) {
            // Status picks the screen: 0 returns to the waiting screen, 1 to 4 open order details,
            // 5 payment, 6 ChuxingOrderPingjiaActivity, 7 and 8 a web page built from the order
            // id, and any other value only shows a toast.
            if (item.getStatus() == 0) {
                Intent intent = new Intent(this, ChuxingAddorderResultsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("order_id", item.getId());
                startActivity(intent);
            } else if (item.getStatus() >= 1 && item.getStatus() <= 4) {
                Intent intent = new Intent(this, ChuxingOrderInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("order_id", item.getId());
                startActivity(intent);
            } else if (item.getStatus() == 5) {
                Intent intent = new Intent(this, ChuxingOrderPayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("order_id", item.getId());
                startActivity(intent);
            } else if (item.getStatus() == 6) {
                Intent intent = new Intent(this, ChuxingOrderPingjiaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("order_id", item.getId());
                startActivity(intent);
            } else if (item.getStatus() == 7 || item.getStatus() == 8) {
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", "订单详情");
                // The order id is formatted into the page address passed as the "url" extra.
                intent.putExtra("url", String.format("https://data.ridehail.example/user/chuxing/orderinfo/order_id/%d", item.getId()));
                startActivity(intent);
            } else {
                ToastUtils.error(this, "未知状态订单");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog(getString(R.string.loading));
        // Reloading on every resume refreshes order statuses after returning from any screen
        // opened from a row.
        onRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chuxingorderlists, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_order_0) {
            // Changing the filter reloads from page 1, so rows from the previous filter are
            // replaced.
            status = 0;
            showProgressDialog(getString(R.string.loading));
            onRefresh();
            return true;
        } else if (id == R.id.action_order_1) {
            status = 1;
            showProgressDialog(getString(R.string.loading));
            onRefresh();
            return true;
        } else if (id == R.id.action_order_2) {
            status = 2;
            showProgressDialog(getString(R.string.loading));
            onRefresh();
            return true;
        } else if (id == android.R.id.home) {
            finish();
            // Finishes the screen directly and returns false.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads ChuxingOrderLists directly, so each change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (ChuxingOrderLists != null) {
                return ChuxingOrderLists.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (ChuxingOrderLists != null) {
                return ChuxingOrderLists.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions; no order id is exposed here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChuxingOrder item = ChuxingOrderLists.get(position);

            // A new row is inflated and gets its ViewHolder stored as its tag only once; recycled
            // rows reuse that holder and skip the findViewById lookups.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(ChuxingOrderListActivity.this);
                convertView = inflater.inflate(R.layout.view_item_chuxing_order, null);
                ViewHolder holder = new ViewHolder();
                holder.biz_type = convertView.findViewById(R.id.biz_type);
                holder.shijian = convertView.findViewById(R.id.shijian);
                holder.zhuangtai = convertView.findViewById(R.id.zhuangtai);
                holder.kaishidizhi = convertView.findViewById(R.id.kaishidizhi);
                holder.jieshudizhi = convertView.findViewById(R.id.jieshudizhi);
                convertView.setTag(holder);
            }
            // Every field is set on each call, so a recycled row never keeps text from the order
            // it showed before.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.biz_type.setText(item.getBiz_type_text());
            holder.shijian.setText(item.getAddtime());
            holder.zhuangtai.setText(item.getFormat_status());
            holder.kaishidizhi.setText(item.getSaddress());
            holder.jieshudizhi.setText(item.getEaddress());
            return convertView;
        }

        private class ViewHolder {
            TextView biz_type;
            LoaderTextView shijian;
            LoaderTextView zhuangtai;
            LoaderTextView kaishidizhi;
            LoaderTextView jieshudizhi;
        }
    }
}
