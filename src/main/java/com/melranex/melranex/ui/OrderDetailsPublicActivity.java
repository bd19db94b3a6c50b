/*
 * Loads one order by the id passed in the launching intent and shows its details, its quotes, its
 * comment count and its pictures. onCreate binds the views, reads the "orderid" extra and calls
 * getInfo, which hides the content, shows a progress dialog and asks NetworkController for the
 * order with this activity as listener. onTaskFinished stores the result in _Order and calls
 * SetValue, which fills the text views, attaches the quote list and gallery adapters and wires
 * clicks to other screens. Both adapters and every click handler read _Order live, so they depend
 * on a successful onTaskFinished having run first.
 */
package com.melranex.melranex.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Image;
import com.melranex.melranex.model.NewBaojia;
import com.melranex.melranex.model.NewOrderInfo;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.MyListView;
import com.melranex.melranex.ui.view.SYNCImageView;
import com.melranex.melranex.ui.view.SyncCircleImageView;

import java.util.ArrayList;

/**
 * 查看订单详情页
 */
public class OrderDetailsPublicActivity extends BaseNewActivity implements View.OnClickListener,
        ITaskFinishListener {


    /**
     * Null until onTaskFinished receives a non-null result; the adapters and the listeners set up
     * in SetValue all dereference it.
     */
    private NewOrderInfo _Order;

    private TextView bianhao;
    private TextView chexing;
    private TextView leixing;
    private TextView zhuangtai;
    private TextView shijian;
    private TextView weizhi;
    private TextView miaoshu;
    private Button dingdananniu;
    private TextView baojialist;
    private TextView pinglunlist;
    private DataAdapter adapter;
    private ScrollView neirongbox;
    private String orderid;
    private Gallery gallery;
    private LinearLayout bottom_bar;
    private MyListView baojialistview;
    private LinearLayout tupianxinxi;

    public static final int REQUEST_YUYUE = 8809;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails3);
        initTopBar("订单详情");
        initView();
        // Read after initView and before getInfo, because getInfo passes it straight to the
        // network request; a missing extra gives null, which is passed on unchanged.
        orderid = getIntent().getStringExtra("orderid");
        // 异步请求后台数据
        getInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        neirongbox = (ScrollView) findViewById(R.id.neirongbox);
        bianhao = (TextView) findViewById(R.id.bianhao);//订单编号
        leixing = (TextView) findViewById(R.id.leixing);//保养类型
        zhuangtai = (TextView) findViewById(R.id.zhuangtai);//订单状态
        shijian = (TextView) findViewById(R.id.shijian);//预约时间
        weizhi = (TextView) findViewById(R.id.weizhi);//服务地址
        miaoshu = (TextView) findViewById(R.id.miaoshu);//备注
        chexing = (TextView) findViewById(R.id.chexing);//型号
        tupianxinxi = (LinearLayout) findViewById(R.id.tupianxinxi);//图片信息
        baojialist = (TextView) findViewById(R.id.baojialist);//报价列表
        pinglunlist = (TextView) findViewById(R.id.pinglunlist);//评论列表
        dingdananniu = (Button) findViewById(R.id.dingdananniu);
        gallery = (Gallery) findViewById(R.id.gallery1);//订单图片面板
        baojialistview = (MyListView) findViewById(R.id.baojialistview);

        // The bottom bar is hidden at start, and nothing in this class makes it visible again.
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        bottom_bar.setVisibility(View.GONE);
        // The position indexes _Order.getBaojialist() directly, the same list DataAdapter renders
        // row by row, so rows and quotes match one to one. The list only has rows once SetValue
        // has set the adapter, so _Order is already loaded by any click.
        baojialistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewBaojia mNewBaojia = _Order.getBaojialist().get(position);
                Intent intent = new Intent(OrderDetailsPublicActivity.this, OrderBaojiaInfoActivity.class);
                intent.putExtra("baojiaid", String.valueOf(mNewBaojia.getId()));
                startActivity(intent);
            }
        });
    }

    //展示
    private void startImageViewer(int position, ArrayList<Image> ImageList) {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtra("intent_position", position);
        intent.putExtra("intent_urls", ImageList);
        startActivity(intent);
    }

    /**
     * Runs only from onTaskFinished, after _Order is set. It looks several views up again that
     * initView already bound, then fills them and builds fresh adapters. Calling it again
     * therefore replaces both adapters, instead of relying on change notifications.
     */
    @SuppressWarnings("deprecation")
    private void SetValue() {
        // 赋值
        bianhao = (TextView) findViewById(R.id.bianhao);
        leixing = (TextView) findViewById(R.id.leixing);
        zhuangtai = (TextView) findViewById(R.id.zhuangtai);
        shijian = (TextView) findViewById(R.id.shijian);
        weizhi = (TextView) findViewById(R.id.weizhi);
        miaoshu = (TextView) findViewById(R.id.miaoshu);
        dingdananniu = (Button) findViewById(R.id.dingdananniu);
        bianhao.setText("订单：" + _Order.getSn());
        leixing.setText(_Order.getGongzhong());
        zhuangtai.setText(_Order.getZh_status());// 中文状态
        shijian.setText(_Order.getAddtime());

        weizhi.setText(_Order.getAddress());
        miaoshu.setText(_Order.getBeizhu());
        chexing.setText(_Order.getChexing());

        adapter = new DataAdapter();
        baojialistview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The hint depends on getBaojia_count, not on the list size. A non-empty list whose count
        // is 0 still shows the hint above the rows, and a null list shows it with an empty list
        // view.
        if (_Order.getBaojialist() == null || _Order.getBaojia_count() <= 0) { // 没有报价时显示提示
            baojialist.setText("暂无报价信息");
            baojialist.setVisibility(View.VISIBLE);
        } else {
            baojialist.setVisibility(View.GONE);
        }

        pinglunlist.setText("订单评价，共" + _Order.getComment_count() + "个");

        pinglunlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The count from the loaded order is checked at click time; at 0 the comment list
                // is not opened and only a toast appears.
                if (_Order.getComment_count() > 0) {
                    Intent intent = new Intent(OrderDetailsPublicActivity.this, PinglunListActivity.class);
                    intent.putExtra("orderid", orderid);
                    startActivity(intent);
                } else {
                    showToast("暂无评论，请刷新重试");
                }
            }
        });

        dingdananniu.setVisibility(View.GONE);
        // Fills in the SpinnerAdapter methods that ImageAdapter leaves open, while getView comes
        // from ImageAdapter. Observer registration does nothing, so the gallery never hears of
        // data changes; it sees the pictures only through getCount at layout time. For example,
        // pics null gives getCount 0 and an empty gallery.
        gallery.setAdapter(new ImageAdapter(this) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public int getCount() {
                return _Order.getPics() != null ? _Order.getPics().size() : 0;
            }

            @Override
            public Object getItem(int arg0) {
                // Returns the position itself, boxed as an Integer, not the Image at that
                // position.
                return arg0;
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 0;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startImageViewer(position, _Order.getPics());
            }
        });

        // Uses the same null-or-empty test as getCount, so the picture section is shown exactly
        // when the gallery has items.
        if (_Order.getPics() != null && _Order.getPics().size() > 0) {
            tupianxinxi.setVisibility(View.VISIBLE);
        } else {
            tupianxinxi.setVisibility(View.GONE);
        }
    }

	/*
     * 点击事件
	 */

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void getInfo() {
        // The content stays hidden until a result arrives. onTaskFinished shows it again only on
        // success, so after a failure the screen keeps just the top bar.
        neirongbox.setVisibility(View.GONE);
        showProgressDialog("正在加载订单数据，请稍后 ...");
        NetworkController.getMyOrderInfoPublicShow(this, this, orderid);
    }

    @Override
    public void onTaskFinished(TaskResult orderthis) {
        // The dialog is dismissed before the result is checked, so a failed load also clears it.
        // On failure _Order keeps its previous value, which is null on the first load.
        dismissProgressDialog();
        if (orderthis == null || orderthis.retObj == null) {
            showToast(R.string.network_error);
            return;
        }
        neirongbox.setVisibility(View.VISIBLE);
        // The cast assumes the request for this call returns a NewOrderInfo in retObj.
        _Order = (NewOrderInfo) orderthis.retObj;
        SetValue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads _Order.getBaojialist() on every call rather than keeping a copy, so it always reflects
     * whichever order is currently loaded.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return _Order.getBaojialist() != null ? _Order.getBaojialist().size()
                    : 0;
        }

        @Override
        public Object getItem(int postion) {
            return _Order.getBaojialist() != null ? _Order.getBaojialist().get(
                    postion) : null;
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(final int postion, View convertView, ViewGroup parent) {
            // No null check is needed here, because rows are only requested for positions below
            // getCount, which is 0 when the list is null.
            final NewBaojia mNewBaojia = _Order.getBaojialist().get(postion);
            // The row is inflated and its ViewHolder built only when no recycled view is offered.
            // Recycled rows reuse the holder stored in the tag, so every field below must be set
            // on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderDetailsPublicActivity.this)
                        .inflate(R.layout.view_item_baojia_list2, null);
                ViewHolder holder = new ViewHolder();
                holder.jishimingcheng = (TextView) convertView
                        .findViewById(R.id.jishimingcheng);
                holder.jishibaojia = (TextView) convertView
                        .findViewById(R.id.jishibaojia);
                holder.jishizhidhi = (TextView) convertView
                        .findViewById(R.id.jishizhidhi);
                holder.baojiashijian = (TextView) convertView
                        .findViewById(R.id.baojiashijian);
                holder.touxiang = (SyncCircleImageView) convertView.findViewById(R.id.touxiang);
                holder.xuanzejishi = (TextView) convertView.findViewById(R.id.xuanzejishi);

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.jishimingcheng.setText(mNewBaojia.getJishirealname());
            // The text goes through Html.fromHtml, so any markup inside the server values is
            // rendered as formatted text rather than shown literally.
            holder.jishibaojia.setText(Html
                    .fromHtml("金额：" + mNewBaojia.getPrice() + "元"));
            holder.jishizhidhi.setText(Html.fromHtml("地址：" + mNewBaojia.getAddress()));
            holder.baojiashijian
                    .setText(Html.fromHtml("时间：" + mNewBaojia.getAddtime()));
            holder.touxiang.loadImageFromURL(mNewBaojia.getJishitouxiang(), R.drawable.avatar);
            // While the order status is 0 the badge is hidden on all rows. Otherwise it shows only
            // on the row whose jishiid equals the order's jishiid: with status 2 and order jishiid
            // 15, only rows with jishiid 15 show it. Every branch sets visibility because the row
            // may be recycled.
            if (_Order.getStatus() == 0) {
                holder.xuanzejishi.setText("选择");
                holder.xuanzejishi.setVisibility(View.GONE);
            } else if (mNewBaojia.getJishiid() == _Order.getJishiid()) { //被选中的服务技师
                holder.xuanzejishi.setText("服务技师");
                holder.xuanzejishi.setVisibility(View.VISIBLE);
            } else {
                holder.xuanzejishi.setVisibility(View.GONE);
            }
            holder.xuanzejishi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        private class ViewHolder {

            public TextView jishibaojia;
            public TextView baojiashijian;
            public TextView jishimingcheng;
            public TextView jishizhidhi;
            public TextView xuanzejishi;
            public SyncCircleImageView touxiang;
        }
    }

    /**
     * Supplies only getView; the anonymous subclass in SetValue provides the rest. Each call
     * builds a new SYNCImageView without reusing convertView, loads the picture's small-image URL
     * with a placeholder, and sizes it to 400 by 400 pixels, fitted centred.
     */
    private abstract class ImageAdapter implements SpinnerAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SYNCImageView imageView = new SYNCImageView(OrderDetailsPublicActivity.this);
            imageView.loadImageFromURL(_Order.getPics().get(position)
                    .getSmallImg(), R.drawable.feed_image_default);
            imageView.setLayoutParams(new Gallery.LayoutParams(400, 400));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return imageView;
        }
    }

}
