/*
 * Shows the result page for a just-created rental order. The order id arrives as an Intent extra,
 * onRefresh fetches a message for it on open and on each swipe, and the message is shown or hidden
 * according to the response code. The button leads to the order list and closes this screen.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.LoaderTextView;

public class RentalCreateOrderSuccessActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener{
    private final String TAG = getClass().getCanonicalName();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int order_id;
    private LoaderTextView desc;
    private TextView dosubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("预订成功");
        setContentView(R.layout.activity_create_order_success);
        // Defaults to 0 when the extra is missing, and 0 is still sent in the request.
        order_id = getIntent().getIntExtra("order_id", 0);
        desc= (LoaderTextView) findViewById(R.id.desc);
        dosubmit= (TextView) findViewById(R.id.dosubmit);
        dosubmit.setOnClickListener(v -> {
            Intent intent = new Intent(RentalCreateOrderSuccessActivity.this, RentalOrderListActivity.class);
            // Brings an existing order list in the task back to the top, removing the screens
            // above it, and finish() drops this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Posted so the spinner appears once the layout is attached, while onRefresh starts the
        // request at once.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
    }

    @Override
    public void onRefresh() {
        NetworkController.getOrderSuccessInfo(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // The spinner stops on every outcome; a null result leaves desc as it was, and a
                // failed code hides it.
                mSwipeRefreshLayout.setRefreshing(false);
                if(taskResult != null && taskResult.retObj != null) {
                    BaseResponse response = (BaseResponse) taskResult.retObj;
                    if(response.getCode()) {
                        desc.setText(response.getMsg());
                        desc.setVisibility(View.VISIBLE);
                    } else {
                        desc.setVisibility(View.GONE);
                    }
                }
            }
        }, order_id);
    }
}
