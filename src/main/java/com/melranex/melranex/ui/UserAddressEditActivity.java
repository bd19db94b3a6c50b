/*
 * Edits an existing address passed in the Intent extra UserAddress. The form is prefilled from
 * that Address, the region field opens SelRegionListActivity, and submit posts the changes with
 * the address id through NetworkController.EditUserAddress. Region picks are read from the shared
 * MelranexApplication.AddressRegionList, which onCreate clears, so the list holds only choices
 * made on this screen. Province, city and county start from the stored address and are replaced by
 * any list entries at indices 0 to 2. Validation stops at the first missing item, and the progress
 * dialog opened before the request is closed in the callback.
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
import com.melranex.melranex.model.Address;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

import java.util.ArrayList;

public class UserAddressEditActivity extends BaseNewActivity {

    private TextView lianxiren;
    private TextView lianxidianhua;
    private TextView chengshi;
    private TextView lianxidizhi;
    private Button button;
    /**
     * Address being edited. It supplies the prefilled text, the fallback region names and the id
     * sent with the update.
     */
    private Address mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_user_address_edit);
        // Because the list is emptied here, the submit check rejects the form until the user picks
        // a region again, even though the prefilled region text is showing.
        MelranexApplication.AddressRegionList = new ArrayList<>();

        initTopBar("编辑地址");

        // The extra must be present and hold an Address, because the setText calls below
        // dereference it without a null check.
        mAddress = (Address) getIntent().getSerializableExtra("UserAddress");

        lianxiren = (TextView) findViewById(R.id.lianxiren);
        lianxidianhua = (TextView) findViewById(R.id.lianxidianhua);
        lianxidizhi = (TextView) findViewById(R.id.lianxidizhi);
        chengshi = (TextView) findViewById(R.id.chengshi);

        lianxiren.setText(mAddress.getLianxiren());
        lianxidianhua.setText(mAddress.getLianxidianhua());
        lianxidizhi.setText(mAddress.getLianxidizhi());
        // The stored region parts are joined with no separator, in the same form onActivityResult
        // produces.
        chengshi.setText(mAddress.getProvince() + mAddress.getCity() + mAddress.getCounty());

        chengshi.setClickable(true);
        chengshi.setFocusableInTouchMode(false);
        chengshi.setFocusable(false);



        chengshi.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {

                Intent a = new Intent(UserAddressEditActivity.this, SelRegionListActivity.class);
                // Request code 2090 routes the region screen's return to the matching case in
                // onActivityResult.
                startActivityForResult(a, 2090);

            }
        });

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is passed to HideKeyboard before input is read. Failures are
                // swallowed there, so validation always runs afterwards.
                HideKeyboard(lianxiren);
                HideKeyboard(lianxidianhua);
                HideKeyboard(lianxidizhi);
                HideKeyboard(chengshi);

                String lianxiren_txt = lianxiren.getText().toString();


                // Checks run in the order contact, phone, region list, address line. The first
                // empty item gets a toast, and no request is made.
                if(lianxiren_txt.equals("")) {
                    Toast.makeText(UserAddressEditActivity.this, "请填写联系人", Toast.LENGTH_SHORT).show();
                } else {
                    String lianxidianhua_txt = lianxidianhua.getText().toString();

                    if(lianxidianhua_txt.equals("")) {
                        Toast.makeText(UserAddressEditActivity.this, "请填写联系电话", Toast.LENGTH_SHORT).show();
                    } else {

                        // The region requirement is judged from the shared list, not from the
                        // displayed text, so a prefilled address alone does not satisfy it.
                        if (MelranexApplication.AddressRegionList == null) {
                            showToast("请选择所在城市");
                        }else if(MelranexApplication.AddressRegionList.size() == 0){
                            showToast("请选择所在城市");
                        } else {

                            String lianxidizhi_txt = lianxidizhi.getText().toString();

                            String province;
                            String city;
                            String county;

                            if (lianxidizhi_txt.equals("")) {
                                Toast.makeText(UserAddressEditActivity.this, "请填写联系地址", Toast.LENGTH_SHORT).show();
                            } else {
                                 // Fallbacks come from the stored address, so a list shorter than
                                 // three entries keeps the old lower levels. For example, a list
                                 // holding only a new province sends that province with the old
                                 // city and county.
                                 province = mAddress.getProvince();
                                 city = mAddress.getCity();
                                 county = mAddress.getCounty();

                                // Index 0 is in range because the branch above requires a
                                // non-empty list. A null entry at 0 keeps all three stored values.
                                if (MelranexApplication.AddressRegionList.get(0) != null) {
                                    province = MelranexApplication.AddressRegionList.get(0).getRegion_name();

                                    if (MelranexApplication.AddressRegionList.size() > 1 && MelranexApplication.AddressRegionList.get(1) != null) {
                                        city = MelranexApplication.AddressRegionList.get(1).getRegion_name();

                                        if (MelranexApplication.AddressRegionList.size() > 2 && MelranexApplication.AddressRegionList.get(2) != null) {
                                            county = MelranexApplication.AddressRegionList.get(2).getRegion_name();

                                        }
                                    }
                                }

                                showProgressDialog("数据提交中 ...");

                                // The address id identifies the record to update, and the user id
                                // is converted to a string before sending.
                                NetworkController.EditUserAddress(UserAddressEditActivity.this, mAddress.getId(), String.valueOf(MelranexApplication.getdUserInfo().getUserid()), lianxiren_txt, lianxidianhua_txt, lianxidizhi_txt, province, city, county, new ITaskFinishListener() {
                                    @Override
                                    public void onTaskFinished(TaskResult result) {
                                        // A null result or retObj is reported with the
                                        // network_error string; the dialog is dismissed on both
                                        // branches.
                                        if (result != null && result.retObj != null) {
                                            dismissProgressDialog();

                                            com.melranex.melranex.model.BaseResponse retObj = (com.melranex.melranex.model.BaseResponse) result.retObj;

                                            // Success shows the server message and closes the
                                            // screen. Failure keeps the form filled for another
                                            // attempt.
                                            if (retObj.getCode()) {
                                                Toast.makeText(UserAddressEditActivity.this, retObj.getMsg().toString(), Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                Toast.makeText(UserAddressEditActivity.this, retObj.getMsg().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            dismissProgressDialog();
                                            Toast.makeText(UserAddressEditActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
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
     * Closes the soft keyboard attached to edt's window when the input method manager is active.
     * Any exception is caught and ignored.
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

        // Non-OK results, such as backing out of the region screen, leave the region text
        // unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2090:
                    // Text updates only when the final entry reports isHaschild false. A list
                    // ending on a region with children leaves the old text showing.
                    if (MelranexApplication.AddressRegionList != null && MelranexApplication.AddressRegionList.size() > 0 && !MelranexApplication.AddressRegionList.get(MelranexApplication.AddressRegionList.size() - 1).isHaschild()) {
                        String province = "";
                        String city = "";
                        String county = "";

                        // A null first entry, or one whose name is empty, leaves all three names
                        // empty, so the field is cleared.
                        if (MelranexApplication.AddressRegionList.size() > 0 && MelranexApplication.AddressRegionList.get(0) != null && !MelranexApplication.AddressRegionList.get(0).getRegion_name().equals("")) {
                            province = MelranexApplication.AddressRegionList.get(0).getRegion_name();

                            if (MelranexApplication.AddressRegionList.size() > 1 && MelranexApplication.AddressRegionList.get(1) != null) {
                                city = MelranexApplication.AddressRegionList.get(1).getRegion_name();

                                if (MelranexApplication.AddressRegionList.size() > 2 && MelranexApplication.AddressRegionList.get(2) != null) {
                                    county = MelranexApplication.AddressRegionList.get(2).getRegion_name();
                                }
                            }
                        }

                        // This only changes the display. The values actually sent are rebuilt from
                        // the list and mAddress at submit time.
                        chengshi.setText(province + city + county);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
