/*
 * Lets a user book a ride by picking a time, a start, a destination and a car type, then shows a
 * price estimate and submits the order. onCreate wires the views, reverse-geocodes the cached
 * device location into the start fields and, through a one-shot timer, opens the car type popup
 * shortly after launch. Start and destination come back through onActivityResult. Every change of
 * an endpoint or car type runs Yuguxinxijisuan, which plans a route with the shared RouteTask and
 * asks the server for a price; a successful price enables the submit button. The s* and e* fields
 * hold start and destination and are read when the order is sent and when the destination is saved
 * locally.
 */
package com.melranex.melranex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChuxingAddressInfo;
import com.melranex.melranex.model.ExpPrice;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.AMapUtil;
import com.melranex.melranex.utils.PositionEntity;
import com.melranex.melranex.utils.RouteTask;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

public class ChuxingYuyueActivity extends BaseNewActivity implements GeocodeSearch.OnGeocodeSearchListener {
    private TextView yuyueshijian,fromaddress,toaddress,mRouteCostText,chexingbtn;
    /**
     * Holds the last listener registered by Yuguxinxijisuan, so onDestroy can unregister it from
     * the shared RouteTask.
     */
    private RouteTask.RouteCalculateListener routeListener;

    /**
     * Opened anew on each SynSaveLocalData call.
     */
    private FinalDb db;
    private PopupWindow popupWindow;
    /**
     * Built lazily on the first tap of the time field and reused afterwards, so the same dialog
     * instance serves every later opening.
     */
    private DialogNPV2 mDialogNPV;
    private TextView jiaoche_btn;
    /**
     * Stays "" until a today, tomorrow or day-after time is picked; choosing "现在" leaves it at its
     * previous value and only sets isreservation to 0.
     */
    private String reservationtime;
    private String sprovince;
    private String scity;
    private String sdistrict;
    private String startaddress;
    /**
     * Boxed so Yuguxinxijisuan can tell an unset start (null) from a set one; it is filled by
     * reverse geocoding or by the start picker.
     */
    private Double slat;
    private Double slng;
    private String saddress;
    private String eprovince;
    private String ecity;
    private String edistrict;
    private String endaddress;
    /**
     * Null until a destination is picked; cleartodata sets it to 0.0, which Yuguxinxijisuan and
     * SynSaveLocalData also treat as unset because both require a value above zero.
     */
    private Double elat;
    private Double elng;
    private String eaddress;
    /**
     * Distance and duration come from the route callback and are sent with the order.
     */
    private float expdistance;
    private int exptime;
    /**
     * Doubles as a flag: while it is 0, Getqibujia may show the starting price; once an estimate
     * has set it, that estimate stays on screen.
     */
    private float expectprice;
    /**
     * 1 for a booked time, 0 when the user picks "现在"; sent together with reservationtime.
     */
    private int isreservation;
    private int jifeifangshi;
    private String leixing;
    private String chexing;
    private LatLonPoint latLonPoint;
    private Timer timer1;
    /**
     * Set from the server reply; only a value above 0 counts as a created order.
     */
    private int orderid;

