/*
 * Covers feedback and addresses. Feedback is written, appears in the list and opens a reply. A new
 * address passes its field checks in order, then picks a region three levels deep. A seeded
 * address is edited and then picked. The region index picker groups entries and returns the tapped
 * one. Each test runs against a backend that is started and logged in as user 1, and stopped
 * afterwards. Region picking is chained by hand: each level is built from the intent the previous
 * level started, and the deepest answer is delivered to the address screen's request.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.model.Address;
import com.melranex.melranex.model.Diqu;
import com.melranex.melranex.model.Region;
import com.melranex.melranex.ui.SelRegionListActivity;
import com.melranex.melranex.ui.SelUserAddressActivity;
import com.melranex.melranex.ui.SelectDiquActivity;
import com.melranex.melranex.ui.TousujianyiActivity;
import com.melranex.melranex.ui.UserAddressAddActivity;
import com.melranex.melranex.ui.UserAddressEditActivity;
import com.melranex.melranex.ui.YijianfankuiInfoActivity;
import com.melranex.melranex.ui.YijianfankuiListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

import static com.melranex.melranex.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAddressTest {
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
    public void feedbackSubmitListAndReply() {
        TousujianyiActivity write = Robolectric.buildActivity(TousujianyiActivity.class).setup().get();
        write.findViewById(R.id.tijiaoanniu).performClick();
        // Empty content is refused before anything is sent.
        assertTrue(toast().contains("提交内容不能为空"));
        type(write, R.id.edittext, "司机很好");
        write.findViewById(R.id.tijiaoanniu).performClick();
        TestBackend.waitFor(write::isFinishing);
        // The new feedback lands at index 1 of the table, after the one row already there.
        assertEquals("司机很好", backend.table("feedback").get(1).get("content"));

        YijianfankuiListActivity list = Robolectric.buildActivity(YijianfankuiListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(rows) >= 2);
        // The list is tapped at position 2 once it reports at least 2 rows. That row's id is
        // passed as the String "1".
        rows.performItemClick(null, 2, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("id"));
        YijianfankuiInfoActivity info = Robolectric.buildActivity(YijianfankuiInfoActivity.class, open).setup().get();
        // The reply text is loaded asynchronously, so it is polled rather than read once.
        TestBackend.waitFor(() -> "感谢建议，已安排".contentEquals(((TextView) info.findViewById(R.id.recontent)).getText()));
    }

    @Test
    public void addAddressChecksThenDrillsRegionsAndSaves() {
        UserAddressAddActivity add = Robolectric.buildActivity(UserAddressAddActivity.class).setup().get();
        add.findViewById(R.id.button).performClick();
        // The save checks run in a fixed order (contact, phone, city, address); each click reports
        // only the first missing field.
        assertTrue(toast().contains("请填写联系人"));
        type(add, R.id.lianxiren, "张三");
        add.findViewById(R.id.button).performClick();
        assertTrue(toast().contains("请填写联系电话"));
        type(add, R.id.lianxidianhua, "13800138000");
        add.findViewById(R.id.button).performClick();
        assertTrue(toast().contains("请选择所在城市"));

        add.findViewById(R.id.chengshi).performClick();
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        // The address screen's request intent is what starts the first region level.
        Intent level = asked;
        SelRegionListActivity picker = null;
        // Each pass builds one level from the intent the previous level started, then taps the
        // named region.
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            picker = Robolectric.buildActivity(SelRegionListActivity.class, level).setup().get();
            ListView regions = picker.findViewById(R.id.pull_refresh_list);
            TestBackend.waitFor(() -> TestBackend.rows(regions) >= 1);
            // Scanning starts at position 1, where the first region sits. The loop has no bound,
            // so each name must be in its level's rows.
            int row = 1;
            while (!name.equals(((Region) regions.getAdapter().getItem(row)).getRegion_name())) {
                row++;
            }
            regions.performItemClick(null, row, 0);
            // The tapped level starts the next one; after the last level this only ends the loop.
            level = shadowOf(picker).getNextStartedActivity();
            // A level with children answers nothing itself: the next level answers the address screen.
            if (!"南山区".equals(name)) {
                assertTrue((level.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
                // An intermediate level leaves its own result cancelled; the forward flag moves
                // the answer to the next level.
                assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            }
        }
        // The deepest level's answer is forwarded to the address screen's request (2090).
        shadowOf(add).callOnActivityResult(2090, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The city field shows province, city and county joined with no separator.
        assertEquals("广东省深圳市南山区", ((TextView) add.findViewById(R.id.chengshi)).getText().toString());
        add.findViewById(R.id.button).performClick();
        assertTrue(toast().contains("请填写联系地址"));
        type(add, R.id.lianxidizhi, "科技园1号");
        add.findViewById(R.id.button).performClick();
        TestBackend.waitFor(add::isFinishing);
        Map<String, Object> saved = backend.table("addresses").get(0);
        // The saved row keeps the county picked at the last level.
        assertEquals("南山区", saved.get("county"));
    }

    @Test
    public void editListAndPickAnAddress() {
        Address address = new Address();
        address.setId(1);
        // Seeds the row the edit screen updates. It is copied into a LinkedHashMap because Map.of
        // maps are immutable.
        backend.table("addresses").add(new java.util.LinkedHashMap<>(Map.of("id", 1L, "userid", 1L, "lianxiren", "张三",
                "lianxidianhua", "13800138000", "lianxidizhi", "科技园1号", "province", "广东省", "city", "深圳市", "county", "南山区")));
        address.setLianxiren("张三");
        address.setLianxidianhua("13800138000");
        address.setLianxidizhi("科技园1号");
        UserAddressEditActivity edit = Robolectric.buildActivity(UserAddressEditActivity.class,
                new Intent().putExtra("UserAddress", address)).setup().get();
        type(edit, R.id.lianxidizhi, "科技园2号");
        Region province = new Region();
        province.setRegion_name("广东省");
        MelranexApplication.AddressRegionList.add(province);
        edit.findViewById(R.id.button).performClick();
        TestBackend.waitFor(edit::isFinishing);
        // The backend row, not just the screen, must hold the new street address.
        assertEquals("科技园2号", backend.find("addresses", "id", 1).get("lianxidizhi"));

        SelUserAddressActivity pick = Robolectric.buildActivity(SelUserAddressActivity.class).setup().get();
        ListView list = pick.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 1);
        // Position 1 is the first address; the pick returns it under "mAddress" with the edited
        // street.
        list.performItemClick(null, 1, 0);
        Address chosen = (Address) shadowOf(pick).getResultIntent().getSerializableExtra("mAddress");
        assertEquals("科技园2号", chosen.getLianxidizhi());
    }

    @Test
    public void regionIndexPickerGroupsAndReturnsTheTappedRegion() {
        SelectDiquActivity screen = Robolectric.buildActivity(SelectDiquActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.kind_listview);
        // Waits for the 3 groups to load; group 1 must hold 2 regions.
        TestBackend.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        // onChildClick is called directly with group 1 and child 1, with no view needed, and it
        // sets the result at once.
        screen.onChildClick(list, null, 1, 1, 0);
        Diqu chosen = (Diqu) shadowOf(screen).getResultIntent().getSerializableExtra("intent_diqu");
        assertEquals("深圳", chosen.getName());
    }
}
