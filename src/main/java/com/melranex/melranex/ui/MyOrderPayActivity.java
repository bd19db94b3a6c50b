/*
 * Loads the amount and subject of an order, then on a tap of pay hands a trade number, the subject
 * and the amount to the payment service. The load fills mOrderPay, which the button needs, so taps
 * before the answer arrives do nothing. On success the activity returns RESULT_OK with the order
 * id and closes. On failure it stays open so the user can try again.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.OrderPay;
import com.melranex.melranex.utils.ToastUtils;

import java.util.Locale;

import billing.PaymentService;

/**
 * Pays an order (extra "orderid"): for a car-care order the deposit ("type" preprice), the balance
 * (lastprice) or the whole; with "servicetype" goods, a shop order. It pays through the payment
 * service, which tells the server, and hands RESULT_OK back once paid.
 */
public class MyOrderPayActivity extends BaseNewActivity {
    /**
     * Stays null until the pay info loads, and also after an error reply.
     */
    private OrderPay mOrderPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("订单支付");
        setContentView(R.layout.activity_myorderpay);
        final String orderid = getIntent().getStringExtra("orderid");
        final String servicetype = getIntent().getStringExtra("servicetype");
        final TextView amount = findViewById(R.id.amount);
        final TextView subject = findViewById(R.id.subject);
        Button pay = findViewById(R.id.pay);
        showProgressDialog(getString(R.string.loading));
        NetworkController.getOrderPayInfo(this, taskResult -> {
            dismissProgressDialog();
            if (taskResult.retObj == null) {
                ToastUtils.error(this, getString(R.string.network_error));
                return;
            }
            // A BaseResponse instead of an OrderPay carries the server's error message, which is
            // shown as is.
            if (taskResult.retObj instanceof BaseResponse) {
                ToastUtils.error(this, ((BaseResponse) taskResult.retObj).getMsg());
                return;
            }
            mOrderPay = (OrderPay) taskResult.retObj;
            subject.setText(mOrderPay.getSubject());
            // Locale.CHINA is used only for the on-screen amount.
            amount.setText(String.format(Locale.CHINA, "¥%.2f", mOrderPay.getAmount()));
        }, orderid, getIntent().getStringExtra("type"), servicetype);
        pay.setOnClickListener(v -> {
            if (mOrderPay == null) {
                return;
            }
            // For example, servicetype "goods" with orderid "12" gives "SP12-" followed by the
            // order's type; any other servicetype, including null, gives the "DD" prefix.
            String tradeNo = ("goods".equals(servicetype) ? "SP" : "DD") + orderid + "-" + mOrderPay.getType();
            // Locale.US makes the amount always use a dot and two decimals, so 88.5 becomes
            // "88.50".
            PaymentService.pay(this, tradeNo, mOrderPay.getSubject(), String.format(Locale.US, "%.2f", mOrderPay.getAmount()), (paid, serial) -> {
                if (paid) {
                    ToastUtils.success(this, "支付成功");
                    setResult(RESULT_OK, new Intent().putExtra("orderid", orderid));
                    finish();
                } else {
                    ToastUtils.error(this, "支付未完成");
                }
            });
        });
    }
}
