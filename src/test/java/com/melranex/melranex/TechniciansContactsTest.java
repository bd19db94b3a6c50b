/*
 * Checks the technician list, its detail launch, the nearby-technician map, and the contacts list
 * with its swipe-to-delete and clear actions. Each test runs against a fresh in-process backend,
 * with seeded user 1 logged in. List rows only get bounds once they are measured and laid out by
 * hand, which the swipe steps need.
 */
package com.melranex.melranex;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.model.JishiNew;
import com.melranex.melranex.ui.FujinjishiMapActivity;
import com.melranex.melranex.ui.JishiDetailActivity;
import com.melranex.melranex.ui.JishiListActivity;
import com.melranex.melranex.ui.MyContactsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TechniciansContactsTest {
    /**
     * Replaced in every setUp, so the contact deletions below do not reach other tests.
     */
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

    @Test
    public void techniciansListOpensOneAndTheNearbyMapStarts() {
        // The address and distance set here feed the row's address line asserted below; with the
        // keyword empty, the fuwu view is expected to be GONE.
        JishiNew jishi = new JishiNew();
        jishi.setUserid(202);
        jishi.setRealname("刘技师");
        jishi.setKeyword("");
        jishi.setAddress("福田区");
        jishi.setDistance("1.2");
        ArrayList<JishiNew> list = new ArrayList<>();
        list.add(jishi);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), JishiListActivity.class).putExtra("jishilist", list);
        JishiListActivity screen = Robolectric.buildActivity(JishiListActivity.class, start).setup().get();
        ListView rows = screen.findViewById(R.id.pull_refresh_list);
        // The one technician is read at adapter position 1, and clicked at that same position
        // below.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("地址：福田区（距您：1.2公里）", ((TextView) row.findViewById(R.id.dizhi)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.fuwu).getVisibility());
        rows.performItemClick(row, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(JishiDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The technician's userid of 202 is passed on as the jishiid extra.
        assertEquals(202, detail.getIntExtra("jishiid", 0));

        FujinjishiMapActivity map = Robolectric.buildActivity(FujinjishiMapActivity.class).setup().get();
        // Building the map screen stores the created instance in the static stantent field.
        assertSame(map, FujinjishiMapActivity.stantent);
    }

    @Test
    public void contactsListOpenAndSwipeDelete() {
        MyContactsActivity screen = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.my_contacts_list);
        // Waits for the two contacts that the seed data gives user 1.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 0 is the contact with userid 201, passed on as jishiid.
        list.performItemClick(null, 0, 0);
        assertEquals(201, shadowOf(screen).getNextStartedActivity().getIntExtra("jishiid", 0));

        // Robolectric lays nothing out by itself; a 480x800 measure and layout gives rows real
        // bounds for touch hit-testing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // A leftward drag on the first row, from x 400 to x 40 at y 10, 100 ms apart, with no move
        // events in between.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, 10, 0));
        // Laid out again, so the row's revealed delete view has its final state before it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The second child of the first row is its delete view.
        View delete = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        TestBackend.waitFor(() -> "删除联系人成功".equals(toast()));
        assertNull(backend.find("contacts", "userid", 201));
        // The deleted contact is gone from both the backend table and the adapter, which drops
        // from 2 rows to 1.
        assertEquals(1, list.getAdapter().getCount());

        screen.findViewById(R.id.top_bar_next_btn).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Rows are laid out again after the top-bar button, then the remaining row's clear view is
        // clicked.
        list.getChildAt(0).findViewById(R.id.clear).performClick();
        // Passes once no contact row with ownerid 1 remains in the backend.
        TestBackend.waitFor(() -> backend.find("contacts", "ownerid", 1) == null);
    }
}
