/*
 * Lists the signed-in user's goods orders page by page in a pull-to-refresh list, with per-order
 * actions that depend on each order's status. onResume and onRefresh reset to page 1 with a new
 * list object, and onLoadMore moves to the next page; all three go through getData, whose callback
 * appends results to the shared list that the inner adapter reads on every call. Replacing the
 * list object, rather than clearing it, is what lets a late response for an earlier list be
 * recognised and dropped. Cancelling or confirming an order calls the server, toasts its message
 * and reloads through onRefresh. Tapping a row opens that order's detail page in WebviewActivity.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.GoodsOrder;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Implements the list's refresh/load-more listener and its row click listener itself, so those
 * events arrive as the overriding methods below.
 */
public class GoodsOrderActivity extends BaseNewActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener
{

    /**
     * Holds only the dialog most recently built by showProgressDialog.
     */
    private ProgressDialog progressDialog;

    private XListView mListView;
    /**
     * Reassigned, not cleared, on every reset; the adapter and the callbacks always read this
     * field, so they see whichever list is current.
     */
    private ArrayList<GoodsOrder> GoodsOrdersDatas;//订单数据
    /**
     * Shown when a load fails, or when a load succeeds but the list is still empty; hidden at
     * startup and after a non-empty load.
     */
    private RelativeLayout nodata;//无

    private DataAdapter adapter;

    /**
     * Page number sent with the next request; starts at 1, is raised before a load-more request
     * and lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Read once here, so every page request uses the user id from the time this screen was
     * created.
     */
    private int userid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTopBar("购物订单");
        setContentView(R.layout.activity_goods_order);

        GoodsOrdersDatas = new ArrayList<GoodsOrder>();

        mListView = (XListView) findViewById(R.id.pull_refresh_list);
        nodata = (RelativeLayout) findViewById(R.id.nodata);

        adapter = new DataAdapter();
        mListView.setAdapter(adapter);
        // Pull-down and load-more are both turned on; their events reach onRefresh and onLoadMore
        // through the listener set below.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        userid = MelranexApplication.getdUserInfo().getUserid();

