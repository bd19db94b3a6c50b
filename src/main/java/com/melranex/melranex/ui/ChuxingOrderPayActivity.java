/*
 * onCreate loads the pay info for order_id and shows the amount; the pay button does anything only
 * once that info is in mOrderPay. After a completed payment, MoneyPay sends the payment's serial,
 * and only when the server accepts it does the review screen open for the same order and this one
 * close. Both requests show the progress dialog, and each callback dismisses it before handling
 * the reply.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChuxingOrderPay;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.ToastUtils;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import java.util.Locale;

import billing.PaymentService;
import okhttp3.Call;

/**
 * Pays a finished trip (extra "order_id"): shows what it costs, pays through the payment service
 * and reports the payment's serial to the server, then opens the review.
 */
public class ChuxingOrderPayActivity extends BaseNewActivity {
    /**
     * 0 when the extra is missing; the value is passed on unchanged to every request.
     */
    private int order_id;
    /**
     * Null until the pay info arrives; pay() returns at once while it is null.
     */
    private ChuxingOrderPay mOrderPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("订单支付");
        setContentView(R.layout.activity_chuxing_orderpay);
        order_id = getIntent().getIntExtra("order_id", 0);
        final TextView amount = findViewById(R.id.amount);
        Button pay = findViewById(R.id.pay);
        pay.setOnClickListener(v -> pay());
        showProgressDialog(getString(R.string.loading));
        NetworkController.getChuxingOrderPayInfo(this, order_id, 1, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(ChuxingOrderPayActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                BaseResponse<ChuxingOrderPay> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrderPay>>() {
                }.getType());
                if (resp.isResult()) {
                    mOrderPay = resp.getData();
                    // Locale.CHINA with a yuan sign, e.g. 35.5 shows as ¥35.50.
                    amount.setText(String.format(Locale.CHINA, "¥%.2f", mOrderPay.getAmount()));
                } else {
                    ToastUtils.error(ChuxingOrderPayActivity.this, resp.getMessage());
                }
            }
        });
    }

    private void pay() {
        if (mOrderPay == null) {
            return;
        }
        // The trade number is CX plus the order id, e.g. CX1024, so it is the same on every
        // attempt for that order; the amount uses Locale.US to keep a dot decimal separator.
        PaymentService.pay(this, "CX" + order_id, mOrderPay.getSubject(), String.format(Locale.US, "%.2f", mOrderPay.getAmount()), (paid, serial) -> {
            // A cancelled or failed payment only toasts; nothing is sent to the server.
            if (!paid) {
                ToastUtils.error(this, "支付未完成");
                return;
            }
            showProgressDialog(getString(R.string.submitting));
            // Reports the payment's serial for this order; the review opens only if submitCallback
            // sees a success reply.
            NetworkController.MoneyPay(this, order_id, serial, submitCallback(data -> {
                startActivity(new android.content.Intent(this, ChuxingOrderPingjiaActivity.class).putExtra("order_id", order_id));
                finish();
            }));
        });
    }
}
