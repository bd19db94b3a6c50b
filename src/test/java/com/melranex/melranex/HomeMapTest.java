/*
 * Drives the home map, the navigation drawer, instant messages and the message list. The backend
 * starts per test with no user, and each test logs in itself where it needs to, so the logged-out
 * flow starts clean. Timed work on the main looper is moved along by later(). Screens from home()
 * are kept in SCREENS and destroyed after each test, before the backend stops. pickDestination
 * answers the destination picker directly, and openMenu drives a row's swipe menu through repeated
 * layout and scroll steps.
 */
package com.melranex.melranex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.melranex.melranex.model.ChatMsg;
import com.melranex.melranex.ui.ChuxingAddorderResultsActivity;
import com.melranex.melranex.ui.ChuxingOrderInfoActivity;
import com.melranex.melranex.ui.MainActivity;
import com.melranex.melranex.ui.PositionEndActivity;
import com.melranex.melranex.ui.MessageActivity;
import com.melranex.melranex.ui.MobileLoginActivity;
import com.melranex.melranex.ui.OrdersActivity;
import com.melranex.melranex.ui.TiaozhuanAcitvity;
import com.melranex.melranex.ui.UserPassengerActivity;
import com.melranex.melranex.ui.WebviewActivity;
import com.melranex.melranex.utils.UserManager;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static com.melranex.melranex.TestBackend.text;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {
    private Backend backend;
    /**
     * Filled only by home() and emptied in tearDown. Static, so it lives across test instances.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> SCREENS = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Starts every test logged out; tests that need a user call TestBackend.login themselves.
        MelranexApplication.setUserInfo(null);
        // Location permission is granted up front so the map can get the fix that home() waits
        // for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> screen : SCREENS) {
            // pause, stop and destroy must run in this order on a resumed screen.
            screen.pause().stop().destroy();
        }
        // Cleared so the next test never destroys these screens a second time.
        SCREENS.clear();
        backend.stop();
    }

    private static void later(long ms) {
        // idleFor advances the main looper's clock by ms and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Picks 北站 in the destination picker. */
    private static void pickDestination(MainActivity screen) {
        screen.findViewById(R.id.toaddress).performClick();
        // Pops the destination request so receiveResult can answer it with the matching request
        // code.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // All position values go in as strings, including latitude and longitude; province, city
        // and district are empty.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("pos_name", "北站").putExtra("pos_address", "北站")
                .putExtra("pos_lat", "22.56").putExtra("pos_lng", "114.02").putExtra("pos_province", "").putExtra("pos_city", "").putExtra("pos_district", ""));
        // Cleared so a test's next getNextStartedActivity sees only screens started after the
        // pick.
        shadowOf(screen).clearNextStartedActivities();
    }

    /** Swipes the row's menu open, as a finger would. */
    private static void openMenu(RecyclerView list, int row) {
        for (int i = 0; i < 10; i++) {
            // Each 100 ms step lays the list out at 480x800 so its children exist, then lets the
            // row advance any scroll.
            later(100);
            list.measure(480, 800);
            list.layout(0, 0, 480, 800);
            list.getChildAt(row).computeScroll();
        }
        ((com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView) list).smoothOpenRightMenu(row);
        for (int i = 0; i < 10; i++) {
            later(100);
            list.getChildAt(row).computeScroll();
        }
    }

    /** The home map, once its location fix has set the start. */
    private static MainActivity home() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SCREENS.add(controller);
        MainActivity screen = controller.get();
        // 1100 ms of looper time lets the location fix arrive. The test then waits until the start
        // field shows its latitude.
        later(1100);
        TestBackend.waitFor(() -> text(screen, R.id.fromaddress).contains("22.543527"));
        return screen;
    }

    @Test
    public void callACarFromTheMapCentre() {
        TestBackend.login(backend, 1);
        MainActivity screen = home();
        screen.findViewById(R.id.jiaoche_btn).performClick();
        // Without a destination, ordering is refused with a prompt.
        assertTrue(toast().contains("请设置目的地"));

        screen.findViewById(R.id.reservationtime_box).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(10);
        // Accepting the time dialog unchanged picks the immediate option.
        assertEquals("现在出发", text(screen, R.id.reservationtime_text));
        screen.findViewById(R.id.passenger_box).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UserPassengerActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("passenger_name", "李四").putExtra("passenger_mobile", "13600136000"));
        // The passenger picker's answer fills the passenger name at once.
        assertEquals("李四", text(screen, R.id.passenger_name_text));

        // Gives the nearby-car refresh time. The wait below ends once a marker is titled with the
        // seeded plate.
        later(1600);
        MapView map = screen.findViewById(R.id.map);
        TestBackend.waitFor(() -> {
            for (Marker marker : map.getMap().getMapScreenMarkers()) {
                if ("粤B12345".equals(marker.getTitle())) {
                    return true;
                }
            }
            return false;
        });
        pickDestination(screen);
        // After a destination is picked, the price estimate appears and the order button is
        // enabled again; both are awaited.
        TestBackend.waitFor(() -> text(screen, R.id.routecost_text).startsWith("预估价格") && screen.findViewById(R.id.jiaoche_btn).isEnabled());
        screen.findViewById(R.id.jiaoche_btn).performClick();
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent dispatch = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChuxingAddorderResultsActivity.class.getName(), dispatch.getComponent().getClassName());
        assertEquals(3, dispatch.getIntExtra("order_id", 0));
        // Ordering opens the dispatch screen for order 3 and clears the destination field.
        assertEquals("", text(screen, R.id.toaddress));

        PositionEndActivity picker = Robolectric.buildActivity(PositionEndActivity.class).setup().get();
        ListView history = picker.findViewById(R.id.listView1);
        // The ordered destination is recorded and shows at position 1 of the picker's history
        // list.
        assertEquals("北站", ((com.amap.api.services.core.PoiItem) history.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void loggedOutOrderOpensLoginAndEmptyNicknameAsksForTheProfile() {
        MainActivity out = home();
        pickDestination(out);
        out.findViewById(R.id.jiaoche_btn).performClick();
        // Logged out, ordering opens the login screen instead.
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        TestBackend.login(backend, 1);
        // An empty nickname makes the next order ask for a profile name first.
        MelranexApplication.getUserInfo().setNickname("");
        out.findViewById(R.id.jiaoche_btn).performClick();
        AlertDialog profile = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = profile.findViewById(R.id.user_nickname);
        name.setText("王");
        profile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(10);
        // A one-character name is refused, and the dialog appears again on the next order tap.
        assertTrue(toast().contains("请填写姓名"));
        out.findViewById(R.id.jiaoche_btn).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) again.findViewById(R.id.user_nickname)).setText("王小明");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An accepted name is written to the user's row on the backend.
        TestBackend.waitFor(() -> "王小明".equals(backend.find("users", "userid", 1).get("nickname")));
    }

    @Test
    public void unfinishedTripPromptAndRideConfig() {
        TestBackend.login(backend, 1);
        // Cleared so the wait below proves the ride config is loaded again.
        MelranexApplication.UserChuxingConfig = null;
        MainActivity screen = home();
        // 3100 ms lets the unfinished-trip check run. Its dialog's positive button opens that
        // trip, order 2.
        later(3100);
        TestBackend.waitFor(() -> MelranexApplication.UserChuxingConfig != null && ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(10);
        Intent trip = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChuxingOrderInfoActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(2, trip.getIntExtra("order_id", 0));
    }

    @Test
    public void drawerShowsTheUserOpensItemsAndLogsOut() {
        TestBackend.login(backend, 1);
        MainActivity screen = home();
        NavigationView nav = screen.findViewById(R.id.nav_view);
        assertEquals("测试用户，欢迎回来！", ((TextView) nav.getHeaderView(0).findViewById(R.id.username)).getText().toString());
        // The drawer header shows the logged-in user's greeting and level.
        assertEquals("等级：黄金会员", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_dengji)).getText().toString());
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_1));
        assertEquals(OrdersActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_7));
        assertEquals(WebviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // nav_1 opens orders and nav_7 a web page; nav_8 asks for confirmation before logging out.
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_8));
        later(10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(TiaozhuanAcitvity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, MelranexApplication.getInstance().getUserid());
        // Logging out finishes the screen, opens TiaozhuanAcitvity, zeroes the user id and removes
        // the token on the backend.
        assertNull(backend.find("users", "userid", 1).get("token"));
    }

    @Test
    public void anInstantMessageIsNotifiedAndStored() {
        TestBackend.login(backend, 1);
        home();
        // The messaging client must be online before another user sends, or the message could be
        // missed.
        TestBackend.waitFor(() -> UserManager.getInstance().getStatus() == MIMCConstant.OnlineStatus.ONLINE);
        MIMCUser peer = MIMCUser.newInstance(UserManager.APP_ID, "K2000");
        peer.login();
        // A second user, K2000, sends text to K1000.
        peer.sendMessage("K1000", "司机已到达".getBytes(StandardCharsets.UTF_8));
        Context app = RuntimeEnvironment.getApplication();
        // Each check opens the "imkakauser" database and waits for the message to be stored there.
        TestBackend.waitFor(() -> !FinalDb.create(app, "imkakauser", false).findAll(ChatMsg.class).isEmpty());
        assertEquals("司机已到达", FinalDb.create(app, "imkakauser", false).findAll(ChatMsg.class).get(0).getContent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the incoming message.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void messagesListReadDeleteAndOpen() {
        TestBackend.login(backend, 1);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper) list.getAdapter()).getOriginAdapter();
        // Kept to compare by identity: a new list object means a reply has replaced the rows.
        Object loaded = rows.getData();
        // Until a refresh's reply is in, a tap still opens the row it shows.
        screen.Refresh();
        list.measure(480, 800);
        // A layout pass at 480x800 creates the row views before one of them is tapped.
        list.layout(0, 0, 480, 800);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        assertEquals(WebviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The refresh is complete once the data list object has been replaced.
        TestBackend.waitFor(() -> rows.getData() != loaded);
        Object shown = rows.getData();
        openMenu(list, 2);
        ViewGroup menu = list.getChildAt(2).findViewById(R.id.swipe_right);
        // The first menu button marks the message as read.
        menu.getChildAt(0).performClick();
        // Reading reloads page 1: the rows are replaced once the reply is in.
        TestBackend.waitFor(() -> "1".equals(Backend.text(backend.find("messages", "id", 1).get("isread"))) && rows.getData() != shown);
        openMenu(list, 2);
        menu = list.getChildAt(2).findViewById(R.id.swipe_right);
        // The second menu button deletes, after a confirmation dialog.
        menu.getChildAt(1).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row must be gone from the backend and the list must drop from 3 rows to 2.
        TestBackend.waitFor(() -> backend.find("messages", "id", 1) == null && list.getAdapter().getItemCount() == 2);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
    }
}
