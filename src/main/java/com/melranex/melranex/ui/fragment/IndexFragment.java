/*
 * Builds a home page of five entry tiles, a banner gallery and an advertising image. The tiles and
 * the image each check for a logged-in user, meaning user info is present with an id above 0, and
 * otherwise open LoginUsernameActivity. On every onResume, onRefresh sends two requests. One
 * stores a city-based config in the shared MelranexApplication.AppChuxingbaseconfig and then calls
 * initIndexBanner. The other looks for an unfinished order and offers to open it in a dialog. The
 * chuxing_5 and chuxing_6 handlers read that shared config at tap time.
 */
package com.melranex.melranex.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Advertising;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChuxingbaseconfigResponse;
import com.melranex.melranex.ui.ChuxingMainActivity;
import com.melranex.melranex.ui.ChuxingOrderInfoActivity;
import com.melranex.melranex.ui.ChuxingYikoujiaActivity;
import com.melranex.melranex.ui.ChuxingYuyueActivity;
import com.melranex.melranex.ui.LoginUsernameActivity;
import com.melranex.melranex.ui.RentalIndexActivity;
import com.melranex.melranex.ui.WebviewActivity;
import com.melranex.melranex.ui.view.AdGalleryHelper;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.melranex.melranex.utils.JsonGenericsSerializator;
import com.melranex.melranex.utils.okhttp.OkHttpUtils;
import com.melranex.melranex.utils.okhttp.callback.GenericsCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import okhttp3.Call;

