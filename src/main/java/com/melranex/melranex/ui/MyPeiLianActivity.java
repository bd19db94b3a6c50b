/*
 * Shows the signed-in user's PeiLian online state as a switch and links to two other screens.
 * onCreate reads uid from the application's user info, wires the switch listener and the two
 * clickable views, then getData loads the current info. getData applies the loaded online flag to
 * the switch with settingFromData raised, so the listener only recolours the label and does not
 * send the same state back to the server. A tap on the setting label opens PeiLianSettingActivity
 * with the last loaded response, and a tap on myorder opens PeiLianOrderListActivity.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.JiaoLianResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.CheckSwitchButton;

public class MyPeiLianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the signed-in user, sent with every info and online-state request.
     */
    private String uid;
    private CheckSwitchButton switchButton;
    private TextView setting;
    /**
     * Last info loaded by getData; it stays null until the first load returns a result object.
     */
    private JiaoLianResponse response;
    /**
     * Raised only while getData applies the server state to the switch, so the listener can tell a
     * loaded change from a user tap.
     */
    private boolean settingFromData;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                Intent intent = new Intent(this, PeiLianSettingActivity.class);
                // PeiLianSettingActivity reads this response back from the "data" extra to prefill
                // its choices.
                intent.putExtra("data", response);
                startActivity(intent);
                break;
            case R.id.myorder:
                Intent intent1 = new Intent(this, PeiLianOrderListActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void getData() {
        NetworkController.getPeiLianInfo(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult result) {
                // On a null result or result object nothing changes, and the switch keeps whatever
                // state it had.
                if (null != result && null != result.retObj) {
                    response = (JiaoLianResponse) result.retObj;
                    // The flag is set before setChecked and cleared after it, because the listener
                    // runs synchronously inside setChecked. For example, online == 1 leads to
                    // setChecked(true), which only recolours the label to gray_normal.
                    settingFromData = true;
                    // Any online value other than 1 is treated as offline.
                    if (response.getData().getOnline() == 1) {
                        switchButton.setChecked(true);
                    } else {
                        switchButton.setChecked(false);
                    }
                    settingFromData = false;
                }

            }
        }, uid);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypeilian);
        initTopBar();
        uid = MelranexApplication.getdUserInfo().getUid();
        switchButton = (CheckSwitchButton) findViewById(R.id.switch1);
        // Every check change recolours the settings label; a change not made from loaded data also
        // sends the new state for uid: "1" for online, "0" for offline. A success toast appears
        // only when the response code is true.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The label colour tracks the switch: gray_normal while online, gray_pressed
                    // while offline.
                    setting.setTextColor(getResources().getColor(
                            R.color.gray_normal));
                    if (!settingFromData) NetworkController.setPeiLianOnline(MyPeiLianActivity.this,
                            new ITaskFinishListener() {

                                @Override
                                public void onTaskFinished(TaskResult result) {
                                    if (result != null && result.retObj != null) {
                                        BaseResponse baseResponse = (BaseResponse) result.retObj;
                                        if (baseResponse.getCode()) {
                                            showToast("上线成功");
                                        }
                                    }
                                }
                            }, uid, "1");
                } else {
                    setting.setTextColor(getResources().getColor(
                            R.color.gray_pressed));
                    if (!settingFromData) NetworkController.setPeiLianOnline(MyPeiLianActivity.this,
                            new ITaskFinishListener() {

                                @Override
                                public void onTaskFinished(TaskResult result) {
                                    if (result != null && result.retObj != null) {
                                        BaseResponse baseResponse = (BaseResponse) result.retObj;
                                        if (baseResponse.getCode()) {
                                            showToast("下线成功");
                                        }
                                    }
                                }
                            }, uid, "0");
                }

            }
        });
        // setting must be assigned before getData runs, because the switch listener recolours it
        // when loaded data sets the switch.
        setting = (TextView) findViewById(R.id.setting);
        setting.setOnClickListener(this);
        // Loads the current state once per creation, and the switch reflects it when the callback
        // arrives.
        getData();

        // myorder shares this activity's onClick, which dispatches on the view id.
        findViewById(R.id.myorder).setOnClickListener(this);
    }
}
