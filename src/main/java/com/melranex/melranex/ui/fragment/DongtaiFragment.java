/*
 * Shows a pull-to-refresh list of items fetched over the network, and opens a tapped item's url in
 * WebviewActivity. onCreateView builds the list and adapter, shows the spinner and calls
 * onRefresh, which runs getData. getData empties the DongtaiLists field, and the request callback
 * then replaces it and notifies DataAdapter, which reads that field on every call. The static
 * instent field keeps the fragment whose view was built last, for getInstent. Umeng page tracking
 * starts in onResume and ends in onPause under one page name.
 */
package com.melranex.melranex.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Dongtai;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.WebviewActivity;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DongtaiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DongtaiFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{
    private static DongtaiFragment instent;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView;
    /**
     * Backing data for DataAdapter. It is replaced as a whole rather than changed in place, so a
     * reference taken before a refresh still points at the old list.
     */
    private ArrayList<Dongtai> DongtaiLists;
    /**
     * Holds no data of its own and reads DongtaiLists at each call, so assigning that field and
     * then calling notifyDataSetChanged is how new items reach the screen.
     */
    private DataAdapter adapter;


    public DongtaiFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment DongtaiFragment.
     */

    public static DongtaiFragment newInstance(String param1) {
        DongtaiFragment fragment = new DongtaiFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instent = this;

        View view = inflater.inflate(R.layout.activity_chuxing_dongtai, container, false);
        listView = (ListView) view.findViewById(R.id.pull_refresh_list);
        listView.setOnItemClickListener(this);
        adapter=new DataAdapter();
        listView.setAdapter(adapter);
        View emptyView=view.findViewById(R.id.nodata);
        // The nodata view shows while getCount is 0, which includes the time a request is in
        // flight, because getData empties the list before sending it.
        listView.setEmptyView(emptyView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // setRefreshing(true) does not call the OnRefreshListener, so the first load is started by
        // calling onRefresh directly.
        onRefresh();
        PushAgent mPushAgent = PushAgent.getInstance(getActivity());
        mPushAgent.onAppStart();
        return view;
    }

    public static DongtaiFragment getInstent(){
        return instent;
    }


    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        // The old items are dropped before the request goes out. The adapter is told of the
        // change at once, and again when the callback calls notifyDataSetChanged.
        DongtaiLists=new ArrayList<>();
        adapter.notifyDataSetChanged();
        NetworkController.getChuxingEvents(getActivity(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // The spinner is stopped before the null checks, so it also stops on a failed
                // request; DongtaiLists then stays the empty list set above and the nodata view
                // remains.
                mSwipeRefreshLayout.setRefreshing(false);
                if(taskResult==null||taskResult.retObj==null)
                    return;
                // retObj must be an ArrayList, or this cast throws ClassCastException; because of
                // type erasure, wrong element types would only fail later, when getView reads
                // them.
                DongtaiLists=(ArrayList<Dongtai>)taskResult.retObj;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Dongtai mDongtai=DongtaiLists.get(position);

        Intent it=new Intent(getActivity(), WebviewActivity.class);
        it.putExtra("title",mDongtai.getTitle());
        it.putExtra("url",mDongtai.getUrl());
        startActivity(it);
    }

    private  class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return  DongtaiLists!=null?DongtaiLists.size():0;
        }

        @Override
        public Object getItem(int position) {
            return  DongtaiLists!=null?DongtaiLists.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return  position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView asks only for positions below getCount, so the list is non-null and the
            // index is in range here.
            Dongtai mDongtai=DongtaiLists.get(position);
            final ViewHolder holder;
            // Rows are recycled: a view is inflated only when none is offered, and its child views
            // are looked up once and kept in a ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_dongtai_list, null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);

                holder.thumb=(SyncScaleImageView) convertView.findViewById(R.id.thumb);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row still shows its previous item, so all three views are set on every
            // call; leaving one out would show another item's data.
            holder.title.setText(mDongtai.getTitle());
            holder.desc.setText(Html.fromHtml(mDongtai.getDesc()));
            holder.thumb.loadImageFromURL(mDongtai.getThumb(),R.drawable.chuxing_rental);

            return convertView;
        }

        private class ViewHolder {
            public TextView title;
            public TextView desc;

            public SyncScaleImageView thumb;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume, so that the two calls
        // pair up.
        MobclickAgent.onPageEnd("DontaiFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DontaiFragment");//统计页面
    }
}
