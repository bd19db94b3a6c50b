/*
 * Robolectric tests of the account screens: registering, resetting a password, binding a phone,
 * editing name and gender, and sharing or redeeming a share code. Each test gets a backend from
 * TestBackend.start in setUp and stops it in tearDown. In between, a test drives screens by typing
 * into fields and clicking views, and reads back the toasts they show. It waits for finished
 * screens or backend state before asserting on backend tables, the local FinalDb user table and
 * result intents.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.ui.BangdingshoujiActivity;
import com.melranex.melranex.ui.FenXiangCodeActivity;
import com.melranex.melranex.ui.ForgotPasswordActivity;
import com.melranex.melranex.ui.ModifyGenderActivity;
import com.melranex.melranex.ui.ModifyNameActivity;
import com.melranex.melranex.ui.ModifyPhoneActivity;
import com.melranex.melranex.ui.RegisterActivity;
import com.melranex.melranex.ui.RegisterPhoneActivity;
import com.melranex.melranex.ui.UseFenXiangCodeActivity;
import com.melranex.melranex.utils.PreferencesManager;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

import static com.melranex.melranex.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Taps the button and returns the toast it shows. */
    private static String tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return toast();
    }

    @Test
    public void registerWithTheSmsCode() {
        RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        // Validation runs before any request: an empty number gives the enter-number prompt, and a
        // short one, "1234", gives the format prompt.
        assertTrue(tap(phone, R.id.top_bar_next_btn).contains("请输入您的手机号"));
        type(phone, R.id.register_phone_edt, "1234");
        assertTrue(tap(phone, R.id.top_bar_next_btn).contains("手机号码格式不正确"));
        type(phone, R.id.register_phone_edt, "13600136000");
        phone.findViewById(R.id.top_bar_next_btn).performClick();
        // The test expects the code issued for this number to be recorded by the backend by the
        // time the screen finishes.
        TestBackend.waitFor(phone::isFinishing);
        String sent = backend.smsCodes.get("13600136000");

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_phone_edt, "13600136000");
        // The register screen checks its fields in a fixed order: code, password, real name, then
        // the agreement box. Each tap shows the prompt for the first one missing.
        assertTrue(tap(register, R.id.next).contains("请填写验证码"));
        // Picks a code that surely differs from the sent one: "111111" when the sent code is
        // "000000", otherwise "000000".
        type(register, R.id.register_verify_code_edt, "000000".equals(sent) ? "111111" : "000000");
        assertTrue(tap(register, R.id.next).contains("请填写密码"));
        type(register, R.id.register_verify_pwd_edt, "secret1");
        assertTrue(tap(register, R.id.next).contains("请填写真实姓名"));
        type(register, R.id.nicheng, "王五");
        assertTrue(tap(register, R.id.next).contains("必须阅读并同意"));
        register.findViewById(R.id.CheckBox1).performClick();
        register.findViewById(R.id.next).performClick();
        // With every field filled, the request reaches the backend, which rejects the wrong code.
        TestBackend.waitFor(() -> toast().contains("验证码错误"));
        type(register, R.id.register_verify_code_edt, sent);
        register.findViewById(R.id.next).performClick();
        TestBackend.waitFor(register::isFinishing);
        // The saved user is read from the local database the app writes. It must match the
        // registered number, the default grade and the logged-in id in preferences.
        UserInfo saved = FinalDb.create(register, "imkakauser", true).findAll(UserInfo.class).get(0);
        assertEquals("13600136000", saved.getMobile());
        assertEquals("普通会员", saved.getGrade());
        assertEquals(saved.getUserid(), PreferencesManager.getInstance(register).getLoginUserid());
        assertEquals("secret1", backend.find("users", "mobile", "13600136000").get("password"));
        // No log line may contain the plain password.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("secret1")));
    }

    @Test
    public void resetPasswordBySmsCode() {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        assertTrue(tap(screen, R.id.huoquyanzhengma).contains("请填写手机号码"));
        type(screen, R.id.mobile, "13800138000");
        screen.findViewById(R.id.huoquyanzhengma).performClick();
        // The backend, not the screen, is checked for the issued code, and that code is then typed
        // into the form.
        TestBackend.waitFor(() -> backend.smsCodes.containsKey("13800138000"));
        type(screen, R.id.yanzhengma, backend.smsCodes.get("13800138000"));
        type(screen, R.id.password, "newpass");
        screen.findViewById(R.id.tijiaoanniu).performClick();
        TestBackend.waitFor(screen::isFinishing);
        // The assertion ties this number to seeded user 1, whose password must now be the new one.
        assertEquals("newpass", backend.find("users", "userid", 1).get("password"));
    }

    @Test
    public void bindANewPhone() {
        // Binding needs a logged-in user; user 1 is used, and its mobile is checked at the end.
        TestBackend.login(backend, 1);
        BangdingshoujiActivity screen = Robolectric.buildActivity(BangdingshoujiActivity.class).setup().get();
        type(screen, R.id.mobile, "13500135000");
        // Submitting before requesting a code gives the enter-code prompt.
        assertTrue(tap(screen, R.id.tijiaoanniu).contains("请填写验证码"));
        screen.findViewById(R.id.huoquyanzhengma).performClick();
        TestBackend.waitFor(() -> backend.smsCodes.containsKey("13500135000"));
        type(screen, R.id.yanzhengma, backend.smsCodes.get("13500135000"));
        screen.findViewById(R.id.tijiaoanniu).performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("13500135000", backend.find("users", "userid", 1).get("mobile"));
    }

    @Test
    public void nameAndGenderEditorsHandTheirValuesBack() {
        ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class, new Intent().putExtra("nickname", "老王")).setup().get();
        type(name, R.id.name, "");
        // An emptied name is refused with the enter-nickname prompt.
        assertTrue(tap(name, R.id.top_bar_next_btn).contains("请输入你的昵称"));
        type(name, R.id.name, "小王");
        name.findViewById(R.id.top_bar_next_btn).performClick();
        // The editor hands the new name back as the result's nickname extra.
        assertEquals("小王", shadowOf(name).getResultIntent().getStringExtra("nickname"));

        ModifyGenderActivity gender = Robolectric.buildActivity(ModifyGenderActivity.class, new Intent().putExtra("gender", "男")).setup().get();
        gender.findViewById(R.id.female).performClick();
        // Picking female on a screen opened with "男" returns "0" as the gender extra.
        assertEquals("0", shadowOf(gender).getResultIntent().getStringExtra("gender"));

        ModifyPhoneActivity phone = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        phone.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        // The toolbar home item closes the phone editor.
        assertTrue(phone.isFinishing());
    }

    @Test
    public void shareMyCodeAndRedeemAnother() {
        TestBackend.login(backend, 1);
        // Sets a nickname on the logged-in user before the share screen opens.
        MelranexApplication.getUserInfo().setNickname("测试用户");
        FenXiangCodeActivity share = Robolectric.buildActivity(FenXiangCodeActivity.class).setup().get();
        // The share screen loads user 1's code from the backend; the test waits until it shows
        // K1000.
        TestBackend.waitFor(() -> "K1000".contentEquals(((TextView) share.findViewById(R.id.code)).getText()));
        share.findViewById(R.id.fenxiang).performClick();
        // The share dialog's first item sends a share request, recorded in WXAPIFactory.SENT, and
        // the newest one must carry the code in its description.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestBackend.waitFor(() -> !WXAPIFactory.SENT.isEmpty());
        SendMessageToWX.Req sent = WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertTrue(sent.message.description.contains("K1000"));

        UseFenXiangCodeActivity redeem = Robolectric.buildActivity(UseFenXiangCodeActivity.class).setup().get();
        assertTrue(tap(redeem, R.id.fenxiang).contains("请输入分享码"));
        type(redeem, R.id.code, "K1000");
        redeem.findViewById(R.id.fenxiang).performClick();
        // Redeeming one's own code is refused with a toast. K2000, a code that is not the user's
        // own, succeeds and adds exactly one redemption row.
        TestBackend.waitFor(() -> toast().contains("不能使用自己的分享码"));
        type(redeem, R.id.code, "K2000");
        redeem.findViewById(R.id.fenxiang).performClick();
        TestBackend.waitFor(redeem::isFinishing);
        assertEquals(1, backend.table("share_redemptions").size());
    }
}
