/*
 * Collects an entered number and two picked images, checks that all three are present, then passes
 * them with the current user id to NetworkController.Licenseauth. Tapping either image view opens
 * a single-image picker if the camera permission is granted, previews the chosen file and stores
 * its path in a field; otherwise it requests the permission. The submit handler reads those path
 * fields, so both pictures must be picked before validation can pass. A successful reply closes
 * the screen, while a failed one leaves it open with the server message.
 */
package com.melranex.melranex.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.melranex.melranex.utils.ToastUtils;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.ImgLoader;
import com.pizidea.imagepicker.UilImgLoader;
import com.pizidea.imagepicker.Util;
import com.pizidea.imagepicker.bean.ImageItem;

import java.util.List;

public class RentalAuthLicenseActivity extends BaseNewActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Each view starts with a placeholder drawable, which is replaced by the preview once a
     * picture is chosen.
     */
    private SyncScaleImageView jiashizheng_1;
    private SyncScaleImageView jiashizheng_2;

    private EditText jiashizheng_no; //档案编号

    /**
     * Null until the matching picker returns at least one item; the submit handler rejects null or
     * empty values.
     */
    private String jiashizheng_1_path;
    private String jiashizheng_2_path;
    private TextView tijiaoanniu;
    private int screenWidth;
    private ImgLoader presenter = new UilImgLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTopBar("驾驶证认证");
        setContentView(R.layout.activity_license_auth);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        initView();
    }

    private void initView() {
        jiashizheng_1 = (SyncScaleImageView) findViewById(R.id.jiashizheng_1);
        jiashizheng_2 = (SyncScaleImageView) findViewById(R.id.jiashizheng_2);
        jiashizheng_no = (EditText) findViewById(R.id.jiashizheng_no);
        jiashizheng_1.setImageResource(R.drawable.bg_driving_license_front);
        jiashizheng_2.setImageResource(R.drawable.bg_driving_license_back);

        tijiaoanniu = (TextView) findViewById(R.id.tijiaoanniu);

        tijiaoanniu.setOnClickListener(v -> {
            // Checks run in this order and stop at the first failure, so one tap shows at most one
            // error toast; only an exactly empty number counts as missing, so spaces pass.
            if (jiashizheng_no.getText().toString().equals("")) {
                ToastUtils.error(getApplicationContext(), "请填写驾驶证档案编号");
            } else if (jiashizheng_1_path == null || jiashizheng_1_path.equals("")) {
                ToastUtils.error(getApplicationContext(), "请选择驾驶证正本图片");
            } else if (jiashizheng_2_path == null || jiashizheng_2_path.equals("")) {
                ToastUtils.error(getApplicationContext(), "请选择驾驶证副本图片");
            } else {
                showProgressDialog("正在提交数据 ...");
                // The progress dialog stays up until this listener runs, and the number is read
                // from the field again at send time.
                NetworkController.Licenseauth(this, MelranexApplication.getInstance().getUserid(), jiashizheng_1_path, jiashizheng_2_path, jiashizheng_no.getText().toString(), new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        dismissProgressDialog();
                        // A null result or null retObj only dismisses the dialog, with no toast.
                        if (taskResult != null && taskResult.retObj != null) {
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if (response.getCode()) {
                                ToastUtils.success(getApplicationContext(), response.getMsg());
                                // Finishing only on success lets the user correct the input and
                                // resubmit after a warning.
                                finish();
                            } else {
                                ToastUtils.warning(getApplicationContext(), response.getMsg());
                            }
                        }
                    }
                });
            }
        });

        jiashizheng_1.setOnClickListener(v -> {
            // The picker opens only from here, so after a permission grant the user has to tap the
            // image again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                AndroidImagePicker.getInstance().pickSingle(this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        if (items != null && items.size() > 0) {
                            // The preview width is a third of the screen minus a 20 dp margin: for
                            // a 1080 px screen where dp2px returns 60, that is (1080 - 60) / 3 =
                            // 340 px.
                            int width = (screenWidth - Util.dp2px(RentalAuthLicenseActivity.this, 20)) / 3;
                            presenter.onPresentImage(jiashizheng_1, items.get(0).path, width);
                            // Only the first item is used; a null or empty list leaves the
                            // previous preview and path unchanged.
                            jiashizheng_1_path = items.get(0).path;
                        }
                    }
                });
            } else {
                // Both image views use this request code, and onRequestPermissionsResult matches
                // against it.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 10009);
            }

        });

        jiashizheng_2.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                AndroidImagePicker.getInstance().pickSingle(this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        if (items != null && items.size() > 0) {
                            int width = (screenWidth - Util.dp2px(RentalAuthLicenseActivity.this, 20)) / 3;
                            presenter.onPresentImage(jiashizheng_2, items.get(0).path, width);
                            jiashizheng_2_path = items.get(0).path;
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 10009);
            }
        });

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The picker is a shared singleton, so its cleanup is tied to this screen being destroyed.
        AndroidImagePicker.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10009) {
            // On API 23 and later, a denied camera permission with no rationale to show means the
            // system will not ask again, so the toast sends the user to enable it by hand; an
            // ordinary denial or a grant shows nothing.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.error(getApplicationContext(), "请开启相机权限后重试");
            }
        }
    }
}
