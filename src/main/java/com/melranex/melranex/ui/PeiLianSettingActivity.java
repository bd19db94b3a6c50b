/*
 * Edits three values: a car model picked in SelectChexingActivity, an entry from the first option
 * group and an entry from the second. The starting values come from the JiaoLianResponse passed in
 * the "data" extra. setData copies the stored car model and maps the stored jialing and biansu
 * strings to indices in check. DialogAdapter uses those indices to show the chosen label in each
 * group header and a check mark on the chosen child. Child taps update check and redraw the list.
 * The queding button sends uid, CheXing and the strings at the two checked indices to
 * AddPeiLianInfo and closes the screen, while a car model returns through onActivityResult under
 * CODECHEXING.
 */
package com.melranex.melranex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.CarType;
import com.melranex.melranex.model.JiaoLianResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

import java.util.ArrayList;

public class PeiLianSettingActivity extends BaseActivity implements
        View.OnClickListener {

    private ExpandableListView listView;
    /**
     * check[0] indexes childlist (group 0) and check[1] indexes childlist1 and jialing (group 1).
     * A value of -1 means nothing is chosen.
     */
    private int[] check = { -1, -1 };
    /**
     * CheXing holds the car model sent on confirm, and the chexing view shows the same text.
     */
    private String uid, CheXing = "";
    private TextView chexing;
    /**
     * Request code that onActivityResult matches to take a car model back from
     * SelectChexingActivity.
     */
    public static final int CODECHEXING = 1001;
    private JiaoLianResponse response;
    private String[] grouplist = { "类型", "驾龄" };
    private String[] childlist = { "手动挡", "自动挡", "手自一体" };
    /**
     * childlist1 and jialing are parallel: one index gives the label shown and the value sent and
     * matched. For example, index 2 shows "5～10年" and sends "5-10".
     */
    private String[] childlist1 = { "1～3年", "3～5年", "5～10年", "10年以上" };
    private String[] jialing = { "1-3", "3-5", "5-10", "10-100" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peiliansetting);
        initTopBar();
        // setData reads response.getData() with no null check, so this screen needs the extra to
        // hold a loaded response.
        response = (JiaoLianResponse) getIntent().getSerializableExtra("data");
        uid = MelranexApplication.getdUserInfo().getUid();
        initView();
    }

    private void initView() {
        listView = (ExpandableListView) findViewById(R.id.second_listview);
        chexing = (TextView) findViewById(R.id.value);
        findViewById(R.id.queding).setOnClickListener(this);
        findViewById(R.id.selpinpai).setOnClickListener(this);
        setData();
    }

    private void setData() {
        chexing.setText(response.getData().getCar_model());
        CheXing = response.getData().getCar_model();
        // The stored jialing is matched against the sent values, not the labels. With no match,
        // check[1] stays -1 and the group header shows the prompt.
        for (int i = 0; i < jialing.length; i++) {
            if (jialing[i].equals(response.getData().getJialing())) {
                check[1] = i;
            }
        }
        // biansu is matched against the displayed labels directly, because those same strings are
        // what confirm sends.
        for (int j = 0; j < childlist.length; j++) {
            if (childlist[j].equals(response.getData().getBiansu())) {
                check[0] = j;
            }
        }

        final ArrayList<String[]> child = new ArrayList<String[]>();
        child.add(childlist);
        child.add(childlist1);
        // The adapter receives the starting indices here, and later changes reach it only through
        // set.
        final DialogAdapter adapter = new DialogAdapter(this, grouplist, child,
                check[0], check[1]);
        listView.setAdapter(adapter);
        // check has one slot per group, so this loop expands both groups.
        for (int i = 0; i < check.length; i++) {
            listView.expandGroup(i);
        }
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // groupPosition indexes check directly, so a tap in group 0 changes check[0] and a
                // tap in group 1 changes check[1].
                check[groupPosition] = childPosition;
                // The adapter keeps its own copy of the indices, so it needs set followed by
                // notifyDataSetChanged to redraw the headers and check marks.
                adapter.set(check[0], check[1]);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.queding:
            // Group 0 is prompted first. For example, with check = {1, -1} the prompt names
            // grouplist[1], and with {-1, -1} it names grouplist[0].
            if (check[0] == -1 || check[1] == -1) {
                showToast("请选择" + grouplist[check[0] == -1 ? 0 : 1]);
                break;
            }
            // The sent values are the car model text, the jialing value at check[1] and the
            // childlist label at check[0].
            NetworkController.AddPeiLianInfo(this, new ITaskFinishListener() {

                @Override
                public void onTaskFinished(TaskResult result) {
                    if (null != result && null != result.retObj) {
                        BaseResponse response = (BaseResponse) result.retObj;
                        showToast(response.getMsg());
                    }
                }
            }, uid, CheXing, jialing[check[1]], childlist[check[0]]);
            // The screen closes right after the request is issued, without waiting for its result.
            // The callback only toasts the server's message.
            finish();
            break;
        case R.id.selpinpai:
            Intent intent = new Intent(this, SelectChexingActivity.class);
            startActivityForResult(intent, CODECHEXING);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick keeps the current car model.
        // super.onActivityResult is also reached only for OK results.
        switch (resultCode) {
        case Activity.RESULT_OK:
            switch (requestCode) {
            case CODECHEXING:
                // The picked CarType comes back under "selchexing", and its getU value is used
                // both for display and for sending.
                CarType carType = (CarType) data.getSerializableExtra("selchexing");
                chexing.setText(carType.getU());
                CheXing = carType.getU();
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Two-level list for the option groups. Its children are parallel string arrays, and checktype
     * and checknianling mirror the activity's check[0] and check[1].
     */
    public static class DialogAdapter extends BaseExpandableListAdapter {
        private String[] grouplist = new String[] {};
        private ArrayList<String[]> childlist = new ArrayList<String[]>();
        private Context context;
        /**
         * -1 means no entry is chosen in that group.
         */
        private int checktype = -1;
        private int checknianling = -1;
        /**
         * The holders are fields reused across calls, and each getGroupView or getChildView call
         * points them at the current row's holder.
         */
        private GroupHolder groupHolder;
        private ChildHolder childHolder;

        public DialogAdapter(Context context, String[] group,
                ArrayList<String[]> child, int type, int nianling) {
            super();
            this.context = context;
            this.grouplist = group;
            this.childlist = child;
            this.checktype = type;
            this.checknianling = nianling;
        }

        public void set(int checktype, int checknianling) {
            this.checktype = checktype;
            this.checknianling = checknianling;
        }

        @Override
        public int getGroupCount() {
            return grouplist.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childlist.get(groupPosition).length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return grouplist[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childlist.get(groupPosition)[childPosition];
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
            // Ids are just positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                groupHolder = new GroupHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.view_item_group, null);
                groupHolder.title = (TextView) view.findViewById(R.id.title);
                groupHolder.value = (TextView) view.findViewById(R.id.value);
                view.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) view.getTag();
            }

            groupHolder.title.setText(grouplist[groupPosition]);
            // The header shows the chosen child's label for its group. If no child is chosen it
            // shows the "请选择" prompt followed by the group title.
            if (checktype != -1 && groupPosition == 0) {
                groupHolder.value.setText(childlist.get(groupPosition)[checktype]);
            } else if (checknianling != -1 && groupPosition == 1) {
                groupHolder.value.setText(childlist.get(groupPosition)[checknianling]);
            } else {
                groupHolder.value.setText("请选择" + grouplist[groupPosition]);
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                childHolder = new ChildHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.view_item_gongzhong_list, null);
                childHolder.name = (TextView) view.findViewById(R.id.name);
                childHolder.ischecked = (ImageView) view
                        .findViewById(R.id.checked);
                view.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) view.getTag();
            }
            childHolder.name.setText(childlist.get(groupPosition)[childPosition]);
            // The check mark is visible only on the child whose position equals the chosen index
            // for its group. It is explicitly hidden on the others, since recycled views may carry
            // a visible mark.
            if (groupPosition == 0) {
                if (childPosition == checktype) {
                    childHolder.ischecked.setVisibility(View.VISIBLE);
                } else {
                    childHolder.ischecked.setVisibility(View.GONE);
                }
            }
            if (groupPosition == 1) {
                if (childPosition == checknianling) {
                    childHolder.ischecked.setVisibility(View.VISIBLE);
                } else {
                    childHolder.ischecked.setVisibility(View.GONE);
                }
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder {
            TextView title;
            TextView value;
        }

        class ChildHolder {
            TextView name;
            ImageView ischecked;

        }

    }
}
