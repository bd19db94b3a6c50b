/*
 * Robolectric tests cover the ride lists and the place pickers: the trip history with paging and a
 * status filter, the orders screen, the alarm screen, and the start, destination and name-search
 * pickers. Each test gets a fresh backend with user 1 logged in. Picker results are checked
 * through the intent each screen finishes with, read by result.
 */
package com.melranex.melranex;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.model.ChuxingAddressInfo;
import com.melranex.melranex.ui.ChuxingOrderListActivity;
import com.melranex.melranex.ui.ChuxingOrderPayActivity;
import com.melranex.melranex.ui.OrdersActivity;
import com.melranex.melranex.ui.PoliceActivity;
import com.melranex.melranex.ui.PositionEndActivity;
import com.melranex.melranex.ui.PositionSearchByNameActivity;
import com.melranex.melranex.ui.PositionStartActivity;
import com.melranex.melranex.ui.WebviewActivity;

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

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RideListsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login(backend, 1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Adds count shallow copies of order 1 with ids 10, 11 and so on. Nested values stay shared
     * with order 1. With the rows already in the table, moreOrders(10) makes 12 orders: a first
     * page of 10 rows and a last page of 2.
     */
    private void moreOrders(int count) {
        for (int i = 0; i < count; i++) {
            Map<String, Object> order = new LinkedHashMap<>(backend.find("chuxing_orders", "id", 1));
            order.put("id", 10 + i);
            backend.table("chuxing_orders").add(order);
        }
    }

    /**
     * Checks that the screen has finished before reading its result intent. A picker that did not
     * finish would otherwise fail later, with a less direct error.
     */
    private static Intent result(Activity screen) {
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void tripListPagesFiltersAndOpensByStatus() {
        moreOrders(10);
        ChuxingOrderListActivity screen = Robolectric.buildActivity(ChuxingOrderListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        // header, 10 rows and the load-more footer; the last page has 2 rows and no footer
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1 + 10 + 1);
        // Calls the paging callback directly instead of scrolling. The second page adds 2 rows and
        // drops the footer, so the count becomes 1 + 12.
        screen.onLoadMore();
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1 + 12);
        // The action_order_1 filter leaves one order. Clicking that row, just after the header,
        // opens the pay screen for order 2.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_order_1));
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1 + 1);
        list.performItemClick(null, 1, 0);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChuxingOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("order_id", 0));
    }

    @Test
    public void ordersScreenListsAndOpensAFinishedTripPage() {
        OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // The orders screen starts with 2 items, and the action_order_2 filter leaves 1.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_order_2));
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView has no item-click call, so the test measures and lays out the list to
        // create row views. It then sends a down and up touch pair 5 pixels below the first row's
        // top.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        android.view.View row = list.getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        float y = row.getTop() + 5;
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, 10, y, 0));
        }
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The finished trip opens a web page whose url ends with that order's id.
        assertTrue(page.getStringExtra("url").endsWith("/order_id/1"));
    }

    @Test
    public void alarmSendsTheFixThenOffersTheNumber() {
        // The phone permission is granted so that the number offered at the end can be dialled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PoliceActivity screen = Robolectric.buildActivity(PoliceActivity.class).setup().get();
        TestBackend.waitFor(() -> ((TextView) screen.findViewById(R.id.address)).getText().toString().contains("22.543527"));
        screen.findViewById(R.id.baojing).performClick();
        // Pressing the alarm button stores one alarm row. Its lat is the same coordinate text the
        // screen showed.
        TestBackend.waitFor(() -> backend.table("alarms").size() == 1);
        assertEquals("22.543527", backend.table("alarms").get(0).get("lat"));
        // The wait spinner is an AlertDialog too; the offer comes after it.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Confirming the offer starts a dial intent for tel:110. The intent is waited for because
        // it may start after the click returns.
        assertEquals("tel:110", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void startPickerOffersNearbyThenKeywordPlaces() {
        PositionStartActivity screen = Robolectric.buildActivity(PositionStartActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView1);
        // Nearby places fill the list first. Typing in the search field then replaces them with
        // keyword results, and position 2 returns the place named "公园 2".
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 1);
        screen.findViewById(R.id.chazhaoweizhi).performClick();
        ((EditText) screen.findViewById(R.id.chazhaoweizhi)).setText("公园");
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 3);
        list.performItemClick(null, 2, 0);
        Intent chosen = result(screen);
        assertEquals("公园 2", chosen.getStringExtra("pos_name"));
        // Only the first 9 characters are compared, so extra digits in the returned latitude text
        // do not matter.
        assertEquals("22.545527", chosen.getStringExtra("pos_lat").substring(0, 9));
    }

    @Test
    public void destinationPickerShowsHistoryFirst() {
        // A history entry is saved to FinalDb before the screen starts. Position 1 then returns
        // it, with its coordinates passed on as stored.
        ChuxingAddressInfo home = new ChuxingAddressInfo();
        home.setName("家");
        home.setAddress("幸福路1号");
        home.setLat("22.6");
        home.setLng("114.1");
        FinalDb.create(RuntimeEnvironment.getApplication(), "imkakauser", false).save(home);
        PositionEndActivity screen = Robolectric.buildActivity(PositionEndActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView1);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 0);
        Intent chosen = result(screen);
        assertEquals("家", chosen.getStringExtra("pos_name"));
        assertEquals("22.6", chosen.getStringExtra("pos_lat"));
    }

    @Test
    public void searchByNameReturnsThePlaceAsCallersReadIt() {
        PositionSearchByNameActivity screen = Robolectric.buildActivity(PositionSearchByNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.chazhaoweizhi)).setText("市民中心");
        ListView list = screen.findViewById(R.id.listView2);
        // In this list the single result sits at position 0. The returned intent includes
        // pos_district next to the name.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent chosen = result(screen);
        assertEquals("市民中心", chosen.getStringExtra("pos_name"));
        assertTrue(chosen.hasExtra("pos_district"));
    }
}