public class IndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Container for the banner gallery; initIndexBanner empties and refills it on each successful
     * config load.
     */
    private RelativeLayout galleryContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shown or hidden by initIndexBanner, depending on whether AppChuxingbaseconfig is set.
     */
    @SuppressLint("StaticFieldLeak")
    private RelativeLayout chuxing_5;
    /**
     * Advertising image whose picture and click target come from the loaded config.
     */
    private SyncScaleImageView chuxing_6;

    public IndexFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment IndexFragment.
     */

    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "用车");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_chuxing_index, container, false);
        // Finds the views and attaches the listeners. It has to run here, before onResume, because
        // onResume and the network callbacks use the fields it sets.
        setActions(view);
        PushAgent mPushAgent = PushAgent.getInstance(getActivity());
        mPushAgent.onAppStart();
        return view;
    }

    private void setActions(View view) {

        galleryContainer=(RelativeLayout)view.findViewById(R.id.xiangcetuji);
        RelativeLayout chuxing_1=(RelativeLayout)view.findViewById(R.id.chuxing_1);
        RelativeLayout chuxing_2=(RelativeLayout)view.findViewById(R.id.chuxing_2);
        RelativeLayout chuxing_3=(RelativeLayout)view.findViewById(R.id.chuxing_3);
        RelativeLayout chuxing_4=(RelativeLayout)view.findViewById(R.id.chuxing_4);
        chuxing_5=(RelativeLayout)view.findViewById(R.id.chuxing_5);
        chuxing_6=(SyncScaleImageView)view.findViewById(R.id.chuxing_6);

        // For example, a user id of 0 sends the tap to LoginUsernameActivity instead of
        // ChuxingMainActivity; tiles 2 to 5 apply the same test.
        chuxing_1.setOnClickListener(v -> {
            if(MelranexApplication.getUserInfo()!=null&&MelranexApplication.getUserInfo().getUserid()>0){
                Intent intent = new Intent(getActivity(), ChuxingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an instance of the target that is already in
                // the task: it closes the activities above that instance and delivers the intent
                // to it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            else{

                Intent intent = new Intent(getActivity(), LoginUsernameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        chuxing_2.setOnClickListener(v -> {
            if(MelranexApplication.getUserInfo()!=null&&MelranexApplication.getUserInfo().getUserid()>0){
                Intent intent = new Intent(getActivity(), ChuxingYuyueActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            else{

                Intent intent = new Intent(getActivity(), LoginUsernameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        chuxing_3.setOnClickListener(v -> {
            if(MelranexApplication.getUserInfo()!=null&&MelranexApplication.getUserInfo().getUserid()>0){
                Intent intent = new Intent(getActivity(), ChuxingYikoujiaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            else{

                Intent intent = new Intent(getActivity(), LoginUsernameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        chuxing_4.setOnClickListener(v -> {
            if(MelranexApplication.getUserInfo()!=null&&MelranexApplication.getUserInfo().getUserid()>0){

                Intent intent = new Intent(getActivity(), RentalIndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
            else{

                Intent intent = new Intent(getActivity(), LoginUsernameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // When the config's indexadlink is non-empty, the page comes from it: for a link L and
        // user id 7 the url is L/userid/7. An empty link selects a fixed page whose path carries
        // the user id, the username and fromapp/1.
        chuxing_5.setOnClickListener(v -> {
            if(MelranexApplication.getUserInfo()!=null&&MelranexApplication.getUserInfo().getUserid()>0){
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "卡卡出行");

                // Requires AppChuxingbaseconfig and its indexadlink to be non-null, since neither
                // is checked here; initIndexBanner hides this tile while the config is null.
                if(!MelranexApplication.AppChuxingbaseconfig.getIndexadlink().equals("")){
                    intent.putExtra("url", MelranexApplication.AppChuxingbaseconfig.getIndexadlink()+"/userid/"+ MelranexApplication.getInstance().getUserid());
                }
                else{
                    intent.putExtra("url", "https://api.travel.example/zuche/Portal/Index/index/app_userid/"+ MelranexApplication.getUserInfo().getUserid()+"/app_username/"+MelranexApplication.getUserInfo().getUsername()+"/fromapp/1");
                }
                startActivity(intent);
            }
            else{

                Intent intent = new Intent(getActivity(), LoginUsernameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // The pull gesture stays enabled here, so pulling down calls onRefresh.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }

    /**
     * The two requests run independently; neither waits for the other, and their replies may come
     * back in either order.
     */
    @Override
    public void onRefresh() {
        getChuxingbaseConfig();
        getUnfinishedOrder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner call is posted so that it runs once the layout is attached. It does not call
        // the listener, so onRefresh is invoked directly. Both requests run again on every resume,
        // for instance when coming back from a WebviewActivity that a tile opened.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        MobclickAgent.onPageStart("IndexFragment");//统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IndexFragment");
    }

    private void getChuxingbaseConfig()
    {
        // The city stays empty when there is no location fix or the fix has no city; the request
        // is still sent, with city set to the empty string.
        String city="";
        if(MelranexApplication.getInstance().getmAmapLocation()!=null&&MelranexApplication.getInstance().getmAmapLocation().getCity()!=null)
        {
            city=MelranexApplication.getInstance().getmAmapLocation().getCity();
        }

        OkHttpUtils
                .get()
                .url(String.format("https://api.travel.example/api/%s/%s", "Chuxing","chuxingconfig"))
                .addParams("city",city)
                .build()
                .execute(new GenericsCallback<ChuxingbaseconfigResponse>(new JsonGenericsSerializator()) {

                    // A failed request is ignored, so AppChuxingbaseconfig keeps the value from
                    // the last successful load.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(ChuxingbaseconfigResponse response, int id) {
                        if(response!=null&&response.isSuccess()){
                            // The config is stored before the isAdded check, so later taps still
                            // have it even if this page was left. A successful response with null
                            // data also replaces the previous config with null.
                            MelranexApplication.AppChuxingbaseconfig=response.getData();
                            // A page left before the reply has no screen to show it on.
                            if(isAdded()) {
                                initIndexBanner();
                            }
                        }
                    }
                });
    }

    private void initIndexBanner(){
        ArrayList<Advertising> mAdvertisingLists=new ArrayList<>();
        // The gallery is rebuilt only when a banner list exists; otherwise any earlier gallery
        // stays in place.
        if(MelranexApplication.AppChuxingbaseconfig!=null&&MelranexApplication.AppChuxingbaseconfig.getIndexbanner()!=null)
        {
            mAdvertisingLists.addAll(MelranexApplication.AppChuxingbaseconfig.getIndexbanner());
            AdGalleryHelper mGalleryHelper = new AdGalleryHelper(getActivity(), mAdvertisingLists, 10000);
            // The gallery of an earlier load gives way to this one.
            galleryContainer.removeAllViews();
            galleryContainer.addView(mGalleryHelper.getLayout());
            mGalleryHelper.startAutoSwitch();
            // The only place in this class that stops the spinner started in onResume, and it runs
            // only when a banner list was loaded.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if(MelranexApplication.AppChuxingbaseconfig!=null){

            chuxing_6.loadImageFromURL(MelranexApplication.AppChuxingbaseconfig.getIndexadimage(),R.drawable.chuxing_rental);
            // The listener is set again on each load, replacing the previous one, and it follows
            // the same routing rules as chuxing_5.
            chuxing_6.setOnClickListener(v -> {
                if(MelranexApplication.getUserInfo()!=null&&MelranexApplication.getUserInfo().getUserid()>0){
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "卡卡出行");

                    if(!MelranexApplication.AppChuxingbaseconfig.getIndexadlink().equals("")){
                        intent.putExtra("url", MelranexApplication.AppChuxingbaseconfig.getIndexadlink()+"/userid/"+ MelranexApplication.getInstance().getUserid());
                    }
                    else{
                        intent.putExtra("url", "https://api.travel.example/zuche/Portal/Index/index/app_userid/"+ MelranexApplication.getUserInfo().getUserid()+"/app_username/"+MelranexApplication.getUserInfo().getUsername()+"/fromapp/1");
                    }
                    startActivity(intent);
                }
                else{

                    Intent intent = new Intent(getActivity(), LoginUsernameActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            // chuxing_5 is visible exactly when a config is loaded, which is the precondition its
            // click handler relies on.
            chuxing_5.setVisibility(View.VISIBLE);
        }
        else{
            chuxing_5.setVisibility(View.GONE);
        }
    }

    private void getUnfinishedOrder()
    {
        // No logged-in user, so there is no order to look up
        if(MelranexApplication.getUserInfo()==null)
            return;
        // The id is read once, before the request, and passed as the last argument of the call.
        int userid=MelranexApplication.getUserInfo().getUserid();

        NetworkController.getUnfinishedOrder(getActivity(), taskResult -> {
            // Nor is a prompt shown on a page left before the reply.
            if(taskResult==null||taskResult.retObj==null||!isAdded())
                return;

            BaseResponse response = (BaseResponse) taskResult.retObj;

            // When getCode is true, the message is parsed as the order id, so "123" gives 123; a
            // message that is not an integer makes Integer.valueOf throw NumberFormatException.
            if(response.getCode()){
                int _orderid = Integer.valueOf(response.getMsg());
                AlertDialog.Builder cBuilder=new AlertDialog.Builder(getActivity());
                cBuilder.setMessage("您有未完成的出行订单，立即前往处理？");
                cBuilder.setTitle("重要提示");
                // The dialog is not cancelable, so back and outside touches do not dismiss it and
                // one of the two buttons must be chosen. The negative button has no listener, so
                // it only closes the dialog.
                cBuilder.setCancelable(false);
                cBuilder.setNegativeButton("暂不处理",null);
                cBuilder.setPositiveButton("立即查看", (dialogInterface, i) -> {

                    Intent it = new Intent(getActivity(), ChuxingOrderInfoActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The order id is passed as an int extra under the key "order_id", which
                    // ChuxingOrderInfoActivity reads.
                    it.putExtra("order_id", _orderid);
                    startActivity(it);
                });
                cBuilder.show();
            }
        },userid);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu to use in the action bar
        inflater.inflate(R.menu.chuxingorderinfo, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // No item is handled here; every selection is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
