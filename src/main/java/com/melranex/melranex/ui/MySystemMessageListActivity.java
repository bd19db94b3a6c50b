/*
 * Shows a paged, pull-to-refresh list of one kind of message, chosen by the "position" extra: 2
 * (the default) or 3. initView sets the title, the level string sent to the server and the pair of
 * unread and read icons for that kind. initData requests page `page` of `pagesize` rows for level
 * and uid, appends what arrives to arrayList and refreshes the adapter. Refresh and restart reset
 * to page 1 with a new list, while load-more advances the page and appends. A tap on a row opens
 * WebviewActivity with that message's url and the matching title.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.SystemMessage;
import com.melranex.melranex.model.SystemMessageResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class MySystemMessageListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Caches the three row views, so findViewById runs only when a row view is first inflated.
     */
    class ViewHolder {
        SyncCircleImageView isread;
        TextView sendtime;
        TextView content;

    }

    /**
     * The adapter reads the arrayList field on every call, so assigning a new list to that field
     * and notifying the adapter is enough to empty what it shows.
     */
    private DataAdapter adapter = new DataAdapter();

    /**
     * Rows map one-to-one onto arrayList entries, and the row id is simply the position.
     */
    public class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view = convertView;
            ViewHolder holder;
            // A recycled view already carries its holder as its tag, so only a new view is
            // inflated and looked up.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(MySystemMessageListActivity.this)
                        .inflate(
                                com.melranex.melranex.R.layout.view_item_myordermessagelist,
                                null);

                holder.isread = (SyncCircleImageView) view
                        .findViewById(com.melranex.melranex.R.id.logo);
                holder.sendtime = (TextView) view
                        .findViewById(com.melranex.melranex.R.id.message_type);
                holder.content = (TextView) view
                        .findViewById(com.melranex.melranex.R.id.brief_message);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            SystemMessage mSystemMessage = arrayList.get(position);

            // isread 0 shows the unread icon and 1 shows the read icon. Any other value leaves the
            // image the recycled view already had.
            if (mSystemMessage.getIsread() == 0) {
                holder.isread.setImageResource(logo);
            } else if (mSystemMessage.getIsread() == 1) {
                holder.isread.setImageResource(logoIsRead);
            }
            // The holder's sendtime field is bound to the message_type view and shows the
            // message's add time.
            holder.sendtime.setText(mSystemMessage.getAddtime());
            holder.content.setText(mSystemMessage.getContent());
            return view;
        }
    }

    private ArrayList<SystemMessage> arrayList = new ArrayList<SystemMessage>();

    /**
     * Selects the message kind. It also decides the title passed to WebviewActivity, where it is
     * read as this.position because onItemClick's parameter shadows it.
     */
    private int position = 2;
    /**
     * Filter value sent with each request. It stays empty if position is neither 2 nor 3.
     */
    private String level = "";
    /**
     * Drawable ids for unread and read rows. They stay 0 until initView sets them for position 2
     * or 3.
     */
    private int logo = 0, logoIsRead = 0;
    /**
     * Page numbers start at 1. With pagesize 20, page 3 asks for rows 41 to 60.
     */
    private int page = 1;
    private int pagesize = 20;
    private String uid = "";
    private View progressBar;

    private XListView MessgaeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melranex.melranex.R.layout.activity_mysystemmessage_list);
        position = getIntent().getIntExtra("position", 2);
        uid = MelranexApplication.getdUserInfo().getUid();
        initTopBar();
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        page = 1;
        arrayList = new ArrayList<SystemMessage>();
        adapter.notifyDataSetChanged();
        initData();
    }

    private void initView() {
        if (position == 2) {
            ((TextView) findViewById(R.id.title)).setText("系统消息");
            level = "system";
            logo = com.melranex.melranex.R.drawable.systemmessage;
            logoIsRead = com.melranex.melranex.R.drawable.systemmessage_isread;
        } else if (position == 3) {
            ((TextView) findViewById(R.id.title)).setText("商家特惠");
            level = "shangjia";
            logo = com.melranex.melranex.R.drawable.shangjiatehui;
            logoIsRead = com.melranex.melranex.R.drawable.shangjiamessage_isread;
        }
        MessgaeList = (XListView) findViewById(com.melranex.melranex.R.id.pull_refresh_list);
        MessgaeList.setPullRefreshEnable(true);
        // Load-more stays off until a page loads successfully, so the list cannot ask for page 2
        // before page 1 has arrived.
        MessgaeList.setPullLoadEnable(false);
        MessgaeList.setAutoLoadEnable(false);
        MessgaeList.setXListViewListener(this);
        MessgaeList.setOnItemClickListener(this);
        MessgaeList.setAdapter(adapter);
        MessgaeList.setDivider(getResources().getDrawable(R.color.white));
        progressBar = findViewById(R.id.rl_progress);
        // The progress view stays visible until the first callback hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initData() {
        NetworkController.Getsystemmessagelist(this, level, uid, page,
                pagesize, new ITaskFinishListener() {

                    @Override
                    public void onTaskFinished(TaskResult result) {
                        // Every callback hides the progress view, ends both refresh and load-more
                        // animations and stamps the refresh time, whatever the outcome.
                        progressBar.setVisibility(View.GONE);
                        MessgaeList.stopRefresh();
                        MessgaeList.stopLoadMore();
                        MessgaeList.setRefreshTime(TimeUtils
                                .getShowTime(System.currentTimeMillis()));
                        if (null != result && null != result.retObj) {
                            SystemMessageResponse systemMessageResponse = (SystemMessageResponse) result.retObj;
                            // On success the rows are appended. After a refresh the list was
                            // replaced first, so it holds only page 1, while a load-more adds, for
                            // example, page 2's rows after page 1's 20.
                            if (systemMessageResponse.getCode()) {
                                arrayList.addAll(systemMessageResponse
                                        .getData());
                                adapter.notifyDataSetChanged();
                                MessgaeList.setPullLoadEnable(true);
                                MessgaeList.setAutoLoadEnable(true);
                            } else {
                                showToast("没有新的数据");
                            }
                        } else {
                            // A missing result turns load-more off until a later successful fetch
                            // turns it back on.
                            MessgaeList.setPullLoadEnable(false);
                            MessgaeList.setAutoLoadEnable(false);
                            showToast(R.string.network_error);
                        }

                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        // A new list rather than an in-place clear. The adapter reads the field on every call, so
        // it sees the new list after the notify.
        arrayList = new ArrayList<SystemMessage>();
        adapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the callback's rows belong to the new page
        // number.
        page++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(this, WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", this.position == 3 ? "商家特惠" : "系统消息");
        // the list has a header row, so item positions start at 1
        bundle.putString("url", arrayList.get(position - 1).getUrl());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
