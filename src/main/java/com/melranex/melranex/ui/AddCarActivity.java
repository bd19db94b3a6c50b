/*
 * Collects a vehicle record from the user and submits it for the logged-in user. Users cannot type
 * into chexing or shoucidengji. Tapping chexing opens SelectChexingActivity for a result, and
 * onActivityResult turns that result into the field text and model_id. Tapping shoucidengji opens
 * a date dialog that writes the chosen date. Tapping wancheng runs doSubmit, which checks the
 * fields, shows a progress dialog and calls NetworkController.AddCar with this activity as
 * listener; onTaskFinished then closes the dialog and either reports an error or finishes the
 * activity.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.CarType;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

import java.util.Calendar;

public class AddCarActivity extends AppCompatActivity implements View.OnClickListener, ITaskFinishListener {

    /**
     * Set only in onActivityResult from the returned selection and sent with the submit request;
     * it keeps its default of 0 until a selection arrives.
     */
    private int model_id;
    private String logoURL;
    private int userid;

    /**
     * Request code passed to startActivityForResult when chexing is tapped and matched again in
     * onActivityResult.
     */
    public final static int RESULT_BRANDS = 10;
    public final static int RESULT_TIME = 11;
    public final static int RESULT_VIN = 12;

    private TextView wancheng;
    private EditText chexing, chepai, shoucidengji, chejiahao;
    private DatePicker datePicker;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_car);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("添加车辆");
        }

        initView();

        // Read once at creation and sent as a string in doSubmit.
        userid = MelranexApplication.getdUserInfo().getUserid();
    }

    private void initView() {
        chexing = (EditText) findViewById(R.id.chexing);
        chepai = (EditText) findViewById(R.id.chepai);
        shoucidengji = (EditText) findViewById(R.id.shoucidengji);
        chejiahao = (EditText) findViewById(R.id.chejiahao);

        wancheng = (TextView) findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });

        // Turning off focus keeps the keyboard from opening, so the text arrives only through the
        // selection screen. The field stays clickable so taps still reach the listener.
        chexing.setClickable(true);
        chexing.setFocusable(false);
        chexing.setFocusableInTouchMode(false);
        chexing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCarActivity.this, SelectChexingActivity.class);
                startActivityForResult(intent, RESULT_BRANDS);
            }
        });

        // Same setup as chexing: the date comes only from the dialog opened in getTime.
        shoucidengji.setClickable(true);
        shoucidengji.setFocusable(false);
        shoucidengji.setFocusableInTouchMode(false);
        shoucidengji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Each call builds a fresh DatePicker. It is kept in a field so the positive-button callback
     * can read the values picked in this dialog.
     */
    private void getTime() {
        datePicker = new DatePicker(this);
        datePicker.setCalendarViewShown(false);
        AlertDialog dialog =
                new AlertDialog.Builder(this).setTitle("登记时间").setView(datePicker).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                                Log.d("DatePickerManager", "year:" + datePicker.getYear() + "month:" + datePicker.getMonth()
                                        + "day:" + datePicker.getDayOfMonth());
                                // DatePicker months are zero-based, so the month is shifted by one
                                // for display; a picked month index of 0 is written as 1.
                                shoucidengji.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" +
                                        datePicker.getDayOfMonth());

                            }
                        }).create();
        dialog.show();
    }

    /**
     * Fields are checked in order chexing, shoucidengji, chepai; the first empty one shows a toast
     * and stops the submit before any network call.
     */
    private void doSubmit() {
        String carname = chexing.getText().toString();
        if (carname.equals("")) {
            showToast("请选择车型");
            return;
        }
        String birth = shoucidengji.getText().toString();
        if (birth.equals("")) {
            showToast("请选择首次登记时间");
            return;
        }
        String chepaitxt = chepai.getText().toString();
        if (chepaitxt.equals("")) {
            showToast("请填写车牌信息");
            return;
        }
        showProgressDialog("数据提交中 ...");
        // chejiahao is not checked and is passed as typed, possibly empty; the result comes back
        // through onTaskFinished.
        NetworkController.AddCar(this, String.valueOf(userid), carname, model_id, chejiahao.getText().toString(),
                birth, chepaitxt, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection returns early, leaving chexing and model_id as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode)
        {
            case RESULT_BRANDS:
                CarType car = (CarType) data.getSerializableExtra("selchexing");
                String carName = car.getU();
                model_id = car.getId();
                // The displayed text joins getPinpai() and getU() with no separator, while
                // model_id keeps the numeric id for the request.
                chexing.setText(car.getPinpai() + carName);
                break;
        }
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        dismissProgressDialog();
        // A null result or a null retObj counts as failure. The activity stays open with its
        // fields intact, so the user can tap wancheng again.
        if (taskResult == null || taskResult.retObj == null) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        showToast("添加成功");
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call creates a new dialog and overwrites the field, so dismissProgressDialog only
     * closes the most recent one.
     */
    protected void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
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
