/*
 * Covers start-up and the main tabs against the test backend: the launcher's route to login or
 * tabs, password and SMS login, the home, news, discover, ranking and me tabs, the three-step
 * password reset, the message list and a push tap. Each test starts a fresh backend and clears the
 * logged-in user, so a test begins logged out unless it calls TestBackend.login. Helpers find a
 * tab's fragment in either fragment manager, read views from framework or support fragments, and
 * name the screen an activity started. launch replays a cold start and returns the class the
 * router opened, which is how the tests check that a saved login skips the login screen.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.ui.AppSplashActivity;
import com.melranex.melranex.ui.ChuxingMainActivity;
import com.melranex.melranex.ui.ChuxingOrderInfoActivity;
import com.melranex.melranex.ui.ForgotStep1Activity;
import com.melranex.melranex.ui.ForgotStep2Activity;
import com.melranex.melranex.ui.ForgotStep3Activity;
import com.melranex.melranex.ui.LoginUsernameActivity;
import com.melranex.melranex.ui.MainTabActivity;
import com.melranex.melranex.ui.MessageListActivity;
import com.melranex.melranex.ui.MobileLoginActivity;
import com.melranex.melranex.ui.OrderDetailsPublicActivity;
import com.melranex.melranex.ui.PopupPushActivity;
import com.melranex.melranex.ui.TiaozhuanAcitvity;
import com.melranex.melranex.ui.WebviewActivity;
import com.melranex.melranex.ui.fragment.DongtaiFragment;
import com.melranex.melranex.ui.fragment.FaxianFragment;
import com.melranex.melranex.ui.fragment.IndexFragment;
import com.melranex.melranex.ui.fragment.PaihangbangFragment;
import com.melranex.melranex.ui.fragment.UserCenterFragment;
import com.melranex.melranex.utils.PreferencesManager;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import backend.Backend;

import static com.melranex.melranex.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTabsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        MelranexApplication.setUserInfo(null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Takes the next started intent off the queue. It throws NullPointerException if nothing was
     * started.
     */
    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Searches the framework fragment manager for a fragment of the given type. If none is found,
     * it returns the support manager's first fragment unchecked, so a wrong type shows up as a
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T> T page(MainTabActivity tabs, Class<T> type) {
        for (Fragment f : tabs.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return (T) tabs.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Accepts either a framework or a support fragment. The fragment's view must already exist, or
     * the findViewById call throws NullPointerException.
     */
    private static View view(Object fragment, int id) {
        View root = fragment instanceof Fragment ? ((Fragment) fragment).getView() : ((android.support.v4.app.Fragment) fragment).getView();
        return root.findViewById(id);
    }

    private MainTabActivity tabs() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestBackend.waitFor(() -> true);
        return tabs;
    }

    /** Starts from the launcher: the splash hands over to the router, whose choice is returned. */
    private static String launch() {
        // The in-memory user is cleared before onCreate runs again. So any login the router sees
        // must come from what was saved, as on a cold start.
        MelranexApplication app = (MelranexApplication) RuntimeEnvironment.getApplication();
        MelranexApplication.setUserInfo(null);
        app.onCreate();
        Robolectric.buildActivity(AppSplashActivity.class).setup();
        // Idles the main looper so the splash's posted hand-off runs. The router's intent is then
        // taken from the application, not from the splash activity.
        ShadowLooper.idleMainLooper();
        Intent router = shadowOf(app).getNextStartedActivity();
        TiaozhuanAcitvity splash = Robolectric.buildActivity(TiaozhuanAcitvity.class, router).setup().get();
        // Advances the looper by one second so that work the router has scheduled within that time
        // runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return next(splash);
    }

    @Test
    public void theLauncherReachesTheTabsAfterAPasswordOrSmsLogin() {
        // With no saved login, the router picks the password login screen. After logging in, the
        // same launch picks the tabs and restores user 1.
        assertEquals(LoginUsernameActivity.class.getName(), launch());
        LoginUsernameActivity login = Robolectric.buildActivity(LoginUsernameActivity.class).setup().get();
        type(login, R.id.login_user_name, "13800138000");
        type(login, R.id.login_user_pwd, "123456");
        login.findViewById(R.id.loginbtn).performClick();
        TestBackend.waitFor(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(), launch());
        assertEquals(1, MelranexApplication.getUserInfo().getUserid());
        tabs();
        // Once shown, the tabs are expected to publish the location's latitude to the application.
        TestBackend.waitFor(() -> MelranexApplication.getLatitude().equals("22.543527"));

        // An SMS login with a second number replaces the saved user, so the next launch restores
        // that user's nickname.
        TestBackend.smsLogin(backend, Robolectric.buildActivity(MobileLoginActivity.class).setup().get(), "13900139000");
        assertEquals(MainTabActivity.class.getName(), launch());
        assertEquals("第二用户", MelranexApplication.getUserInfo().getNickname());
    }

    @Test
    public void passwordLoginChecksThenOpensTheTabs() {
        LoginUsernameActivity login = Robolectric.buildActivity(LoginUsernameActivity.class).setup().get();
        // Checks run in this order: empty phone, bad format (five digits), empty password. After
        // that, a wrong password reaches the backend and is refused there.
        login.findViewById(R.id.loginbtn).performClick();
        assertTrue(toast().contains("请输入手机号码"));
        type(login, R.id.login_user_name, "12345");
        login.findViewById(R.id.loginbtn).performClick();
        assertTrue(toast().contains("手机号码格式不正确"));
        type(login, R.id.login_user_name, "13800138000");
        login.findViewById(R.id.loginbtn).performClick();
        assertTrue(toast().contains("请输入密码"));
        type(login, R.id.login_user_pwd, "wrong");
        login.findViewById(R.id.loginbtn).performClick();
        TestBackend.waitFor(() -> toast().contains("手机号码或密码错误"));
        type(login, R.id.login_user_pwd, "123456");
        login.findViewById(R.id.loginbtn).performClick();
        TestBackend.waitFor(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(), next(login));
        // A good login saves the user id in preferences and one UserInfo row in the imkakauser
        // database. A fresh login screen then goes straight on to the tabs.
        assertEquals(1, PreferencesManager.getInstance(login).getLoginUserid());
        assertEquals(1, FinalDb.create(login, "imkakauser", true).findAll(UserInfo.class).size());

        LoginUsernameActivity again = Robolectric.buildActivity(LoginUsernameActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), next(again));
    }

    @Test
    public void homeLoadsConfigTilesNeedLoginAndPromptsTheUnfinishedTrip() throws Exception {
        ActivityController<MainTabActivity> shown = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity tabs = shown.get();
        IndexFragment home = page(tabs, IndexFragment.class);
        // The home banner gallery is ready once its container holds one child. After pause and
        // resume it must still hold exactly one, so the banners are replaced, not stacked.
        TestBackend.waitFor(() -> ((ViewGroup) view(home, R.id.xiangcetuji)).getChildCount() == 1);
        // Resumed again, the home shows the new banners in place of the old ones.
        backend.calls.clear();
        // calls was cleared first, so waitForReply sees the config request made by this resume and
        // not the one from the first start.
        shown.pause().resume();
        TestBackend.waitForReply(backend, "/api/Chuxing/chuxingconfig");
        assertEquals(1, ((ViewGroup) view(home, R.id.xiangcetuji)).getChildCount());
        // While logged out, the trip tile sends the user to login instead.
        view(home, R.id.chuxing_1).performClick();
        assertEquals(LoginUsernameActivity.class.getName(), next(tabs));

        TestBackend.login(backend, 1);
        MainTabActivity mine = tabs();
        IndexFragment myHome = page(mine, IndexFragment.class);
        // The wait spinner is an AlertDialog too; the prompt comes after it.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // Accepting the unfinished-trip prompt must open the details of trip order 2. That screen
        // is started from the application context, so it is read from there.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent trip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChuxingOrderInfoActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(2, trip.getIntExtra("order_id", 0));
        // Once logged in, the same tile opens the trip main screen.
        view(myHome, R.id.chuxing_1).performClick();
        assertEquals(ChuxingMainActivity.class.getName(), next(mine));

        // Replies that come after the home is left show nothing.
        CountDownLatch left = new CountDownLatch(1);
        // The route blocks until the latch opens, so its reply can only come after the next tabs
        // screen has gone through pause, stop and destroy.
        backend.route("/api/chuxing/getUnfinishedOrder", req -> {
            left.await();
            return Backend.reply(true, "2", null);
        });
        // The screen is built and fully torn down before the latch is released.
        Robolectric.buildActivity(MainTabActivity.class).setup().pause().stop().destroy();
        left.countDown();
        TestBackend.waitForReply(backend, "/api/chuxing/getUnfinishedOrder");
    }

    @Test
    public void newsDiscoverRankingAndMeTabs() {
        TestBackend.login(backend, 1);
        MainTabActivity tabs = tabs();
        DongtaiFragment news = page(tabs, DongtaiFragment.class);
        ListView events = (ListView) view(news, R.id.pull_refresh_list);
        // The news list is ready once its adapter exists and holds the two events. Tapping
        // position 0 opens the first event's page.
        TestBackend.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);
        events.performItemClick(null, 0, 0);
        assertEquals("https://api.service.example/events/1", shadowOf(tabs).getNextStartedActivity().getStringExtra("url"));

        FaxianFragment discover = page(tabs, FaxianFragment.class);
        view(discover, R.id.ac_4).performClick();
        // The discover tile's URL carries the logged-in user id.
        assertTrue(shadowOf(tabs).getNextStartedActivity().getStringExtra("url").contains("/sijijiameng/userid/1"));

        // The ranking fragment is looked up only after tab 2 is selected.
        tabs.select(2);
        TestBackend.waitFor(() -> true);
        PaihangbangFragment ranking = page(tabs, PaihangbangFragment.class);
        ListView orders = (ListView) view(ranking, R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(orders) >= 4);
        int all = orders.getAdapter().getCount();
        // Choosing the xiamnshiyoutu menu item is expected to drop exactly one order from the
        // list.
        ranking.onMenuItemClick(new RoboMenuItem(R.id.xiamnshiyoutu));
        TestBackend.waitFor(() -> orders.getAdapter().getCount() == all - 1);
        orders.performItemClick(null, 1, 0);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OrderDetailsPublicActivity.class.getName(), open.getComponent().getClassName());

        UserCenterFragment me = page(tabs, UserCenterFragment.class);
        // contentEquals compares with the view's CharSequence directly, so the text need not be a
        // String.
        TestBackend.waitFor(() -> "测试用户".contentEquals(((TextView) view(me, R.id.xingming)).getText()));
        view(me, R.id.zucherenzheng).performClick();
        // Checked by class name string, with no class reference.
        assertEquals("com.melranex.melranex.ui.RentalAuthIndexActivity", next(tabs));
    }

    @Test
    public void forgotPasswordInThreeStepsThenLogin() {
        ForgotStep1Activity step1 = Robolectric.buildActivity(ForgotStep1Activity.class).setup().get();
        step1.findViewById(R.id.next).performClick();
        // An empty phone is refused before step 2 opens.
        assertTrue(toast().contains("号码不能为空"));
        type(step1, R.id.forget_phone_edt, "13800138000");
        step1.findViewById(R.id.next).performClick();
        TestBackend.waitFor(step1::isFinishing);
        Intent toStep2 = shadowOf(step1).getNextStartedActivity();
        ForgotStep2Activity step2 = Robolectric.buildActivity(ForgotStep2Activity.class, toStep2).setup().get();
        // The code the backend recorded for this number is typed in, so step 2 checks against what
        // was sent.
        type(step2, R.id.forgot_verify_code_edt, backend.smsCodes.get("13800138000"));
        step2.findViewById(R.id.next).performClick();
        TestBackend.waitFor(step2::isFinishing);
        ForgotStep3Activity step3 = Robolectric.buildActivity(ForgotStep3Activity.class, shadowOf(step2).getNextStartedActivity()).setup().get();
        type(step3, R.id.forget_pwd_edt, "abc123");
        type(step3, R.id.forget_pwd_verify_edt, "abc124");
        step3.findViewById(R.id.next).performClick();
        // A confirmation that differs (abc124) is refused. The matching abc123 saves the new
        // password, and the login that follows uses it.
        assertTrue(toast().contains("两次密码输入不一样"));
        type(step3, R.id.forget_pwd_verify_edt, "abc123");
        step3.findViewById(R.id.next).performClick();
        TestBackend.waitFor(step3::isFinishing);

        LoginUsernameActivity login = Robolectric.buildActivity(LoginUsernameActivity.class).setup().get();
        type(login, R.id.login_user_name, "13800138000");
        type(login, R.id.login_user_pwd, "abc123");
        login.findViewById(R.id.loginbtn).performClick();
        TestBackend.waitFor(login::isFinishing);
    }

    @Test
    public void messagesListOpenAndMarkAllRead() {
        TestBackend.login(backend, 1);
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 3);
        list.performItemClick(null, 1, 0);
        assertEquals(WebviewActivity.class.getName(), next(screen));
        // The add menu item asks to mark every message as read. After it is confirmed, message 1
        // is stored with isread 1, which Backend.text reads as a string.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> toast().contains("操作成功"));
        assertEquals("1", Backend.text(backend.find("messages", "id", 1).get("isread")));
    }

    @Test
    public void pushTapLandsOnTheSplash() {
        // A push tap carrying a title, summary and type opens the router and closes itself.
        Intent tap = new Intent().putExtra("title", "新消息").putExtra("summary", "您有新的报价").putExtra("type", "order");
        PopupPushActivity push = Robolectric.buildActivity(PopupPushActivity.class, tap).setup().get();
        assertEquals(TiaozhuanAcitvity.class.getName(), next(push));
        assertTrue(push.isFinishing());
    }
}
