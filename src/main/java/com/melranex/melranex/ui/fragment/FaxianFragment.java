/*
 * Shows four tiles that each open WebviewActivity on a fixed web page for the current user, with a
 * title for that page. Each tile's url is built when it is tapped, from a path and the user id
 * read from MelranexApplication. The SwipeRefreshLayout is set up but switched off, so no refresh
 * runs. The static instent handle is set in onCreateView and cleared in onDestroyView, and Umeng
 * page tracking runs between onResume and onPause.
 */
package com.melranex.melranex.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.ui.WebviewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FaxianFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FaxianFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Static handle to the fragment whose view was created most recently. getInstent returns null
     * until the first onCreateView runs and again once that view is destroyed.
     */
    private static FaxianFragment instent;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Tile containers from activity_chuxing_faxian; onCreateView gives each one its own click
     * listener.
     */
    private RelativeLayout ac_1,ac_2,ac_3,ac_4;

    public FaxianFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment FaxianFragment.
     */

    public static FaxianFragment newInstance(String param1) {
        FaxianFragment fragment = new FaxianFragment();
        Bundle args = new Bundle();
        // The system re-creates fragments through the empty constructor and restores this bundle,
        // so param1 under "agrs1" survives that.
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

        View view = inflater.inflate(R.layout.activity_chuxing_faxian, container, false);

        ac_1=(RelativeLayout)view.findViewById(R.id.ac_1);
        ac_2=(RelativeLayout)view.findViewById(R.id.ac_2);
        ac_3=(RelativeLayout)view.findViewById(R.id.ac_3);
        ac_4=(RelativeLayout)view.findViewById(R.id.ac_4);
        ac_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(getActivity(), WebviewActivity.class);
                // The user id is read at tap time, so a login that happens after the view was
                // built is picked up; with user id 42 the url ends in the shijia path followed by
                // /userid/42.
                it.putExtra("url","https://api.travel.example/Portal/Index/shijia/userid/"+ MelranexApplication.getInstance().getUserid());
                it.putExtra("title","试驾");
                startActivity(it);
            }
        });

        ac_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(getActivity(), WebviewActivity.class);
                // Same pattern as the first tile, differing only in the path segment and the
                // title; the next two tiles follow it as well.
                it.putExtra("url","https://api.travel.example/Portal/Index/jifenzhuanqu/userid/"+ MelranexApplication.getInstance().getUserid());
                it.putExtra("title","积分");
                startActivity(it);
            }
        });

        ac_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(getActivity(), WebviewActivity.class);
                it.putExtra("url","https://api.travel.example/Portal/Index/qiyefuwu/userid/"+ MelranexApplication.getInstance().getUserid());
                it.putExtra("title","企业服务");
                startActivity(it);
            }
        });
        ac_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(getActivity(), WebviewActivity.class);
                it.putExtra("url","https://api.travel.example/Portal/Index/sijijiameng/userid/"+ MelranexApplication.getInstance().getUserid());
                it.putExtra("title","司机加盟");
                startActivity(it);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // Posted so that it runs once the layout is attached; it hides the spinner and disables
        // the pull gesture, so the user cannot trigger onRefresh.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
        PushAgent mPushAgent = PushAgent.getInstance(getActivity());
        // Umeng push statistics record an app start each time this view is built.
        mPushAgent.onAppStart();
        return view;
    }

    public static FaxianFragment getInstent(){
        return instent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the fragment that is still registered clears the handle: if a newer instance has
        // already run onCreateView, an older instance's teardown leaves the newer handle in place.
        if (instent == this) {
            instent = null;
        }
    }


    @Override
    public void onRefresh() {
        // Does the same as the posted runnable, so a refresh that still arrives ends at once and
        // turns the gesture off again.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page started in onResume; both calls must use the same page name.
        MobclickAgent.onPageEnd("FaxianFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FaxianFragment");//统计页面
    }
}
