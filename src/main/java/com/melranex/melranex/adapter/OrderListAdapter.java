/*
 * Fills rows of the view_item_chuxing_order layout from ChuxingOrder items, with BaseQuickAdapter
 * calling convert for each row it binds.
 */
package com.melranex.melranex.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.melranex.R;
import com.melranex.melranex.model.ChuxingOrder;

/** Rows of my trips: kind, time, status, start and end. */
public class OrderListAdapter extends BaseQuickAdapter<ChuxingOrder, BaseViewHolder> {

    public OrderListAdapter() {
        super(R.layout.view_item_chuxing_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChuxingOrder item) {
        // Each text comes straight from a string on the order, such as format_status rather than
        // the int status, so no formatting or status mapping happens here. Each chained setText
        // returns the same holder.
        helper.setText(R.id.biz_type, item.getBiz_type_text())
                .setText(R.id.shijian, item.getAddtime())
                .setText(R.id.zhuangtai, item.getFormat_status())
                .setText(R.id.kaishidizhi, item.getSaddress())
                .setText(R.id.jieshudizhi, item.getEaddress());
    }
}
