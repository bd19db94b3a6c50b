/*
 * Shows the user's rental orders in an XListView with pull-to-refresh and load-more, one page per
 * request. The page counter and RentalOrderLists are the shared state: onRefresh resets the page
 * to 1 and swaps in a new empty list, onLoadMore advances the page, and both call getData, which
 * fetches that page and appends it. Each reply checks that it still belongs to the current list,
 * so a reply that started before a refresh is dropped. Tapping a row opens RentalOrderInfoActivity
 * with that order's two stores.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.RentalOrder;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.LoaderTextView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;
import com.melranex.melranex.utils.ToastUtils;

import java.util.ArrayList;

public class RentalOrderListActivity extends BaseNewActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Replaced, not cleared, on refresh; the adapter reads this field on every call, so the new
     * list shows at the next notify, and getData compares references against it to spot stale
     * replies.
     */
    private ArrayList<RentalOrder> RentalOrderLists;
    private DataAdapter adapter;
    private XListView listView;
    /**
     * The page most recently requested, counting from 1.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_orderlists);
        initTopBar("租车订单");
        listView = (XListView) findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(findViewById(R.id.nodata));
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        // The adapter is attached before this list exists, which is why getCount and getItem guard
        // against null.
        RentalOrderLists = new ArrayList<RentalOrder>();
        page = 1;
        // The dialog is dismissed in getData's callback, whatever the reply.
        showProgressDialog("数据载入中 ...");
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getData() {
        // The list reference and page are captured at request time so the reply can tell whether a
        // refresh or a later load has happened since.
        final ArrayList<RentalOrder> targetList = RentalOrderLists;
        final int requestedPage = page;
        NetworkController.getRentalOrderList(this, page, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // Indicators are reset before the stale check, so they stop even when the reply is
                // thrown away.
                dismissProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
                // Reference comparison: if page 2 is in flight and the user pulls to refresh,
                // onRefresh installs a new list, so the page 2 rows are not mixed into the fresh
                // list.
                if (targetList != RentalOrderLists) {
                    return;
                }
                if (taskResult != null && taskResult.retObj != null) {
                    ArrayList<RentalOrder> mRentalOrders = (ArrayList<RentalOrder>) taskResult.retObj;
                    // Each page is appended to the current list. A failed load adds nothing and
                    // steps page back so the same page is asked for again.
                    RentalOrderLists.addAll(mRentalOrders);
                    adapter.notifyDataSetChanged();
                } else if (page == requestedPage && requestedPage > 1) {
                    // The step back happens only if no later request has moved page and the failed
                    // page was above 1; e.g. page 3 fails while page is still 3, page becomes 2
                    // and the next load-more asks for 3 again, while a failed page 1 leaves page
                    // at 1.
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The fresh list is empty, and the adapter is told at once so the old rows are cleared.
        page = 1;
        RentalOrderLists = new ArrayList<RentalOrder>();
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // The counter is advanced before the call, and getData reads the new value.
        page++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The index is one less than the list position, so position 1 reads the first order at
        // index 0.
        RentalOrder mRentalOrder = RentalOrderLists.get(position - 1);
        if (mRentalOrder != null) {
            Intent intent = new Intent(RentalOrderListActivity.this, RentalOrderInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The order id is passed under the key "orderid"; RentalOrderInfoActivity reads the
            // order's two stores.
            intent.putExtra("orderid", mRentalOrder.getOrder_id());
            intent.putExtra("quche_store", mRentalOrder.getQuche_store());
            intent.putExtra("huanche_store", mRentalOrder.getHuanche_store());
            startActivity(intent);
        } else {
            ToastUtils.error(getApplicationContext(), "订单信息错误，请尝试刷新后再试");
        }
    }

    /**
     * Works directly on the activity's current RentalOrderLists rather than a copy.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the empty view is shown.
            return RentalOrderLists != null ? RentalOrderLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return RentalOrderLists != null ? RentalOrderLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RentalOrder mRentalOrder = RentalOrderLists.get(position);
            // Views are looked up once per new row and kept in a ViewHolder tag; recycled rows
            // reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(RentalOrderListActivity.this).inflate(R.layout.view_item_rental_order, null);
                ViewHolder holder = new ViewHolder();
                holder.shijian = (LoaderTextView) convertView.findViewById(R.id.shijian);
                holder.zhuangtai = (LoaderTextView) convertView.findViewById(R.id.zhuangtai);
                holder.kaishidizhi = (LoaderTextView) convertView.findViewById(R.id.kaishidizhi);
                holder.jieshudizhi = (LoaderTextView) convertView.findViewById(R.id.jieshudizhi);
                holder.leixing = (LoaderTextView) convertView.findViewById(R.id.leixing);
                convertView.setTag(holder);
            }
            // Every field is set on each call because a recycled row still shows the previous
            // order's text.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.shijian.setText(mRentalOrder.getHuanche_time());
            holder.zhuangtai.setText(mRentalOrder.getStatus_format());
            holder.kaishidizhi.setText(mRentalOrder.getQuche_mendian());
            holder.jieshudizhi.setText(mRentalOrder.getHuanche_mendian());
            holder.leixing.setText(mRentalOrder.getOrder_type());
            return convertView;
        }

        private class ViewHolder {
            private LoaderTextView shijian;
            private LoaderTextView zhuangtai;
            private LoaderTextView kaishidizhi;
            private LoaderTextView jieshudizhi;
            private LoaderTextView leixing;

        }
    }
}
