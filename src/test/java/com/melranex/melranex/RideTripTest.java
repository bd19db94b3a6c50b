/*
 * Robolectric tests follow one ride through dispatch, the live trip, payment, review and
 * complaint. Orders are seeded by copying order 1 with a new id, status 0 and a creation time in
 * the past. RideApi.moveOrder then changes the order on the backend while the open screens poll.
 * Screens started through open are closed in tearDown, and the tests check both the UI and the
 * chuxing_orders row's status, read as text.
 */
package com.melranex.melranex;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.melranex.melranex.ui.ChuxingAddorderResultsActivity;
import com.melranex.melranex.ui.ChuxingOrderInfoActivity;
import com.melranex.melranex.ui.ChuxingOrderPayActivity;
import com.melranex.melranex.ui.ChuxingOrderPingjiaActivity;
import com.melranex.melranex.ui.ChuxingOrderTousuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;
import backend.RideApi;
import billing.PaymentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RideTripTest {
    private Backend backend;
    /**
     * Controllers of the screens started through open, kept so tearDown can close each one.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Starts a screen that the test closes at its end, so its timers stop polling. */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login(backend, 1);
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            // Screens are closed before the backend stops, so their timers stop before the backend
            // they poll goes away.
            screen.pause().stop().destroy();
        }
        // Restores the null answer, which leaves payments unfinished, so a paying answer set by
        // one test does not reach the next.
        PaymentService.answer = (subject, amount) -> null;
        backend.stop();
    }

    /** An order of user 1 placed the given seconds ago, waiting for a driver. */
    private void order(int id, int secondsAgo) {
        // The copy is shallow. secondsAgo is multiplied by a long, so the product is computed as a
        // long; for example, 118 puts created 118000 ms in the past.
        Map<String, Object> order = new LinkedHashMap<>(backend.find("chuxing_orders", "id", 1));
        order.put("id", id);
        order.put("status", 0);
        order.put("created", System.currentTimeMillis() - secondsAgo * 1000L);
        backend.table("chuxing_orders").add(order);
    }

    private static Intent withOrder(int id) {
        return new Intent().putExtra("order_id", id);
    }

    /**
     * Backend.text turns the stored status into a string, so assertions compare text such as "8"
     * whatever type the row holds.
     */
    private String status(int id) {
        return Backend.text(backend.find("chuxing_orders", "id", id).get("status"));
    }

    private static void chooseReasonAndCancel(int reason) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A negative reason clicks no item, which exercises the check that a cancel reason must be
        // chosen.
        if (reason >= 0) {
            shadowOf(dialog).clickOnItem(reason);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> true);
    }

    @Test
    public void dispatchWaitCountsDownAndOpensTheTripWhenADriverAccepts() {
        order(3, 0);
        ChuxingAddorderResultsActivity screen = open(ChuxingAddorderResultsActivity.class, withOrder(3));
        TextView left = screen.findViewById(R.id.shengyushijian);
        // The countdown text and a single map marker show the order was loaded. moveOrder with 1
        // and 101 stands in for the driver accepting, which makes the screen finish and open the
        // trip for order 3.
        TestBackend.waitFor(() -> left.getText().toString().startsWith("剩余"));
        assertEquals(1, ((MapView) screen.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
        RideApi.moveOrder(backend, 3, 1, 101);
        TestBackend.waitFor(screen::isFinishing);
        Intent trip = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChuxingOrderInfoActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(3, trip.getIntExtra("order_id", 0));
    }

    @Test
    public void dispatchCancelNeedsAReason() {
        order(3, 0);
        ChuxingAddorderResultsActivity screen = open(ChuxingAddorderResultsActivity.class, withOrder(3));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.quxiao));
        // Confirming without a reason shows a message dialog and cancels nothing. The second try,
        // with item 1 selected, sets status 8 and stores that item's text as the cancel reason.
        chooseReasonAndCancel(-1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请您选择一个取消原因"));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.quxiao));
        chooseReasonAndCancel(1);
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("8", status(3));
        assertEquals("司机电话不通", backend.find("chuxing_orders", "id", 3).get("cancelreason"));
    }

    @Test
    public void dispatchCancelsItselfAtTimeout() {
        // The order was placed 118 seconds ago, which is near the dispatch timeout, so the screen
        // cancels it by itself during the wait and records the automatic reason.
        order(3, 118);
        ChuxingAddorderResultsActivity screen = open(ChuxingAddorderResultsActivity.class, withOrder(3));
        TestBackend.waitFor(() -> "8".equals(status(3)));
        assertEquals("派单超时系统自动取消", backend.find("chuxing_orders", "id", 3).get("cancelreason"));
    }

    @Test
    public void liveTripShowsDriverFeeCallAndHandsOverToPay() {
        order(3, 0);
        RideApi.moveOrder(backend, 3, 1, 101);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ChuxingOrderInfoActivity screen = open(ChuxingOrderInfoActivity.class, withOrder(3));
        TestBackend.waitFor(() -> "王师傅".contentEquals(((TextView) screen.findViewById(R.id.xingming)).getText()));
        // Waiting for a vehicle-location reply shows that tracking has started before the order is
        // moved on.
        TestBackend.waitForReply(backend, "/api/chuxing/getOrderVehicleLocation");

        // Moving the order to state 3 with a total of 18.5 makes the fee box appear, showing the
        // amount with two decimals.
        RideApi.moveOrder(backend, 3, 3, 0);
        backend.find("chuxing_orders", "id", 3).put("totalamount", 18.5);
        TestBackend.waitFor(() -> screen.findViewById(R.id.feiyong_box).getVisibility() == View.VISIBLE
                && "¥18.50".contentEquals(((TextView) screen.findViewById(R.id.zongfeiyong)).getText()));

        // The call button first shows a dialog with the driver's number. Only its positive button
        // starts the tel intent.
        screen.findViewById(R.id.telbtn).performClick();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("13700137001"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> true);
        assertEquals("tel:13700137001", shadowOf(screen).getNextStartedActivity().getDataString());

        // State 5 makes the trip screen finish and hand over to the pay screen.
        RideApi.moveOrder(backend, 3, 5, 0);
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(ChuxingOrderPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveTripCancelWithAReason() {
        order(3, 0);
        RideApi.moveOrder(backend, 3, 1, 101);
        ChuxingOrderInfoActivity screen = open(ChuxingOrderInfoActivity.class, withOrder(3));
        TestBackend.waitFor(() -> "王师傅".contentEquals(((TextView) screen.findViewById(R.id.xingming)).getText()));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.quxiao));
        chooseReasonAndCancel(0);
        TestBackend.waitFor(() -> "8".equals(status(3)));
    }

    @Test
    public void trackingStopsWithTheScreenAndRetriesAFailedFetch() {
        order(3, 0);
        RideApi.moveOrder(backend, 3, 1, 101);
        // Built directly instead of through open, because this test destroys the screen itself
        // halfway through.
        org.robolectric.android.controller.ActivityController<ChuxingOrderInfoActivity> left =
                Robolectric.buildActivity(ChuxingOrderInfoActivity.class, withOrder(3)).setup();
        TestBackend.waitForReply(backend, "/api/chuxing/getOrderVehicleLocation");
        left.pause().stop().destroy();
        // Calls are cleared after the screen is destroyed, so any location fetch recorded after 30
        // seconds of main-looper time would have to come from a timer that outlived the screen.
        backend.calls.clear();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        TestBackend.waitForAllReplies();
        assertFalse(backend.calls.contains("/api/chuxing/getOrderVehicleLocation"));

        // Every location fetch now throws. The new screen's first fetch fails, and a second fetch
        // must still appear within 20 seconds of looper time.
        backend.route("/api/chuxing/getOrderVehicleLocation", req -> {
            throw new java.io.IOException("no network");
        });
        open(ChuxingOrderInfoActivity.class, withOrder(3));
        TestBackend.waitForReply(backend, "/api/chuxing/getOrderVehicleLocation");
        backend.calls.clear();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        TestBackend.waitForReply(backend, "/api/chuxing/getOrderVehicleLocation");
    }

    @Test
    public void complaintOpensForAnOrderThatDidNotLoad() {
        // Order 99 is not in the table, yet the complaint menu still opens with the id taken from
        // the screen's intent.
        ChuxingOrderInfoActivity screen = open(ChuxingOrderInfoActivity.class, withOrder(99));
        TestBackend.waitForReply(backend, "/api/chuxing/getCurrentOrderInfo");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.tousu));
        assertEquals(99, shadowOf(screen).getNextStartedActivity().getIntExtra("order_id", 0));
    }

    @Test
    public void payIsUnpaidUntilThePaymentServicePaysThenReviewAndComplain() {
        ChuxingOrderPayActivity pay = open(ChuxingOrderPayActivity.class, withOrder(2));
        // Order 2 shows ¥31.20. While the answer returns null, paying leaves the status at 5.
        TestBackend.waitFor(() -> "¥31.20".contentEquals(((TextView) pay.findViewById(R.id.amount)).getText()));
        pay.findViewById(R.id.pay).performClick();
        TestBackend.waitFor(() -> toast().contains("支付未完成"));
        assertEquals("5", status(2));

        PaymentService.answer = (subject, amount) -> "SN-" + amount;
        pay.findViewById(R.id.pay).performClick();
        TestBackend.waitFor(pay::isFinishing);
        assertEquals("6", status(2));
        // A paid order moves to status 6, and pay_sn records what the answer returned for the
        // amount 31.20.
        assertEquals("SN-31.20", backend.find("chuxing_orders", "id", 2).get("pay_sn"));

        ChuxingOrderPingjiaActivity review = open(ChuxingOrderPingjiaActivity.class, withOrder(2));
        // Submitting with any of the three ratings unset is refused with a toast, so all three are
        // set before the real submit.
        review.findViewById(R.id.submit).performClick();
        assertTrue(toast().contains("还有未完成的评分"));
        for (int id : new int[]{R.id.servicescore, R.id.driverscore, R.id.vehiclescore}) {
            ((RatingBar) review.findViewById(id)).setRating(5);
        }
        TestBackend.waitFor(() -> "司机：李师傅".contentEquals(((TextView) review.findViewById(R.id.driver)).getText()));
        review.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(review::isFinishing);
        // A submitted review moves the order to status 7 and stores the order's driver id as text.
        assertEquals("7", status(2));
        assertEquals("102", backend.table("chuxing_comments").get(0).get("driver_id"));

        ChuxingOrderTousuActivity complain = open(ChuxingOrderTousuActivity.class, withOrder(2));
        // An empty complaint is refused. Once content is entered, it is stored as a
        // chuxing_complaints row.
        complain.findViewById(R.id.submit).performClick();
        assertTrue(toast().contains("请填写投诉内容"));
        ((EditText) complain.findViewById(R.id.content)).setText("绕路");
        complain.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(complain::isFinishing);
        assertEquals("绕路", backend.table("chuxing_complaints").get(0).get("content"));
    }
}
