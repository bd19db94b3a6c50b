/*
 * Robolectric tests drive the rental screens against a backend that is started fresh for each
 * test, with user 1 logged in and a fixed device location. The tests follow the flow from the home
 * screen's store map and the choice of a return store, through the identity and licence forms and
 * the deposit payment, to confirming an order, changing the car, booking, and opening the booking
 * from the order list. Screens are chained in two ways: a test reads the intent one screen started
 * and builds the next screen from it, or it hands a result intent back with receiveResult. Tests
 * also read and edit backend tables directly, for example to mark verification as approved before
 * booking.
 */
package com.melranex.melranex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.melranex.melranex.model.AmapLocation;
import com.melranex.melranex.model.RentalCar;
import com.melranex.melranex.model.RentalStore;
import com.melranex.melranex.ui.RentalAuthIndexActivity;
import com.melranex.melranex.ui.RentalAuthLicenseActivity;
import com.melranex.melranex.ui.RentalAuthPayActivity;
import com.melranex.melranex.ui.RentalAuthTrueNameActivity;
import com.melranex.melranex.ui.RentalCarListActivity;
import com.melranex.melranex.ui.RentalConfirmOrderActivity;
import com.melranex.melranex.ui.RentalCreateOrderSuccessActivity;
import com.melranex.melranex.ui.RentalIndexActivity;
import com.melranex.melranex.ui.RentalOrderInfoActivity;
import com.melranex.melranex.ui.RentalOrderListActivity;
import com.melranex.melranex.ui.RentalReturnActivity;
import com.melranex.melranex.ui.RentalReturnListActivity;
import com.melranex.melranex.ui.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import backend.Backend;
import billing.PaymentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static com.melranex.melranex.TestBackend.text;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RentalTest {
    /**
     * Started in setUp and stopped in tearDown. The tests and the helpers below read and change
     * its tables directly.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login(backend, 1);
        // The position is stored on the application singleton before any activity is built, so
        // every screen built later in a test starts from the same coordinates.
        AmapLocation here = new AmapLocation();
        here.setLat(22.543527);
        here.setLng(114.057939);
        MelranexApplication.getInstance().setmAmapLocation(here);
        // These permissions are granted up front, so permission checks in the screens pass in the
        // test environment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Restores a payment answer that returns null, which is the unpaid case the pay steps
        // start from. Without this, a paying answer set by one test would carry into the next.
        // Clearing the picker path has the same purpose for picked images.
        PaymentService.answer = (subject, amount) -> null;
        System.clearProperty("imagepicker.path");
        backend.stop();
    }

    /**
     * Builds a RentalStore the way the app receives one: the backend row is written out with
     * Backend.GSON and read back with the app's JsonUtils. Returns null when no row has that id.
     * Note that the row is looked up twice.
     */
    private RentalStore store(int id) {
        return backend.find("rental_stores", "id", id) == null ? null
                : com.melranex.melranex.utils.JsonUtils.fromJson(Backend.GSON.toJson(backend.find("rental_stores", "id", id)), RentalStore.class);
    }

    /**
     * Sets status 2 on one section of user 1's rental_auth row; the booking test does this for all
     * three sections before submitting. The map is changed in place. The call throws if the row or
     * the section is missing, so it must run after the row exists.
     */
    @SuppressWarnings("unchecked")
    private void approve(String kind) {
        Map<String, Object> auth = backend.find("rental_auth", "userid", 1);
        ((Map<String, Object>) auth.get(kind)).put("status", 2);
    }

    @Test
    public void homeShowsStoresSwitchesPickupAndGoesToConfirmation() {
        RentalIndexActivity screen = Robolectric.buildActivity(RentalIndexActivity.class).setup().get();
        // Waits for the asynchronous store load, which shows the default pickup store name and a
        // distance label built from the fixed location.
        TestBackend.waitFor(() -> text(screen, R.id.fromaddress).equals("科技园门店") && text(screen, R.id.distance).startsWith("距离:"));
        java.util.List<Marker> markers = ((MapView) screen.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        // Looks for the marker whose attached object is store 2. If no marker matches, fair stays
        // null and the click below receives null.
        Marker fair = null;
        for (Marker marker : markers) {
            if (marker.getObject() instanceof RentalStore && ((RentalStore) marker.getObject()).getId() == 2) {
                fair = marker;
            }
        }
        // Clicking the marker switches the pickup store and its icon, as the next two assertions
        // check.
        screen.onMarkerClick(fair);
        assertEquals("会展中心门店", text(screen, R.id.fromaddress));
        assertEquals(R.drawable.aks, fair.getIconResource());
        // With no return store chosen yet, submitting only shows a toast and starts nothing.
        screen.findViewById(R.id.jiaoche_btn).performClick();
        assertTrue(toast().contains("请选择还车点"));

        // The return store is picked in RentalReturnActivity, started for a result. The test
        // answers directly with store 3 instead of running that screen.
        screen.findViewById(R.id.toaddress).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RentalReturnActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("rental_store", store(3)));
        assertEquals("机场门店", text(screen, R.id.toaddress));
        screen.findViewById(R.id.jiaoche_btn).performClick();
        // Once both stores are set, the confirmation intent carries them as the serializable
        // extras quche_store (store 2) and huanche_store (store 3).
        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, ((RentalStore) confirm.getSerializableExtra("quche_store")).getId());
        assertEquals(3, ((RentalStore) confirm.getSerializableExtra("huanche_store")).getId());
    }

    @Test
    public void homeWithoutStoresRefusesToGoOn() {
        // Empties the store table before the screen starts. Waiting for the storelist reply
        // ensures the screen has received the empty list before the click.
        backend.table("rental_stores").clear();
        RentalIndexActivity screen = Robolectric.buildActivity(RentalIndexActivity.class).setup().get();
        TestBackend.waitForReply(backend, "/Api/Timerental/storelist");
        screen.findViewById(R.id.jiaoche_btn).performClick();
        assertTrue(toast().contains("暂无可用车辆"));
    }

    @Test
    public void returnStoreOnTheMapOrFromTheList() {
        RentalReturnActivity screen = Robolectric.buildActivity(RentalReturnActivity.class).setup().get();
        TestBackend.waitFor(() -> text(screen, R.id.store_name).equals("科技园门店"));
        // The list menu item opens RentalReturnListActivity for a result. That screen is then
        // built from the very intent that was started.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_list));
        Intent list = shadowOf(screen).getNextStartedActivityForResult().intent;
        RentalReturnListActivity listScreen = Robolectric.buildActivity(RentalReturnListActivity.class, list).setup().get();
        ListView rows = listScreen.findViewById(R.id.listview);
        // The list has no extra rows, so the 3 rows are the 3 stores and position 2 is the third
        // store.
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 2, 0);
        Intent chosen = shadowOf(listScreen).getResultIntent();
        assertEquals("机场门店", ((RentalStore) chosen.getSerializableExtra("rental_store")).getName());
        // The list's result is passed back to the map screen. Its submit then returns the chosen
        // store to its own caller.
        shadowOf(screen).receiveResult(list, Activity.RESULT_OK, chosen);
        screen.findViewById(R.id.jiaoche_btn).performClick();
        assertEquals("机场门店", ((RentalStore) shadowOf(screen).getResultIntent().getSerializableExtra("rental_store")).getName());
    }

    @Test
    public void verificationFormsUploadThenStatesAndDeposit() throws Exception {
        // A three-byte file stands in as the picked photo. Once the imagepicker.path property
        // points at it, the picker returns this file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{9, 9, 9});
        }
        RentalAuthTrueNameActivity truename = Robolectric.buildActivity(RentalAuthTrueNameActivity.class).setup().get();
        // The submit checks run in order: the name is checked first, then the ID number, then the
        // front photo. Each failure stops at a toast.
        truename.findViewById(R.id.tijiaoanniu).performClick();
        assertTrue(toast().contains("请填写真实姓名"));
        ((EditText) truename.findViewById(R.id.xingming)).setText("张三");
        ((EditText) truename.findViewById(R.id.zhengjianhaoma)).setText("440301199001011234");
        truename.findViewById(R.id.tijiaoanniu).performClick();
        assertTrue(toast().contains("请选择身份证正面图片"));
        // The property must be set before the photo buttons are clicked, or there is no picked
        // file for them to read.
        System.setProperty("imagepicker.path", photo.getPath());
        truename.findViewById(R.id.shenfenzheng_1).performClick();
        truename.findViewById(R.id.shenfenzheng_2).performClick();
        TestBackend.waitFor(() -> true);
        truename.findViewById(R.id.tijiaoanniu).performClick();
        TestBackend.waitFor(truename::isFinishing);
        // Both sides of the ID card were uploaded, so the backend holds two files.
        assertEquals(2, backend.files.size());

        RentalAuthLicenseActivity license = Robolectric.buildActivity(RentalAuthLicenseActivity.class).setup().get();
        license.findViewById(R.id.tijiaoanniu).performClick();
        assertTrue(toast().contains("请填写驾驶证档案编号"));
        ((EditText) license.findViewById(R.id.jiashizheng_no)).setText("440300123456");
        license.findViewById(R.id.jiashizheng_1).performClick();
        license.findViewById(R.id.jiashizheng_2).performClick();
        TestBackend.waitFor(() -> true);
        license.findViewById(R.id.tijiaoanniu).performClick();
        TestBackend.waitFor(license::isFinishing);

        RentalAuthIndexActivity hub = Robolectric.buildActivity(RentalAuthIndexActivity.class).setup().get();
        // A newly built hub shows both submitted sections with the pending label. A pending
        // section refuses editing, and the refund button finds nothing to refund.
        TestBackend.waitFor(() -> text(hub, R.id.shenfenzhengrenzheng).equals("审核中") && text(hub, R.id.jiazhaorenzheng).equals("审核中"));
        hub.findViewById(R.id.shenfenzhengrenzheng_box).performClick();
        assertTrue(toast().contains("审核中无法编辑"));
        hub.findViewById(R.id.shenqingtuikuan).performClick();
        assertTrue(toast().contains("暂无可退费用项"));

        RentalAuthPayActivity pay = Robolectric.buildActivity(RentalAuthPayActivity.class).setup().get();
        // The default answer returns null, so the first pay attempt ends with the unfinished
        // toast. Once the answer returns "SN-" plus the amount, the screen finishes.
        TestBackend.waitFor(() -> text(pay, R.id.amount).contains("500.00"));
        pay.findViewById(R.id.pay).performClick();
        TestBackend.waitFor(() -> toast().contains("支付未完成"));
        PaymentService.answer = (subject, amount) -> "SN-" + amount;
        pay.findViewById(R.id.pay).performClick();
        TestBackend.waitFor(pay::isFinishing);
        // A new hub is built to read the updated states; after the deposit is paid, the test
        // expects all three sections marked as done. A completed identity box opens
        // WebviewActivity, and the refund button opens a page whose url contains tuibaozhengjin.
        RentalAuthIndexActivity after = Robolectric.buildActivity(RentalAuthIndexActivity.class).setup().get();
        TestBackend.waitFor(() -> text(after, R.id.baozhengjinrenzheng).equals("已完成") && text(after, R.id.shenfenzhengrenzheng).equals("已完成")
                && text(after, R.id.jiazhaorenzheng).equals("已完成"));
        after.findViewById(R.id.shenfenzhengrenzheng_box).performClick();
        assertEquals(WebviewActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
        after.findViewById(R.id.shenqingtuikuan).performClick();
        assertTrue(shadowOf(after).getNextStartedActivity().getStringExtra("url").contains("tuibaozhengjin"));
    }

    @Test
    public void confirmChangeCarBookAndSeeMyRentals() {
        // The hub is built so that the backend creates user 1's rental_auth row. The wait makes
        // sure the row exists before approve edits it.
        RentalAuthIndexActivity hub = Robolectric.buildActivity(RentalAuthIndexActivity.class).setup().get();
        TestBackend.waitFor(() -> backend.find("rental_auth", "userid", 1) != null);
        approve("truenameauth");
        approve("licenseauth");
        approve("depositauth");
        // Car 1 is flagged as needing full cover, so submitting with the switch off is rejected
        // with a toast.
        backend.find("rental_cars", "id", 1).put("isbaozhangneed", true);
        Intent intent = new Intent().putExtra("quche_store", store(1)).putExtra("huanche_store", store(2));
        RentalConfirmOrderActivity screen = Robolectric.buildActivity(RentalConfirmOrderActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> text(screen, R.id.name).equals("比亚迪秦EV"));
        screen.findViewById(R.id.dosubmit).performClick();
        assertTrue(toast().contains("该车型订单必须选择全面保障服务"));

        // The car list for store 1 has 2 rows. Clicking position 1 returns the second car, and the
        // test then feeds that car to the confirm screen as the result of its own car picker.
        RentalCarListActivity cars = Robolectric.buildActivity(RentalCarListActivity.class, new Intent().putExtra("store_id", 1)).setup().get();
        ListView rows = cars.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 0);
        RentalCar tesla = (RentalCar) shadowOf(cars).getResultIntent().getSerializableExtra("rentalcar");
        screen.findViewById(R.id.cheliangbox).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("rentalcar", tesla));
        assertEquals("特斯拉Model 3", text(screen, R.id.name));
        ((Switch) screen.findViewById(R.id.quanmianbaozhang)).setChecked(true);
        screen.findViewById(R.id.dosubmit).performClick();
        // Submitting opens a confirmation dialog. Only its positive button places the order and
        // finishes the screen.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(screen::isFinishing);
        Intent success = shadowOf(screen).getNextStartedActivity();
        // The new order gets order_id 1, and its carnumber comes from the car chosen from the
        // list, not from car 1.
        assertEquals(1, success.getIntExtra("order_id", 0));
        assertEquals("粤B00002", backend.find("rental_orders", "order_id", 1).get("carnumber"));

        // The success screen is built from the intent the confirm screen started. Its button leads
        // to RentalOrderListActivity.
        RentalCreateOrderSuccessActivity done = Robolectric.buildActivity(RentalCreateOrderSuccessActivity.class, success).setup().get();
        TestBackend.waitFor(() -> text(done, R.id.desc).contains("科技园门店"));
        done.findViewById(R.id.dosubmit).performClick();
        assertEquals(RentalOrderListActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        RentalOrderListActivity mine = Robolectric.buildActivity(RentalOrderListActivity.class).setup().get();
        ListView orders = mine.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(orders) >= 1);
        // Position 1 is clicked, which assumes position 0 of this pull-to-refresh list holds a
        // non-order row, as the trip list test notes for its own list.
        orders.performItemClick(null, 1, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        RentalOrderInfoActivity info = Robolectric.buildActivity(RentalOrderInfoActivity.class, open).setup().get();
        TestBackend.waitFor(() -> text(info, R.id.quche_name).equals("科技园门店") && text(info, R.id.name).length() > 0);
    }
}
