/*
 * Reads an amount, rejects anything that is not a positive number, and hands the payment service a
 * trade number, a subject and the amount with two decimals; the screen closes only when the
 * service reports the payment done.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.utils.ToastUtils;

import java.util.Locale;

import billing.PaymentService;

/** Tops up my wallet: the amount is paid through the payment service, which credits the wallet. */
public class ChongzhiActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("账户充值");
        setContentView(R.layout.activity_chongzhi);
        final EditText amount = findViewById(R.id.amount);
        Button pay = findViewById(R.id.pay);
        pay.setOnClickListener(v -> {
            float money;
            try {
                // Empty or non-numeric text falls back to 0, so the check below rejects it along
                // with negative amounts.
                money = Float.parseFloat(amount.getText().toString());
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money <= 0) {
                ToastUtils.error(this, "请输入充值金额");
                return;
            }
            // CZ, the user id, a dash and the current milliseconds, e.g. CZ7-123456, so each tap
            // gives a new number.
            String tradeNo = "CZ" + MelranexApplication.getInstance().getUserid() + "-" + System.currentTimeMillis();
            // Locale.US keeps a dot as decimal separator: 12.5 becomes 12.50 whatever the device
            // language.
            PaymentService.pay(this, tradeNo, "账户充值", String.format(Locale.US, "%.2f", money), (paid, serial) -> {
                if (paid) {
                    ToastUtils.success(this, "充值成功");
                    finish();
                } else {
                    ToastUtils.error(this, "支付未完成");
                }
            });
        });
    }
}
