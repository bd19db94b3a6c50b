/*
 * Exercises the parking flow under Robolectric: finding parks around the device location on a map
 * and in a list, booking a space through car, arrival-time and duration pickers, and opening,
 * paying and navigating to an order. Each test starts the in-process backend and logs in user 1.
 * It then requests a location and waits until the latitude starts with 22.5, so screens that read
 * the stored location see it. Started screens are captured through Robolectric's shadows and
 * rebuilt from their intents, so one screen's output becomes the next one's input. Results are
 * checked both on screen and in the backend's tables.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.melranex.melranex.model.CarListItem;
import com.melranex.melranex.model.Park;
import com.melranex.melranex.model.ParkOrder;
import com.melranex.melranex.ui.MyOrderPayActivity;
import com.melranex.melranex.ui.ParkAddOrderResultActivity;
import com.melranex.melranex.ui.ParkIndexActivity;
import com.melranex.melranex.ui.ParkListActivity;
import com.melranex.melranex.ui.ParkOrderActivity;
import com.melranex.melranex.ui.ParkOrderInfoActivity;
import com.melranex.melranex.ui.ParkYuyueActivity;
import com.melranex.melranex.ui.SelShijianActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;
import billing.PaymentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login(backend, 1);
        MelranexApplication.requestLocated(RuntimeEnvironment.getApplication());
        TestBackend.waitFor(() -> MelranexApplication.getLatitude().startsWith("22.5"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Names the next activity the screen started; each read removes that intent from the shadow's
     * queue, and if nothing was started, getComponent on the null intent throws.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withNoFixTheParkMapTakesItsFallbackAndLogsIt() {
        // Clearing the stored location makes the map screen warn at once, then fall back to a
        // search that finds nothing bookable nearby and writes a log entry to the backend's logs
        // table.
        MelranexApplication.getInstance().setmAmapLocation(null);
        Robolectric.buildActivity(ParkIndexActivity.class).setup();
        assertTrue(ShadowToast.showedToast("没有获取到位置，请检查定位设置！"));
        TestBackend.waitFor(() -> "附近暂无可预约停车位".equals(toast()));
        TestBackend.waitForReply(backend, "/Api/App/addlog");
        assertEquals("没有定位到位置", backend.table("logs").get(0).get("message"));
    }

    @Test
    public void parksAroundTheFixOnTheMapAndInTheList() {
        ParkIndexActivity screen = Robolectric.buildActivity(ParkIndexActivity.class).setup().get();
        MapView map = screen.findViewById(R.id.map);
        // Two markers are expected for the parks in range of the 22.5 latitude location.
        TestBackend.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 2);
        Marker marker = map.getMap().getMapScreenMarkers().get(0);
        // Clicking a marker must show its info window; getInfoWindow builds the view whose name
        // field shows that marker's park.
        screen.onMarkerClick(marker);
        assertTrue(marker.isInfoWindowShown());
        View window = screen.getInfoWindow(marker);
        assertEquals("科技园停车场", ((TextView) window.findViewById(R.id.jishimingcheng)).getText().toString());
        screen.onInfoWindowClick(marker);
        assertEquals(ParkYuyueActivity.class.getName(), started(screen));
        // The list menu item starts the list screen, and its intent is replayed into a new list
        // activity so it gets the extras the map screen passed.
        shadowOf(screen).clickMenuItem(R.id.liebiao);
        Intent listIntent = shadowOf(screen).getNextStartedActivity();
        ParkListActivity list = Robolectric.buildActivity(ParkListActivity.class, listIntent).setup().get();
        ListView rows = list.findViewById(R.id.pull_refresh_list);
        // Position 2 is built as a detached view; its double spaces are collapsed to single ones
        // before the price and free-spaces line is compared.
        View second = rows.getAdapter().getView(2, null, rows);
        assertEquals("收费标准：￥60元/天 剩余车位：1个", ((TextView) second.findViewById(R.id.fuwu)).getText().toString().replace("  ", " "));
        rows.performItemClick(second, 2, 0);
        // Clicking the row passes the whole Park object as a serializable extra.
        Park park = (Park) shadowOf(list).getNextStartedActivity().getSerializableExtra("Park");
        assertEquals("海岸城地下停车场", park.getParking_name());

        // Moving the stored latitude to 40.0 puts the location far from both parks, so a new map
        // screen finds nothing bookable and its list menu refuses to open with its own message.
        MelranexApplication.getInstance().getmAmapLocation().setLat(40.0);
        ParkIndexActivity far = Robolectric.buildActivity(ParkIndexActivity.class).setup().get();
        TestBackend.waitFor(() -> "附近暂无可预约停车位".equals(toast()));
        shadowOf(far).clickMenuItem(R.id.liebiao);
        assertEquals("附近没有停车场", toast());
    }

    @Test
    public void bookASpaceThenPayOrSeeMyOrders() {
        // The booking screen takes its park from the Park extra, so only the fields it reads are
        // set: the ids, name, coordinates and a unit price of 10.
        Park park = new Park();
        park.setId(1);
        park.setP_s_id(11);
        park.setParking_name("科技园停车场");
        park.setLat("22.540500");
        park.setLng("114.055000");
        park.setUnit_price("10");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ParkYuyueActivity.class).putExtra("Park", park);
        ParkYuyueActivity screen = Robolectric.buildActivity(ParkYuyueActivity.class, start).setup().get();
        // Booking is validated in order: car, then arrival time, then duration; each press with
        // one piece missing must show that piece's message and go no further.
        screen.findViewById(R.id.lijiyuyue).performClick();
        assertEquals("请选择您的车辆", toast());
        screen.findViewById(R.id.xuanzecheliang).performClick();
        Intent carPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        CarListItem car = new CarListItem();
        car.setChepai("粤B12345");
        car.setCar_model("奥迪奥迪A4L");
        // The car picker is not run; its result is delivered straight to the booking screen.
        shadowOf(screen).receiveResult(carPicker, Activity.RESULT_OK, new Intent().putExtra("mCarListItem", car));
        screen.findViewById(R.id.lijiyuyue).performClick();
        assertEquals("请选择停车到达时间", toast());

        screen.findViewById(R.id.xuanzeshijian).performClick();
        Intent timePicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The time picker does run: choosing day_2 loads 13 slots, and clicking slot 1 sets the
        // result intent that is then delivered back to the booking screen.
        SelShijianActivity times = Robolectric.buildActivity(SelShijianActivity.class, timePicker).setup().get();
        times.findViewById(R.id.day_2).performClick();
        GridView grid = times.findViewById(R.id.shijianlist);
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 13);
        grid.performItemClick(null, 1, 1);
        shadowOf(screen).receiveResult(timePicker, Activity.RESULT_OK, shadowOf(times).getResultIntent());
        screen.findViewById(R.id.lijiyuyue).performClick();
        assertEquals("请选择停车时长", toast());

        screen.findViewById(R.id.xuanzeshichang).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        screen.findViewById(R.id.lijiyuyue).performClick();
        TestBackend.waitFor(() -> "预约成功".equals(toast()));
        // The new order is at index 1, so the table already held one order row before the booking.
        Map<String, Object> order = backend.table("park_orders").get(1);
        assertEquals("【粤B12345】 奥迪奥迪A4L", order.get("chexing"));
        // Slot 1 must begin at 09:00 on the chosen day.
        assertTrue(String.valueOf(order.get("begin_time")).endsWith(" 09:00:00"));
        assertEquals(20.0, ((Number) order.get("price")).doubleValue(), 0.001);
        // After the booking, the park's zongshu must read 7.
        assertEquals(7, ((Number) backend.find("parks", "id", 1).get("zongshu")).intValue());

        // The result screen gets the order id as a string; it is built twice from the same intent
        // so each button's target is checked on a fresh screen.
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(Backend.text(order.get("id")), result.getStringExtra("orderid"));
        ParkAddOrderResultActivity done = Robolectric.buildActivity(ParkAddOrderResultActivity.class, result).setup().get();
        done.findViewById(R.id.lijizhifu).performClick();
        assertEquals(MyOrderPayActivity.class.getName(), started(done));
        ParkAddOrderResultActivity again = Robolectric.buildActivity(ParkAddOrderResultActivity.class, result).setup().get();
        again.findViewById(R.id.wodedingdan).performClick();
        assertEquals(ParkOrderActivity.class.getName(), started(again));
    }

    @Test
    public void myParkOrdersOpenPayAndNavigate() {
        // Copies seeded order 9001 as 9002 with status 5, the state the list labels as awaiting
        // payment; the copy is a new map, so 9001 itself is left unchanged.
        Map<String, Object> unpaid = new java.util.LinkedHashMap<>(backend.find("park_orders", "id", 9001));
        unpaid.put("id", 9002);
        unpaid.put("status", 5);
        backend.table("park_orders").add(unpaid);
        ParkOrderActivity screen = Robolectric.buildActivity(ParkOrderActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(rows) >= 2);
        // Position 1 must hold the added unpaid order, so the list shows 9002 ahead of 9001.
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("待付款", ((TextView) first.findViewById(R.id.zhuangtaitxt)).getText().toString());
        rows.performItemClick(first, 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(9002, open.getIntExtra("orderid", 0));

        ParkOrderInfoActivity info = Robolectric.buildActivity(ParkOrderInfoActivity.class, open).setup().get();
        // The contents stay hidden until the order detail loads; the navigation button then starts
        // a geo: intent built from the park's coordinates.
        TestBackend.waitFor(() -> info.findViewById(R.id.contentbox).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.daohangbtn).performClick();
        assertTrue(shadowOf(info).getNextStartedActivity().getDataString().startsWith("geo:22.540500,114.055000"));
        info.findViewById(R.id.paybtn).performClick();
        Intent payIntent = shadowOf(info).getNextStartedActivity();
        // A null payment answer means the payment is not completed, so the order must keep status
        // 5.
        PaymentService.answer = (subject, amount) -> null;
        MyOrderPayActivity pay = Robolectric.buildActivity(MyOrderPayActivity.class, payIntent).setup().get();
        TestBackend.waitFor(() -> ((TextView) pay.findViewById(R.id.subject)).length() > 0);
        pay.findViewById(R.id.pay).performClick();
        TestBackend.waitFor(() -> toast().contains("支付未完成"));
        assertEquals(5, ((Number) backend.find("park_orders", "id", 9002).get("status")).intValue());
        // The list's adapter still holds the order after the other screens have run.
        ParkOrder shown = (ParkOrder) rows.getAdapter().getItem(1);
        assertEquals("科技园停车场", shown.getParking_name());
    }
}
