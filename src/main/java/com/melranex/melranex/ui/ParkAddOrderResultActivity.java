/*
 * Shown after an order has been placed, offering two ways on: the order list or paying for this
 * order. onCreate sets up the action bar, reads the "orderid" extra and wires the two text views.
 * Each choice starts its screen and finishes this one, so Back does not return here. The up arrow
 * also just finishes. Small helpers for a progress dialog and toasts are kept alongside.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.R;

public class ParkAddOrderResultActivity extends AppCompatActivity {

    private TextView wodedingdan, lijizhifu;
    private String orderid;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The support action bar is null when the theme provides none, hence the check before
        // setting it up.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("下单成功");
        }
        setContentView(R.layout.activity_park_add_order_result);
        // Passed on unchanged to the payment screen; a missing extra gives null.
        orderid=getIntent().getStringExtra("orderid");
        wodedingdan= (TextView) findViewById(R.id.wodedingdan);
        lijizhifu= (TextView) findViewById(R.id.lijizhifu);

        wodedingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ParkAddOrderResultActivity.this,ParkOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        lijizhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到订单支付
                Intent intent=new Intent(ParkAddOrderResultActivity.this,MyOrderPayActivity.class);
                intent.putExtra("orderid",orderid);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int id = item.getItemId();
        // The up arrow closes this screen; all other items go to the default handling.
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
    protected void showProgressDialog(String message) {
        // Builds a new dialog on each call and overwrites the reference, so dismissProgressDialog
        // closes only the most recent one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        // Touches outside the dialog do not close it, though the Back key still can, since the
        // dialog stays cancelable by default.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
