/*
 * Exercises the coach screens: going online from the home screen, opening orders and settings, and
 * saving settings. A second case covers a coach who is already online with empty settings. Each
 * test holds the coach row map from backend.find and reads it again after the app's requests,
 * where the backend's writes show up. It also edits that map before building a screen to set up
 * the starting state.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.melranex.melranex.model.CarType;
import com.melranex.melranex.ui.MyPeiLianActivity;
import com.melranex.melranex.ui.PeiLianOrderListActivity;
import com.melranex.melranex.ui.PeiLianSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoachTest {
    /**
     * A new backend for every test: setUp creates and logs it in, and tearDown stops it.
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
    public void coachGoesOnlineSavesSettingsAndOpensOrders() {
        // Kept for the whole test: later asserts read fields the app's requests write into this
        // same map.
        Map<String, Object> coach = backend.find("coaches", "userid", 1);
        MyPeiLianActivity home = Robolectric.buildActivity(MyPeiLianActivity.class).setup().get();
        // The switch state comes from the peilianinfo reply, so it is read only after that reply.
        TestBackend.waitForReply(backend, "/Api/User/peilianinfo");
        CompoundButton online = home.findViewById(R.id.switch1);
        assertFalse(online.isChecked());
        online.performClick();
        TestBackend.waitFor(() -> "上线成功".equals(toast()));
        // Going online stores "1"; Backend.text makes the check independent of how the value is
        // held.
        assertEquals("1", Backend.text(coach.get("online")));

        home.findViewById(R.id.myorder).performClick();
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals(PeiLianOrderListActivity.class.getName(), orders.getComponent().getClassName());
        // Only building the orders screen from the started intent is checked, with no assertions
        // on it.
        Robolectric.buildActivity(PeiLianOrderListActivity.class, orders).setup();

        home.findViewById(R.id.setting).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivity();
        PeiLianSettingActivity settings = Robolectric.buildActivity(PeiLianSettingActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.selpinpai).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        CarType model = new CarType();
        model.setU("宝马3系");
        // Only the model name is set on the returned type; it is what later lands in car_model.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selchexing", model));
        // Both groups are expanded: group 1's last child ("10年以上") is flat row 8.
        ExpandableListView options = settings.findViewById(R.id.second_listview);
        // Picks the range that is saved as "10-100".
        options.performItemClick(null, 8, 0);
        settings.findViewById(R.id.queding).performClick();
        // The save is asynchronous, so the test polls the row until the driving-age field changes.
        TestBackend.waitFor(() -> "10-100".equals(coach.get("jialing")));
        assertEquals("宝马3系", coach.get("car_model"));
        assertEquals("自动挡", coach.get("biansu"));
    }

    @Test
    public void anOnlineCoachWithoutSettingsOpensWithoutResendingAndMustChooseFirst() {
        Map<String, Object> coach = backend.find("coaches", "userid", 1);
        // The row starts online but with empty driving-age and gearbox settings.
        coach.put("online", 1);
        coach.put("jialing", "");
        coach.put("biansu", "");
        MyPeiLianActivity home = Robolectric.buildActivity(MyPeiLianActivity.class).setup().get();
        TestBackend.waitForReply(backend, "/Api/User/peilianinfo");
        assertTrue(((CompoundButton) home.findViewById(R.id.switch1)).isChecked());
        // Waiting once more lets any request sent while the reply was shown finish.
        TestBackend.waitForReply(backend, "/Api/User/peilianinfo");
        // Showing an already-online state must not send an online request of its own.
        assertFalse(backend.calls.contains("/Api/User/peilianonline"));

        home.findViewById(R.id.setting).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivity();
        PeiLianSettingActivity settings = Robolectric.buildActivity(PeiLianSettingActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.queding).performClick();
        // Confirming with empty settings is refused with a prompt to choose a type first.
        assertEquals("请选择类型", toast());
    }
}
