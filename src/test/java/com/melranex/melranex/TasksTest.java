/*
 * Drives the task-publishing screens under Robolectric against an in-process HTTP backend, and
 * checks both what the screens show and the rows they leave in the backend's tables. Every test
 * gets a fresh Backend and logs in seeded user 1 before any screen is built. Pickers that a screen
 * opens for a result are never run: answer takes the recorded request, checks where it was aimed,
 * and feeds back a prepared Intent. Replies arrive asynchronously, so tests use
 * TestBackend.waitFor, which idles the main looper until a condition holds.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.melranex.melranex.model.Baoxiangongsi;
import com.melranex.melranex.model.CarListItem;
import com.melranex.melranex.ui.BangdingshoujiActivity;
import com.melranex.melranex.ui.BaoxianTaskAddActivity;
import com.melranex.melranex.ui.MyOrderActivity;
import com.melranex.melranex.ui.OrderDetailsActivity;
import com.melranex.melranex.ui.PositionStartActivity;
import com.melranex.melranex.ui.SelectBaoxianCompanyActivity;
import com.melranex.melranex.ui.SelectCarActivity;
import com.melranex.melranex.ui.SubmitSuccessActivity;
import com.melranex.melranex.ui.TaskAddActivity;
import com.melranex.melranex.ui.TaskSetTextActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.melranex.melranex.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Replaced in every setUp, so table edits made by one test, such as the emptied mobile below,
     * do not reach later tests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Must follow start: login reads the session from this backend, and start points the app's
        // OkHttp client at the new server's port.
        TestBackend.login(backend, 1);
    }

    @After
    public void tearDown() {
        // Frees the server port; the next setUp binds a new free one, because the server asks for
        // port 0.
        backend.stop();
    }

    /** Answers the picker the screen opened for a result with the given data. */
    private static void answer(Activity screen, String picker, Intent data) {
        // Takes the oldest pending for-result launch off the queue, so each answer consumes one
        // picker launch, in launch order.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Explicit launches are matched by class name, and implicit ones, like the album's
        // ACTION_GET_CONTENT, by their action.
        assertEquals(picker, request.getComponent() == null ? request.getAction() : request.getComponent().getClassName());
        // Hands back the same request Intent with RESULT_OK, so the screen's result handling sees
        // the launch it made.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Picks a small photo from the album into the first slot. */
    private static void pickPhoto(Activity screen) throws Exception {
        // A real 40x30 JPEG is written so the picked URI points at decodable image data.
        File photo = File.createTempFile("car", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.findViewById(R.id.publish_img_1).performClick();
        // Item 1 of the slot's chooser dialog is the entry whose answer is an ACTION_GET_CONTENT
        // request, as the next line checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer(screen, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(photo)));
    }

    private static CarListItem car() {
        CarListItem car = new CarListItem();
        car.setCar_model("奥迪奥迪A4L");
        return car;
    }

    @Test
    public void publishATaskWithAPhotoCarAndPlace() throws Exception {
        // The tasktype extra is what later appears in the order's gongzhong field.
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskAddActivity.class).putExtra("tasktype", "保养");
        TaskAddActivity screen = Robolectric.buildActivity(TaskAddActivity.class, start).setup().get();
        screen.findViewById(R.id.faburenwu).performClick();
        // With the description empty, publishing is expected to stop at this toast.
        assertEquals("请填写您的需求或问题", toast());
        type(screen, R.id.xuqiu_text, "更换机油");
        pickPhoto(screen);
        screen.findViewById(R.id.chexing).performClick();
        answer(screen, SelectCarActivity.class.getName(), new Intent().putExtra("mCarListItem", car()));
        screen.findViewById(R.id.weizhi).performClick();
        // Coordinates are passed as strings; only pos_address is checked later, as the order's
        // address.
        answer(screen, PositionStartActivity.class.getName(), new Intent().putExtra("pos_lat", "22.5").putExtra("pos_lng", "114.0")
                .putExtra("pos_address", "南山区科技园"));
        screen.findViewById(R.id.faburenwu).performClick();
        // Waits for both the stored order and the success dialog, because the row can exist before
        // the reply has been handled on the main thread.
        TestBackend.waitFor(() -> backend.find("carcare_orders", "beizhu", "更换机油") != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "任务发布成功，前往“我的订单”中查看任务".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(screen::isFinishing);
        // Confirming the dialog finishes the screen and opens the order list.
        assertEquals(MyOrderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> order = backend.find("carcare_orders", "beizhu", "更换机油");
        assertEquals("南山区科技园", order.get("address"));
        assertEquals("奥迪奥迪A4L", order.get("chexing"));
        assertEquals("保养", order.get("gongzhong"));
        // One picked photo yields exactly one entry in the order's pics list.
        assertEquals(1, ((List<?>) order.get("pics")).size());
    }

    @Test
    public void onlyAPickedPhotoOffersDeleteAndTheNextSlot() throws Exception {
        // Built without a tasktype extra, since only the photo slots are examined here.
        TaskAddActivity screen = Robolectric.buildActivity(TaskAddActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.del_btn_1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.publish_img_2).getVisibility());
        pickPhoto(screen);
        // A second slot appears only once slot 1 holds a photo.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.publish_img_2).getVisibility());
        screen.findViewById(R.id.del_btn_1).performClick();
        // Deleting slot 1's photo hides its delete button and the second slot again.
        assertEquals(View.GONE, screen.findViewById(R.id.del_btn_1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.publish_img_2).getVisibility());
    }

    @Test
    public void noPhotoIsConfirmedAndAPhonelessUserIsSentToBind() {
        // Changes only the backend's row; the app's user was copied from that row in setUp, before
        // this edit.
        backend.find("users", "userid", 1).put("mobile", "");
        TaskAddActivity screen = Robolectric.buildActivity(TaskAddActivity.class).setup().get();
        type(screen, R.id.xuqiu_text, "洗车");
        screen.findViewById(R.id.faburenwu).performClick();
        // With no photo picked, publishing first asks for confirmation in a titled dialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重要提示", String.valueOf(shadowOf(confirm).getTitle()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(BangdingshoujiActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        TestBackend.waitFor(() -> "请绑定手机号码".equals(toast()));
        // Being sent to bind a phone leaves no order stored.
        assertEquals(null, backend.find("carcare_orders", "beizhu", "洗车"));
    }

    @Test
    public void insuranceRequestWithPriceAndCompany() {
        BaoxianTaskAddActivity screen = Robolectric.buildActivity(BaoxianTaskAddActivity.class).setup().get();
        screen.findViewById(R.id.faburenwu).performClick();
        // Validation runs in order: description first, then car price.
        assertEquals("请填写您的保险计划需求信息", toast());
        type(screen, R.id.xuqiu_text, "续保交强险");
        screen.findViewById(R.id.faburenwu).performClick();
        assertEquals("请填写车价金额", toast());
        // The surrounding spaces do not survive: the stored text below shows the bare 200000.
        type(screen, R.id.gouchejiage, " 200000 ");
        Baoxiangongsi company = new Baoxiangongsi();
        company.setName("平安保险");
        // On this screen the weizhi view opens the insurance-company picker rather than a position
        // picker.
        screen.findViewById(R.id.weizhi).performClick();
        answer(screen, SelectBaoxianCompanyActivity.class.getName(), new Intent().putExtra("Baoxiangongsi", company));
        screen.findViewById(R.id.chexing).performClick();
        answer(screen, SelectCarActivity.class.getName(), new Intent().putExtra("mCarListItem", car()));
        screen.findViewById(R.id.faburenwu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Description, price and company are joined into one beizhu text; the picked car is not
        // part of it.
        TestBackend.waitFor(() -> backend.find("carcare_orders", "beizhu", "续保交强险（车价200000元，平安保险）") != null);
    }

    @Test
    public void pickAnInsuranceCompany() {
        SelectBaoxianCompanyActivity screen = Robolectric.buildActivity(SelectBaoxianCompanyActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.listview_item_gridview);
        // Waits for the two companies the backend's seed data provides.
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 1 picks the second company, whose name is checked below.
        grid.performItemClick(null, 1, 1);
        Baoxiangongsi company = (Baoxiangongsi) shadowOf(screen).getResultIntent().getSerializableExtra("Baoxiangongsi");
        assertEquals("人保财险", company.getName());
    }

    @Test
    public void taskTextIsRequiredThenReturned() {
        TaskSetTextActivity screen = Robolectric.buildActivity(TaskSetTextActivity.class).setup().get();
        // save is the click handler, called here directly with no View.
        screen.save(null);
        assertEquals("请填写您的任务描述！", toast());
        type(screen, R.id.edittext, "轮胎漏气");
        screen.save(null);
        // The typed text comes back as the result's data extra.
        assertEquals("轮胎漏气", shadowOf(screen).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void submitSuccessOpensTheOrder() {
        SubmitSuccessActivity screen = Robolectric.buildActivity(SubmitSuccessActivity.class).setup().get();
        screen.findViewById(R.id.order_show).performClick();
        // The order_show button leads to the order details screen.
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
