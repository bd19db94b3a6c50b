/*
 * Shows the current user's profile summary and sends taps on its rows to order lists, recharge,
 * settings and web pages, or to the login screen when no user is present. onCreateView binds the
 * views and calls setEventdata with the cached user from MelranexApplication. It then shows the
 * refresh spinner and calls onRefresh, which fetches the user record through NetworkController. A
 * successful reply is saved with FinalDb, published back to MelranexApplication and drawn again by
 * setEventdata, which onResume also calls. Each render reads MelranexApplication's user instead of
 * a copy kept here, and page start and end events are reported in onResume and onPause.
 */
package com.melranex.melranex.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Image;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.model.UserInfoResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.ChongzhiActivity;
import com.melranex.melranex.ui.ChuxingOrderListActivity;
import com.melranex.melranex.ui.ImageViewerActivity;
import com.melranex.melranex.ui.LoginUsernameActivity;
import com.melranex.melranex.ui.RentalAuthIndexActivity;
import com.melranex.melranex.ui.RentalOrderListActivity;
import com.melranex.melranex.ui.ShezhiActivity;
import com.melranex.melranex.ui.WebviewActivity;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

/**
 * Acts as its own refresh listener, so the pull gesture and the first load in onCreateView take
 * the same onRefresh path.
 */
public class UserCenterFragment extends Fragment implements  PopupMenu.OnMenuItemClickListener,SwipeRefreshLayout.OnRefreshListener
{

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by setEventdata on every call to whatever MelranexApplication holds, so it reflects only
     * the most recent render.
     */
    private UserInfo mUserInfo;

    /**
     * Saves param1 in the argument bundle under the key "agrs1", so the value survives when the
     * framework recreates the fragment through the empty constructor.
     */
    public static UserCenterFragment newInstance(String param1)
    {
        UserCenterFragment fragment = new UserCenterFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment after a
     * configuration change or process restart.
     */
    public UserCenterFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }


    //用户中心布局
    private SyncCircleImageView touxiang;
    private TextView xingming;
    private TextView xingming2;
    private TextView xingming3;

