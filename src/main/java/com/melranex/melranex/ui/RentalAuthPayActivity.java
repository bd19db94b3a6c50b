/*
 * Fetches the current user's deposit status and shows the amount; a tap on pay sends that amount
 * to the payment service, and the screen closes once paid.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.DepositAuth;
import com.melranex.melranex.model.RentalAuthInfoResponse;
import com.melranex.melranex.utils.ToastUtils;

import java.util.Locale;

import billing.PaymentService;

/** Pays the rental deposit through the payment service, which tells the server. */
public class RentalAuthPayActivity extends BaseNewActivity {
    /**
     * Stays null until the status reply arrives, so the pay button does nothing before then.
     */
    private DepositAuth mDepositAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("缴纳保证金");
        setContentView(R.layout.activity_rental_auth_pay);
        final TextView amount = findViewById(R.id.amount);
        Button pay = findViewById(R.id.pay);
        // Read once, because the same id goes to the status request and into the trade number.
        final int userid = MelranexApplication.getInstance().getUserid();
        NetworkController.getUserAuthStatus(this, taskResult -> {
            if (taskResult.retObj == null) {
                ToastUtils.error(this, getString(R.string.network_error));
                return;
            }
            mDepositAuth = ((RentalAuthInfoResponse) taskResult.retObj).getData().getDepositauth();
            amount.setText(String.format(Locale.CHINA, "保证金：¥%.2f", mDepositAuth.getAmount()));
        }, userid);
        pay.setOnClickListener(v -> {
            if (mDepositAuth == null) {
                return;
            }
            // For user 7 the trade number is "YJ7-deposit"; Locale.US gives the amount a dot and
            // two decimals.
            PaymentService.pay(this, "YJ" + userid + "-deposit", "租车保证金", String.format(Locale.US, "%.2f", mDepositAuth.getAmount()), (paid, serial) -> {
                if (paid) {
                    ToastUtils.success(this, "保证金缴纳成功");
                    // No result is set, so the caller gets the default canceled result.
                    finish();
                } else {
                    ToastUtils.error(this, "支付未完成");
                }
            });
        });
    }
}
