/*
 * Shows the user's messages as a paged list. Each row has a right-side swipe menu to mark the
 * message read or delete it, and a tap opens the message detail page. Refresh and LoadMore set the
 * page number and call getData, which fetches that page through NetworkController. getData then
 * fills both the adapter and MessageLists, the mirror list that swipe and tap positions index
 * into. loadSeq lets responses from a request overtaken by a later refresh be dropped. The list
 * reloads from page 1 every time the screen resumes and after each successful mark-read or delete.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.R;
import com.melranex.melranex.adapter.MessageListsAdapter;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.Message;
import com.melranex.melranex.utils.JsonUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MessageActivity extends BaseNewActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MessageListsAdapter mAdapter;
    private RelativeLayout nodata;
    /**
     * One-based number of the last page requested. LoadMore raises it before sending the request,
     * and a failed load-more lowers it back.
     */
    private int page = 1;
    /**
     * Raised by each Refresh. getData captures its value, so a callback from an older request can
     * tell it has been overtaken. Example: refresh A runs with seq 1, then refresh B runs with seq
     * 2; A's late response sees 1 != 2 and is ignored.
     */
    private int loadSeq;

    /**
     * Holds the same rows as the adapter in the same order, so a swipe or tap position indexes
     * straight into it. It is replaced when page 1 arrives.
     */
    private ArrayList<Message> MessageLists;


    /**
     * 创建侧滑菜单的创建器
     */
    SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        // The first item added to the right menu gets menu position 0 (mark as read) and the
        // second gets position 1 (delete). The click listener below depends on this order.
        SwipeMenuItem deleteItem = new SwipeMenuItem(MessageActivity.this).setBackground(R.color.actionbtn_2)
                .setText("设为已读") // 文字，还可以设置文字颜色，大小等。。
                .setTextColor(Color.WHITE)
                .setWidth(250)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
        SwipeMenuItem deleteItem1 = new SwipeMenuItem(MessageActivity.this).setBackground(R.color.actionbtn_1)
                .setText("删除") // 文字，还可以设置文字颜色，大小等。。
                .setTextColor(Color.WHITE)
                .setWidth(250)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem1);
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = menuBridge -> {
        // The menu is closed first, so the row slides back whichever action follows.
        menuBridge.closeMenu();

        int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
        int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
        int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

        // Only the right-hand menu has items, so a left-direction click does nothing.
        if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
            if (menuPosition == 0) {
                WaitDialog.show(MessageActivity.this, getString(R.string.loading));
                // adapterPosition indexes MessageLists directly, which works because the mirror
                // holds the adapter's rows in the same order. On success the whole list is
                // reloaded from page 1, so the read state shown comes from the server.
                NetworkController.ReadMessage(MessageActivity.this, MessageLists.get(adapterPosition).getId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        WaitDialog.dismiss();
                        BaseResponse<String> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                        }.getType());
                        // A false result only dismisses the wait dialog; the list stays as it was
                        // and no message is shown.
                        if (resp.isResult()) {
                            Refresh();
                        }
                    }
                });
            }

            // Delete asks for confirmation first, and the request is sent only from the positive
            // button.
            if (menuPosition == 1) {
                AlertDialog.Builder ab = new AlertDialog.Builder(MessageActivity.this);
                ab.setTitle("提示信息");
                ab.setMessage("确定删除该消息？");
                ab.setPositiveButton("确定", (arg0, arg1) -> {
                    WaitDialog.show(MessageActivity.this, getString(R.string.loading));
                    // adapterPosition was captured when the menu item was clicked, so this reads
                    // whatever row sits at that position when the user confirms.
                    NetworkController.DeleteMessage(MessageActivity.this, MessageLists.get(adapterPosition).getId(), new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            WaitDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            WaitDialog.dismiss();
                            BaseResponse<String> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            if (resp.isResult()) {
                                // Reloading from page 1 drops any later pages that had been
                                // loaded; they come back only as the user scrolls again.
                                Refresh();
                            }
                        }

                    });
                });
                ab.setNegativeButton("取消", (arg0, arg1) -> arg0.dismiss());
                ab.show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_message);
        this.initTopBar("消息");
        MessageLists=new ArrayList<>();
        nodata = this.findViewById(R.id.nodata);
        SwipeMenuRecyclerView rv = this.findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        mAdapter = new MessageListsAdapter();
        // The adapter calls LoadMore when the user reaches the end of the list while loading more
        // is enabled.
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        //增加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        rv.addItemDecoration(itemDecoration);
        // Swipe-to-dismiss is off, so a swipe only reveals the menu.
        rv.setItemViewSwipeEnabled(false);// 是否可以侧滑删除
        rv.setSwipeMenuCreator(mSwipeMenuCreator);
        rv.setSwipeMenuItemClickListener(mMenuItemClickListener);

        // A tap opens the detail page in WebviewActivity, with a URL built from the message id and
        // sharing turned off.
        rv.setSwipeItemClickListener((itemView, position) -> {
            Message msg = MessageLists.get(position);
            Intent intent = new Intent(MessageActivity.this, WebviewActivity.class);
            intent.putExtra("title", "详情");
            intent.putExtra("url", "https://data.service.example/user/chuxing/messageinfo/id/" + msg.getId());
            intent.putExtra("canshare", false);
            startActivity(intent);
        });
        rv.setAdapter(mAdapter);
        mSwipeRefreshLayout = this.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Pull-to-refresh takes the same Refresh path as onResume.
        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);

    }

    /**
     * Fetches the current page. Page 1 replaces the adapter contents and the mirror list, and
     * later pages are appended to both. The page size decides whether loading more stays enabled.
     */
    private void getData() {
        final int seq = loadSeq;
        NetworkController.getMessageLists(MessageActivity.this, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An overtaken request returns before touching anything, including the spinner;
                // the newer request's callback turns the spinner off.
                if (seq != loadSeq) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // After a failed load-more, page steps back so the next LoadMore asks for the same
                // page again. Example: page 3 fails, page becomes 2, and the next scroll requests
                // 3. A failed page 1 leaves the current rows in place.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (seq != loadSeq) return;
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Message>> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Message>>>() {
                }.getType());
                if (resp.isResult()) {
                    ArrayList<Message> items = resp.getData();
                    if (page == 1) {
                        // The mirror is rebuilt here and filled by the addAll below, so it matches
                        // what setNewData gets.
                        MessageLists = new ArrayList<>();
                        mAdapter.setNewData(items);
                    } else {
                        mAdapter.loadMoreComplete();
                        if (items.size() > 0) {
                            mAdapter.addData(items);
                        } else {
                            // An empty later page tells the adapter that loading has reached the
                            // end.
                            mAdapter.loadMoreEnd(true);
                        }
                    }
                    // This runs for both branches, so the mirror receives the same items as the
                    // adapter, in the same order.
                    MessageLists.addAll(items);
                    if (MessageLists.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        nodata.setVisibility(View.GONE);
                    }
                    // Fewer than 10 items is taken as the last page. Example: 7 items turn
                    // load-more off, while exactly 10 leave it on. In that case the next request
                    // may return an empty page, which is handled by loadMoreEnd above.
                    if (items.size() < 10) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // A false result on page 1 empties both the adapter and the mirror and shows
                    // the no-data view. On later pages the existing rows stay and only load-more
                    // is turned off.
                    if (page == 1) {
                        MessageLists = new ArrayList<>();
                        nodata.setVisibility(View.VISIBLE);
                        mAdapter.setNewData(null);
                    }
                    mAdapter.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Load-more is disabled first so a scroll cannot start a page request while page 1 is pending.
     * Bumping loadSeq discards any response still in flight, including a pending load-more.
     */
    public void Refresh() {
        mAdapter.setEnableLoadMore(false);
        loadSeq++;
        page = 1;
        getData();
    }

    /**
     * loadSeq is not changed here, so a load-more is discarded only if a Refresh starts before it
     * answers.
     */
    public void LoadMore() {
        page++;
        mAdapter.setEnableLoadMore(true);
        getData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refresh does not start the spinner itself, so it is turned on here; the response or
        // error turns it off. Running Refresh on every resume reloads the list when returning from
        // a message detail page.
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When MainActivity.getInstent() returns null, TiaozhuanAcitvity is opened with
                // CLEAR_TOP and SINGLE_TOP before this screen finishes; otherwise the screen just
                // finishes.
                if(MainActivity.getInstent()==null) {
                    Intent intent=new Intent(MessageActivity.this,TiaozhuanAcitvity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    MessageActivity.this.finish();
                }else {
                    MessageActivity.this.finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
