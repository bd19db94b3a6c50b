/*
 * Feeds Message items into rows of the view_item_message layout. BaseQuickAdapter inflates that
 * layout for each row and calls convert to fill it.
 */
package com.melranex.melranex.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.melranex.R;
import com.melranex.melranex.model.Message;

/** Rows of my messages: title (marked while unread), time and text. */
public class MessageListsAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    public MessageListsAdapter() {
        super(R.layout.view_item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // isread is matched against the exact string "0", so "1", null or any other value leaves
        // the title without the dot. Calling equals on the literal keeps a null isread from
        // throwing.
        helper.setText(R.id.title, ("0".equals(item.getIsread()) ? "● " : "") + item.getTitle())
                .setText(R.id.addtime, item.getAddtime())
                .setText(R.id.content, item.getContent());
    }
}