    private TextView action_fapiao;//发票
    private RelativeLayout xingcheng;
    private RelativeLayout qita;
    private RelativeLayout zucherenzheng;
    private RelativeLayout qianbao;
    private TextView chongzhi;
    private TextView shezhi;
    private TextView kefu;
    private RelativeLayout userbox;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragmeng_usercenter, container, false);
        mUserInfo = MelranexApplication.getUserInfo();

        touxiang = (SyncCircleImageView)view.findViewById(R.id.touxiang);
        xingming = (TextView)view.findViewById(R.id.xingming);
        xingming2 = (TextView)view.findViewById(R.id.xingming2);
        xingming3 = (TextView)view.findViewById(R.id.xingming3);

        action_fapiao = (TextView)view.findViewById(R.id.action_fapiao);

        xingcheng = (RelativeLayout)view.findViewById(R.id.xingcheng);
        qita = (RelativeLayout)view.findViewById(R.id.qita);
        zucherenzheng = (RelativeLayout)view.findViewById(R.id.zucherenzheng);
        qianbao = (RelativeLayout)view.findViewById(R.id.qianbao);
        chongzhi = (TextView)view.findViewById(R.id.chongzhi);
        shezhi = (TextView)view.findViewById(R.id.shezhi);
        kefu = (TextView)view.findViewById(R.id.kefu);
        userbox = (RelativeLayout)view.findViewById(R.id.userbox);

        // Must run after every findViewById above, since it dereferences each bound view; it draws
        // the cached user at once, before any network reply arrives.
        setEventdata();

        // Reports an app start to the push library each time the view is created.
        PushAgent.getInstance(getActivity()).onAppStart();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // setRefreshing is posted so it runs later from the UI message queue, after the layout is
        // attached; the direct onRefresh call below starts the request without waiting for a pull.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh()
    {
        // The pull gesture and the first load in onCreateView both arrive here.
        getData();
    }

    private void getData()
    {
        // Fetches the record for the user id MelranexApplication holds now; the listener clears
        // the spinner first, whatever the outcome.
        NetworkController.GetUserinfo(getActivity(), MelranexApplication.getUserInfo().getUserid(), new ITaskFinishListener(){
            @Override
            public void onTaskFinished(TaskResult taskResult)
            {
                mSwipeRefreshLayout.setRefreshing(false);
                // A null result or a null retObj leaves the screen as it is; only a reply whose
                // isSuccess() is true replaces the user.
                if (taskResult != null && taskResult.retObj != null)
                {
                    UserInfoResponse response = (UserInfoResponse) taskResult.retObj;
                    if (response.isSuccess())
                    {

                        // This local is only used to store and publish the response. The field is
                        // reassigned inside setEventdata, which reads the user back from
                        // MelranexApplication.
                        UserInfo mUserInfo = response.getData();
                        // The fragment may be detached while the request runs, and getActivity()
                        // then returns null; FinalDb needs a Context, so the reply is dropped
                        // without being saved or published.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        // Writes the fresh user to the local store named "imkakauser" before
                        // publishing it.
                        FinalDb db = FinalDb.create(getActivity(), "imkakauser", true);
                        db.save(mUserInfo);

                        // Publishing must come before setEventdata, because setEventdata reads the
                        // user back from MelranexApplication; swapping the two calls would draw
                        // the old user.
                        MelranexApplication.setUserInfo(mUserInfo);
                        //更新用户推送信息
                        MelranexApplication.getInstance().UpdateUserUmengToken();
                        //重新写入控件值
                        setEventdata();
                    }
                }
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Returns false for every item, so no menu click is consumed here.
        item.getItemId();
        return false;
    }
    //写入或重写入用户界面的数据上去
    private void setEventdata()
    {
        // Each call sets every click listener again and replaces the ones from the previous call,
        // so moving between the signed-in and signed-out branches leaves no stale handler. A user
        // counts as signed in only when present with a userid above zero; for example, a user with
        // userid 0 takes the login branch.
        mUserInfo = MelranexApplication.getUserInfo();
        if (mUserInfo != null && mUserInfo.getUserid() > 0)
        {
            xingming.setText(mUserInfo.getNickname());


            // Both grade views get the same text, but only xingming2 is made visible while
            // xingming3 stays hidden.
            xingming2.setText(mUserInfo.getGrade());
            xingming3.setText(mUserInfo.getGrade());
            xingming2.setVisibility(View.VISIBLE);
            xingming3.setVisibility(View.GONE);


            // R.drawable.avatar shows while loading and on failure; a null or empty avatar URL
            // skips the request and leaves the current image.
            touxiang.loadImageFromURL(mUserInfo.getAvatar(),R.drawable.avatar);
            // Removes the login handler that the signed-out branch puts on the avatar.
            touxiang.setOnClickListener(null);
            //个人资料
            userbox.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "我的资料");
                // The userid in the page address is read from MelranexApplication when the click
                // happens, not from mUserInfo.
                intent.putExtra("url", "https://api.carservice.example/Portal/Member/memberinfo/userid/"+MelranexApplication.getInstance().getUserid());
                startActivity(intent);
            }));
            //发票
            action_fapiao.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "发票");
                intent.putExtra("url", "https://api.carservice.example/Portal/Member/fapiao/userid/"+MelranexApplication.getInstance().getUserid());
                startActivity(intent);
            }));
            //行程
            xingcheng.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), ChuxingOrderListActivity.class);
                startActivity(intent);
            }));
            //其他
            qita.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), RentalOrderListActivity.class);
                startActivity(intent);
            }));
            //钱包
            qianbao.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back a WebviewActivity already in the task,
                // closing the activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", "积分明细");
                intent.putExtra("url", "https://api.carservice.example/Portal/Index/myjifenloglists/userid/" + MelranexApplication.getInstance().getUserid());
                startActivity(intent);
            }));
            //充值
            chongzhi.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), ChongzhiActivity.class);
                startActivity(intent);
            }));
            //设置
            shezhi.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), ShezhiActivity.class);
                startActivity(intent);
            }));

            //租车认证
            zucherenzheng.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), RentalAuthIndexActivity.class);
                startActivity(intent);
            }));

        }else{
            //显示登陆
            xingming.setText("请登录");
            xingming2.setText("");
            xingming3.setText("");
            xingming2.setVisibility(View.GONE);
            xingming3.setVisibility(View.GONE);

            touxiang.setOnClickListener((v -> OpenLoginActivity()));

            userbox.setOnClickListener((v -> OpenLoginActivity()));
            //发票
            action_fapiao.setOnClickListener((v -> OpenLoginActivity()));
            //租车认证
            zucherenzheng.setOnClickListener((v -> OpenLoginActivity()));
            //行程
            xingcheng.setOnClickListener((v -> OpenLoginActivity()));
            //其他
            qita.setOnClickListener((v -> OpenLoginActivity()));
            //钱包
            qianbao.setOnClickListener((v -> OpenLoginActivity()));
            //充值
            chongzhi.setOnClickListener((v -> OpenLoginActivity()));
            //设置
            shezhi.setOnClickListener((v -> OpenLoginActivity()));
        }
        //客户服务
        kefu.setOnClickListener((v -> {
            // kefu is wired outside the branch, so customer service opens in both states; when
            // signed out, the page address carries whatever userid MelranexApplication reports.
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", "客户服务");
            intent.putExtra("url", "https://api.carservice.example/Portal/Member/userservice/userid/"+MelranexApplication.getInstance().getUserid());
            startActivity(intent);
        }));
    }

    //跳转到登陆页面
    private void OpenLoginActivity()
    {
        Intent intent = new Intent(getActivity(), LoginUsernameActivity.class);
        // With these flags, a login screen already in the task is brought forward rather than a
        // second one being pushed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void startImageViewer(int position, ArrayList<Image> ImageList)
    {
        // ArrayList binds to the Serializable overload of putExtra, so each Image in the list must
        // itself be serializable when the intent is delivered.
        Intent intent = new Intent(getActivity(),ImageViewerActivity.class);
        intent.putExtra("intent_position", position);
        intent.putExtra("intent_urls", ImageList);
        startActivity(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Draws again on every return to the fragment, so a login or logout done in another screen
        // appears without a network round trip.
        setEventdata();

        // Paired with onPageEnd under the same name in onPause so the analytics library can time
        // the visit.
        MobclickAgent.onPageStart("UsercenterFragment");
    }
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("UsercenterFragment");
    }
}
