/*
 * Shows the comments of one order, given as the "orderid" extra, page by page in a pull-to-refresh
 * XListView. getData requests the current page with this activity as the listener. onTaskFinished
 * appends each returned page to NewCommentLists, which the inner DataAdapter renders. When the
 * "canpubic" extra is true, a top-bar button opens a dialog to post a comment; a successful post
 * clears the list and reloads from page 1. The page field is the shared cursor: refresh resets it
 * to 1, load-more increments it, and a failed load above page 1 steps it back.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.NewComment;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class PinglunListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener, ITaskFinishListener {
    //列表
    private XListView listView;
    //数据适配器
    private DataAdapter adapter;
    private RelativeLayout top_bar_next_btn;
    private int page; //页码
    /**
     * Refresh and a successful post replace this list rather than clearing it. The adapter reads
     * the field on each call, so it always sees the current list.
     */
    private ArrayList<NewComment> NewCommentLists;

    private String orderid;//订单ID
    /**
     * Read from the "canpubic" extra with a default of false, which hides the post button.
     */
    private boolean canpubic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinglunlist);
        initTopBar();
        NewCommentLists=new ArrayList<>();
        top_bar_next_btn= (RelativeLayout) findViewById(R.id.top_bar_next_btn);

        //获取传过来的参数
        orderid=getIntent().getStringExtra("orderid");
        canpubic=getIntent().getBooleanExtra("canpubic",false);
        if (canpubic){
            top_bar_next_btn.setVisibility(View.VISIBLE);
            top_bar_next_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view=LayoutInflater.from(PinglunListActivity.this).inflate(R.layout.view_addpinglun,null);
                    final TextView pingluntext= (TextView) view.findViewById(R.id.pingluntext);

                    AlertDialog.Builder builder=new AlertDialog.Builder(PinglunListActivity.this);
                    builder.setTitle("新增评论");

                    builder.setView(view);

                    builder.setCancelable(false);

                    builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The keyboard is hidden before validation, so it closes even when the
                            // empty-text toast is shown.
                            HideKeyboard(pingluntext);
                            //判断评论内容是否为空
                            if (pingluntext.getText().toString().equals("")){
                                showToast("请填写评论内容");
                                return ;
                            }
                            showProgressDialog("数据提交中 ...");

                            //评论内容不为空时提交
                            if (!pingluntext.getText().toString().equals("")) {
                                // Posts use the user's getUid value together with the orderid from
                                // the intent.
                                String userid = MelranexApplication.getdUserInfo().getUid();
                                NetworkController.add_order_comment(PinglunListActivity.this, userid, orderid,  pingluntext.getText().toString(), new ITaskFinishListener() {
                                    @Override
                                    public void onTaskFinished(TaskResult taskResult) {
                                        dismissProgressDialog();

                                        if (taskResult != null && taskResult.retObj != null) {

                                            BaseResponse response = (BaseResponse) taskResult.retObj;

                                            if (response.getCode()) {
                                                showToast(response.getMsg());
                                                showProgressDialog("正在加载数据 ...");
                                                // The list is emptied and the page reset to 1 before
                                                // reloading, so the new comment appears among
                                                // freshly fetched rows rather than after pages
                                                // already loaded.
                                                NewCommentLists = new ArrayList<>();
                                                adapter.notifyDataSetChanged();
                                                page = 1;
                                                getData();

                                            } else {
                                                showToast(response.getMsg());
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    });//确定
                    builder.setNegativeButton("取消",null);
                    builder.show();
                }
            });
        }else {
            top_bar_next_btn.setVisibility(View.GONE);
        }

        listView= (XListView) findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter=new DataAdapter();
        listView.setAdapter(adapter);

        showProgressDialog("正在加载数据 ...");
        page=1;
        getData();
    }

    private void getData(){
        // This activity is both the context and the listener, so every page result arrives in
        // onTaskFinished.
        NetworkController.getOrderCommentLists(this,this,orderid,page);

    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        dismissProgressDialog();
        // Both the refresh and the load-more indicators are stopped on every result, since the
        // finished request may have been either kind.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        if (taskResult != null && taskResult.retObj != null) {
            ArrayList<NewComment> mNewComment=(ArrayList<NewComment>) taskResult.retObj;
            // Results are appended, so a reload depends on the list having been replaced before
            // getData is called.
            NewCommentLists.addAll(mNewComment);
            adapter.notifyDataSetChanged();
        } else if (page > 1) {
            page = page - 1;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onRefresh() {
        page=1;
        // Replacing the list and notifying before the fetch makes the old rows disappear at once.
        NewCommentLists = new ArrayList<>();
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onTaskFinished undoes this if the load fails.
        page=page+1;
        getData();
    }

    /**
     * 评论列表数据的适配器
     */
    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty.
            return NewCommentLists != null ? NewCommentLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return NewCommentLists != null ? NewCommentLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewComment mNewComment = NewCommentLists.get(position);
            ViewHolder holder;
            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse the cached views instead of looking them up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(PinglunListActivity.this).inflate(R.layout.view_item_pinglun_list, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name);   //用户名
                holder.fuwu = (TextView) convertView.findViewById(R.id.fuwu);   //评论内容
                holder.dizhi = (TextView) convertView.findViewById(R.id.dizhi);   //发布时间
                holder.touxiang = (SyncCircleImageView) convertView.findViewById(R.id.touxiang);   //头像

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mNewComment.getUsername());
            // The content and the time line go through Html.fromHtml, so any markup in them is
            // rendered as formatted text.
            holder.fuwu.setText(Html.fromHtml(mNewComment.getContent()));
            holder.dizhi.setText(Html.fromHtml("发布于：" + mNewComment.getAddtime()));
            holder.touxiang.loadImageFromURL(mNewComment.getUsertouxiang(), R.drawable.avatar);
            return convertView;
        }

        private class ViewHolder {
            public TextView name;
            public TextView dizhi;
            public TextView fuwu;
            public SyncCircleImageView touxiang;
        }
    }

}
