/*
 * On open it fetches the order to learn the driver's id and nickname, which fill driver_id and the
 * driver label. Submit requires all three ratings to be non-zero, posts them with the comment and
 * the driver id, and closes the screen once the server accepts. If the lookup fails, submit is
 * disabled; if it succeeds without a driver, driver_id stays 0 and is sent as such.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChuxingOrder;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.ToastUtils;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

/** Reviews a trip (extra "order_id") and its driver: service, driver and car each get stars, plus a comment. */
public class ChuxingOrderPingjiaActivity extends BaseNewActivity {
    private int order_id;
    /**
     * Filled from the order reply; stays 0 when the reply reports failure or lists no driver.
     */
    private int driver_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("评价行程");
        setContentView(R.layout.activity_chuxing_orderpingjia);
        order_id = getIntent().getIntExtra("order_id", 0);
        final RatingBar servicescore = findViewById(R.id.servicescore);
        final RatingBar driverscore = findViewById(R.id.driverscore);
        final RatingBar vehiclescore = findViewById(R.id.vehiclescore);
        final EditText content = findViewById(R.id.content);
        final TextView driver = findViewById(R.id.driver);
        Button submit = findViewById(R.id.submit);
        NetworkController.getCurrentOrderInfo(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load disables submit, so no review is sent without the order.
                submit.setEnabled(false);
                ToastUtils.error(ChuxingOrderPingjiaActivity.this, "加载订单信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ChuxingOrder> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrder>>() {
                }.getType());
                // The driver is checked before being read, since an order reply may carry none.
                if (resp.isResult() && resp.getData().getDriver() != null) {
                    driver_id = resp.getData().getDriver().getUser_id();
                    driver.setText("司机：" + resp.getData().getDriver().getNickname());
                }
            }
        });
        submit.setOnClickListener(v -> {
            // A RatingBar reads 0 until touched, so any untouched bar blocks the submit.
            if (servicescore.getRating() == 0 || driverscore.getRating() == 0 || vehiclescore.getRating() == 0) {
                ToastUtils.error(this, "还有未完成的评分");
                return;
            }
            showProgressDialog(getString(R.string.submitting));
            // Only the three ratings are required; the comment may be empty.
            NetworkController.ChuxingTijiaoPingjia(this, order_id, driver_id, servicescore.getRating(),
                    driverscore.getRating(), vehiclescore.getRating(), content.getText().toString(), submitCallback(data -> finish()));
        });
    }
}
