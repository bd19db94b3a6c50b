/*
 * Loads a list of Diqu items from the network while a progress dialog is shown, groups them by
 * getIndex() into an expandable list, and returns the tapped item to the caller. onCreate builds
 * the views, shows the dialog and starts the request. onTaskFinished appends the response to
 * DiquLists, and initData buckets it into DiquMap, with DiquIndex holding the keys in first-seen
 * order. updateAdapter hands both structures to KindAdapter, expands every group and wires the
 * slide bar to jump to a group. A child tap looks the item up in the same map, puts it in the
 * "intent_diqu" extra with RESULT_OK and finishes.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Diqu;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SlideBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectDiquActivity extends AppCompatActivity implements ITaskFinishListener,
        View.OnClickListener, ExpandableListView.OnChildClickListener {
    public static final int RESULT_CODE = 8007;

    /**
     * Groups keyed by Diqu.getIndex(); each list keeps its items in the order they arrived. The
     * adapter holds this same map, not a copy.
     */
    private HashMap<String, ArrayList<Diqu>> DiquMap = new HashMap<String, ArrayList<Diqu>>();

    /**
     * Distinct index keys in first-appearance order; position i here is group position i in the
     * list, so it must stay aligned with DiquMap.
     */
    private ArrayList<String> DiquIndex = new ArrayList<String>();

    private SlideBar slideBar;

    private KindAdapter adapter;

    private ExpandableListView listView;

    private ProgressDialog progressDialog;

    private ArrayList<Diqu> DiquLists;

    /**
     * Picks which map and key list onChildClick reads; the shown code only ever sets 0.
     */
    private int currentSelectTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_diqu);

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("选择地区");
        }

        // Must run before getData, because the callback path ends in updateAdapter, which uses
        // adapter, listView and slideBar.
        initView();
        showProgressDialog("数据加载中 ...");
        getData();
    }

    private void getData() {
        // A new list is made before each request; results are appended to it in onTaskFinished.
        DiquLists = new ArrayList<Diqu>();
        NetworkController.getDiqyuList(this, this);
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // Dismissed on every callback, including a null or failed result, so the dialog never
        // stays up.
        dismissProgressDialog();
        // With no result the list stays empty and no groups are built; retObj is cast unchecked to
        // ArrayList<Diqu>.
        if (taskResult != null && taskResult.retObj != null) {
            ArrayList<Diqu> response = (ArrayList<Diqu>) taskResult.retObj;
            DiquLists.addAll(response);

            initData();
        }
    }

    /**
     * Example: items with indexes A, B, A give DiquIndex [A, B] and DiquMap A to [first, third], B
     * to [second].
     */
    private void initData() {
        //放入map
        for (Diqu mDiqu : DiquLists) {
            String index = mDiqu.getIndex();
            // contains is a linear scan; it keeps each key once so group positions are not
            // duplicated.
            if (!DiquIndex.contains(index)) {
                DiquIndex.add(index);
            }

            ArrayList<Diqu> mDiquLists = DiquMap.get(index);
            if (mDiquLists == null) {
                mDiquLists = new ArrayList<Diqu>();
                DiquMap.put(index, mDiquLists);
            }

            mDiquLists.add(mDiqu);
        }

        updateAdapter(DiquMap, DiquIndex);
    }

    private void updateAdapter(final HashMap<String, ArrayList<Diqu>> dataMap, final ArrayList<String> indexs) {
        adapter.setData(dataMap, indexs);
        adapter.notifyDataSetChanged();

        // Every group is expanded so its children show; group clicks are consumed in initView, so
        // they stay open.
        for (int i = 0; i < indexs.size(); i++) {
            listView.expandGroup(i);
        }

        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean isTouched, String s) {
                // get the position of character
                int index = indexs.indexOf(s);
                listView.setSelectedGroup(index);
            }
        });

        listView.setSelectedGroup(0);
    }

    private void initView() {
        slideBar = (SlideBar) findViewById(R.id.kind_slideBar);
        // The slide bar starts hidden.
        slideBar.setVisibility(View.GONE);
        listView = (ExpandableListView) findViewById(R.id.kind_listview);
        adapter = new KindAdapter();
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a tap on a header cannot collapse its
                // group.
                return true;
            }
        });
        listView.setOnChildClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private class KindAdapter extends BaseExpandableListAdapter {
        private HashMap<String, ArrayList<Diqu>> dataMap;

        private ArrayList<String> indexSet;

        private void setData(HashMap<String, ArrayList<Diqu>> data, ArrayList<String> indexSet) {
            this.dataMap = data;
            this.indexSet = indexSet;
        }

        @Override
        public int getGroupCount() {
            // Every key in indexSet has one map entry, so this equals the number of keys; it is 0
            // until setData runs.
            return dataMap == null ? 0 : dataMap.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            final String index = indexSet.get(groupPosition);
            return dataMap.get(index) == null ? 0 : dataMap.get(index).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group object is just its position, boxed as an Integer.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dataMap.get(indexSet.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, so they are not stable when the data changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectDiquActivity.this).inflate(R.layout.view_item_kind_group, null);

                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.kind_item_group_name);
                convertView.setTag(holder);
            }

            // The holder is read back from the tag in both branches, whether the row was just
            // inflated or recycled.
            holder = (ViewHolder) convertView.getTag();
            holder.textView.setText(indexSet.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectDiquActivity.this).inflate(R.layout.view_item_kind_child, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.kind_item_name);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();

            final String groupIndex = indexSet.get(groupPosition);
            final ArrayList<Diqu> varieties = dataMap.get(groupIndex);
            final Diqu mDiqu = varieties.get(childPosition);

            // Children show getName(), while group headers show the index key.
            holder.textView.setText(mDiqu.getName());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ViewHolder {
            public TextView textView;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        HashMap<String, ArrayList<Diqu>> curVarMap = null;
        ArrayList<String> curIndex = null;
        switch (currentSelectTab) {
            case 0:
                curVarMap = DiquMap;
                curIndex = DiquIndex;

                break;
            default:
                break;
        }

        final String index = curIndex.get(groupPosition);
        // Uses the same key-then-position lookup as getChildView, so the returned item matches the
        // row that was tapped.
        final Diqu mDiqu = curVarMap.get(index).get(childPosition);

        Intent intent = new Intent();
        // putExtra only accepts such an object if Diqu is Serializable or Parcelable.
        intent.putExtra("intent_diqu", mDiqu);
        // The caller receives RESULT_OK, not RESULT_CODE.
        this.setResult(RESULT_OK, intent);

        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean boo;
        // The up arrow enabled in onCreate finishes without setting a result, so the caller gets
        // the default RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            boo = true;
        } else {
            boo = super.onOptionsItemSelected(item);
        }

        return boo;
    }

    protected void showProgressDialog(String text) {
        // Each call creates a new dialog and keeps only the latest reference, which is the one
        // dismissProgressDialog closes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // The null check covers a dismiss before any dialog was created.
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
