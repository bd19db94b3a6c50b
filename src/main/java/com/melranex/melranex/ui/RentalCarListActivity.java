/*
 * Shows the cars returned by NetworkController.getRentalCarLists for the store id passed in the
 * launching intent, and returns the tapped car to the caller as a result. Loading starts in
 * onCreate and repeats on each swipe-to-refresh, and each reply replaces the list that the inner
 * adapter reads. Picking a row puts that car in the result intent under "rentalcar" and finishes
 * the screen.
 */
package com.melranex.melranex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.RentalCar;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncScaleImageView;

import java.util.ArrayList;

public class RentalCarListActivity extends BaseNewActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    private DataAdapter adapter;

    /**
     * Comes from the "store_id" intent extra, defaulting to 0 when absent, and is sent with every
     * list request.
     */
    private int store_id;
    /**
     * Replaced, not appended, on each successful load; the adapter reads this field directly, so
     * notifyDataSetChanged sees the new list.
     */
    private ArrayList<RentalCar> MyRentalCarLists;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("选择车辆");
        store_id = getIntent().getIntExtra("store_id", 0);
        MyRentalCarLists = new ArrayList<RentalCar>();
        setContentView(R.layout.activity_genrallistview);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        adapter = new DataAdapter();
        listView.setAdapter(adapter);

        // While the list is empty, including before the first reply arrives, the nodata view is
        // shown instead.
        listView.setEmptyView(findViewById(R.id.nodata));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Posted so the spinner is turned on after the layout pass, so the first load shows the
        // same indicator as a manual swipe.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
    }

    @Override
    public void onRefresh() {
        NetworkController.getRentalCarLists(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // The spinner stops whatever the outcome; a null result keeps the previously shown
                // list.
                mSwipeRefreshLayout.setRefreshing(false);
                if (taskResult != null && taskResult.retObj != null) {
                    MyRentalCarLists = (ArrayList<RentalCar>) taskResult.retObj;
                    adapter.notifyDataSetChanged();
                }
            }
        }, store_id);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list has no header rows, so position indexes the backing list directly.
        RentalCar mRentalCar = (RentalCar) MyRentalCarLists.get(position);
        Intent intent = new Intent();
        // Passing the car as an extra requires RentalCar to be Serializable or Parcelable.
        intent.putExtra("rentalcar", mRentalCar);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guards against a null list so the ListView can be measured before any data arrives.
            return MyRentalCarLists != null ? MyRentalCarLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return MyRentalCarLists != null ? MyRentalCarLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            final RentalCar mMyRentalCar = (RentalCar) MyRentalCarLists.get(position);
            ViewHolder holder;
            // Rows are inflated once and then recycled, with the holder cached in the view tag to
            // avoid repeated findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(RentalCarListActivity.this).inflate(R.layout.view_item_rentalcar_list, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.desc2 = (TextView) convertView.findViewById(R.id.desc2);
                holder.thumb = (SyncScaleImageView) convertView.findViewById(R.id.thumb);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Brand and model are joined without a separator.
            holder.name.setText(mMyRentalCar.getBrand() + mMyRentalCar.getModel());
            // Both descriptions are parsed as HTML, so markup in them is rendered rather than
            // shown literally.
            holder.desc.setText(Html.fromHtml(mMyRentalCar.getDesc()));
            holder.desc2.setText(Html.fromHtml(mMyRentalCar.getDesc2()));
            // The noimage drawable is passed along with the thumbnail URL.
            holder.thumb.loadImageFromURL(mMyRentalCar.getThumb(), R.drawable.noimage);
            return convertView;
        }

        private class ViewHolder {
            public SyncScaleImageView thumb; // 图标图片
            public TextView desc; // desc
            public TextView name;

            public TextView desc2; // desc2
        }
    }
}
