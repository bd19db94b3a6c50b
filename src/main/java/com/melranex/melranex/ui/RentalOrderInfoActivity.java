/*
 * Shows a rental order confirmation screen built from two RentalStore objects passed in the
 * launching Intent. onRefresh asks NetworkController.ConfirmOrder for a RentalConfirmOrder, and
 * setData fills the car, store, fee and rule views from it. The fetched order is the shared state,
 * and the car-change and submit clicks are wired only inside setData, so they exist only after a
 * successful load. A car returned from RentalCarListActivity (request code 30123) replaces
 * mRentalCar. Submitting checks the protection switch, asks for confirmation, then calls
 * RentalCreateOrder and on success opens RentalCreateOrderSuccessActivity and closes this screen.
 */
package com.melranex.melranex.ui;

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

public class RentalOrderInfoActivity extends BaseNewActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = getClass().getCanonicalName();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays null until the first successful onRefresh reply; setData and the listeners it installs
     * read it without a null check.
     */
    private RentalConfirmOrder mRentalConfirmOrder;
    /**
     * Starts as the order's car and can be replaced by a car picked from the car list; the submit
     * request sends this field, not the order's car.
     */
    private RentalCar mRentalCar;

    private RelativeLayout cheliangbox;
    private SyncScaleImageView thumb;
    private LoaderTextView name, desc, desc2;
    private TextView baozhangfuwushuoming, dingdanquxiao, dosubmit;
    private LinearLayout qucheshuoming;
    private LoaderTextView quche_name, quche_address, huanche_name, huanche_address;
    private TextView yidihuanchefei, quchexuzhi, yushouqianyajin;
    private Switch quanmianbaozhang;
    /**
     * Assigned once in onCreate from Intent extras and never reassigned; onRefresh and setData
     * dereference both, so the launching Intent must carry both "quche_store" and "huanche_store".
     */
    private RentalStore qucheRentalStore, huancheRentalStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("确认订单");
        setContentView(R.layout.activity_rental_confirm_order);
        qucheRentalStore = (RentalStore) getIntent().getSerializableExtra("quche_store");
        huancheRentalStore = (RentalStore) getIntent().getSerializableExtra("huanche_store");
        cheliangbox = (RelativeLayout) findViewById(R.id.cheliangbox);
        thumb = (SyncScaleImageView) findViewById(R.id.thumb);
        qucheshuoming = (LinearLayout) findViewById(R.id.qucheshuoming);
        name = (LoaderTextView) findViewById(R.id.name);
        desc = (LoaderTextView) findViewById(R.id.desc);
        desc2 = (LoaderTextView) findViewById(R.id.desc2);
        quche_name = (LoaderTextView) findViewById(R.id.quche_name);
        quche_address = (LoaderTextView) findViewById(R.id.quche_address);
        huanche_name = (LoaderTextView) findViewById(R.id.huanche_name);
        huanche_address = (LoaderTextView) findViewById(R.id.huanche_address);
        yidihuanchefei = (TextView) findViewById(R.id.yidihuanchefei);
        quanmianbaozhang = (Switch) findViewById(R.id.quanmianbaozhang);
        quchexuzhi = (TextView) findViewById(R.id.quchexuzhi);
        dingdanquxiao = (TextView) findViewById(R.id.dingdanquxiao);
        yushouqianyajin = (TextView) findViewById(R.id.yushouqianyajin);
        dosubmit = (TextView) findViewById(R.id.dosubmit);

        baozhangfuwushuoming = (TextView) findViewById(R.id.baozhangfuwushuoming);
        baozhangfuwushuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RentalOrderInfoActivity.this, WebviewActivity.class);
                intent.putExtra("title", "规则说明");
                // The city is read from the application's location object at click time, so the
                // rules page follows the location held at that moment.
                intent.putExtra("url", "https://api.rental.example/Portal/Timerental/zucheguize/city/" + MelranexApplication.getInstance().getmAmapLocation().getCity());
                startActivity(intent);
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The spinner is switched on in a posted Runnable that runs after onCreate returns, while
        // the request on the next line starts at once; the reply callback switches it off.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    private void setData() {
        // This block stays hidden until an order has loaded.
        qucheshuoming.setVisibility(View.VISIBLE);
        mRentalCar = mRentalConfirmOrder.getRentalcar();
        // Brand and model are joined with no separator, so brand "A" and model "B" show as "AB".
        name.setText(mRentalCar.getBrand() + mRentalCar.getModel());
        desc.setText(mRentalCar.getDesc());
        desc2.setText(mRentalCar.getDesc2());
        thumb.loadImageFromURL(mRentalCar.getThumb(), R.drawable.noimage);
        quche_name.setText(qucheRentalStore.getName());
        quche_address.setText(qucheRentalStore.getAddress());
        huanche_name.setText(huancheRentalStore.getName());
        huanche_address.setText(huancheRentalStore.getAddress());
        yidihuanchefei.setText("￥" + mRentalConfirmOrder.getYidihuanchefee());
        // The switch's own label is set to the protection fee, so the price sits next to the
        // toggle.
        quanmianbaozhang.setText("￥" + mRentalConfirmOrder.getBaozhangfee());
        quchexuzhi.setText(mRentalConfirmOrder.getZuchexuzhi());
        dingdanquxiao.setText(mRentalConfirmOrder.getQuxiaoguize());
        yushouqianyajin.setText(mRentalConfirmOrder.getYajinyushouquan());
        // Set here rather than in onCreate, so the car list can only open once mRentalConfirmOrder
        // exists; its result comes back to onActivityResult under 30123.
        cheliangbox.setOnClickListener(v -> {
            Intent intent = new Intent(RentalOrderInfoActivity.this, RentalCarListActivity.class);
            intent.putExtra("store_id", qucheRentalStore.getId());
            startActivityForResult(intent, 30123);
        });
        dosubmit.setOnClickListener(v -> {
            // When the order requires protection and the switch is off, submission stops here with
            // an error toast and no dialog is shown.
            if (mRentalConfirmOrder.isbaozhangneed() && !quanmianbaozhang.isChecked()) {
                ToastUtils.error(RentalOrderInfoActivity.this, "该车型订单必须选择全面保障服务");
                return;
            }
            showMessageOKCancel(RentalOrderInfoActivity.this, mRentalConfirmOrder.getConfirmmessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // User id, both stores, the current mRentalCar and the switch state are read
                    // when the dialog is confirmed, so a car picked after loading is the one
                    // ordered.
                    NetworkController.RentalCreateOrder(RentalOrderInfoActivity.this, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            // A null result or null retObj ends silently, with no toast.
                            if (taskResult != null && taskResult.retObj != null) {
                                BaseResponse mBaseResponse = (BaseResponse) taskResult.retObj;
                                // On success the message carries the new order id as text and must
                                // be a decimal integer string, e.g. "1024" becomes order id 1024.
                                if (mBaseResponse.getCode()) {
                                    Intent intent = new Intent(RentalOrderInfoActivity.this, RentalCreateOrderSuccessActivity.class);
                                    // If the success screen is already in the back stack, the
                                    // activities above it are cleared and that instance gets the
                                    // Intent; finish then removes this screen so back does not
                                    // return to a submitted order.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("order_id", Integer.valueOf(mBaseResponse.getMsg()));
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showToast(mBaseResponse.getMsg());
                                }
                            }
                        }
                    }, MelranexApplication.getInstance().getUserid(), qucheRentalStore, huancheRentalStore, mRentalCar, quanmianbaozhang.isChecked());
                }
            }, "继续提交");
        });

    }

    @Override
    public void onRefresh() {
        // Runs for both the first load and each swipe, for the same two store ids; a successful
        // reply replaces mRentalConfirmOrder, and setData then resets mRentalCar to the reply's
        // car, replacing any car picked earlier.
        NetworkController.ConfirmOrder(RentalOrderInfoActivity.this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // The spinner is stopped before any branch so it stops on every outcome.
                mSwipeRefreshLayout.setRefreshing(false);
                if (taskResult != null && taskResult.retObj != null) {
                    RentalConfirmOrderResponse mRentalConfirmOrderResponse = (RentalConfirmOrderResponse) taskResult.retObj;
                    if (mRentalConfirmOrderResponse.isSuccess()) {
                        mRentalConfirmOrder = mRentalConfirmOrderResponse.getData();
                        setData();
                    } else {
                        ToastUtils.error(RentalOrderInfoActivity.this, mRentalConfirmOrderResponse.getMessage());
                    }
                } else {
                    // A null result or null retObj is shown as a network error.
                    ToastUtils.error(RentalOrderInfoActivity.this, getString(R.string.network_error));
                }

            }
        }, MelranexApplication.getInstance().getUserid(), qucheRentalStore.getId(), huancheRentalStore.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rental_main, menu);
        return true;
    }

    /**
     * Returns true for the items handled here and super's answer for the rest; action_1 opens the
     * same rules page as the baozhangfuwushuoming click.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_1:
                Intent intent = new Intent(RentalOrderInfoActivity.this, WebviewActivity.class);
                intent.putExtra("title", "规则说明");
                intent.putExtra("url", "https://api.rental.example/Portal/Timerental/zucheguize/city/" + MelranexApplication.getInstance().getmAmapLocation().getCity());
                startActivity(intent);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled car list leaves the current car unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 30123:
                    // The 30123 request is launched only from the listener set in setData, so
                    // mRentalConfirmOrder is already non-null here; a result without a "rentalcar"
                    // extra changes nothing.
                    RentalCar rentalCar = (RentalCar) data.getSerializableExtra("rentalcar");
                    if (rentalCar != null) {
                        mRentalCar = rentalCar;
                        // The order's car is kept in step with mRentalCar, and only the car views
                        // are redrawn, so fee texts stay as loaded.
                        mRentalConfirmOrder.setRentalcar(mRentalCar);
                        name.setText(mRentalCar.getBrand() + mRentalCar.getModel());
                        desc.setText(mRentalCar.getDesc());
                        desc2.setText(mRentalCar.getDesc2());
                        thumb.loadImageFromURL(mRentalCar.getThumb(), R.drawable.noimage);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
