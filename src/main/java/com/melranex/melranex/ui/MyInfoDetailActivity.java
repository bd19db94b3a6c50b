/*
 * Shows the signed-in user's profile (avatar, nickname, gender, phone, car number) from the
 * application-wide UserInfo and lets each row open an editor, a dialog or an action. Editors
 * report back through onActivityResult, which updates the text views and sends nickname, gender
 * and avatar changes through NetworkController. On a successful reply it writes the returned
 * values into the global UserInfo and the local FinalDb table. The avatar path runs camera or
 * album, then a 180x180 crop, a saved JPEG and an upload. The update check compares the server's
 * version string with the installed versionName, downloads the APK on a worker thread, posts
 * results back through handler2, and installs only if the archive passes isSignedLikeThisApp.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.model.LoginResponse;
import com.melranex.melranex.model.NULLResult;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.utils.BitmapUtil;
import com.melranex.melranex.utils.PreferencesManager;
import com.melranex.melranex.utils.StorageUtil;
import com.melranex.melranex.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalDb;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyInfoDetailActivity extends AppCompatActivity implements View.OnClickListener, ITaskFinishListener {
    /**
     * Views bound in initView and filled from Info; onActivityResult and onResume rewrite their
     * text later.
     */
    private SyncCircleImageView headImg;
    private TextView mTextName;
    private TextView mTextGender;
    private TextView mTextPhone;
    private TextView mTextCarNumber;

    /**
     * 请求修改昵称
     */
    public static final int REQUESTCODE_NICKNAME = 2;
    /**
     * 请求修改性别
     */
    public static final int REQUESTCODE_GENDER = 3;
    /**
     * 修改电话
     */
    public static final int REQUESTCODE_PHONE = 4;

    /**
     * Request code for the square crop started by startPhotoZoom; its result carries the cropped
     * bitmap.
     */
    public static final int REQUEST_PHOTO_ZOOM = 1002;
    public static final int REQUEST_RESULT = 200;
    /**
     * Assigned anew inside each successful server callback before updating the stored user row.
     */
    private FinalDb db;
    /**
     * Snapshot of the global user taken in onCreate and taken again in every onResume, so edits
     * made elsewhere show up when the screen returns.
     */
    private UserInfo Info;
    public static final int REQUESTCODE_CAR = 5;

    private ProgressDialog progressDialog;
    /**
     * Location fields read once in onCreate and resent unchanged with every modifyMyInfo call, so
     * a nickname or gender edit also sends the stored location.
     */
    private String lat;
    private String lng;
    private String address;
    /**
     * User id sent with every profile modification and avatar upload.
     */
    private String uid;
    public static final int REQUEST_IMAGE = 1000;
    /**
     * MIME filter for the album picker, so only image content is offered.
     */
    private final  String IMAGE_TYPE = "image/*";
    public static final int REQUEST_PHOTO = 1005;
    /**
     * Camera photo scaled to screen size, kept until it is re-encoded for cropping.
     */
    private Bitmap avatarBitmap;
    /**
     * Set by openCamera before the camera starts; the REQUEST_PHOTO result reads the picture back
     * from this path, because the camera writes to the file rather than returning it.
     */
    private String tempPhotoPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_info);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("设置");
        }
        // Info must be set before initView, which reads the avatar, gender, nickname and mobile
        // from it.
        Info = MelranexApplication.getdUserInfo();

        uid = MelranexApplication.getdUserInfo().getUid();
        initView();
        lat = Info.getLat();
        lng = Info.getLng();
        // Taken from Info after initView; these are only needed later, when a modifyMyInfo request
        // is sent.
        address = Info.getAddress();

    }

    /**
     * Binds the views, attaches this activity as the click listener for every row, and fills the
     * labels from Info.
     */
    private void initView() {
        headImg = (SyncCircleImageView) findViewById(R.id.my_pet_head_img);
        headImg.setOnClickListener(this);
        headImg.loadImageFromURL(Info.getAvatar());

        findViewById(R.id.name_label).setOnClickListener(this);
        findViewById(R.id.gender_label).setOnClickListener(this);
        findViewById(R.id.telephone).setOnClickListener(this);
        findViewById(R.id.car_manager).setOnClickListener(this);
        findViewById(R.id.modify_password).setOnClickListener(this);
        findViewById(R.id.call_customer).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.gengxin).setOnClickListener(this);

        mTextName = (TextView) findViewById(R.id.text_name);
        mTextGender = (TextView) findViewById(R.id.text_gender);
        mTextPhone = (TextView) findViewById(R.id.text_phone);
        mTextCarNumber = (TextView) findViewById(R.id.car_number);
        // Gender 1 shows the male label; any other value, including 0, shows the female label.
        if (1==Info.getGender()){
            mTextGender.setText("男");
        }else{
            mTextGender.setText("女");
        }
        mTextName.setText(Info.getNickname());
        mTextPhone.setText(Info.getMobile());
        // The car number always starts blank here and is filled only when a REQUESTCODE_CAR result
        // arrives.
        mTextCarNumber.setText("");
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.my_pet_head_img:
                startChosePhotoDialog();
                break;
            case R.id.name_label:
                intent = new Intent(this, ModifyNameActivity.class);
                // The editor receives the nickname currently shown; the new one comes back under
                // the same "nickname" key in onActivityResult.
                intent.putExtra("nickname", mTextName.getText().toString());
                startActivityForResult(intent, REQUESTCODE_NICKNAME);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                break;
            case R.id.gender_label:
                intent = new Intent(this, ModifyGenderActivity.class);
                // Passes the displayed label text, while the returned "gender" extra is read as
                // "1" for male and any other string as female.
                intent.putExtra("gender", mTextGender.getText().toString());
                startActivityForResult(intent, REQUESTCODE_GENDER);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                break;
            case R.id.telephone:
                intent = new Intent(this, BangdingshoujiActivity.class);
                // The result comes back under the "number" extra and is shown in the phone text.
                startActivityForResult(intent, REQUESTCODE_PHONE);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                break;
            case R.id.car_manager:
                intent = new Intent(this, MyCarManagerActivity.class);
                startActivityForResult(intent, REQUESTCODE_CAR);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                break;
            case R.id.modify_password:
                intent = new Intent(this, EditPassWordActivity.class);
                // Started without a request code, so nothing returns to onActivityResult; onResume
                // refreshes name and phone when this screen comes back.
                startActivity(intent);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                break;
            case R.id.call_customer:
                // Read from preferences on each click and made final so the dialog's button
                // listener can capture it.
                final String kefu = PreferencesManager.getInstance(this).getKefu();
                AlertDialog.Builder cBuilder = new AlertDialog.Builder(this);
                cBuilder.setMessage("拨打 " + kefu + "？");
                cBuilder.setTitle("提示");
                cBuilder.setNegativeButton("取消", null);
                cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + kefu));
                        startActivity(intent);
                    }
                });
                cBuilder.show();
                break;
            case R.id.gengxin:
                // Starts the version check.
                getData();
                break;
            case R.id.logout:
                AlertDialog.Builder cBuilder2 = new AlertDialog.Builder(this);
                cBuilder2.setMessage("确定退出当前账号？");
                cBuilder2.setTitle("提示信息");
                cBuilder2.setNegativeButton("取消", null);
                cBuilder2.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Logout order: close this screen, clear the global user, reset the stored
                        // login id to 0, close the main tab screen if one exists, blank any stored
                        // token, then open the next screen.
                        MyInfoDetailActivity.this.finish();
                        MelranexApplication.setdUserInfo(null);
                        PreferencesManager.getInstance(MyInfoDetailActivity.this).setLoginUserid(0);
                        // The main tab screen may not exist, so its finish call is guarded.
                        if (MainTabActivity.getInstent() != null) {
                            MainTabActivity.getInstent().finish();
                        }
                        if (MelranexApplication.weixincode!=null){

                            MelranexApplication.weixincode.setToken("");
                        }
                        Intent intent = new Intent(MyInfoDetailActivity.this, TiaozhuanAcitvity.class);
                        startActivity(intent);
                    }
                });
                cBuilder2.show();


                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the latest version; the reply's message holds the version string, and
     * nothing is shown when the reply is null or its code is false.
     */
    private void getData() {
        NetworkController.getVisition(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult != null && taskResult.retObj != null) {
                    BaseResponse response = (BaseResponse) taskResult.retObj;
                    if (response.getCode()) {
                        String visition = response.getMsg();
                        // Saved in a field because showUpdateDialog reads it when it builds its
                        // message.
                        newVerName=visition;
                        String appcisition="";
                        try {
                            // If the lookup throws, appcisition stays "" and control falls to the
                            // "already latest" toast.
                            appcisition=getVersionName();
                        }catch (Exception e){

                        }
                        // A plain string comparison: server "1.2.0" against installed "1.1.0"
                        // differs and opens the update dialog, while "1.2.0" against "1.2.0" shows
                        // the toast. Any difference in the text counts, not a numeric ordering.
                        if (!appcisition.equals("")&&!visition.equals(appcisition)){
                            try {
                                showUpdateDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            showToast("当前版本已经是最新版本");
                        }



                    }
                }
            }
        });


    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // versionName is the version string declared by the installed package.
        String version = packInfo.versionName;
        return version;
    }

    /* 更新对话框 */
    private void showUpdateDialog() throws Exception {
        // Message lists the installed version, then the server version saved in newVerName, then
        // the question.
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本：");
        sb.append(getVersionName());
        sb.append("\n");
        sb.append("发现新版本：");
        sb.append(newVerName);
        sb.append("\n");
        sb.append("是否更新？");
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("软件更新")
                .setMessage(sb.toString())
                // 设置内容
                .setPositiveButton("更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                    // Confirming builds the progress dialog and starts the
                                    // download; the negative button only closes the dialog.
                                    showProgressBar();

                            }
                        })
                .setNegativeButton("暂不更新",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).create();// 创建
        // 显示对话框
        dialog.show();
    }

    /**
     * Filled by getData before showUpdateDialog reads it.
     */
    private String newVerName="";
    /**
     * Builds a new horizontal, determinate progress dialog on each call that cannot be closed by
     * an outside touch, then starts the download of downPath plus appName.
     */
    protected void showProgressBar() {

        pBar = new ProgressDialog(this);
        pBar.setTitle("正在下载");
        pBar.setMessage("安装包下载中，请稍后...");
        pBar.setCanceledOnTouchOutside(false);
        // 设置进度条的形式为水平进度条
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setIndeterminate(false);
        downAppFile(downPath + appName);

    }

    /**
     * The same name locates the file at the root of external storage both when it is written in
     * downAppFile and when installNewApk reads it, so both must keep matching.
     */
    private String appName = "melranex.apk";// 存储到手机上的名字
    private String downPath = "http://downloads.example/apk/";// 下载地址

    /**
     * Shows pBar on the calling (main) thread, then does the network and file work on a new
     * thread; success and failure both return to the UI through handler2.
     */
    protected void downAppFile(final String url) {
        pBar.show();
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // The reported body length becomes the progress maximum, cast to int.
                    long length = entity.getContentLength();
                    pBar.setMax((int) length);// 设置进度条最大值
                    InputStream is = entity.getContent();
                    if (is == null) {
                        throw new RuntimeException("isStream is null");
                    }
                    // Writes to the external storage root, replacing any earlier file with that
                    // name.
                    File file = new File(
                            Environment.getExternalStorageDirectory(), appName);
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            // Copies in 1 KB chunks until read returns end of stream; a 2500-byte
                            // body reads 1024, 1024 and 452 bytes, so progress goes 1024, 2048,
                            // 2500.
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            int xiazaicount = 0;
                            while ((ch = is.read(buf)) > 0) {
                                fileOutputStream.write(buf, 0, ch);
                                xiazaicount += ch;
                                pBar.setProgress(xiazaicount);// 传入进度值
                            }
                        } finally {
                            // The input is closed first, and the nested finally still closes the
                            // output if closing the input throws.
                            try {
                                is.close();
                            } finally {
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            }
                        }
                        // Called only after both streams are closed, so the file is complete
                        // before the install dialog appears.
                        haveDownLoad();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Both client-protocol and I/O failures cancel the progress dialog and show a
                    // failure toast.
                    downloadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadFailed();
                }
            }
        }.start();
    }

    private ProgressDialog pBar;

    /**
     * Created when the activity is built on the main thread, so posted runnables run on the UI
     * thread where dialogs and toasts may be touched.
     */
    private Handler handler2 = new Handler();

    /**
     * Posts to the UI thread because it is called from the download thread.
     */
    private void downloadFailed() {
        handler2.post(new Runnable() {
            @Override
            public void run() {
                pBar.cancel();
                showToast("下载失败");
            }
        });
    }

    /* 显示对话框 */
    protected void haveDownLoad() {
        // Posts to the UI thread, closes the progress dialog, then asks whether to install the
        // downloaded file.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                pBar.cancel();
                Dialog installDialog = new AlertDialog.Builder(
                        MyInfoDetailActivity.this).setTitle("下载完成").setMessage("是否安装新的应用")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // The screen finishes right after installNewApk returns, whether
                                // or not the signature check passed.
                                installNewApk();
                                MyInfoDetailActivity.this.finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (pBar != null && pBar.isShowing()) {
                                    pBar.dismiss();
                                }
                            }
                        }).create();
                installDialog.show();
            }
        });
    }

    /**
     * Rebuilds the download path, deletes the file and returns with a toast if the signature check
     * fails; otherwise hands the file to the package installer.
     */
    protected void installNewApk() {
        File apkFile = new File(Environment
                .getExternalStorageDirectory(), appName);
        if (!isSignedLikeThisApp(this, apkFile)) {
            apkFile.delete();
            showToast("安装包校验失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the APK MIME type is what routes the file to the system installer.
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        startActivity(intent);

    }

    /**
     * Accepts the downloaded archive only if its package name matches this app and its set of
     * signing certificates equals the installed app's set. An unparsable archive, an empty
     * signature list on either side, or a failed lookup all count as a mismatch. KakaMainActivity's
     * update download is checked here too.
     */
    static boolean isSignedLikeThisApp(Context context, File apkFile) {
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, which
        // the next check treats as a mismatch.
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates: installed {A} against archive {A, A}
            // passes, while installed {A} against archive {A, B} fails.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_NICKNAME:
                    // The new nickname from ModifyNameActivity arrives as a serializable String
                    // extra.
                    final String name = (String) data.getSerializableExtra("nickname");
                    // The current gender is resent unchanged: 1 stays 1, and any other value is
                    // sent as 0.
                    int sex = 0;
                    if (Info.getGender() == 1) {
                        sex = 1;
                    }
                    // The label changes before the server answers; on failure a network-error
                    // toast appears but the label keeps the new name.
                    mTextName.setText(name);
                    NetworkController.modifyMyInfo(this, uid, name, sex,lat,lng,address, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            if (taskResult != null && taskResult.retObj != null) {
                                // The nickname stored is the one the server returns, not the one
                                // typed, so the global user and database match the server.
                                UserInfo response = (UserInfo) taskResult.retObj;
                                String nickname = response.getNickname();

                                UserInfo dUserInfo = MelranexApplication.getdUserInfo();
                                dUserInfo.setNickname(nickname);
                                MelranexApplication.setdUserInfo(dUserInfo);
                                // Opens the local user database and updates the row whose userid
                                // matches the current user.
                                db = FinalDb.create(MyInfoDetailActivity.this, "imkakauser", true);
                                db.update(dUserInfo, "userid =" + dUserInfo.getUserid());

                            } else {
                                Toast.makeText(MyInfoDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case REQUESTCODE_GENDER:
                    // "1" selects male (1); any other string, including null, selects female (0).
                    String gender = (String) data.getSerializableExtra("gender");
                    final int sexy;
                    if ("1".equals(gender)) {
                        mTextGender.setText("男");
                        sexy = 1;
                    } else {
                        mTextGender.setText("女");
                        sexy = 0;
                    }
                    // The dialog is dismissed first thing in the callback, so it closes on success
                    // and on failure.
                    showProgressDialog("性别更新中，请稍候...");
                    NetworkController.modifyMyInfo(this, uid, Info.getNickname(), sexy,lat,lng,address, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            dismissProgressDialog();
                            if (taskResult != null && taskResult.retObj != null) {
                                UserInfo response = (UserInfo) taskResult.retObj;
                                // The gender saved locally is the server's value, not the one
                                // chosen on this screen.
                                int gender = response.getGender();

                                UserInfo dUserInfo = MelranexApplication.getdUserInfo();
                                dUserInfo.setGender(gender);
                                MelranexApplication.setdUserInfo(dUserInfo);
                                db = FinalDb.create(MyInfoDetailActivity.this, "imkakauser", true);
                                db.update(dUserInfo, "userid =" + dUserInfo.getUserid());
                            } else {
                                Toast.makeText(MyInfoDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                // Both results carry their value in the "number" extra: a phone number shows in
                // the phone text, a car number in the car-number text.
                case REQUESTCODE_PHONE:
                // Both edits only change the shown text; no server request or database write
                // happens here.
                case REQUESTCODE_CAR:
                    final String number = (String) data.getSerializableExtra("number");
                    (requestCode == REQUESTCODE_PHONE ? mTextPhone : mTextCarNumber).setText(number);
                    break;

                // The camera wrote its full picture to tempPhotoPath; it is decoded scaled to the
                // screen size and saved as a JPEG at quality 80 under a timestamped name before
                // cropping.
                case REQUEST_PHOTO:
                    try {
                        avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath,
                                BitmapUtil.getOptions(tempPhotoPath), MelranexApplication.getScreenWidth(),
                                MelranexApplication.getScreenHeigth());
                        String newPaths = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis()
                                + ".jpg";
                        File fs = new File(newPaths);
                        fs.createNewFile();
                        FileOutputStream fOuts = new FileOutputStream(fs);
                        try {
                            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOuts);
                            fOuts.flush();
                        } finally {
                            // Closed in finally so the file handle is released even if compressing
                            // or flushing throws.
                            fOuts.close();
                        }
                        // BitmapUtil.setExif gets the original and the new path, and runs after
                        // the new file is closed.
                        BitmapUtil.setExif(tempPhotoPath, newPaths);

                        // The saved copy is handed to the cropper as a file URI.
                        Uri urii = Uri.parse("file://" + newPaths);
                        startPhotoZoom(urii); // 开始对图片进行裁剪处理


                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    break;
                case REQUEST_IMAGE:
                    // The album returns a content URI, which goes straight to the cropper with no
                    // copy.
                    Uri originalUri = data.getData();
                    startPhotoZoom(originalUri);
                    break;
                case REQUEST_PHOTO_ZOOM:
                    // Because the crop was started with return-data, the cropped bitmap comes back
                    // in the "data" extra; without extras nothing happens.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        // A timestamped name gives every saved avatar its own file.
                        String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis()
                                + ".jpg";
                        File f = new File(newPath);

                        try {
                            f.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(f);
                            photo.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                            fOut.flush();
                            fOut.close();

                            // The new avatar is shown at once, before the upload finishes.
                            headImg.setImageBitmap(Util.getRoundedCornerBitmap(photo, 180));// 设置图片
                            showProgressDialog("头像更新中，请稍候...");
                            NetworkController.uploadMyProfile(this, uid, newPath, new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    dismissProgressDialog();
                                    if (taskResult != null && taskResult.retObj != null) {
                                        NULLResult nullResult = (NULLResult) taskResult.retObj;

                                        // A fresh random string on each successful upload gives
                                        // the stored user a new photo version value.
                                        String randstring = "" + Math.random();

                                        UserInfo dUserInfo = MelranexApplication.getdUserInfo();
                                        dUserInfo.setPhotovisition(randstring);
                                        // The upload reply's message is saved as the user's avatar
                                        // value.
                                        dUserInfo.setAvatar(nullResult.getMsg());
                                        MelranexApplication.setdUserInfo(dUserInfo);
                                        db = FinalDb.create(MyInfoDetailActivity.this, "imkakauser", true);
                                        db.update(dUserInfo, "userid =" + dUserInfo.getUserid());
                                        showToast("头像更新成功");
                                    } else {
                                        Toast.makeText(MyInfoDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached only for RESULT_OK results, because it sits inside the result check.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each call reuses the same temp.jpg, replacing the previous capture; EXTRA_OUTPUT tells the
     * camera to write the full image to that file.
     */
    private void openCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        tempPhotoPath = StorageUtil.getDirByType(5) + "/temp.jpg";
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * 打开相册
     */
    private void openPhotoAlbum() {
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, REQUEST_IMAGE);
    }

    /**
     * 选择对话框
     */
    private void startChosePhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item index 0 opens the camera and index 1 opens the album; the switch relies on this
        // order.
        String[] items = {"拍照", "从相册选择"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openPhotoAlbum();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for a square crop (aspect 1:1) scaled to 180x180 pixels, returned as a bitmap to
     * REQUEST_PHOTO_ZOOM.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);

        // Returning the bitmap in the result is what lets the REQUEST_PHOTO_ZOOM branch read
        // extras.getParcelable("data").
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_PHOTO_ZOOM);
    }

    /*===============================网络请求，网络回调===============================*/
    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // Expects a LoginResponse; on success it replaces the global user, opens the main tab and
        // finishes. A false code shows the server message, a null result shows a network error,
        // and any exception, such as a failed cast, shows its message as a toast.
        dismissProgressDialog();
        try {
            if (taskResult != null && taskResult.retObj != null) {
                LoginResponse response = (LoginResponse) taskResult.retObj;
                if (response.getCode()) {

                    UserInfo dUserInfo = response.getdUserInfo();
                    MelranexApplication.setdUserInfo(dUserInfo);
                    showToast(response.getMsg());
                    Intent intent = new Intent(MyInfoDetailActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                } else {
                    showToast(response.getMsg());
                }
            } else {
                showToast(R.string.network_error);
            }
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Info = MelranexApplication.getdUserInfo();
            mTextName.setText(Info.getNickname());
            mTextPhone.setText(Info.getMobile());
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            retVal = true;
        } else {
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }


    /*===============================页面帮助方法===============================*/
    protected void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Guards against being called before any dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a short toast from literal text; the int overload below takes a string resource id.
     */
    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

}
