/*
 * Robolectric tests cover the account screens: SMS login, password change, avatar upload, and the
 * settings page, each run against a fresh backend. setUp clears the application's user so every
 * test starts logged out, and tests that need a user log in as user 1 themselves. Results are
 * checked in three places: the UI (toasts and started intents), backend tables, and the local
 * FinalDb database named imkakauser.
 */
package com.melranex.melranex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melranex.melranex.model.ChuxingAddressInfo;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.ui.EditAvatarActivity;
import com.melranex.melranex.ui.EditPassWordActivity;
import com.melranex.melranex.ui.MobileLoginActivity;
import com.melranex.melranex.ui.ShezhiActivity;
import com.melranex.melranex.ui.WebviewActivity;
import com.melranex.melranex.utils.PreferencesManager;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static com.melranex.melranex.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RideAccountTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Without this, a user left on the application singleton by an earlier test would make
        // this test start logged in.
        MelranexApplication.setUserInfo(null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void smsLoginWithTheCodeTheBackendSent() {
        MobileLoginActivity screen = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        // An empty number is rejected at once with a toast. The format error is waited for rather
        // than asserted immediately, so the test allows it to appear after asynchronous work.
        screen.findViewById(R.id.getcode).performClick();
        assertTrue(toast().contains("请填写手机号码"));
        type(screen, R.id.mobile, "123");
        screen.findViewById(R.id.getcode).performClick();
        TestBackend.waitFor(() -> toast().contains("手机号码格式不正确"));

        // After login, user 1 is stored in three places: on the application, in the preferences,
        // and as a single row in FinalDb.
        TestBackend.smsLogin(backend, screen, "13800138000");
        assertEquals(1, MelranexApplication.getUserInfo().getUserid());
        assertEquals(1, PreferencesManager.getInstance(screen).getLoginUserid());
        assertEquals(1, FinalDb.create(screen, "imkakauser", false).findAll(UserInfo.class).size());
    }

    @Test
    public void changePasswordChecksThenUsesTheSmsCode() {
        TestBackend.login(backend, 1);
        MelranexApplication.getUserInfo().setMobile("13800138000");
        EditPassWordActivity screen = Robolectric.buildActivity(EditPassWordActivity.class).setup().get();
        // The code "1" is not a real code. The mismatch between the two passwords is reported
        // before any code is checked.
        type(screen, R.id.code, "1");
        type(screen, R.id.user_pass, "abcdef");
        type(screen, R.id.confirm_password, "abcdeg");
        screen.findViewById(R.id.submit).performClick();
        assertTrue(toast().contains("两次输入的密码不一致"));

        screen.findViewById(R.id.getcode).performClick();
        // Asking for a code makes the backend record one in smsCodes under the user's mobile
        // number; the test reads it from there.
        TestBackend.waitFor(() -> backend.smsCodes.containsKey("13800138000"));
        type(screen, R.id.code, backend.smsCodes.get("13800138000"));
        type(screen, R.id.confirm_password, "abcdef");
        screen.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(screen::isFinishing);
        // The users row ends up holding exactly the typed string.
        assertEquals("abcdef", backend.find("users", "userid", 1).get("password"));
    }

    @Test
    public void changeAvatarUploadsThePickedPicture() throws Exception {
        TestBackend.login(backend, 1);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        EditAvatarActivity screen = Robolectric.buildActivity(EditAvatarActivity.class).setup().get();
        screen.findViewById(R.id.choose).performClick();
        // The choose button starts a picker for a result. The test answers with a file Uri instead
        // of running a picker.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestBackend.waitFor(() -> backend.files.size() == 1);
        // The users row's avatar value is the key under which the 4 uploaded bytes are stored in
        // backend.files. The app's in-memory user picks up the same value only later, which is why
        // that check is a wait.
        String url = (String) backend.find("users", "userid", 1).get("avatar");
        assertEquals(4, backend.files.get(url).length);
        TestBackend.waitFor(() -> url.equals(MelranexApplication.getUserInfo().getAvatar()));
    }

    @Test
    public void settingsClearHistoryAndOpenPages() {
        // Adds a history entry to the same FinalDb the settings screen clears. The clear only
        // happens after the confirmation dialog's positive button is pressed.
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "imkakauser", false);
        ChuxingAddressInfo place = new ChuxingAddressInfo();
        place.setName("家");
        db.save(place);
        ShezhiActivity screen = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        screen.findViewById(R.id.qingkongdizhilishi).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> db.findAll(ChuxingAddressInfo.class).isEmpty());

        // Two settings entries are checked: one opens the password screen, the other opens
        // WebviewActivity with the title passed as an extra.
        screen.findViewById(R.id.xiugaimima).performClick();
        assertEquals(EditPassWordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.yinsizhence).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
    }
}
