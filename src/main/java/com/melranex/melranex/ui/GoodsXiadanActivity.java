/*
 * Loads the settlement for the goods id, shows its price lines and switches the form: real goods
 * show the address row, others the SMS phone field. Submit checks only the field that applies and
 * posts the order with the address id (0 when none) and the trimmed phone. A successful reply's
 * msg is read as the new order id and passed with servicetype goods to MyOrderPayActivity, and
 * this screen closes. mAddress starts as the default address and is replaced by any address picked
 * in SelUserAddressActivity.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Address;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.Goods;
import com.melranex.melranex.model.Goodsjiesuan;

import java.util.Locale;

/**
 * Places an order for the goods (extra "goods"): shows what it costs, and where it goes: my
 * default address for real goods (another one chosen from my addresses), else the phone that gets
 * the code. The new order is then paid through MyOrderPayActivity.
 */
public class GoodsXiadanActivity extends BaseNewActivity {
    /**
     * Request code for the address picker, checked in onActivityResult.
     */
    private static final int SELECT_ADDRESS = 1;
    /**
     * Null until the settlement loads; submit returns at once while it is null.
     */
    private Goodsjiesuan mJiesuan;
    /**
     * The address sent with the order; stays null when there is no default and none is picked.
     */
    private Address mAddress;
    private TextView address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("确认订单");
        setContentView(R.layout.activity_goods_xiadan);
        final Goods goods = (Goods) getIntent().getSerializableExtra("goods");
        final TextView info = findViewById(R.id.info);
        final EditText smsphone = findViewById(R.id.smsphone);
        Button submit = findViewById(R.id.submit);
        address = findViewById(R.id.address);
        address.setOnClickListener(v -> startActivityForResult(new Intent(this, SelUserAddressActivity.class), SELECT_ADDRESS));
        showProgressDialog(getString(R.string.loading));
        NetworkController.getGoodsJiesuan(this, taskResult -> {
            dismissProgressDialog();
            if (taskResult.retObj == null) {
                showToast(R.string.network_error);
                return;
            }
            mJiesuan = (Goodsjiesuan) taskResult.retObj;
            // The total is the server's amount, not computed here; e.g. 2 items at 9.90 with 5.00
            // shipping and 1.00 off show ¥9.90 × 2, ¥5.00, ¥1.00 and whatever total the server
            // sent.
            info.setText(String.format(Locale.CHINA, "%s\n单价：￥%.2f × %d\n配送：%s ￥%.2f\n优惠：￥%.2f\n应付：￥%.2f",
                    mJiesuan.getGoods().getProduct_name(), mJiesuan.getGoodsprice(), mJiesuan.getNumber(),
                    mJiesuan.getShippingname(), mJiesuan.getShipping_fee(), mJiesuan.getDiscount(), mJiesuan.getAmount()));
            if (mJiesuan.isrealgoods()) {
                smsphone.setVisibility(View.GONE);
                showAddress(mJiesuan.getDefaultaddress());
            } else {
                address.setVisibility(View.GONE);
                smsphone.setText(mJiesuan.getSmsphone());
            }
        }, String.valueOf(goods.getId()));
        submit.setOnClickListener(v -> {
            if (mJiesuan == null) {
                return;
            }
            // Only the check for the current goods type applies; the other field is hidden.
            if (mJiesuan.isrealgoods() && mAddress == null) {
                showToast("请选择收货地址");
                return;
            }
            if (!mJiesuan.isrealgoods() && smsphone.getText().toString().trim().isEmpty()) {
                showToast("请输入接收短信的手机号");
                return;
            }
            showProgressDialog("正在提交订单 ...");
            NetworkController.GoodsAddOrder(this, taskResult -> {
                dismissProgressDialog();
                if (taskResult.retObj == null) {
                    showToast(R.string.network_error);
                    return;
                }
                BaseResponse response = (BaseResponse) taskResult.retObj;
                // getCode acts as the success flag; on success msg carries the new order id, on
                // failure the error text.
                if (!response.getCode()) {
                    showToast(response.getMsg());
                    return;
                }
                Intent pay = new Intent(this, MyOrderPayActivity.class);
                pay.putExtra("orderid", response.getMsg());
                pay.putExtra("servicetype", "goods");
                startActivity(pay);
                finish();
            }, String.valueOf(goods.getId()), mAddress == null ? 0 : mAddress.getId(), smsphone.getText().toString().trim());
        });
    }

    /**
     * Stores even a null choice, so a missing default leaves mAddress null and the address text
     * unchanged.
     */
    private void showAddress(Address chosen) {
        mAddress = chosen;
        if (chosen != null) {
            address.setText(chosen.getLianxiren() + " " + chosen.getLianxidianhua() + "\n" + chosen.getProvince()
                    + chosen.getCity() + chosen.getCounty() + chosen.getLianxidizhi());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_ADDRESS && resultCode == RESULT_OK && data != null) {
            // The picker returns the chosen address under the extra key mAddress.
            showAddress((Address) data.getSerializableExtra("mAddress"));
        }
    }
}