    // Stops the timer on its first tick and opens the car type selection
    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 9971 is the code task1 sends; any other message goes straight to the default
            // handling.
            if (msg.what==9971) {
                // Cancelling on the first tick makes the 5000 ms period irrelevant, so the popup
                // opens once, about 1500 ms after onCreate.
                if (timer1 != null){
                    timer1.cancel();
                    timer1 = null;
                }

                selchexing();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the Timer's own thread, so it only posts a message; handler1 was created on the main
     * thread and does the UI work there.
     */
    TimerTask task1 = new TimerTask() {
        @Override
        public void run() {
            Message message1 = new Message();
            message1.what = 9971;
            handler1.sendMessage(message1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("预约用车");

        // Defaults: car type "1" matches the first popup button, billing mode 1, and a booked ride
        // until the time picker says otherwise.
        chexing="1";
        jifeifangshi = 1;
        leixing = "预约用车";
        expdistance = 0;
        expectprice = 0;
        isreservation = 1;
        reservationtime = "";
        orderid = 0;


        setContentView(R.layout.activity_chuxing_yuyue);
        yuyueshijian = (TextView) findViewById(R.id.yuyueshijian);
        jiaoche_btn = (TextView) findViewById(R.id.jiaoche_btn);
        fromaddress = (TextView) findViewById(R.id.fromaddress);
        toaddress = (TextView) findViewById(R.id.toaddress);
        mRouteCostText = (TextView) findViewById(R.id.routecost_text);
        // Placeholder until either the starting price from Getqibujia or a route estimate replaces
        // it.
        mRouteCostText.setText(Html.fromHtml("暂无预估"));
        // Focus stays off so these labels never take keyboard input; the setOnClickListener calls
        // below turn clickable back on, as Android does whenever a click listener is set.
        fromaddress.setClickable(false);
        fromaddress.setFocusable(false);
        fromaddress.setFocusableInTouchMode(false);
        toaddress.setClickable(false);
        toaddress.setFocusable(false);
        toaddress.setFocusableInTouchMode(false);

        chexingbtn = (TextView) findViewById(R.id.chexingbtn);
        chexingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(fromaddress);
                HideKeyboard(toaddress);

                selchexing();
            }
        });


        fromaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(fromaddress);
                HideKeyboard(toaddress);

                // A time must be chosen first, and any non-empty label passes, "现在" included;
                // request code 10090 is matched in onActivityResult to fill the start fields.
                if(yuyueshijian.getText().toString().equals("")){
                    showToast("请选择用车时间");
                }else {
                    Intent ogin = new Intent(ChuxingYuyueActivity.this,PositionStartActivity.class);
                    startActivityForResult(ogin, 10090);
                }
            }
        });

        toaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(fromaddress);
                HideKeyboard(toaddress);

                // Same time check; request code 10091 returns the destination.
                if(yuyueshijian.getText().toString().equals("")){
                    showToast("请选择用车时间");
                }else {
                    Intent ogin = new Intent(ChuxingYuyueActivity.this,PositionEndActivity.class);
                    startActivityForResult(ogin, 10091);
                }
            }
        });


        jiaoche_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the shown labels are checked here; the start label may come from reverse
                // geocoding without a picker visit. The button is also disabled by selchexing and
                // cleartodata and is re-enabled only by a successful estimate.
                if(fromaddress.getText().toString().equals("")){
                    showToast("请设置出发地");
                } else if (toaddress.getText().toString().equals("")){
                    showToast("请设置目的地");
                } else {
                    showProgressDialog("订单提交中 ...");

                    int userid = MelranexApplication.getUserInfo().getUserid();

                    NetworkController.ChuxingAddorder(ChuxingYuyueActivity.this, String.valueOf(userid),
                            sprovince, scity, sdistrict, startaddress, slat, slng, saddress,
                            eprovince, ecity, edistrict, endaddress, elat, elng, eaddress,
                            expdistance, exptime, expectprice, isreservation, reservationtime, jifeifangshi,leixing, chexing, new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    dismissProgressDialog();
                                    // A null result or payload is treated as a network failure,
                                    // and nothing is saved locally on this path.
                                    if (taskResult == null || taskResult.retObj == null) {
                                        showToast("网络异常");
                                        return;
                                    }
                                    BaseResponse chuxingaddorder = (BaseResponse) taskResult.retObj;
                                    // On success the server's msg carries the new order id as
                                    // decimal text, which Integer.valueOf parses; an id of 0 or
                                    // below is handled as a failed call.
                                    if (chuxingaddorder.getCode()) {
                                        orderid = Integer.valueOf(chuxingaddorder.getMsg());

                                        if(orderid> 0){

                                            // CLEAR_TOP with SINGLE_TOP reuses a results screen
                                            // already in the task; the start coordinates travel
                                            // with the id, and then this screen finishes.
                                            Intent mIntent3 = new Intent(ChuxingYuyueActivity.this, ChuxingAddorderResultsActivity.class);
                                            mIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            mIntent3.putExtra("order_id", orderid);
                                            mIntent3.putExtra("slat", slat);
                                            mIntent3.putExtra("slng", slng);
                                            startActivity(mIntent3);
                                            finish();

                                        }else{
                                            // Drops the destination and the estimate, so the user
                                            // must pick a destination again before retrying.
                                            cleartodata();
                                            showToast("叫车异常，请重试");
                                        }

                                    }else{
                                        cleartodata();
                                        showToast(chuxingaddorder.getMsg());
                                    }

                                    // Runs after both outcomes. After a failure, cleartodata has
                                    // already emptied eaddress and set elat to 0, so the guard in
                                    // SynSaveLocalData skips the save; in practice only a
                                    // successful order's destination is remembered.
                                    SynSaveLocalData();

                                }
                            });

                }
            }
        });


        yuyueshijian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Created once, so the callback below stays bound to this activity for its whole
                // life.
                if (mDialogNPV == null) {
                    mDialogNPV = new DialogNPV2(ChuxingYuyueActivity.this, new DialogNPV2.MyListener() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void refreshActivity(String day, String hour, String mintue) {

                            // "现在" means ride now, so no reservation time string is built.
                            if(day.equals("现在")){
                                isreservation = 0;
                                yuyueshijian.setText("现在");
                            }else {

                                if(day.equals("今天")){
                                    // Calendar.MONTH is zero-based, hence the +1. Nothing is
                                    // zero-padded, so a single-digit month or day stays one digit;
                                    // hour and minute are inserted exactly as the picker returned
                                    // them, followed by ":00".
                                    GregorianCalendar nowdatesg = (GregorianCalendar) GregorianCalendar.getInstance();
                                    int yearstring = nowdatesg.get(Calendar.YEAR);
                                    int monthstring =  nowdatesg.get(Calendar.MONTH)+1;
                                    int daystring = nowdatesg.get(Calendar.DAY_OF_MONTH);

                                    isreservation = 1;
                                    reservationtime = yearstring + "-" + monthstring + "-"+ daystring +" "+hour+":"+mintue+":00";

                                }else {
                                    if(day.equals("明天")){
                                        GregorianCalendar nowdatesg = (GregorianCalendar) GregorianCalendar.getInstance();
                                        // add() rolls over month and year ends, so the day after
                                        // the last day of a month becomes the next month's 1.
                                        nowdatesg.add(GregorianCalendar.DATE,1);                                                // 增加一天
                                        int yearstring = nowdatesg.get(Calendar.YEAR);
                                        int monthstring =  nowdatesg.get(Calendar.MONTH)+1;
                                        int daystring = nowdatesg.get(Calendar.DAY_OF_MONTH);

                                        isreservation = 1;
                                        reservationtime = yearstring + "-" + monthstring + "-"+ daystring +" "+hour+":"+mintue+":00";
                                    }else {
                                        if(day.equals("后天")){
                                            GregorianCalendar nowdatesg = (GregorianCalendar) GregorianCalendar.getInstance();
                                            nowdatesg.add(GregorianCalendar.DATE,2);                                                // 增加两天
                                            int yearstring = nowdatesg.get(Calendar.YEAR);
                                            int monthstring =  nowdatesg.get(Calendar.MONTH)+1;
                                            int daystring = nowdatesg.get(Calendar.DAY_OF_MONTH);

                                            isreservation = 1;
                                            reservationtime = yearstring + "-" + monthstring + "-"+ daystring +" "+hour+":"+mintue+":00";
                                        }
                                    }
                                }
                                // The label shows the picker's words, not reservationtime; a day
                                // value other than the four known ones updates the label but
                                // leaves isreservation and reservationtime unchanged.
                                yuyueshijian.setText(day+" "+hour+"点"+ mintue +"分");
                            }
                        }
                    });
                }
                // A second tap while the dialog is open closes it; on each opening, initNPV is
                // called after show.
                if (mDialogNPV.isShowing()) {
                    mDialogNPV.dismiss();
                } else {
                    mDialogNPV.setCancelable(true);
                    mDialogNPV.setCanceledOnTouchOutside(true);
                    mDialogNPV.show();
                    mDialogNPV.initNPV();
                }
            }
        });


        // The lookup runs only when the cached latitude is above 0; otherwise the start stays
        // empty until the user picks one. The query uses a 1000 m radius, and its result arrives
        // in onRegeocodeSearched.
        if(MelranexApplication.getInstance().getmAmapLocation().getLat()>0){
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            LatLng byy_latlng = new LatLng(MelranexApplication.getInstance().getmAmapLocation().getLat(), MelranexApplication.getInstance().getmAmapLocation().getLng());
            latLonPoint = new LatLonPoint(byy_latlng.latitude, byy_latlng.longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }


        // The guard keeps task1 from being scheduled twice; Java's Timer throws
        // IllegalStateException if the same TimerTask is scheduled again.
        if (timer1 == null){
            timer1 = new Timer();
            timer1.schedule(task1,1500,5000);
        }

        // Shows the starting price for the default car type while no estimate exists.
        Getqibujia();

    }


    /**
     * Builds a fresh full-screen popup on each call, replacing any earlier one, with two car type
     * buttons. Picking one sets chexing and its label, disables submit until a new estimate
     * arrives, refreshes the starting price and reruns the estimate.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void selchexing() {

        View contentView1 = LayoutInflater.from(ChuxingYuyueActivity.this).inflate(R.layout.view_chuxing_select_chexing, null);
        RelativeLayout popbg = (RelativeLayout) contentView1.findViewById(R.id.popbg);
        ImageView chexing_btn_1 = (ImageView) contentView1.findViewById(R.id.chexing_btn_1);
        ImageView chexing_btn_2 = (ImageView) contentView1.findViewById(R.id.chexing_btn_2);

        // Tapping the background closes the popup without changing the car type.
        popbg.setOnClickListener(view -> popupWindow.dismiss());

        chexing_btn_1.setOnClickListener(view -> {
            chexing = "1";
            chexingbtn.setText("小蜜蜂车型");
            popupWindow.dismiss();
            // expectprice is not reset here, so after an earlier estimate Getqibujia shows nothing
            // new and the old price stays until Yuguxinxijisuan's callback replaces it; if either
            // endpoint is missing, no estimate runs and submit stays disabled.
            jiaoche_btn.setEnabled(false);
            Getqibujia();
            Yuguxinxijisuan();
        });
        chexing_btn_2.setOnClickListener(view -> {
            chexing = "2";
            chexingbtn.setText("普通车型");
            popupWindow.dismiss();
            jiaoche_btn.setEnabled(false);
            Getqibujia();
            Yuguxinxijisuan();
        });




        // Dismisses a popup that is still showing before the field is reassigned, so the lambdas
        // above, which read the field, act on the new popup.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        // The last argument makes the popup focusable, which lets it receive the back key handled
        // below.
        popupWindow = new PopupWindow(contentView1, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views.
        popupWindow.setTouchInterceptor((v, event) -> {
            return false;
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.selectmenu_bg_downward));
        // Back closes a showing popup and consumes the key; other keys are not consumed.
        popupWindow.getContentView().setOnKeyListener((view, keyCode, keyEvent) -> {
            boolean isexit = false;
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    isexit = true;
                }
            }
            return isexit;
        });


        popupWindow.setAnimationStyle(R.style.AnimFade2);
        popupWindow.showAtLocation(yuyueshijian.getRootView(),
                Gravity.CENTER, 0, 0);



    }



    /**
     * Asks the server for the starting price of the current car type, using the city of the cached
     * device location rather than the start address's city; on failure the label is left
     * unchanged.
     */
    private void Getqibujia(){
        NetworkController.getChuxingQibujia(this, taskResult -> {
            if(taskResult!=null && taskResult.retObj!=null){
                BaseResponse mBaseResponse = (BaseResponse) taskResult.retObj;
                // Skipped once an estimate exists, so a late reply cannot overwrite the computed
                // price.
                if(mBaseResponse.getCode() && expectprice == 0){
                    mRouteCostText.setText(Html.fromHtml("<font color='#ff8903'>" + mBaseResponse.getMsg() + "</font>元起"));
                }
            }


        }, MelranexApplication.getInstance().getmAmapLocation().getCity(), chexing);
    }



    /**
     * Saves the destination to the local FinalDb store "imkakauser", at most once per place.
     */
    private void SynSaveLocalData(){

        int isexist = 0;

        db = FinalDb.create(this, "imkakauser", true);
        List<ChuxingAddressInfo> mChuxingAddressInfoLists = db.findAll(ChuxingAddressInfo .class, "id desc");

        // Counts stored rows that match by name, or by both coordinates compared as String.valueOf
        // text; since rows are written with String.valueOf too, the same double gives the same
        // text.
        for(int i = 0; i < mChuxingAddressInfoLists.size(); i++) {
            if(mChuxingAddressInfoLists.get(i).getName().equals(eaddress) || (mChuxingAddressInfoLists.get(i).getLat().equals(String.valueOf(elat)) && mChuxingAddressInfoLists.get(i).getLng().equals(String.valueOf(elng)))){
                isexist+=1;
            }
        }

        if(isexist == 0){

            ChuxingAddressInfo mChuxingAddressInfo = new ChuxingAddressInfo();

            mChuxingAddressInfo.setProvince(eprovince);
            mChuxingAddressInfo.setCity(ecity);
            mChuxingAddressInfo.setDistrict(edistrict);
            mChuxingAddressInfo.setLat(String.valueOf(elat));
            mChuxingAddressInfo.setLng(String.valueOf(elng));
            mChuxingAddressInfo.setAddress(endaddress);
            mChuxingAddressInfo.setName(eaddress);

            // An unmatched place is stored only if it has a name and positive coordinates, so
            // cleared values ("" and 0.0) are never saved.
            if(!eaddress.equals("") && elat > 0 && elng > 0){
                db.save(mChuxingAddressInfo);
            }
        }

    }

    /**
     * Receives the result of the lookup started in onCreate.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A non-success code or a missing formatted address leaves the start unset, and no
        // estimate runs.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                sprovince = result.getRegeocodeAddress().getProvince();
                scity = result.getRegeocodeAddress().getCity();
                sdistrict = result.getRegeocodeAddress().getDistrict();
                startaddress = result.getRegeocodeAddress().getFormatAddress();

                saddress = result.getRegeocodeAddress().getFormatAddress();
                // The full formatted address is kept in startaddress and saddress for the order;
                // only the label gets the shortened form.
                String address = AMapUtil.getShortAddress(saddress, result);

                // The coordinates come from the queried point, not from the result, so the start
                // is exactly the cached device location.
                slat = latLonPoint.getLatitude();
                slng = latLonPoint.getLongitude();
                fromaddress.setText(address);

                Yuguxinxijisuan();

            }
        }
    }





    /**
     * Only reverse lookups are started here, so this forward-geocode callback has nothing to
     * handle.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }



    /**
     * Each endpoint is handed to the shared RouteTask as soon as it is valid, meaning non-null
     * with both coordinates above zero; the route search and the price request run only when both
     * endpoints are valid.
     */
    private void Yuguxinxijisuan() {
        PositionEntity mPositionEntityStart = null;
        PositionEntity mPositionEntityEnd = null;


        // The positive checks reject cleared values (0.0) and also any point with a negative
        // latitude or longitude.
        if (slat != null && slng != null && slat > 0 && slng > 0) {
            mPositionEntityStart = new PositionEntity();
            mPositionEntityStart.latitue = slat;
            mPositionEntityStart.longitude = slng;
            mPositionEntityStart.city = scity;
            mPositionEntityStart.address = saddress;
            RouteTask.getInstance(getApplicationContext()).setStartPoint(mPositionEntityStart);
        }
        if (elat != null && elng != null && elat > 0 && elng > 0) {
            mPositionEntityEnd = new PositionEntity();
            mPositionEntityEnd.latitue = elat;
            mPositionEntityEnd.longitude = elng;
            mPositionEntityEnd.city = ecity;
            mPositionEntityEnd.address = eaddress;
            RouteTask.getInstance(getApplicationContext()).setEndPoint(mPositionEntityEnd);
        }

        if (mPositionEntityStart != null && mPositionEntityEnd != null) {
            RouteTask.getInstance(getApplicationContext()).search(mPositionEntityStart, mPositionEntityEnd);
        } else {
            return;
        }


        // A new listener is added on every call that reaches this point; the field keeps only the
        // most recent one, which onDestroy removes.
        RouteTask.getInstance(getApplicationContext()).addRouteCalculateListener(routeListener = (cost, distance,duration)->{

            // The route's own cost argument is not used; distance and duration feed the server
            // estimate and are later sent with the order.
            expdistance = distance;
            exptime =duration;

            // The city is taken from the cached device location, as in Getqibujia.
            String mcity = MelranexApplication.getInstance().getmAmapLocation().getCity();
            NetworkController.estimatecost(ChuxingYuyueActivity.this, chexing, distance, duration, jifeifangshi, mcity, new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    // On failure, submit is disabled, so it waits for a successful estimate.
                    if (taskResult == null || taskResult.retObj == null) {
                        mRouteCostText.setText("预估失败");
                        jiaoche_btn.setEnabled(false);
                        return;
                    }
                    ExpPrice mExpPrice = (ExpPrice) taskResult.retObj;
                    expectprice = mExpPrice.getCost();
                    // Formats to two decimals; for example, a cost of 23.456 shows as 约23.46元,
                    // with the number in orange.
                    mRouteCostText.setText(Html.fromHtml("约<font color='#ff8903'>" + String.format("%.2f", expectprice) + "</font>元"));
                    jiaoche_btn.setEnabled(true);
                }
            });

        });




    }


























    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing. The pickers return coordinates as strings, which are
        // parsed here with Double.valueOf.
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case 10090:
                    // pos_address fills startaddress for the order, while pos_name becomes both
                    // saddress and the visible label.
                    sprovince = data.getStringExtra("pos_province");
                    scity = data.getStringExtra("pos_city");
                    sdistrict = data.getStringExtra("pos_district");
                    startaddress = data.getStringExtra("pos_address");

                    slat = Double.valueOf(data.getStringExtra("pos_lat"));
                    slng = Double.valueOf(data.getStringExtra("pos_lng"));
                    saddress = data.getStringExtra("pos_name");
                    fromaddress.setText(saddress);

                    // Reruns the estimate, which does work only once the destination is also set.
                    Yuguxinxijisuan();

                    break;
                case 10091:
                    eprovince = data.getStringExtra("pos_province");
                    ecity = data.getStringExtra("pos_city");
                    edistrict = data.getStringExtra("pos_district");
                    endaddress = data.getStringExtra("pos_address");

                    elat = Double.valueOf(data.getStringExtra("pos_lat"));
                    elng = Double.valueOf(data.getStringExtra("pos_lng"));
                    eaddress = data.getStringExtra("pos_name");
                    toaddress.setText(eaddress);

                    // Same rerun; it has an effect only when a valid start already exists.
                    Yuguxinxijisuan();

                    break;
            }
        }
    }



    /**
     * Resets the destination and the estimate after a failed order, keeping the start. Because
     * expectprice goes back to 0, the final Getqibujia call is allowed to show the starting price
     * again.
     */
    private void cleartodata(){
        eprovince="";
        ecity="";
        edistrict="";
        endaddress="";
        elat=0.00;
        // Uses 0.0 rather than null; Yuguxinxijisuan still sees no valid destination because it
        // requires values above zero.
        elng=0.00;
        eaddress="";
        toaddress.setText("");

        expectprice = 0;
        expdistance = 0;
        mRouteCostText.setText(Html.fromHtml("暂无预估"));
        jiaoche_btn.setEnabled(false);

        Getqibujia();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jifeiguize, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the billing rules page in WebviewActivity; the URL path carries the current
        // billing mode and car type, so the page matches the car type picked.
        if (id == R.id.jifeiguize) {
            Intent mintent = new Intent(ChuxingYuyueActivity  .this, WebviewActivity.class);
            mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mintent.putExtra("title", "计费规则");
            mintent.putExtra("url", "https://api.service.example/Portal/Chuxing/jijiaguize/jifeifangshi/"+jifeifangshi+"/chexing/"+chexing);
            startActivity(mintent);
            return true;
        }

        // The up arrow closes the screen, and the method returns false after finishing.
        if(id == android.R.id.home){
            finish();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the listener kept in routeListener is removed; if no call to Yuguxinxijisuan
        // reached the listener step, the field is still null.
        RouteTask.getInstance(getApplicationContext()).removeRouteCalculateListener(routeListener);
        // Stops a pending first tick from posting to handler1 after the activity is gone, and drops
        // a tick that was already posted.
        if (timer1 != null){
            timer1.cancel();
            timer1 = null;
        }
        handler1.removeMessages(9971);

    }
}
