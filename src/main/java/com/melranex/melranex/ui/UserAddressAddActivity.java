/*
 * Form screen that collects a contact, phone, region and address line and posts a new address
 * through NetworkController.AddUserAddress. The region is not typed. Tapping its field opens
 * SelRegionListActivity, and on return onActivityResult reads the shared
 * MelranexApplication.AddressRegionList, with province, city and county at indices 0 to 2, and
 * shows their names joined. onCreate resets that list, so the submit handler and onActivityResult
 * only see picks made after this screen opened. Submit validates in a fixed order, stops at the
 * first empty item, then opens a progress dialog that the network callback dismisses.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

import java.util.ArrayList;

public class UserAddressAddActivity extends BaseNewActivity {

    private TextView lianxiren;
    private TextView lianxidianhua;
    private TextView chengshi;
    private TextView lianxidizhi;
    private Button button;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("新增地址");

        // Resetting the shared list to empty rather than null makes the submit check fail with the
        // region prompt until a region is picked here. It also discards any selection left from
        // another screen.
        MelranexApplication.AddressRegionList = new ArrayList<>();


        setContentView(R.layout.content_user_address_add);

        lianxiren = (TextView) findViewById(R.id.lianxiren);
        lianxidianhua = (TextView) findViewById(R.id.lianxidianhua);
        lianxidizhi = (TextView) findViewById(R.id.lianxidizhi);
        chengshi = (TextView) findViewById(R.id.chengshi);

        // The region field is made non-focusable so a tap fires the click listener instead of
        // placing a cursor for editing.
        chengshi.setClickable(true);
        chengshi.setFocusableInTouchMode(false);
        chengshi.setFocusable(false);

        chengshi.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {

                Intent a = new Intent(UserAddressAddActivity.this, SelRegionListActivity.class);
                // Request code 2090 is what onActivityResult matches to handle this screen's
                // return.
                startActivityForResult(a, 2090);
            }
        });

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is passed to HideKeyboard in turn. Exceptions are swallowed inside
                // it, so the remaining calls and the validation below still run.
                HideKeyboard(lianxiren);
                HideKeyboard(lianxidianhua);
                HideKeyboard(lianxidizhi);
                HideKeyboard(chengshi);

                String lianxiren_txt = lianxiren.getText().toString();


                // Checks run in the order contact, phone, region, address. Only the first missing
                // item gets a toast, and nothing is sent.
                if(lianxiren_txt.equals("")) {
                    Toast.makeText(UserAddressAddActivity.this, "请填写联系人", Toast.LENGTH_SHORT).show();
                } else {
                    String lianxidianhua_txt = lianxidianhua.getText().toString();

                    if(lianxidianhua_txt.equals("")) {
                        Toast.makeText(UserAddressAddActivity.this, "请填写联系电话", Toast.LENGTH_SHORT).show();
                    } else {

                        // Submission reads the shared list directly, so it goes ahead whenever the
                        // list has at least one entry, even if onActivityResult did not update the
                        // displayed text.
                        if (MelranexApplication.AddressRegionList == null) {
                            showToast("请选择所在城市");
                        }else if(MelranexApplication.AddressRegionList.size() == 0){
                            showToast("请选择所在城市");
                        }else{


                            String lianxidizhi_txt = lianxidizhi.getText().toString();

                            if (lianxidizhi_txt.equals("")) {
                                Toast.makeText(UserAddressAddActivity.this, "请填写联系地址", Toast.LENGTH_SHORT).show();
                            } else {
                                // Names default to empty strings and are filled only as far as the
                                // list reaches. For example, a two-entry list [P, C] sends
                                // province P, city C and an empty county.
                                String province = "";
                                String city = "";
                                String county = "";

                                if (MelranexApplication.AddressRegionList.get(0) != null) {
                                    province = MelranexApplication.AddressRegionList.get(0).getRegion_name();

                                    if (MelranexApplication.AddressRegionList.size() > 1 && MelranexApplication.AddressRegionList.get(1) != null) {
                                        city = MelranexApplication.AddressRegionList.get(1).getRegion_name();

                                        if (MelranexApplication.AddressRegionList.size() > 2 && MelranexApplication.AddressRegionList.get(2) != null) {
                                            county = MelranexApplication.AddressRegionList.get(2).getRegion_name();

                                        }
                                    }
                                }

                                // The dialog opened here is dismissed on both branches of the
                                // callback below.
                                showProgressDialog("数据提交中 ...");

                                NetworkController.AddUserAddress(UserAddressAddActivity.this, String.valueOf(MelranexApplication.getdUserInfo().getUserid()), lianxiren_txt, lianxidianhua_txt, lianxidizhi_txt, province, city, county, new ITaskFinishListener() {
                                    @Override
                                    public void onTaskFinished(TaskResult result) {
                                        // A null result or retObj is treated as a network failure
                                        // and shown with the network_error string.
                                        if (result != null && result.retObj != null) {
                                            dismissProgressDialog();

                                            com.melranex.melranex.model.BaseResponse retObj = (com.melranex.melranex.model.BaseResponse) result.retObj;

                                            // On success the screen closes. On failure it stays
                                            // open with the entered values, so the user can
                                            // correct them and resubmit.
                                            if (retObj.getCode()) {
                                                Toast.makeText(UserAddressAddActivity.this, retObj.getMsg().toString(), Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                Toast.makeText(UserAddressAddActivity.this, retObj.getMsg().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            dismissProgressDialog();
                                            Toast.makeText(UserAddressAddActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Hides the soft keyboard for the window holding edt, but only when the input method manager
     * reports it active. Any exception, including a null manager, is swallowed so the click
     * handler continues.
     */
    @Override
    public void HideKeyboard(View edt)
    {
        try{
            InputMethodManager imm = (InputMethodManager) edt.getContext().getSystemService(INPUT_METHOD_SERVICE);

            if(imm.isActive()){
                imm.hideSoftInputFromWindow(edt.getApplicationWindowToken(), 0);
            }
        }catch(Exception e)
        {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result is handled; any other result code leaves the displayed region text
        // unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2090:
                    // The text is updated only when the last list entry reports isHaschild false.
                    // Otherwise the field keeps its previous text.
                    if (MelranexApplication.AddressRegionList != null && MelranexApplication.AddressRegionList.size() > 0 && !MelranexApplication.AddressRegionList.get(MelranexApplication.AddressRegionList.size() - 1).isHaschild()) {
                        String province = "";
                        String city = "";
                        String county = "";

                        // If the first name is empty, city and county are skipped too, and the
                        // field is set to an empty string.
                        if (MelranexApplication.AddressRegionList.size() > 0 && MelranexApplication.AddressRegionList.get(0) != null && !MelranexApplication.AddressRegionList.get(0).getRegion_name().equals("")) {
                            province = MelranexApplication.AddressRegionList.get(0).getRegion_name();

                            if (MelranexApplication.AddressRegionList.size() > 1 && MelranexApplication.AddressRegionList.get(1) != null) {
                                city = MelranexApplication.AddressRegionList.get(1).getRegion_name();

                                if (MelranexApplication.AddressRegionList.size() > 2 && MelranexApplication.AddressRegionList.get(2) != null) {
                                    county = MelranexApplication.AddressRegionList.get(2).getRegion_name();
                                }
                            }
                        }

                        // Names are concatenated with no separator, so regions A, B and C display
                        // as ABC.
                        chengshi.setText(province + city + county);

                    }
                    break;
                default:
                    break;
            }
        }
    }
}
