/*
 * Drives the ride-booking screens under Robolectric against a local test backend, checking both
 * what the screens show and the order rows the backend stores. Each test starts the backend, logs
 * in user 1 and sets the application's current location before any screen opens, so every screen
 * starts from one known position. Screens opened through open are kept and torn down after the
 * test, before the backend stops. The helpers act for the user: pick answers the picker a tap
 * starts, pickTime takes the time dialog's first choice, and placedOrder waits for the screen to
 * finish and loads the stored order its result screen names.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.melranex.melranex.model.AmapLocation;
import com.melranex.melranex.model.ChuxingAddress;
import com.melranex.melranex.ui.ChuxingAddorderResultsActivity;
import com.melranex.melranex.ui.ChuxingMainActivity;
import com.melranex.melranex.ui.ChuxingXuanzedizhiActivity;
import com.melranex.melranex.ui.ChuxingYikoujiaActivity;
import com.melranex.melranex.ui.ChuxingYuyueActivity;
import com.melranex.melranex.ui.PositionJiesongStartActivity;
import com.melranex.melranex.ui.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.text;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so no test sees another test's orders or
     * call log.
     */
    private Backend backend;
    /**
     * Only screens opened through open land here; a screen built directly, as in
     * aScreenLeftBeforeItsRouteArrivesAsksNoFare, must be destroyed by the test itself.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Login takes the started backend, so start has to come first.
        TestBackend.login(backend, 1);
        // Set on the application singleton before any screen is built; the map-centre test waits
        // for "22.543527" in the from-address text, so that text and the latitude set here must
        // agree.
        AmapLocation here = new AmapLocation();
        here.setLat(22.543527);
        here.setLng(114.057939);
        MelranexApplication.getInstance().setmAmapLocation(here);
    }

    @After
    public void tearDown() {
        // Every opened screen is taken through pause, stop and destroy before the backend is
        // stopped below.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        backend.stop();
    }

    private <T extends Activity> T open(Class<T> type) {
        // setup() runs the whole start-up lifecycle, so the returned activity is already resumed
        // and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Taps the view, which starts a picker, and answers the picker with the result. */
    private static void pick(Activity screen, int id, Intent result) {
        // The tap must start an activity for result; if it starts none,
        // getNextStartedActivityForResult returns null and reading its intent throws.
        screen.findViewById(id).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Sends RESULT_OK with the given extras back to the screen as the answer to the exact
        // request it made.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result);
    }

    /**
     * Builds the extras a place picker returns: the name also serves as the address, coordinates
     * travel as strings, and province, city and district are left empty.
     */
    private static Intent place(String name, String lat, String lng) {
        return new Intent().putExtra("pos_name", name).putExtra("pos_address", name).putExtra("pos_lat", lat)
                .putExtra("pos_lng", lng).putExtra("pos_province", "").putExtra("pos_city", "").putExtra("pos_district", "");
    }

    private Map<String, Object> placedOrder(Activity screen) {
        // The screen finishes once the order is accepted; only then has it started the result
        // screen checked below.
        TestBackend.waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChuxingAddorderResultsActivity.class.getName(), next.getComponent().getClassName());
        // The order id comes from the result screen's extra, default 0 when absent; an order_id of
        // 5, for example, loads the chuxing_orders row whose id is 5.
        return backend.find("chuxing_orders", "id", next.getIntExtra("order_id", 0));
    }

    /** Picks the first day, hour and minute the open time dialog offers. */
    private static void pickTime(Activity screen) {
        screen.findViewById(R.id.yuyueshijian).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's wheels are left untouched, so confirming takes the first day, hour and
        // minute it offers.
        dialog.findViewById(R.id.button_get_info).performClick();
    }

    @Test
    public void rideNowFromTheMapCentreWithDriversEstimateAndOrder() {
        ChuxingMainActivity screen = open(ChuxingMainActivity.class);
        // The from-address shows the latitude set in setUp, so the screen has read the
        // application's location.
        TestBackend.waitFor(() -> text(screen, R.id.fromaddress).contains("22.543527"));
        TestBackend.waitFor(() -> text(screen, R.id.routecost_text).equals("10元起"));
        // The car-type popup appears asynchronously, so it is polled for before being read.
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow carTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        carTypes.getContentView().findViewById(R.id.chexing_btn_2).performClick();
        // Choosing the second car type changes the starting-price text, and the order placed below
        // must carry chexing "2".
        TestBackend.waitFor(() -> text(screen, R.id.routecost_text).equals("8元起"));
        MapView map = screen.findViewById(R.id.map);
        // Polls the map's on-screen markers until one carries the expected plate as its title.
        TestBackend.waitFor(() -> {
            for (Marker marker : map.getMap().getMapScreenMarkers()) {
                if ("粤B67890".equals(marker.getTitle())) {
                    return true;
                }
            }
            return false;
        });
        screen.findViewById(R.id.jiaoche_btn).performClick();
        // Without a destination the order button only shows a toast and places nothing.
        assertTrue(toast().contains("请设置目的地"));

        pick(screen, R.id.toaddress, place("北站", "22.56", "114.02"));
        // The estimate must read like "约23.45元" (digits, a point, two decimals) and the button
        // must be enabled again before ordering.
        TestBackend.waitFor(() -> text(screen, R.id.routecost_text).matches("约\\d+\\.\\d\\d元") && screen.findViewById(R.id.jiaoche_btn).isEnabled());
        screen.findViewById(R.id.jiaoche_btn).performClick();
        Map<String, Object> order = placedOrder(screen);
        assertEquals("2", order.get("chexing"));
        // elat is the latitude of the destination picked above, compared as a double.
        assertEquals(22.56, (Double) order.get("elat"), 1e-9);
        assertEquals("0", order.get("isreservation"));
    }

    @Test
    public void aScreenLeftBeforeItsRouteArrivesAsksNoFare() {
        ActivityController<ChuxingMainActivity> controller = Robolectric.buildActivity(ChuxingMainActivity.class).setup();
        ChuxingMainActivity screen = controller.get();
        TestBackend.waitFor(() -> text(screen, R.id.fromaddress).contains("22.543527"));
        // Lets every request the screen has sent so far get its reply, so the call log starts from
        // a quiet screen.
        TestBackend.waitForAllReplies();
        pick(screen, R.id.toaddress, place("北站", "22.56", "114.02"));
        controller.pause().stop().destroy();
        // Clearing the log after destroy means only requests sent by the destroyed screen are
        // checked; the estimate request must not be among them.
        backend.calls.clear();
        TestBackend.waitForAllReplies();
        assertFalse(backend.calls.contains("/Api/chuxing/estimatecost"));
    }

    @Test
    public void bookAheadNeedsATimeAndCarriesIt() {
        ChuxingYuyueActivity screen = open(ChuxingYuyueActivity.class);
        // Tapping the from-address before a time is chosen only shows a toast and opens no picker.
        screen.findViewById(R.id.fromaddress).performClick();
        assertTrue(toast().contains("请选择用车时间"));
        pickTime(screen);
        // The first day the dialog offers is today, so the label starts with "今天".
        assertTrue(text(screen, R.id.yuyueshijian).startsWith("今天"));
        pick(screen, R.id.fromaddress, place("家", "22.54", "114.05"));
        pick(screen, R.id.toaddress, place("北站", "22.56", "114.02"));
        TestBackend.waitFor(() -> text(screen, R.id.routecost_text).matches("约\\d+\\.\\d\\d元"));
        screen.findViewById(R.id.jiaoche_btn).performClick();
        Map<String, Object> order = placedOrder(screen);
        assertEquals("1", order.get("isreservation"));
        // reservationtime is a four-digit year, month and day, hour and minute, with seconds
        // always 00.
        assertTrue(String.valueOf(order.get("reservationtime")).matches("\\d{4}-\\d+-\\d+ \\d\\d:\\d\\d:00"));
        assertEquals("预约用车", order.get("biz_type_text"));
    }

    @Test
    public void fixedPriceTransferToATransferPoint() {
        ChuxingYikoujiaActivity screen = open(ChuxingYikoujiaActivity.class);
        // Waits for the city address reply before any interaction with the screen.
        TestBackend.waitForReply(backend, "/Api/chuxing/getcityaddress");
        pickTime(screen);
        // On this screen the dialog's first choice leaves the time label at "现在".
        assertEquals("现在", text(screen, R.id.yuyueshijian));
        pick(screen, R.id.fromaddress, place("家", "22.54", "114.05"));
        screen.findViewById(R.id.toaddress).performClick();
        // The destination picker here is ChuxingXuanzedizhiActivity, which answers with a
        // ChuxingAddress object under "address" rather than the separate extras pick sends.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ChuxingXuanzedizhiActivity.class.getName(), asked.getComponent().getClassName());
        ChuxingAddress airport = new ChuxingAddress();
        airport.setName("机场T3航站楼");
        airport.setLat(22.63);
        airport.setLng(113.81);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("address", airport));
        TestBackend.waitFor(() -> text(screen, R.id.routecost_text).matches("约\\d+\\.\\d\\d元"));
        screen.findViewById(R.id.jiaoche_btn).performClick();
        Map<String, Object> order = placedOrder(screen);
        assertEquals("2", order.get("jifeifangshi"));
        assertEquals("接送一口价", order.get("biz_type_text"));
    }

    @Test
    public void transferPickersReturnTheCityPoints() {
        // The start picker lists the points of the location's city, so the city is set before it
        // opens.
        MelranexApplication.getInstance().getmAmapLocation().setCity("深圳市");
        PositionJiesongStartActivity start = open(PositionJiesongStartActivity.class);
        ListView points = start.findViewById(R.id.listView1);
        // The list holds one row more than the two city points.
        TestBackend.waitFor(() -> points.getAdapter().getCount() == 1 + 2);
        // Position 2 must return the point named "北站" as pos_name in the result intent.
        points.performItemClick(null, 2, 0);
        assertEquals("北站", shadowOf(start).getResultIntent().getStringExtra("pos_name"));

        ChuxingXuanzedizhiActivity end = open(ChuxingXuanzedizhiActivity.class);
        ListView list = end.findViewById(R.id.listview);
        // The end picker lists two points; position 0 returns the airport point as a serialized
        // ChuxingAddress.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        ChuxingAddress chosen = (ChuxingAddress) shadowOf(end).getResultIntent().getSerializableExtra("address");
        assertEquals("机场T3航站楼", chosen.getName());
    }

    @Test
    public void pricingRulesOpenInTheWebView() {
        ChuxingMainActivity screen = open(ChuxingMainActivity.class);
        // Calls the handler directly with a fake menu item, so no menu is inflated.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.jifeiguize));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL ends in jifeifangshi 1 and chexing 1, the values the screen starts with.
        assertTrue(page.getStringExtra("url").endsWith("/jifeifangshi/1/chexing/1"));
    }
}