        // Stays hidden until the first response decides whether there is anything to show.
        nodata.setVisibility(View.GONE);
    }


    /**
     * Appends the requested page to the current list, so callers must empty the list before asking
     * for page 1. The callback stops both the refresh and load-more indicators, whichever one
     * started the request, unless the list was replaced while the request was in flight.
     */
    private void getData()
    {
        // The list's identity is captured here for the check in the callback, because onResume and
        // onRefresh assign a new list rather than emptying the old one.
        final ArrayList<GoodsOrder> requestList = GoodsOrdersDatas;
        NetworkController.getUserGoodsOrderList(this, new ITaskFinishListener()
        {
            @Override
            public void onTaskFinished(TaskResult taskResult)
            {
                // A response for a list that has since been replaced is dropped.
                if (requestList != GoodsOrdersDatas)
                    return;

                // Also reached after a pull refresh or load-more that never opened a dialog;
                // dismissProgressDialog handles that case.
                dismissProgressDialog();

                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

                // A null result or a null payload counts as a failure.
                if (null != taskResult && null != taskResult.retObj)
                {
                    // The payload is cast unchecked and must be a list of GoodsOrder for this
                    // page; an empty page adds nothing, and if the list was empty before, the
                    // no-data view appears.
                    ArrayList<GoodsOrder> data = (ArrayList<GoodsOrder>) taskResult.retObj;
                    GoodsOrdersDatas.addAll(data);

                    adapter.notifyDataSetChanged();

                    if (GoodsOrdersDatas.size() > 0)
                    {
                        nodata.setVisibility(View.GONE);
                    }
                    else
                    {
                        nodata.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // On failure a load-more page is handed back: with page raised to 3 by
                    // onLoadMore, a failed request sets it to 2, so the next load-more asks for 3
                    // again. Page 1 is never lowered.
                    nodata.setVisibility(View.VISIBLE);
                    if (page > 1)
                        page--;
                }
            }
        }, userid, page);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on first display and on every return to this screen, so the list is always reloaded
        // from page 1 with the progress dialog shown.
        page = 1;
        GoodsOrdersDatas = new ArrayList<GoodsOrder>();
        // Because the adapter reads the field, this makes the list show empty until the new page
        // arrives.
        adapter.notifyDataSetChanged();

        showProgressDialog("正在加载数据 ...");
        getData();
    }


    @Override
    public void onRefresh()
    {
        // Same reset as onResume but without the progress dialog; the callback stops the list's
        // own refresh indicator. Successful cancel and confirm-receipt calls also end up here.
        page = 1;
        GoodsOrdersDatas = new ArrayList<GoodsOrder>();
        adapter.notifyDataSetChanged();

        getData();
    }

    @Override
    public void onLoadMore()
    {
        // Raised before the request so getData asks for the new number; getData's failure branch
        // lowers it again.
        page++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // the list has a header view, so positions are shifted by one
        GoodsOrder mGoodsOrder = GoodsOrdersDatas.get(position-1);

        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "订单详情");
        // The detail address ends in the id of the tapped order.
        intent.putExtra("url", "http://wap.shop.example/Portal/GoodsOrder/orderinfo/orderid/"+String.valueOf(mGoodsOrder.getId()));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps no copy of its own and reads GoodsOrdersDatas on every call, so reassigning the field
     * and calling notifyDataSetChanged is enough to show a new list.
     */
    private class DataAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return GoodsOrdersDatas.size();
        }

        @Override
        public Object getItem(int position)
        {
            return GoodsOrdersDatas.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            GoodsOrder mGoodsOrder = GoodsOrdersDatas.get(position);

            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its child views looked up once, then
            // the holder is reused through the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsOrderActivity.this).inflate(R.layout.view_item_goods_order_list, null);

                holder = new ViewHolder();
                holder.goods_thumb = (SyncScaleImageView) convertView.findViewById(R.id.goods_thumb);
                holder.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
                holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
                holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.shuliang = (TextView) convertView.findViewById(R.id.shuliang);
                holder.action_btn_box = (LinearLayout) convertView.findViewById(R.id.action_btn_box);
                holder.action_btn_1 = (TextView) convertView.findViewById(R.id.action_btn_1);
                holder.action_btn_2 = (TextView) convertView.findViewById(R.id.action_btn_2);
                // Keeps the second button's text as inflated, because status 2 overwrites it with
                // the confirm-receipt label and a recycled row later bound for status 0 must get
                // the original back.
                holder.action_btn_2_text = holder.action_btn_2.getText();
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.goods_thumb.loadImageFromURL(mGoodsOrder.getGoods().getThumb());
            holder.order_sn.setText( mGoodsOrder.getSn() );
            holder.goods_name.setText( mGoodsOrder.getGoods().getProduct_name() );
            // For example, an amount of 30 shows as ￥30元.
            holder.goods_price.setText( "￥"+String.valueOf(mGoodsOrder.getAmount())+"元" );
            holder.status.setText( "状态："+mGoodsOrder.getStatus_string() );
            // The count shown is always the text 1 followed by the goods' unit.
            holder.shuliang.setText( "数量：1"+mGoodsOrder.getGoods().getDanwei() );

            // Every branch sets the visibility of the box and both buttons, because a recycled row
            // may still carry the settings of a different status.
            if (mGoodsOrder.getStatus() == 0)
            {
                holder.action_btn_box.setVisibility(View.VISIBLE);
                holder.action_btn_1.setVisibility(View.VISIBLE);
                holder.action_btn_2.setVisibility(View.VISIBLE);
                holder.action_btn_2.setText(holder.action_btn_2_text);

                // Click listeners are set anew each time a status 0 row is bound, replacing those
                // of whatever order the recycled row showed before. Cancelling asks for
                // confirmation, sends the order id as a string, then on a reply toasts its message
                // and reloads from page 1, and on no reply toasts the network error string.
                holder.action_btn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GoodsOrderActivity.this);
                        builder.setMessage("确定取消该订单？");
                        builder.setNegativeButton("取消",null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NetworkController.CancelGoodsOrder(GoodsOrderActivity.this, new ITaskFinishListener()
                                {
                                    @Override
                                    public void onTaskFinished(TaskResult taskResult)
                                    {
                                        if (null != taskResult && null != taskResult.retObj)
                                        {
                                            BaseResponse response = (BaseResponse) taskResult.retObj;
                                            showToast( response.getMsg() );
                                            onRefresh();
                                        }
                                        else
                                        {
                                            Toast.makeText(GoodsOrderActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }, String.valueOf( mGoodsOrder.getId() ) );
                            }
                        });
                        builder.show();
                    }
                });

                holder.action_btn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the pay screen with the order id as a string and the service type
                        // goods; onResume reloads the list when the user comes back.
                        Intent paydialog = new Intent(GoodsOrderActivity.this,MyOrderPayActivity.class);
                        paydialog.putExtra("orderid",String.valueOf( mGoodsOrder.getId() ));
                        paydialog.putExtra("servicetype","goods");
                        startActivity(paydialog);
                    }
                });
            }
            else if (mGoodsOrder.getStatus() == 1)
            {
                // Status 1, like any status other than 0 and 2, shows no action buttons.
                holder.action_btn_box.setVisibility(View.GONE);
                holder.action_btn_1.setVisibility(View.GONE);
                holder.action_btn_2.setVisibility(View.GONE);
            }
            else if (mGoodsOrder.getStatus() == 2)
            {
                // Status 2 shows only the second button, relabelled to confirm receipt; confirming
                // calls ConfirmShiping and handles the reply the same way cancelling does.
                holder.action_btn_box.setVisibility(View.VISIBLE);
                holder.action_btn_1.setVisibility(View.GONE);
                holder.action_btn_2.setVisibility(View.VISIBLE);

                holder.action_btn_2.setText("确认收货");
                holder.action_btn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GoodsOrderActivity.this);
                        builder.setMessage("继续确认收货操作？");
                        builder.setNegativeButton("取消",null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NetworkController.ConfirmShiping(GoodsOrderActivity.this, new ITaskFinishListener()
                                {
                                    @Override
                                    public void onTaskFinished(TaskResult taskResult)
                                    {
                                        if (null != taskResult && null != taskResult.retObj)
                                        {
                                            BaseResponse response = (BaseResponse) taskResult.retObj;
                                            showToast( response.getMsg() );
                                            onRefresh();
                                        }
                                        else
                                        {
                                            Toast.makeText(GoodsOrderActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }, String.valueOf( mGoodsOrder.getId() ) );
                            }
                        });
                        builder.show();
                    }
                });
            }
            else
            {
                holder.action_btn_box.setVisibility(View.GONE);
                holder.action_btn_1.setVisibility(View.GONE);
                holder.action_btn_2.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches one row's child views and the second button's inflated label so that recycled
         * rows skip the lookups.
         */
        private class ViewHolder
        {
            public SyncScaleImageView goods_thumb;
            public TextView order_sn;
            public TextView goods_name;
            public TextView goods_price;
            public TextView status;
            public TextView shuliang;
            public LinearLayout action_btn_box;
            public TextView action_btn_1;
            public TextView action_btn_2;
            public CharSequence action_btn_2_text;
        }
    }



    @Override
    protected void showProgressDialog(String msg)
    {
        // Builds a fresh dialog on each call; touches outside it do not close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void dismissProgressDialog()
    {
        // The field is null before the first showProgressDialog call, which callbacks from pull
        // refresh and load-more can precede; dismissing a dialog that is already closed does
        // nothing.
        if (null != progressDialog)
            progressDialog.dismiss();
    }

    @Override
    protected void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void showToast(int resId)
    {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

}
