/*
 * Rejects blank text, then sends the complaint for the order id with a progress dialog and closes
 * once the server accepts it.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.utils.ToastUtils;

/** Complains about a trip (extra "order_id"). */
public class ChuxingOrderTousuActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("行程投诉");
        setContentView(R.layout.activity_chuxing_ordertousu);
        // 0 when the extra is missing.
        final int order_id = getIntent().getIntExtra("order_id", 0);
        final EditText content = findViewById(R.id.content);
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(v -> {
            // trim makes whitespace-only text count as empty, though the untrimmed text is what
            // gets sent.
            if (TextUtils.isEmpty(content.getText().toString().trim())) {
                ToastUtils.error(this, "请填写投诉内容");
                return;
            }
            showProgressDialog(getString(R.string.submitting));
            NetworkController.ChuxingTijiaoTousu(this, order_id, content.getText().toString(), submitCallback(data -> finish()));
        });
    }
}
