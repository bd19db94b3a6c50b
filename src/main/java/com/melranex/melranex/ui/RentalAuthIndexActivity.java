/*
 * Shows the user's status for three rental checks, real-name, licence and deposit, and sends each
 * row to its next step. Each onResume starts the refresh spinner and calls onRefresh, which
 * fetches the statuses for the current userid. A successful response replaces mRentalAuthInfo, and
 * setData then rewrites the labels and click handlers from it. Pull-to-refresh calls the same
 * onRefresh, so coming back from a sub-screen and swiping both reload the statuses.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.RentalAuthInfo;
import com.melranex.melranex.model.RentalAuthInfoResponse;
import com.melranex.melranex.utils.ToastUtils;

public class RentalAuthIndexActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView shenfenzhengrenzheng, jiazhaorenzheng,
            baozhengjinrenzheng, shenqingtuikuan;

    private RelativeLayout shenfenzhengrenzheng_box, jiazhaorenzheng_box,
            baozhengjinrenzheng_box;

    /**
     * Holds the last successfully loaded status and is null until the first successful refresh.
     * The row click handlers read it when clicked, not when they were set.
     */
    private RentalAuthInfo mRentalAuthInfo;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("个人认证");
        setContentView(R.layout.activity_rental_auth);

        shenfenzhengrenzheng = (TextView) findViewById(R.id.shenfenzhengrenzheng);
        jiazhaorenzheng = (TextView) findViewById(R.id.jiazhaorenzheng);
        baozhengjinrenzheng = (TextView) findViewById(R.id.baozhengjinrenzheng);
        shenqingtuikuan = (TextView) findViewById(R.id.shenqingtuikuan);

        shenfenzhengrenzheng_box = (RelativeLayout) findViewById(R.id.shenfenzhengrenzheng_box);
        jiazhaorenzheng_box = (RelativeLayout) findViewById(R.id.jiazhaorenzheng_box);
        baozhengjinrenzheng_box = (RelativeLayout) findViewById(R.id.baozhengjinrenzheng_box);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }


    /**
     * Status codes as handled here: 2 means done, 1 means under review and anything else means not
     * done. The deposit row has no review state, so a status of 1 shows as not done there.
     */
    private void setData() {
        if (mRentalAuthInfo != null) {
            if (mRentalAuthInfo.getTruenameauth().getStatus() == 2) {
                shenfenzhengrenzheng.setText("已完成");
            } else if (mRentalAuthInfo.getTruenameauth().getStatus() == 1) {
                shenfenzhengrenzheng.setText("审核中");
            } else {
                shenfenzhengrenzheng.setText("未完成");
            }

            if (mRentalAuthInfo.getLicenseauth().getStatus() == 2) {
                jiazhaorenzheng.setText("已完成");
            } else if (mRentalAuthInfo.getLicenseauth().getStatus() == 1) {
                jiazhaorenzheng.setText("审核中");
            } else {
                jiazhaorenzheng.setText("未完成");
            }

            if (mRentalAuthInfo.getDepositauth().getStatus() == 2) {
                baozhengjinrenzheng.setText("已完成");
            } else {
                baozhengjinrenzheng.setText("未完成");
            }
        }

        // The click handlers are attached here, not in onCreate, so this activity sets none on the
        // rows before the first load that reaches setData. Each such refresh sets them again and
        // replaces the previous ones.
        shenfenzhengrenzheng_box.setOnClickListener(v -> {
            // A done status opens the submitted details as a web page addressed by userid, and
            // under review only shows a warning. Any other status opens the form screen for
            // editing.
            if (mRentalAuthInfo.getTruenameauth().getStatus() == 2) {
                Intent intent = new Intent(RentalAuthIndexActivity.this, WebviewActivity.class);
                intent.putExtra("title", "实名认证信息");
                intent.putExtra("url",
                        "https://api.rental.example/Portal/Timerental/truenameauth/userid/"
                        + MelranexApplication.getInstance().getUserid());
                startActivity(intent);
            } else if (mRentalAuthInfo.getTruenameauth().getStatus() == 1) {
                ToastUtils.warning(RentalAuthIndexActivity.this, "审核中无法编辑");
            } else {
                Intent in = new Intent(RentalAuthIndexActivity.this, RentalAuthTrueNameActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses an instance of the form screen already
                // in the task instead of stacking a new copy.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
            }
        });
        jiazhaorenzheng_box.setOnClickListener(v -> {
            if (mRentalAuthInfo.getLicenseauth().getStatus() == 2) {
                Intent intent = new Intent(RentalAuthIndexActivity.this, WebviewActivity.class);
                intent.putExtra("title", "驾照认证信息");
                intent.putExtra("url",
                        "https://api.rental.example/Portal/Timerental/licenseauth/userid/"
                        + MelranexApplication.getInstance().getUserid());
                startActivity(intent);
            } else if (mRentalAuthInfo.getLicenseauth().getStatus() == 1) {
                ToastUtils.warning(RentalAuthIndexActivity.this, "审核中无法编辑");
            } else {
                Intent in = new Intent(RentalAuthIndexActivity.this, RentalAuthLicenseActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
            }
        });
        baozhengjinrenzheng_box.setOnClickListener(v -> {
            // A paid deposit only shows a confirmation; any other status goes to the payment
            // screen.
            if (mRentalAuthInfo.getDepositauth().getStatus() == 2) {
                ToastUtils.success(RentalAuthIndexActivity.this, "您已付款");
            } else {
                Intent in = new Intent(RentalAuthIndexActivity.this, RentalAuthPayActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
            }
        });
        shenqingtuikuan.setOnClickListener(v -> {
            // The refund page is offered only when the deposit status is 2; otherwise an error
            // toast is shown.
            if (mRentalAuthInfo.getDepositauth().getStatus() == 2) {
                Intent intent = new Intent(RentalAuthIndexActivity.this, WebviewActivity.class);
                intent.putExtra("title", "退款");
                intent.putExtra("url",
                        "https://api.rental.example/Portal/Timerental/tuibaozhengjin/userid/"
                        + MelranexApplication.getInstance().getUserid());
                startActivity(intent);
            } else {
                ToastUtils.error(RentalAuthIndexActivity.this, "暂无可退费用项");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is started through post, so it runs after the current layout pass. onRefresh
        // is then called directly because setRefreshing does not fire the refresh listener.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
    }


    @Override
    public void onRefresh() {
        NetworkController.getUserAuthStatus(this, taskResult -> {
            // The spinner stops whatever the outcome. A response that arrives but is not
            // successful keeps the old data and shows nothing; only a missing result brings the
            // network error toast.
            mSwipeRefreshLayout.setRefreshing(false);
            if (taskResult != null && taskResult.retObj != null) {
                RentalAuthInfoResponse response = (RentalAuthInfoResponse) taskResult.retObj;
                if (response.isSuccess()) {
                    mRentalAuthInfo = response.getData();
                    setData();
                }
            } else {
                ToastUtils.error(RentalAuthIndexActivity.this,
                        getString(R.string.network_error));
            }
        }, MelranexApplication.getInstance().getUserid());
    }
}
