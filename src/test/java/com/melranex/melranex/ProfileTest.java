/*
 * Tests the profile screens under Robolectric: editing the nickname, gender and avatar, opening
 * the account entries, checking for and installing updates, logging out, and the profile steps
 * after registration. A media provider registered under the media store authority and the
 * answerPicture helper let the camera, album and crop requests be answered without other apps.
 * changeAvatar chains these answers into one avatar upload. Edits are checked on screen, in the
 * application's user info and in the backend's user row.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.melranex.ui.BangdingshoujiActivity;
import com.melranex.melranex.ui.EditPassWordActivity;
import com.melranex.melranex.ui.ModifyInfoForRegActivity;
import com.melranex.melranex.ui.ModifyNameActivity;
import com.melranex.melranex.ui.MyCarManagerActivity;
import com.melranex.melranex.ui.MyInfoDetailActivity;
import com.melranex.melranex.ui.MyInfoEditActivity;
import com.melranex.melranex.ui.TiaozhuanAcitvity;
import com.melranex.melranex.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Backend backend;
    /**
     * The backend's own row for user 1, read once in setUp; later assertions on it see the edits
     * only because the backend updates this same map.
     */
    private Map<String, Object> user;

    /** The device's media store, which gives the camera's output file a content address. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Registers the provider under MediaStore.AUTHORITY so media store calls made by the
        // screens reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        backend = TestBackend.start();
        TestBackend.login(backend, 1);
        user = backend.find("users", "userid", 1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }


    /**
     * Clicks the view and names the screen it opened. The for-result queue is checked first, then
     * plain starts, and each read removes the intent it returns.
     */
    private static String opened(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(screen).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    /** Answers the next picture screen: the camera writes its photo, the album gives one, the crop gives the cut bitmap. */
    private static void answerPicture(Activity screen) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        Intent result = new Intent();
        // The camera sends back no data; its photo is expected in temp.jpg in storage directory
        // type 5, so a 400x300 JPEG is written there and an empty result is returned.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            try (FileOutputStream photo = new FileOutputStream(new File(StorageUtil.getDirByType(5), "temp.jpg"))) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
            }
        } else if (Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction())) {
            // The album answers with a content address as its picked image.
            result.setData(Uri.parse("content://media/external/images/media/7"));
        } else {
            // Any other request must be the crop, asked for a 180-pixel output, and it is answered
            // with a 180x180 bitmap under data.
            assertEquals("com.android.camera.action.CROP", asked.intent.getAction());
            assertEquals(180, asked.intent.getIntExtra("outputX", 0));
            result.putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888));
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    /**
     * Opens the avatar dialog and picks item 0 for the camera or 1 for the album; either choice is
     * followed by a crop, so two picture requests are answered before the upload reply is awaited.
     */
    private void changeAvatar(Activity screen, int head, int source) throws Exception {
        screen.findViewById(head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        answerPicture(screen);
        answerPicture(screen);
        TestBackend.waitForReply(backend, "/Api/User/uploadprofile");
    }

    @Test
    public void profileChangesNicknameGenderAndAvatarFromTheCamera() throws Exception {
        MyInfoDetailActivity screen = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
        screen.findViewById(R.id.name_label).performClick();
        // The name editor is not run; its result is delivered directly, and the screen must send
        // it to the backend.
        Intent name = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ModifyNameActivity.class.getName(), name.getComponent().getClassName());
        shadowOf(screen).receiveResult(name, Activity.RESULT_OK, new Intent().putExtra("nickname", "老司机"));
        TestBackend.waitFor(() -> "老司机".equals(MelranexApplication.getdUserInfo().getNickname()));
        assertEquals("老司机", user.get("nickname"));

        screen.findViewById(R.id.gender_label).performClick();
        Intent gender = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gender, Activity.RESULT_OK, new Intent().putExtra("gender", "1"));
        TestBackend.waitFor(() -> MelranexApplication.getdUserInfo().getGender() == 1);
        assertEquals(1, ((Number) user.get("gender")).intValue());

        changeAvatar(screen, R.id.my_pet_head_img, 0);
        TestBackend.waitFor(() -> toast().contains("头像更新成功"));
        // The avatar path stored in the user row must match the app's copy and name a file the
        // backend received.
        assertEquals(user.get("avatar"), MelranexApplication.getdUserInfo().getAvatar());
        assertTrue(backend.files.containsKey(String.valueOf(user.get("avatar"))));
    }

    @Test
    public void profileEntriesUpdateCheckAndLogout() {
        MyInfoDetailActivity screen = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
        // opened removes the started intent, so the second click below starts a fresh request,
        // which is answered with a new number.
        assertEquals(BangdingshoujiActivity.class.getName(), opened(screen, R.id.telephone));
        screen.findViewById(R.id.telephone).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("number", "13900000000"));
        assertEquals("13900000000", ((TextView) screen.findViewById(R.id.text_phone)).getText().toString());
        assertEquals(MyCarManagerActivity.class.getName(), opened(screen, R.id.car_manager));
        assertEquals(EditPassWordActivity.class.getName(), opened(screen, R.id.modify_password));
        screen.findViewById(R.id.call_customer).performClick();
        TestBackend.press("确认");
        assertEquals("tel:10000000000", shadowOf(screen).getNextStartedActivity().getDataString());

        // With app_version at 1.0 the check must report the app as current; at 1.1 it must offer
        // the new version.
        backend.table("settings").get(0).put("app_version", "1.0");
        screen.findViewById(R.id.gengxin).performClick();
        TestBackend.waitFor(() -> toast().contains("当前版本已经是最新版本"));
        backend.table("settings").get(0).put("app_version", "1.1");
        screen.findViewById(R.id.gengxin).performClick();
        TestBackend.waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("发现新版本：1.1"));
        TestBackend.press("更新");
        TestBackend.waitFor(() -> "是否安装新的应用".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The update is expected to download as melranex.apk in external storage, with content,
        // before the install is confirmed.
        File downloaded = new File(android.os.Environment.getExternalStorageDirectory(), "melranex.apk");
        assertTrue(downloaded.length() > 0);
        TestBackend.press("确定");
        // The package built here is not signed like the installed app: it is refused and removed.
        assertTrue(toast().contains("安装包校验失败"));
        assertFalse(downloaded.exists());

        // A new screen is used for logout; confirming it must return to TiaozhuanAcitvity and
        // reset the app's user id to 0.
        MyInfoDetailActivity again = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
        again.findViewById(R.id.logout).performClick();
        TestBackend.press("确认");
        assertEquals(TiaozhuanAcitvity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, MelranexApplication.getdUserInfo().getUserid());
    }

    @Test
    public void afterRegistrationAndEditProfileTheEditsReachTheBackend() throws Exception {
        ModifyInfoForRegActivity reg = Robolectric.buildActivity(ModifyInfoForRegActivity.class).setup().get();
        // The gender chosen during registration is saved straight to the backend through
        // modifyinfo, and 0 must be stored as given.
        reg.findViewById(R.id.gender_label).performClick();
        Intent gender = shadowOf(reg).getNextStartedActivityForResult().intent;
        shadowOf(reg).receiveResult(gender, Activity.RESULT_OK, new Intent().putExtra("gender", "0"));
        TestBackend.waitForReply(backend, "/Api/User/modifyinfo");
        assertEquals(0, ((Number) user.get("gender")).intValue());
        changeAvatar(reg, R.id.my_pet_head_img, 1);
        // After the album upload, the toast is expected to contain the stored avatar path.
        TestBackend.waitFor(() -> toast().contains(String.valueOf(user.get("avatar"))));

        MyInfoEditActivity edit = Robolectric.buildActivity(MyInfoEditActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.modify_name_txt);
        EditText signature = edit.findViewById(R.id.modify_signature_txt);
        // Saving is validated in order: an empty name first, then an empty signature; only with
        // both filled does the screen save and finish.
        name.setText("");
        edit.findViewById(R.id.top_bar_save_btn).performClick();
        assertTrue(toast().contains("请填写您的昵称"));
        name.setText("小王");
        edit.findViewById(R.id.top_bar_save_btn).performClick();
        assertTrue(toast().contains("请填写您的签名"));
        signature.setText("爱车如命");
        edit.findViewById(R.id.top_bar_save_btn).performClick();
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("小王", user.get("nickname"));
        assertEquals("爱车如命", user.get("signature"));
        // Saved without touching the gender, a woman stays a woman.
        assertEquals(0, ((Number) user.get("gender")).intValue());
    }
}
