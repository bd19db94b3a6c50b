/*
 * Shows a fixed list of JishiNew entries passed in through the launching Intent's "jishilist"
 * extra, with no network loading of its own. Pull-to-refresh, load-more and auto-load are all
 * switched off, and their callbacks do nothing. Tapping a row opens JishiDetailActivity with that
 * entry's user id, and the action bar's home button finishes the screen. DataAdapter reads the
 * activity's JishiNewLists field directly, so it renders whatever that field holds when the list
 * asks for rows.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.R;
import com.melranex.melranex.model.JishiNew;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;

import java.util.ArrayList;

public class JishiListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener, View.OnClickListener {

    private XListView listView;
    private ArrayList<JishiNew> JishiNewLists;
    private DataAdapter adapter;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jishilist);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("附近技师");
        }
        // Unchecked cast of the serialized extra; if the extra is absent the field is null and the
        // adapter reports zero rows instead of failing.
        JishiNewLists = (ArrayList<JishiNew>) getIntent().getSerializableExtra("jishilist");
        listView = (XListView) findViewById(R.id.pull_refresh_list);
        // The list is static data, so every XListView loading gesture is disabled and onRefresh
        // and onLoadMore are never expected to do anything.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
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
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // The list has a header row, so item positions are shifted by one
        JishiNew mJishiNew = JishiNewLists.get(position - 1);
        Intent intent = new Intent(JishiListActivity.this, JishiDetailActivity.class);
        // Only the user id is handed on, under the "jishiid" key, not the whole entry.
        intent.putExtra("jishiid", mJishiNew.getUserid());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the top bar publish button is handled, opening TousujianyiActivity for a result
        // under request code 30001; any other view id is ignored.
        switch (view.getId()) {
            case R.id.top_bar_publish_btn:
                Intent publishTousuIntent = new Intent(JishiListActivity.this, TousujianyiActivity.class);
                startActivityForResult(publishTousuIntent, 30001);
                break;
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Home finishes and reports the item as handled; every other item falls through to the
        // superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        // Touches outside the dialog do not dismiss it, so it stays up until dismissProgressDialog
        // is called or the user presses back.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Guards the case where dismiss is called before any dialog was ever shown.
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

    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A missing extra yields an empty list rather than a null pointer failure.
            return JishiNewLists != null ? JishiNewLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return JishiNewLists != null ? JishiNewLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not stay stable if the list contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JishiNew mJishiNew = JishiNewLists.get(position);
            // A recycled row already carries its ViewHolder in the tag, so views are looked up
            // only when a new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(JishiListActivity.this).inflate(R.layout.view_item_jishi_list, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.fuwu = (TextView) convertView.findViewById(R.id.fuwu);
                holder.dizhi = (TextView) convertView.findViewById(R.id.dizhi);
                holder.touxiang = (SyncCircleImageView) convertView.findViewById(R.id.touxiang);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mJishiNew.getRealname());
            // getKeyword must not return null here; an empty keyword hides the service line
            // entirely instead of showing a bare label.
            if (mJishiNew.getKeyword().equals("")) {
                holder.fuwu.setVisibility(View.GONE);
                holder.fuwu.setText(Html.fromHtml(mJishiNew.getKeyword()));
            } else {
                holder.fuwu.setVisibility(View.VISIBLE);
                // The keyword is parsed as HTML to strip tags, then joined to the label as plain
                // text, so any styling from the markup is not kept.
                holder.fuwu.setText("服务：" + Html.fromHtml(mJishiNew.getKeyword()));
            }

            // For address "A" and distance 1.5 this renders "地址：A（距您：1.5公里）", with the distance
            // pasted in as returned by getDistance.
            holder.dizhi.setText("地址：" + mJishiNew.getAddress() + "（" + Html.fromHtml("距您：" + mJishiNew.getDistance() + "公里") + "）");
            holder.touxiang.loadImageFromURL(mJishiNew.getAvatar(), R.drawable.avatar);
            return convertView;
        }

        /**
         * Caches the four child views of a row so getView does not repeat findViewById on every
         * bind.
         */
        private class ViewHolder {
            public TextView name, dizhi, fuwu;
            public SyncCircleImageView touxiang;
        }
    }
}
