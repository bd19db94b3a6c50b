/*
 * Shows the rental order confirmation screen for a pickup store and a return store passed in the
 * Intent, then lets the user submit the order. onRefresh asks NetworkController.ConfirmOrder for
 * confirmation data and stores it in mRentalConfirmOrder; setData then fills the views and only
 * then wires the car box and submit listeners, so those clicks do nothing before the first
 * successful load. Tapping the car box opens RentalCarListActivity for a result, and
 * onActivityResult swaps mRentalCar. Submitting checks the switch rule, asks for confirmation,
 * creates the order with the current stores, car and switch state, and opens the success screen.
 */
package com.melranex.melranex.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.RentalCar;
import com.melranex.melranex.model.RentalConfirmOrder;
import com.melranex.melranex.model.RentalConfirmOrderResponse;
import com.melranex.melranex.model.RentalStore;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.LoaderTextView;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.melranex.melranex.utils.ToastUtils;

public class RentalConfirmOrderActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from the "quche_store" extra; its id is sent to ConfirmOrder and passed as "store_id"
     * to the car list.
     */
    private RentalStore qucheRentalStore;
    private RentalStore huancheRentalStore;
    /**
     * Car sent with the order; set from the server data in setData and replaced by a car picked in
     * the list.
     */
    private RentalCar mRentalCar;
    /**
     * Null until the first successful refresh; onActivityResult and the submit listener both
     * dereference it.
     */
    private RentalConfirmOrder mRentalConfirmOrder;
    private RelativeLayout cheliangbox;
    private SyncScaleImageView thumb;
    private LoaderTextView name;
    private LoaderTextView desc;
    private LoaderTextView desc2;
    private LinearLayout qucheshuoming;
    private LoaderTextView quche_name;
    private LoaderTextView quche_address;
    private LoaderTextView huanche_name;
    private LoaderTextView huanche_address;
    private TextView yidihuanchefei;
    private Switch quanmianbaozhang;
    private TextView quchexuzhi;
    private TextView dingdanquxiao;
    private TextView yushouqianyajin;
    private TextView dosubmit;
    private TextView baozhangfuwushuoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("确认订单");
        setContentView(R.layout.activity_rental_confirm_order);
        // onRefresh calls getId() on both stores, so the caller must supply both extras or the
        // first request fails.
        qucheRentalStore = (RentalStore) getIntent().getSerializableExtra("quche_store");
        huancheRentalStore = (RentalStore) getIntent().getSerializableExtra("huanche_store");
        cheliangbox = (RelativeLayout) findViewById(R.id.cheliangbox);
        thumb = (SyncScaleImageView) findViewById(R.id.thumb);
        qucheshuoming= (LinearLayout) findViewById(R.id.qucheshuoming);
        name= (LoaderTextView) findViewById(R.id.name);
        desc= (LoaderTextView) findViewById(R.id.desc);
        desc2= (LoaderTextView) findViewById(R.id.desc2);
        quche_name= (LoaderTextView) findViewById(R.id.quche_name);
        quche_address= (LoaderTextView) findViewById(R.id.quche_address);
        huanche_name= (LoaderTextView) findViewById(R.id.huanche_name);
        huanche_address= (LoaderTextView) findViewById(R.id.huanche_address);
        yidihuanchefei= (TextView) findViewById(R.id.yidihuanchefei);
        quanmianbaozhang= (Switch) findViewById(R.id.quanmianbaozhang);
        quchexuzhi= (TextView) findViewById(R.id.quchexuzhi);
        dingdanquxiao= (TextView) findViewById(R.id.dingdanquxiao);
        yushouqianyajin= (TextView) findViewById(R.id.yushouqianyajin);
        dosubmit= (TextView) findViewById(R.id.dosubmit);
        baozhangfuwushuoming= (TextView) findViewById(R.id.baozhangfuwushuoming);
        baozhangfuwushuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RentalConfirmOrderActivity.this, WebviewActivity.class);
                intent.putExtra("title", "规则说明");
                // The city name from the application's current location is appended to the rules
                // page path; the menu's action_1 opens the same page.
                intent.putExtra("url", "https://carhire.example/Portal/Timerental/zucheguize/city/"+MelranexApplication.getInstance().getmAmapLocation().getCity());
                RentalConfirmOrderActivity.this.startActivity(intent);
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Posted so setRefreshing runs after the layout is attached, which lets the spinner show
        // while the first request is in flight.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // The refresh listener fires only on a user swipe, so the first load is started directly.
        onRefresh();
    }

    /**
     * Runs after each successful refresh and rebinds every view, replacing both click listeners
     * each time.
     */
    private void setData() {
        qucheshuoming.setVisibility(View.VISIBLE);
        // A later refresh replaces mRentalConfirmOrder, so the server's car takes the place of any
        // car chosen earlier in the list.
        mRentalCar = mRentalConfirmOrder.getRentalcar();
        // Brand and model are joined with no separator, e.g. brand "A" and model "B" show as "AB".
        name.setText(mRentalCar.getBrand()+mRentalCar.getModel());
        desc.setText(mRentalCar.getDesc());
        desc2.setText(mRentalCar.getDesc2());
        thumb.loadImageFromURL(mRentalCar.getThumb(), R.drawable.noimage);
        quche_name.setText(qucheRentalStore.getName());
        quche_address.setText(qucheRentalStore.getAddress());
        huanche_name.setText(huancheRentalStore.getName());
        huanche_address.setText(huancheRentalStore.getAddress());
        yidihuanchefei.setText("￥" + mRentalConfirmOrder.getYidihuanchefee());
        // The protection fee is shown as the switch's own label, prefixed with the yuan sign.
        quanmianbaozhang.setText("￥" + mRentalConfirmOrder.getBaozhangfee());
        quchexuzhi.setText(mRentalConfirmOrder.getZuchexuzhi());
        dingdanquxiao.setText(mRentalConfirmOrder.getQuxiaoguize());
        yushouqianyajin.setText(mRentalConfirmOrder.getYajinyushouquan());
        cheliangbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RentalConfirmOrderActivity.this, RentalCarListActivity.class);
                intent.putExtra("store_id", qucheRentalStore.getId());
                // Request code 30123 is the one onActivityResult matches to read the chosen car
                // back.
                startActivityForResult(intent, 30123);
            }
        });
        dosubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the server marks protection as required and the switch is off, an error
                // toast is shown and nothing is sent; otherwise the server's confirm message is
                // shown in an OK/Cancel dialog.
                if(mRentalConfirmOrder.isbaozhangneed()&&!quanmianbaozhang.isChecked()){
                    ToastUtils.error(RentalConfirmOrderActivity.this, "该车型订单必须选择全面保障服务");
                }else{
                    showMessageOKCancel(RentalConfirmOrderActivity.this, mRentalConfirmOrder.getConfirmmessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms, and sends the switch state as
                            // read at that moment together with the current mRentalCar.
                            NetworkController.RentalCreateOrder(RentalConfirmOrderActivity.this, new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    // A null result or null retObj is ignored with no toast,
                                    // unlike in onRefresh.
                                    if (taskResult != null && taskResult.retObj != null) {
                                        BaseResponse response = (BaseResponse) taskResult.retObj;
                                        if (response.getCode()) {
                                            Intent intent = new Intent(RentalConfirmOrderActivity.this, RentalCreateOrderSuccessActivity.class);
                                            // CLEAR_TOP with SINGLE_TOP reuses an existing success
                                            // screen in the task and drops the activities above
                                            // it; finish() then removes this screen.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            // On success the msg field carries the new order id as
                                            // decimal text, e.g. "1024" becomes the int extra 1024
                                            // that the success screen reads as "order_id".
                                            intent.putExtra("order_id", Integer.valueOf(response.getMsg()));
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            showToast(response.getMsg());
                                        }
                                    }
                                }
                            }, MelranexApplication.getInstance().getUserid(), qucheRentalStore, huancheRentalStore, mRentalCar, quanmianbaozhang.isChecked());
                        }
                    }, "继续提交");

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Serves both the first load and each swipe; the request is keyed by the user id and the
        // two store ids.
        NetworkController.ConfirmOrder(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // The spinner is stopped on every outcome, before the result is checked.
                mSwipeRefreshLayout.setRefreshing(false);
                if(taskResult != null && taskResult.retObj != null) {
                    RentalConfirmOrderResponse response = (RentalConfirmOrderResponse) taskResult.retObj;
                    if(response.isSuccess()) {
                        mRentalConfirmOrder = response.getData();
                        setData();
                    } else {
                        // The server's own message is shown when it reports failure; a missing
                        // result falls through to the generic network error.
                        ToastUtils.error(RentalConfirmOrderActivity.this, response.getMessage());
                    }
                } else {
                    ToastUtils.error(RentalConfirmOrderActivity.this, getString(R.string.network_error));
                }
            }
        }, MelranexApplication.getInstance().getUserid(), qucheRentalStore.getId(), huancheRentalStore.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rental_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar home button closes the screen instead of navigating up.
            finish();
        } else if (id == R.id.action_1) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("title", "规则说明");
            intent.putExtra("url", "https://carhire.example/Portal/Timerental/zucheguize/city/"+MelranexApplication.getInstance().getmAmapLocation().getCity());
            startActivity(intent);
        } else{
            // Only unhandled items go to the superclass; handled ones fall through to return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the list, leaves the current car
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 30123:
                    // A null "rentalcar" extra leaves the views untouched, though mRentalCar
                    // itself has already been overwritten with null.
                    mRentalCar = (RentalCar) data.getSerializableExtra("rentalcar");
                    if(mRentalCar!=null) {
                        // Written back so the confirmation data and mRentalCar name the same car
                        // until the next refresh replaces both.
                        mRentalConfirmOrder.setRentalcar(mRentalCar);
                        name.setText(mRentalCar.getBrand()+mRentalCar.getModel());
                        desc.setText(mRentalCar.getDesc());
                        desc2.setText(mRentalCar.getDesc2());
                        thumb.loadImageFromURL(mRentalCar.getThumb(), R.drawable.noimage);
                    }
                    break;
            }
        }
    }
}
