/*
 * Collects a typed name, an identity number and two picked images, validates that each is present,
 * and sends them with the current user id through NetworkController.Truenameauth. Both image views
 * behave alike when tapped: they check the camera permission, open a single-image picker, render
 * the first chosen file as a preview and keep its path in a field that the submit handler later
 * reads. Without the permission they request it, and the result callback only shows a hint when
 * the permission is permanently refused. The screen closes only when the server reports success.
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

public class RentalAuthTrueNameActivity extends BaseNewActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private SyncScaleImageView shenfenzheng_1;
    private SyncScaleImageView shenfenzheng_2;

    private EditText xingming; //真实姓名
    private EditText zhengjianhaoma; //证件号码

    /**
     * Stay null until a picker returns an item; submission is refused while either is null or
     * empty.
     */
    private String shenfenzheng_1_path;
    private String shenfenzheng_2_path;
    private TextView tijiaoanniu;
    private int screenWidth;
    /**
     * Renders picked files into the preview views at a computed width through onPresentImage.
     */
    private ImgLoader presenter = new UilImgLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTopBar("实名认证");
        setContentView(R.layout.activity_truename_auth);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        initView();
    }

    private void initView() {
        shenfenzheng_1 = (SyncScaleImageView) findViewById(R.id.shenfenzheng_1);
        shenfenzheng_2 = (SyncScaleImageView) findViewById(R.id.shenfenzheng_2);
        xingming = (EditText) findViewById(R.id.xingming);
        zhengjianhaoma = (EditText) findViewById(R.id.zhengjianhaoma);
        shenfenzheng_1.setImageResource(R.drawable.bg_id_front);
        shenfenzheng_2.setImageResource(R.drawable.bg_id_back);

        tijiaoanniu = (TextView) findViewById(R.id.tijiaoanniu);

        tijiaoanniu.setOnClickListener(v -> {
            // Validation goes name, number, front image, back image and stops at the first gap, so
            // each tap shows at most one toast; only an exactly empty text is rejected, so
            // whitespace-only input passes.
            if (xingming.getText().toString().equals("")) {
                ToastUtils.error(getApplicationContext(), "请填写真实姓名");
            } else if (zhengjianhaoma.getText().toString().equals("")) {
                ToastUtils.error(getApplicationContext(), "请填写身份证号码");
            } else if (shenfenzheng_1_path == null || shenfenzheng_1_path.equals("")) {
                ToastUtils.error(getApplicationContext(), "请选择身份证正面图片");
            } else if (shenfenzheng_2_path == null || shenfenzheng_2_path.equals("")) {
                ToastUtils.error(getApplicationContext(), "请选择身份证背面图片");
            } else {
                showProgressDialog("正在提交数据 ...");
                // Text fields are read at send time, and the progress dialog stays until the
                // listener below is called.
                NetworkController.Truenameauth(this, MelranexApplication.getInstance().getUserid(), shenfenzheng_1_path, shenfenzheng_2_path, xingming.getText().toString(), zhengjianhaoma.getText().toString(), new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        dismissProgressDialog();
                        // When the result or its retObj is null, the dialog is dismissed and no
                        // message appears.
                        if (taskResult != null && taskResult.retObj != null) {
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if (response.getCode()) {
                                ToastUtils.success(getApplicationContext(), response.getMsg());
                                // Finishing only on success keeps the form open after a warning so
                                // the user can edit and resubmit.
                                finish();
                            } else {
                                ToastUtils.warning(getApplicationContext(), response.getMsg());
                            }
                        }
                    }
                });
            }
        });

        shenfenzheng_1.setOnClickListener(v -> {
            // If the permission is missing, the picker is not opened; once the permission is
            // granted, the user must tap again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                AndroidImagePicker.getInstance().pickSingle(this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        if (items != null && items.size() > 0) {
                            // Preview width is (screen width minus 20 dp) / 3, e.g. a 720 px
                            // screen with dp2px returning 40 gives (720 - 40) / 3 = 226 px after
                            // integer division.
                            int width = (screenWidth - Util.dp2px(RentalAuthTrueNameActivity.this, 20)) / 3;
                            presenter.onPresentImage(shenfenzheng_1, items.get(0).path, width);
                            // The path is stored after the preview call, and only when the list
                            // has at least one item, so cancelling keeps the earlier choice.
                            shenfenzheng_1_path = items.get(0).path;
                        }
                    }
                });
            } else {
                // The same request code is used by both image views and is the only one the result
                // callback handles.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 10009);
            }

        });

        shenfenzheng_2.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                AndroidImagePicker.getInstance().pickSingle(this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        if (items != null && items.size() > 0) {
                            int width = (screenWidth - Util.dp2px(RentalAuthTrueNameActivity.this, 20)) / 3;
                            presenter.onPresentImage(shenfenzheng_2, items.get(0).path, width);
                            shenfenzheng_2_path = items.get(0).path;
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
        // The picker is a shared singleton, so its cleanup runs when this screen is destroyed.
        AndroidImagePicker.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10009) {
            // On API 23 and later, a still-denied permission with no rationale to show means the
            // user chose not to be asked again, so only then does the toast ask them to enable it;
            // below API 23, no toast is shown.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.error(getApplicationContext(), "请开启相机权限后重试");
            }
        }
    }
}
