/*
 * Shows the signed-in user's invite code, fetched from the server, and lets the user share it to
 * WeChat as a chat message or a timeline post. onCreate shows a progress dialog and starts
 * getData. The server callback writes the code into a text view and only then attaches the share
 * click handler, so sharing cannot start before a code has loaded. Both share methods build the
 * same webpage message from the user's nickname, uid and the displayed code, and they differ only
 * in the target scene. After handing the request to WeChat, each share method closes the screen.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.ShareCode;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 分享邀请码页面
 */
public class FenXiangCodeActivity extends BaseNewActivity implements
        View.OnClickListener {

    /**
     * Created in onCreate and used by both share methods to send their requests.
     */
    private IWXAPI api;

    private static final int THUMB_SIZE = 150;
    private static final String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * Positions of the entries in the share dialog list: 0 picks a friend chat and 1 picks the
     * timeline.
     */
    private static final int MMAlertSelect1 = 0;
    private static final int MMAlertSelect2 = 1;
    private static final int MMAlertSelect3 = 2;

    /**
     * Holds the invite code. The share methods read the code back from this view's text, so the
     * view is the only place it is kept.
     */
    private TextView fenxiangdaima;
    private TextView fenxiang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTopBar("分享");
        setContentView(R.layout.activity_fenxiangcode);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        fenxiangdaima = (TextView) findViewById(R.id.code);
        fenxiang = (TextView) findViewById(R.id.fenxiang);

        // getData's callback dismisses this dialog on every outcome.
        showProgressDialog("亲，正在载入中 ...");
        getData();

    }

    /**
     * 设置分享内容
     */
    private void setShareContent() {
        // Attached only after the code arrives. If this is called again, the new listener replaces
        // the earlier one.
        fenxiang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        FenXiangCodeActivity.this);
                String[] items = { "分享给微信好友", "分享到朋友圈" };
                builder.setTitle("选择操作");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index in items. Any value other than 0 or 1
                        // falls to the default branch and does nothing.
                        switch (which) {
                        case MMAlertSelect1:
                            Fenxiang_Weixin();
                            break;
                        case MMAlertSelect2:
                            Fenxiang_Pengyouquan();
                            break;

                        default:
                            ;
                        }
                    }
                });
                builder.show();
            }
        });
    }

    private void Fenxiang_Pengyouquan() {

        // The title and description come from the current user's nickname and the code on screen.
        // The link appends the uid and then the code; for example, uid 42 and code AB12 give a URL
        // ending in /u/42/sharecode/AB12.
        String mShareTitle = MelranexApplication.getdUserInfo().getNickname()
                + "推荐您加入卡卡爱车";
        String mShareContent = "注册邀请码【"
                + fenxiangdaima.getText().toString()
                + "】，加入卡卡爱车，畅享汽车智慧生活";
        String mShareUrl = "http://wap.share-portal.example/Portal/Index/share/u/"
                + MelranexApplication.getdUserInfo().getUid() + "/sharecode/"
                + fenxiangdaima.getText().toString();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mShareTitle;
        msg.description = mShareContent;
        // The thumbnail is decoded from a bundled drawable and converted to bytes, because the
        // message carries the image as raw data.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.push);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The timeline scene posts to the user's friends circle, and this is the only difference
        // from Fenxiang_Weixin.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);

        // The screen closes as soon as the request is handed off and does not wait for WeChat's
        // response.
        finish();

    }

    private void Fenxiang_Weixin() {

        String mShareTitle = MelranexApplication.getdUserInfo().getNickname()
                + "推荐您加入卡卡爱车";
        String mShareContent = "注册邀请码【"
                + fenxiangdaima.getText().toString()
                + "】，加入卡卡爱车，畅享汽车智慧生活";
        String mShareUrl = "http://wap.share-portal.example/Portal/Index/share/u/"
                + MelranexApplication.getdUserInfo().getUid() + "/sharecode/"
                + fenxiangdaima.getText().toString();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mShareTitle;
        msg.description = mShareContent;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.push);
        msg.thumbData = Util.bmpToByteArray(bitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The session scene sends the message to a single chat instead of the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

        finish();
    }

    /**
     * Builds a transaction id from the type followed by the current millisecond time, such as
     * "webpage" plus that number. A null type yields the timestamp alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 获取数据
     */
    private void getData() {
        /****************** 请求服务器 ******************/

        NetworkController.getShareCode(this, new ITaskFinishListener() {

            @Override
            public void onTaskFinished(TaskResult taskResult) {

                // 隐藏进度条
                dismissProgressDialog();

                // If the result or its payload is null, the code stays empty, no share listener is
                // attached, and no message is shown.
                if (taskResult != null && taskResult.retObj != null) {

                    /**** 获取数据对象 ****/
                    ShareCode response = (ShareCode) taskResult.retObj;

                    if (response != null) {
                        /*** 获取数据成功 ***/
                        // 提取分享码的数据
                        String share_code = response.getData().getShare_code();
                        // The text must be set before setShareContent, because the share methods
                        // read the code from this view.
                        fenxiangdaima.setText(share_code);
                        // 设置分享信息
                        setShareContent();
                    } else {
                        // 吐个司，获取数据失败
                        showToast("获取数据出错，请重试");
                    }
                }
            }

        }, String.valueOf(MelranexApplication.getdUserInfo().getUid()));

    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {

    }

}
