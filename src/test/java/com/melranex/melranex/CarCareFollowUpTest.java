/*
 * Checks the follow-up screens of a service order: acceptance, rating, refund, complaint,
 * progress, quotes, comments and order messages. Each test opens a screen with string extras
 * through CarCareOrdersTest.open, taps its submit button once per invalid input to read the
 * rejecting toast, then submits valid input, waits for the screen to finish and checks the row the
 * backend changed. A fresh backend with user 1 logged in backs each test and is stopped
 * afterwards.
 */
package com.melranex.melranex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melranex.melranex.ui.BaojiaListActivity;
import com.melranex.melranex.ui.MyOrderMessageListActivity;
import com.melranex.melranex.ui.MyOrderPingjiaActivity;
import com.melranex.melranex.ui.MyOrderTuikuanActivity;
import com.melranex.melranex.ui.MyOrderWeiquanActivity;
import com.melranex.melranex.ui.MyOrderYanshouActivity;
import com.melranex.melranex.ui.OrderDetailsActivity;
import com.melranex.melranex.ui.OrderJinduListActivity;
import com.melranex.melranex.ui.PinglunListActivity;
import com.melranex.melranex.ui.YanshouListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;

import backend.Backend;

import static com.melranex.melranex.CarCareOrdersTest.open;
import static com.melranex.melranex.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarCareFollowUpTest {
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
     * Returns what TestBackend.toast reports right after the click, so it only suits checks that
     * show their message during the click itself.
     */
    private static String submit(android.app.Activity screen, int button) {
        screen.findViewById(button).performClick();
        return toast();
    }

    @Test
    public void acceptanceFailNeedsARemarkPassMovesOnAndIsListed() {
        MyOrderYanshouActivity screen = open(MyOrderYanshouActivity.class, "orderid", "102");
        ((RadioButton) screen.findViewById(R.id.radioButton4)).setChecked(true);
        assertTrue(submit(screen, R.id.tijiaoanniu).contains("验收不合格请填写备注内容"));
        ((RadioButton) screen.findViewById(R.id.radioButton3)).setChecked(true);
        screen.findViewById(R.id.tijiaoanniu).performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("20", Backend.text(backend.find("service_orders", "id", 102).get("status")));

        YanshouListActivity records = open(YanshouListActivity.class, "orderid", "102");
        ListView list = records.findViewById(R.id.pull_refresh_list);
        // The acceptance list for the same order must then hold at least one row.
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 1);
    }

    @Test
    public void reviewNeedsStarsAndText() {
        MyOrderPingjiaActivity screen = open(MyOrderPingjiaActivity.class, "orderid", "104");
        // The rating check runs first: with no stars the text is never looked at.
        assertTrue(submit(screen, R.id.tijiaoanniu).contains("还有未完成的评分"));
        ((RatingBar) screen.findViewById(R.id.ratingBar1)).setRating(4);
        // Four stars pass the rating check, and the empty text is then rejected.
        assertTrue(submit(screen, R.id.tijiaoanniu).contains("评价内容不能为空"));
        type(screen, R.id.edittext, "服务到位");
        screen.findViewById(R.id.tijiaoanniu).performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("30", Backend.text(backend.find("service_orders", "id", 104).get("status")));
    }

    @Test
    public void refundWithinThePaidAmount() {
        MyOrderTuikuanActivity screen = open(MyOrderTuikuanActivity.class, "orderid", "104", "type", "lastprice");
        // The paid amount, 200.0, must be loaded before submitting, because the upper limit
        // message quotes it.
        TestBackend.waitFor(() -> ((TextView) screen.findViewById(R.id.textView2)).getText().toString().contains("200.0"));
        assertTrue(submit(screen, R.id.zhifubaobtn).contains("申请金额不能小于0元"));
        type(screen, R.id.edittext1, "0");
        // Zero is rejected with the same message as an empty amount, so the amount must be above
        // 0.
        assertTrue(submit(screen, R.id.zhifubaobtn).contains("申请金额不能小于0元"));
        type(screen, R.id.edittext1, "300");
        // 300 is above the paid 200.0 and is rejected with that limit in the message.
        assertTrue(submit(screen, R.id.zhifubaobtn).contains("申请金额不能大于200.0元"));
        type(screen, R.id.edittext1, "50");
        // 50 passes both amount checks, so the empty reason is what is rejected next.
        assertTrue(submit(screen, R.id.zhifubaobtn).contains("申请理由不能为空"));
        type(screen, R.id.edittext2, "服务未完成");
        screen.findViewById(R.id.zhifubaobtn).performClick();
        TestBackend.waitFor(screen::isFinishing);
        // The first refunds row holds the amount as a Double, compared exactly (delta 0) to 50.0.
        assertEquals(50.0, (Double) backend.table("refunds").get(0).get("amount"), 0);
    }

    @Test
    public void complaintProgressQuotesAndComments() {
        MyOrderWeiquanActivity complaint = open(MyOrderWeiquanActivity.class, "orderid", "102");
        assertTrue(submit(complaint, R.id.tijiaoanniu).contains("您必须填写维权描述内容"));
        type(complaint, R.id.edittext, "工期拖延");
        // A filled-in description is accepted and answered with a success toast instead of a
        // rejection.
        assertTrue(submit(complaint, R.id.tijiaoanniu).contains("维权信息提交成功"));

        OrderJinduListActivity progress = open(OrderJinduListActivity.class, "orderid", "102");
        ListView steps = progress.findViewById(R.id.pull_refresh_list);
        // The progress list for order 102 must show at least two steps.
        TestBackend.waitFor(() -> TestBackend.rows(steps) >= 2);

        BaojiaListActivity quotes = open(BaojiaListActivity.class, "orderid", "1");
        ListView quoteRows = quotes.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(quoteRows) >= 2);

        // Built directly rather than through open because canpubic is a boolean extra and open
        // only passes strings.
        PinglunListActivity comments = Robolectric.buildActivity(PinglunListActivity.class,
                new Intent().putExtra("orderid", "1").putExtra("canpubic", true)).setup().get();
        ListView rows = comments.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(rows) >= 1);
        comments.findViewById(R.id.top_bar_next_btn).performClick();
        // Confirming the first dialog with no text only toasts and adds nothing.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> toast().contains("请填写评论内容"));
        comments.findViewById(R.id.top_bar_next_btn).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.pingluntext)).setText("已选张技师");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The comment typed into the second dialog must bring order_comments to exactly two rows.
        TestBackend.waitFor(() -> backend.table("order_comments").size() == 2);
    }

    @Test
    public void orderMessagesOpenTheirOrderAndMarkRead() {
        MyOrderMessageListActivity screen = open(MyOrderMessageListActivity.class);
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 2);
        // The row at position 2 belongs to message 1, whose order is 1: the click opens that
        // order's detail with orderid "1" and marks message 1 read.
        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("orderid"));
        TestBackend.waitFor(() -> "1".equals(Backend.text(backend.find("order_messages", "id", 1).get("isread"))));
    }
}
