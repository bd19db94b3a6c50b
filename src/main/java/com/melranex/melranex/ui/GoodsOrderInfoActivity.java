/*
 * Shows the details of one order whose int id arrives in the orderid extra, fetching it again on
 * every resume behind a progress dialog. A successful response is stored in mParkOrder, and
 * setView fills the labels, status text, pay button and navigation button from it, then reveals
 * the content. A failed response toasts an error and closes the screen. The status code picks the
 * state text, and only status 5 offers payment.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.ParkOrder;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

public class GoodsOrderInfoActivity extends AppCompatActivity
{

    private ProgressDialog progressDialog;

    private ScrollView contentbox;
    private TextView cheliangxinxi;
    private TextView text1,text2,text3,text4;
    private TextView text21,text22;
    private TextView paybtn;
    private TextView daohangbtn;
    private TextView tipinfo;
    /**
     * Defaults to 0 when the extra is missing or was stored as another type, in which case order 0
     * is requested.
     */
    private int orderid;
    /**
     * Null until the first successful response; setView is called only after it is set.
     */
    private ParkOrder mParkOrder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("订单详情");
        }
        setContentView(R.layout.activity_park_order_info);
        initView();
        // Read here in onCreate, before onResume makes the first request with it.
        orderid = getIntent().getIntExtra("orderid",0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the order, so coming back from another screen shows fresh details.
        showProgressDialog("正在加载数据 ...");
        getData();
    }

    private void initView()
    {
        contentbox = (ScrollView) findViewById(R.id.contentbox);
        cheliangxinxi = (TextView) findViewById(R.id.cheliangxinxi);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text21 = (TextView) findViewById(R.id.text21);
        text22 = (TextView) findViewById(R.id.text22);
        text4 = (TextView) findViewById(R.id.text4);
        paybtn = (TextView) findViewById(R.id.paybtn);
        daohangbtn = (TextView) findViewById(R.id.daohangbtn);
        tipinfo = (TextView) findViewById(R.id.tipinfo);
    }

    private void setView()
    {
        cheliangxinxi.setText(mParkOrder.getChexing());
        text1.setText("预约时间："+mParkOrder.getBegin_time());
        text4.setText("停留时间："+mParkOrder.getHours()+" 小时");

        text2.setText("费用合计：￥"+mParkOrder.getPrice()+"元");
        // Status codes map to states: 5 awaiting payment (pay button and tip shown), 10 paid, 15
        // awaiting review, 100 cancelled. Any other code leaves the status text, pay button and
        // tip as they were.
        if(mParkOrder.getStatus() == 5){
            text3.setText("订单状态：待付款");
            paybtn.setVisibility(View.VISIBLE);
            paybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsOrderInfoActivity.this,MyOrderPayActivity.class);
                    // Only the order id is passed, as a string; this screen then finishes, so
                    // leaving the payment screen goes back past it.
                    intent.putExtra("orderid",String.valueOf(orderid));
                    startActivity(intent);
                    finish();
                }
            });
            tipinfo.setVisibility(View.VISIBLE);
        }else if(mParkOrder.getStatus() == 10){
            text3.setText("订单状态：已付款");
            paybtn.setVisibility(View.GONE);
            tipinfo.setVisibility(View.GONE);
        }else if(mParkOrder.getStatus() == 15){
            text3.setText("订单状态：待评价");
            paybtn.setVisibility(View.GONE);
            tipinfo.setVisibility(View.GONE);
        }else if(mParkOrder.getStatus() == 100){
            text3.setText("订单状态：已取消");
            paybtn.setVisibility(View.GONE);
            tipinfo.setVisibility(View.GONE);
        }

        text21.setText("名称："+mParkOrder.getParking_name());
        text22.setText("地址："+mParkOrder.getAddress());

        daohangbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // For example, latitude 31.2 and longitude 121.4 give geo:31.2,121.4?q=
                    // followed by the address. When no app can handle the intent, startActivity
                    // throws, and the catch shows a no-navigation-app toast.
                    Uri mUri = Uri.parse("geo:"+mParkOrder.getLat()+","+mParkOrder.getLng()+"?q="+mParkOrder.getAddress());
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                    startActivity(mIntent);
                }
                catch (Exception e)
                {
                    showToast("手机未安装导航软件");
                }
            }
        });

        // The content is revealed only here, after every field has been filled.
        contentbox.setVisibility(View.VISIBLE);
    }

    private void getData()
    {
        NetworkController.getParkOrderInfo(this, new ITaskFinishListener()
        {
            @Override
            public void onTaskFinished(TaskResult taskResult)
            {
                // Closed before the result is checked, so the dialog goes away on success and on
                // failure alike.
                dismissProgressDialog();

                if (null != taskResult && null != taskResult.retObj)
                {
                    mParkOrder = (ParkOrder)taskResult.retObj;
                    setView();
                }
                else
                {
                    showToast("获取订单信息出错，请重试！");
                    // On failure the screen closes rather than showing empty fields.
                    GoodsOrderInfoActivity.this.finish();
                }
            }
        }, String.valueOf(orderid));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showProgressDialog(String msg)
    {
        // A new dialog is made on every resume, replacing any earlier one still shown.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog()
    {
        // Null before the first dialog is shown; dismissing one that is already closed does
        // nothing.
        if (null != progressDialog)
            progressDialog.dismiss();
    }

    protected void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId)
    {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
