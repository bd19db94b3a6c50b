/*
 * Lists the parks handed over by the map screen and opens the booking screen for the tapped one.
 * onCreate reads the list from the "ParkLists" intent extra and binds it to an XListView with pull
 * refresh and load more switched off, which is why the refresh, load and click callbacks below are
 * empty. DataAdapter reads ParkLists directly, and onItemClick maps the clicked row back to a Park
 * and passes it on as the "Park" extra.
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
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.R;
import com.melranex.melranex.model.Park;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;

import java.util.ArrayList;

public class ParkListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener{


    private ProgressDialog progressDialog;
    private XListView listView;
    private DataAdapter adapter;

    /**
     * Parks received in the intent; this is null if the extra is missing, which the adapter's
     * count treats as an empty list.
     */
    private ArrayList<Park> ParkLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("附近停车场");
        }
        setContentView(R.layout.activity_park_list);

        // Read before the adapter is set, because DataAdapter reads this field on every bind.
        ParkLists = (ArrayList<Park>)getIntent().getSerializableExtra("ParkLists");

        listView = (XListView) findViewById(R.id.pull_refresh_list);
        // 设置刷新不可用
        listView.setPullRefreshEnable(false);
        // 设置加载更多不可用
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        // 设置下拉刷新监听
        listView.setXListViewListener(this);
        // 设置列表项的监听
        listView.setOnItemClickListener(this);

        adapter = new DataAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }



    protected void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row positions here are one more than the index into ParkLists, so position 1 opens the
        // first park.
        Park mPark = ParkLists.get(position - 1);

        Intent intent = new Intent();
        intent.putExtra("Park", mPark);
        intent.setClass(this, ParkYuyueActivity.class);
        startActivity(intent);
    }

    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as zero rows rather than failing.
            return ParkLists != null ? ParkLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return ParkLists != null ? ParkLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getView is asked only for positions below getCount, so ParkLists is non-null here.
            final Park mPark = ParkLists.get(position);
            ViewHolder holder;
            // The row's views are inflated and looked up once; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ParkListActivity.this).inflate(R.layout.view_item_park_list, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.fuwu = (TextView) convertView.findViewById(R.id.fuwu);
                holder.dizhi = (TextView) convertView.findViewById(R.id.dizhi);
                holder.touxiang = (SyncScaleImageView) convertView.findViewById(R.id.touxiang);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            holder.name.setText(mPark.getParking_name());
            // Html.fromHtml lets markup in the address text render in the row.
            holder.dizhi.setText(Html.fromHtml("地址：" + mPark.getAddress()));
            // Types 1, 2 and 3 pick their own list icon; other types use the type 1 icon.
            if (mPark.getType() == 1)
                holder.touxiang.setImageDrawable(getDrawable(R.drawable.lp_icon_1));
            else if (mPark.getType() == 2)
                holder.touxiang.setImageDrawable(getDrawable(R.drawable.lp_icon_2));
            else if(mPark.getType() == 3)
                holder.touxiang.setImageDrawable(getDrawable(R.drawable.lp_icon_3));
            else
                holder.touxiang.setImageDrawable(getDrawable(R.drawable.lp_icon_1));

            // Fixed spaces show the unit price per day and the others per hour, with getZongshu as
            // the remaining-space count. For example, a non-fixed park with price 5 and zongshu 3
            // reads "收费标准：￥5元/小时  剩余车位：3个".
            if(mPark.isGuding()) // 固定车位
            {
                holder.fuwu.setText("收费标准：￥" + Html.fromHtml(String.valueOf(mPark.getUnit_price())) + "元/天  剩余车位：" + mPark.getZongshu() + "个");
            }
            else // 临时车位
            {
                holder.fuwu.setText("收费标准：￥" + Html.fromHtml(String.valueOf(mPark.getUnit_price())) + "元/小时  剩余车位：" + mPark.getZongshu() + "个");
            }
            return convertView;
        }

        /**
         * Caches the row's views so getView skips findViewById on recycled rows.
         */
        private class ViewHolder {
            public TextView name;
            public TextView fuwu;
            public TextView dizhi;
            public SyncScaleImageView touxiang;
        }
    }

}
