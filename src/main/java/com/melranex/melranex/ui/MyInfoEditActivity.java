/*
 * Lets the signed-in user edit their profile: the current user info from the application fills the
 * avatar, nickname, signature, gender and car type views, and taps change the on-screen choices. A
 * new avatar comes from the camera or the gallery, goes through the system crop screen as a 180 by
 * 180 bitmap, and is uploaded at once with its own callback. The save button checks the text
 * fields and sends nickname, gender, signature and location to modifyMyInfo. The reply comes back
 * to this activity's onTaskFinished, which stores the returned user info and closes the screen.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.CarType;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.model.NULLResult;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.utils.BitmapUtil;
import com.melranex.melranex.utils.StorageUtil;
import com.melranex.melranex.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑我的个人信息
 */
public class MyInfoEditActivity extends BaseActivity implements View.OnClickListener,
        ITaskFinishListener {

    public static final int REQUEST_RESULT = 200;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; the car type
     * picker uses the literal 8019 instead of a constant.
     */
    private static final int REQUEST_IMAGE = 1000;
    private static final int REQUEST_PHOTO_ZOOM = 1002;
    private static final int REQUEST_AGE = 1003;
    private static final int REQUEST_VARIETY = 1004;
    private static final int REQUEST_PHOTO = 1005;

    /**
     * Starts with the avatar loaded from the stored URL and is replaced by the rounded cropped
     * bitmap as soon as a crop returns, before the upload finishes.
     */
    private SyncCircleImageView headImg;
    /**
     * Camera photo decoded at screen size in the REQUEST_PHOTO branch, then written out again as a
     * JPEG so the crop screen gets a smaller file.
     */
    private Bitmap avatarBitmap;

    private TextView nameTxt;
    private TextView signatureTxt;
    private ImageView maleImg;
    private TextView wodechexing;
    private TextView modify_age_txt;
    private ImageView femaleImg;
    /**
     * Snapshot of the application's user info taken in onCreate and read only to fill the views in
     * initView.
     */
    private UserInfo Info;

    private final String IMAGE_TYPE = "image/*";
    /**
     * Set by openCamera before the camera starts and read back when the REQUEST_PHOTO result
     * arrives, so the camera result depends on this field still holding that path.
     */
    private String tempPhotoPath;
    /**
     * Used by both the avatar upload and modifyMyInfo to name the user being changed.
     */
    private String uid;
    /**
     * 1 means male and 0 means female: the stored gender, until a tap on a gender view changes it.
     */
    private int sex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pet);
        // Must run before initView, which reads Info for every field it fills.
        Info = MelranexApplication.getdUserInfo();
        uid = MelranexApplication.getdUserInfo().getUid();
        initView();
    }

    private void initView() {

        headImg = (SyncCircleImageView) findViewById(R.id.modify_head_img);
        headImg.setOnClickListener(this);

        nameTxt = (TextView) findViewById(R.id.modify_name_txt);
        signatureTxt = (TextView) findViewById(R.id.modify_signature_txt);


        maleImg = (ImageView) findViewById(R.id.modify_male_img);
        modify_age_txt = (TextView) findViewById(R.id.modify_age_txt);
        wodechexing = (TextView) findViewById(R.id.wodechexing);
        wodechexing.setOnClickListener(this);
        findViewById(R.id.modify_male_txt).setOnClickListener(this);
        maleImg.setOnClickListener(this);
        femaleImg = (ImageView) findViewById(R.id.modify_female_img);
        findViewById(R.id.modify_female_txt).setOnClickListener(this);
        femaleImg.setOnClickListener(this);

        findViewById(R.id.modify_age_item).setOnClickListener(this);
        findViewById(R.id.modify_kind_item).setOnClickListener(this);

        findViewById(R.id.top_bar_save_btn).setOnClickListener(this);
        initTopBar();

        // Shows the avatar currently on record until the user picks a new one.
        headImg.loadImageFromURL(Info.getAvatar());

        nameTxt.setText(Info.getNickname());

        // Any gender other than 1 (male) shows female as selected.
        if (Info.getGender() == 1) {
            maleImg.setImageResource(R.drawable.add_pet_male_pressed);
            femaleImg.setImageResource(R.drawable.add_pet_female);
        } else {
            sex = 0;
            femaleImg.setImageResource(R.drawable.add_pet_female_pressed);
            maleImg.setImageResource(R.drawable.add_pet_male);
        }

        // An empty or null car type keeps the layout's default text rather than showing a blank
        // field.
        if (Info.getChexing() != null && !Info.getChexing().equals("")) {
            wodechexing.setText(Info.getChexing());
        }

        signatureTxt.setText(Info.getSignature());

    }


    @Override
    public void onClick(View v) {

        // Gender taps only swap the two icons and set sex, so nothing reaches the server until the
        // save button calls doSave.
        switch (v.getId()) {

            case R.id.top_bar_save_btn:
                doSave();
                break;

            case R.id.modify_head_img:
                startChosePhotoDialog();
                break;
            case R.id.modify_male_img:
            case R.id.modify_male_txt:
                maleImg.setImageResource(R.drawable.add_pet_male_pressed);
                femaleImg.setImageResource(R.drawable.add_pet_female);
                sex = 1;
                break;
            case R.id.modify_female_img:
            case R.id.modify_female_txt:
                femaleImg.setImageResource(R.drawable.add_pet_female_pressed);
                maleImg.setImageResource(R.drawable.add_pet_male);
                sex = 0;
                break;
            case R.id.wodechexing:
                Intent intent = new Intent(this, SelectChexingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The selected CarType comes back under request code 8019 and only its display
                // text is shown.
                startActivityForResult(intent, 8019);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch, so the screen stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A gallery pick returns a content URI, which goes straight to the crop screen
                // without being copied.
                case REQUEST_IMAGE:
                    Uri originalUri = data.getData();
                    startPhotoZoom(originalUri);
                    break;
                case REQUEST_PHOTO:
                    try {
                        this.avatarBitmap = BitmapUtil.getBitmapByPath(
                                tempPhotoPath, BitmapUtil
                                        .getOptions(tempPhotoPath),
                                MelranexApplication.getScreenWidth(),
                                MelranexApplication.getScreenHeigth());
                        String newPath = StorageUtil.getDirByType(1) + "/"
                                + System.currentTimeMillis() + ".jpg";
                        File f = new File(newPath);
                        f.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(f);
                        try {
                            this.avatarBitmap.compress(
                                    Bitmap.CompressFormat.JPEG, 80, fOut);
                            fOut.flush();
                        } finally {
                            fOut.close();
                        }
                        // Receives both the camera's original path and the re-encoded path.
                        BitmapUtil.setExif(tempPhotoPath, newPath);
                        Uri uri = Uri.parse("file://" + newPath);

                        startPhotoZoom(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片保存失败，请重试");
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("图片保存失败，请重试");
                    }
                    break;
                // Because startPhotoZoom sets return-data, the cropped 180 by 180 bitmap arrives
                // in the "data" extra rather than as a file; it is saved as a JPEG and that file
                // is uploaded.
                case REQUEST_PHOTO_ZOOM:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        String newPath = StorageUtil.getDirByType(1) + "/"
                                + System.currentTimeMillis() + ".jpg";
                        File f = new File(newPath);
                        try {
                            f.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(f);
                            try {
                                photo.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                                fOut.flush();
                            } finally {
                                fOut.close();
                            }
                            // Rounds the 180 pixel bitmap with a radius of 180 for the circular
                            // view.
                            headImg.setImageBitmap(Util.getRoundedCornerBitmap(photo, 180));
                            showProgressDialog("头像更新中，请稍候...");
                            NetworkController.uploadMyProfile(this, uid, newPath, new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult result) {
                                    dismissProgressDialog();
                                    // Any non-null retObj counts as success; the message of the
                                    // NULLResult is stored as the new avatar value in the
                                    // application's user info.
                                    if (result != null && result.retObj != null) {
                                        NULLResult nullResult = (NULLResult) result.retObj;
                                        // Gives photovisition a new random value on every
                                        // successful upload, so it differs from the value it held
                                        // before.
                                        String randstring = "" + Math.random();
                                        UserInfo info = MelranexApplication.getdUserInfo();
                                        info.setPhotovisition(randstring);
                                        info.setAvatar(nullResult.getMsg());
                                        MelranexApplication.setdUserInfo(info);
                                        showToast("头像更新成功");

                                    } else {
                                        Toast.makeText(MyInfoEditActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });


                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast("图片保存失败，请重试");
                        }
                    }
                    break;
                // The picker returns its choice as a serializable CarType under the key
                // "selchexing".
                case 8019:
                    CarType carType = (CarType) data.getSerializableExtra("selchexing");
                    wodechexing.setText(carType.getU());
                    break;
            }
            // Reached only on RESULT_OK, after the branch for the request code has run.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void startChosePhotoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item order must match the switch below: index 0 opens the camera and index 1 opens the
        // gallery.
        String[] items = {"拍照", "从相册选择"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openPhotoAlbum();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Checks run in order nickname, signature, gender; the first failure shows its toast and
     * returns before any network call.
     */
    private void doSave() {
        String nickname = nameTxt.getText().toString();
        String signature = signatureTxt.getText().toString();
        wodechexing.getText().toString();

        if (nickname == null || nickname.length() == 0) {
            showToast("请填写您的昵称");
            return;
        }

        if (signature == null || signature.length() == 0) {
            showToast("请填写您的签名");
            return;
        }

        if (sex == -1) {
            showToast("请选择您的性别");
            return;
        }
        // Latitude, longitude and address come from the application state rather than from this
        // screen.
        String latitude = MelranexApplication.getLatitude();
        String longitude = MelranexApplication.getLongitude();
        String address = MelranexApplication.getAddress();

        // Passing this as the listener routes the reply to onTaskFinished, which dismisses this
        // dialog.
        showProgressDialog("请稍候...");
        NetworkController.modifyMyInfo(this, uid, nickname, sex, latitude, longitude, address, signature, this);

    }


    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Same fixed file name each time, so each capture overwrites the previous temp photo in
        // storage dir type 5.
        tempPhotoPath = StorageUtil.getDirByType(5) + "/" + "temp.jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    private void openPhotoAlbum() {
        // Opens any app that can return an image; the returned URI is handled under REQUEST_IMAGE.
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, REQUEST_IMAGE);
    }

    /**
     * Launches the system crop action on either the gallery URI or the re-encoded camera file,
     * with a result that comes back under REQUEST_PHOTO_ZOOM.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        // Asks the crop screen to return the bitmap itself in the result extras, which the
        // REQUEST_PHOTO_ZOOM branch reads under "data".
        intent.putExtra("return-data", true);

        startActivityForResult(intent, REQUEST_PHOTO_ZOOM);
    }

    /**
     * Handles only the modifyMyInfo reply, since the avatar upload has its own listener; the
     * returned UserInfo replaces the application's copy and the activity finishes.
     */
    @Override
    public void onTaskFinished(TaskResult taskResult) {
        dismissProgressDialog();
        try {
            if (taskResult != null && taskResult.retObj != null) {
                UserInfo dInfo = (UserInfo) taskResult.retObj;
                MelranexApplication.setdUserInfo(dInfo);

                showToast("资料已保存");
                finish();
            } else {
                // A null result or null retObj keeps the screen open with a network error toast,
                // so the user can save again.
                showToast(R.string.network_error);
            }

        } catch (Exception e) {
            // Any exception here, such as retObj not being a UserInfo, shows its message and
            // leaves the activity open.
            showToast(e.getMessage());
        }

    }
}
