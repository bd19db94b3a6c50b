/*
 * Covers service and car-care orders from list to detail: list rows and their per-status buttons,
 * deleting, choosing a quote, paying, confirming completion, cancelling and the public view.
 * Payment goes through the static PaymentService.answer, which takes a subject and amount; tests
 * set it to return a serial, and tearDown resets it to return null, which the pay screen answers
 * with a not-completed toast. Order state is checked by reading the status column as text through
 * status. open, row and confirm are package-visible so other test classes can reuse them, and open
 * is imported by CarCareFollowUpTest.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melranex.melranex.model.Order;
import com.melranex.melranex.ui.JishiDetailActivity;
import com.melranex.melranex.ui.MyOrderActivity;
import com.melranex.melranex.ui.MyOrderJinxingzhongActivity;
import com.melranex.melranex.ui.MyOrderPayActivity;
import com.melranex.melranex.ui.MyOrderYanshouActivity;
import com.melranex.melranex.ui.MyOrderYiwanchengActivity;
import com.melranex.melranex.ui.OrderBaojiaInfoActivity;
import com.melranex.melranex.ui.OrderBaojiadanListActivity;
import com.melranex.melranex.ui.OrderDetailsActivity;
import com.melranex.melranex.ui.OrderDetailsPublicActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import billing.PaymentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarCareOrdersTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login(backend, 1);
    }

    @After
    public void tearDown() {
        // answer is static, so a serial-returning lambda set in one test would otherwise stay in
        // place for the next.
        PaymentService.answer = (subject, amount) -> null;
        backend.stop();
    }

    /**
     * Extras come as key, value pairs: open(X, "orderid", "104", "type", "lastprice") sets two
     * extras; an odd count throws on the last key.
     */
    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row view the list shows at the position (the header is row 0). */
    static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a new view for the position rather
        // than return the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest alert dialog is confirmed, so it must be the one the preceding click
        // opened.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> true);
    }

    /**
     * Throws if the row no longer exists, since find then yields no map to read.
     */
    private String status(String table, int id) {
        return Backend.text(backend.find(table, "id", id).get("status"));
    }

    @Test
    public void myOrdersListAndOpenOne() {
        MyOrderActivity screen = open(MyOrderActivity.class);
        ListView list = screen.findViewById(R.id.order_listview);
        // Row 1 is a cancelled order; row 4 is order 1, with one comment and two quotes.
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 4);
        assertEquals("已取消", ((TextView) row(list, 1).findViewById(R.id.zhuangtaitxt)).getText().toString());
        assertEquals("1", ((TextView) row(list, 4).findViewById(R.id.comments)).getText().toString());
        assertEquals("2", ((TextView) row(list, 4).findViewById(R.id.quote)).getText().toString());
        list.performItemClick(null, 4, 0);
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("orderid"));
    }

    @Test
    public void inProgressRowsOfferTheirStatusActions() {
        MyOrderJinxingzhongActivity screen = open(MyOrderJinxingzhongActivity.class);
        ListView list = screen.findViewById(R.id.list_listview);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 6);
        // Row 6 awaits its deposit: the button starts the pay screen for result with type
        // preprice.
        Button deposit = row(list, 6).findViewById(R.id.dingdananniu2);
        assertEquals("支付定金", deposit.getText().toString());
        deposit.performClick();
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MyOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("preprice", pay.getStringExtra("type"));
        // Row 5 awaits acceptance, and the same button slot opens the acceptance screen instead.
        Button check = row(list, 5).findViewById(R.id.dingdananniu2);
        assertEquals("验收", check.getText().toString());
        check.performClick();
        assertEquals(MyOrderYanshouActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServiceOrdersDetailPaysItsDepositConfirmsTheWorkAndPaysItsBalance() {
        MyOrderJinxingzhongActivity screen = open(MyOrderJinxingzhongActivity.class);
        ListView list = screen.findViewById(R.id.list_listview);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 6);
        row(list, 6).findViewById(R.id.yonghuxinxilan).performClick();
        // The row's info area starts the detail for result; the test builds that detail itself
        // from the started intent.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        TestBackend.waitFor(() -> "订单：SV20260101".contentEquals(((TextView) detail.findViewById(R.id.bianhao)).getText()));
        assertEquals("待支付定金", ((TextView) detail.findViewById(R.id.zhuangtai)).getText().toString());
        // From here payments succeed, returning "SN-" plus the amount as the serial.
        PaymentService.answer = (subject, amount) -> "SN-" + amount;
        // The deposit is 50.00; once paid, order 101 moves to status "10".
        payFrom(detail, "¥50.00");
        TestBackend.waitFor(() -> "10".equals(status("service_orders", 101)));

        // A new detail built from the same intent reloads the order, now showing the completion
        // button.
        OrderDetailsActivity again = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        TestBackend.waitFor(() -> "完成订单".contentEquals(((TextView) again.findViewById(R.id.dingdananniu)).getText()));
        again.findViewById(R.id.dingdananniu).performClick();
        confirm();
        // Confirming completion moves the order to "20", and the button then offers payment of the
        // rest.
        TestBackend.waitFor(() -> "立即支付".contentEquals(((TextView) again.findViewById(R.id.dingdananniu)).getText()));
        assertEquals("20", status("service_orders", 101));
        // The balance is 150.00; paying it moves order 101 to "25".
        payFrom(again, "¥150.00");
        TestBackend.waitFor(() -> "25".equals(status("service_orders", 101)));
    }

    private static void payFrom(OrderDetailsActivity detail, String amount) {
        // Tapping the detail's main button starts the pay screen, which is built here from that
        // started intent.
        detail.findViewById(R.id.dingdananniu).performClick();
        MyOrderPayActivity pay = Robolectric.buildActivity(MyOrderPayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The amount text must match exactly, e.g. "¥50.00", before pay is tapped; the outcome is
        // left for the caller to wait on.
        TestBackend.waitFor(() -> amount.contentEquals(((TextView) pay.findViewById(R.id.amount)).getText()));
        pay.findViewById(R.id.pay).performClick();
    }

    @Test
    public void deleteACancelledOrderAndNoDeadButtons() {
        MyOrderYiwanchengActivity screen = open(MyOrderYiwanchengActivity.class);
        ListView list = screen.findViewById(R.id.list_listview);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 6);
        // Row 2 is cancelled and offers deletion in the second button slot.
        Button delete = row(list, 2).findViewById(R.id.dingdananniu2);
        assertEquals("删除订单", delete.getText().toString());
        for (int button : new int[]{R.id.dingdananniu1, R.id.dingdananniu2, R.id.dingdananniu3}) {
            assertEquals("a row awaiting review offers nothing here", View.GONE, row(list, 3).findViewById(button).getVisibility());
        }
        // The row count is taken before deleting, so the list must shrink by exactly one once
        // order 105 is gone.
        int shown = TestBackend.rows(list);
        delete.performClick();
        confirm();
        TestBackend.waitFor(() -> backend.find("service_orders", "id", 105) == null);
        TestBackend.waitFor(() -> TestBackend.rows(list) == shown - 1);
    }

    @Test
    public void completedListRowsScrolledIntoViewShowOnlyTheirOwnOrdersButtons() {
        // Adds four copies with ids 107 to 110: even i copies order 101 and odd i copies order
        // 105, giving 107 and 109 from 101, 108 and 110 from 105.
        for (int i = 0; i < 4; i++) {
            // Each copy is a new map, so changing its id leaves the source row's id as it was.
            Map<String, Object> order = new LinkedHashMap<>(backend.find("service_orders", "id", i % 2 == 0 ? 101 : 105));
            order.put("id", 107 + i);
            backend.table("service_orders").add(order);
        }
        MyOrderYiwanchengActivity screen = open(MyOrderYiwanchengActivity.class);
        ListView list = screen.findViewById(R.id.list_listview);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 10);
        // Scrolls the top row through positions 1 to 10 so rows are drawn in views the list
        // reuses.
        for (int top = 1; top <= 10; top++) {
            list.setSelection(top);
            TestBackend.waitFor(() -> true);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Child i on screen shows the item at the first visible position plus i.
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                // Only orders with status other than 100 and 30 are checked; those two kinds may
                // show buttons, and every other order must show neither button 1 nor button 2.
                if (item instanceof Order && ((Order) item).getStatus() != 100 && ((Order) item).getStatus() != 30) {
                    assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.dingdananniu2).getVisibility());
                    assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.dingdananniu1).getVisibility());
                }
            }
        }
    }

    @Test
    public void detailChoosesAQuotePaysAndConfirmsCompletion() {
        OrderDetailsActivity screen = open(OrderDetailsActivity.class, "orderid", "1");
        ListView quotes = screen.findViewById(R.id.baojialistview);
        // Waits until order 1's quote list has both its quotes before choosing.
        TestBackend.waitFor(() -> quotes.getAdapter() != null && quotes.getAdapter().getCount() == 2);
        assertEquals("订单评价，共1个", ((TextView) screen.findViewById(R.id.pinglunlist)).getText().toString());
        row(quotes, 1).findViewById(R.id.xuanzejishi).performClick();
        confirm();
        // Choosing the quote in row 1 moves car-care order 1 to status "5" and the main button to
        // payment.
        TestBackend.waitFor(() -> "5".equals(status("carcare_orders", 1)));
        TestBackend.waitFor(() -> "立即支付".contentEquals(((TextView) screen.findViewById(R.id.dingdananniu)).getText()));

        screen.findViewById(R.id.dingdananniu).performClick();
        Intent payIntent = shadowOf(screen).getNextStartedActivity();
        MyOrderPayActivity pay = Robolectric.buildActivity(MyOrderPayActivity.class, payIntent).setup().get();
        TestBackend.waitFor(() -> "¥260.00".contentEquals(((TextView) pay.findViewById(R.id.amount)).getText()));
        pay.findViewById(R.id.pay).performClick();
        // answer still returns null here, so the first payment attempt ends in the not-completed
        // toast and the status stays at "5".
        TestBackend.waitFor(() -> toast().contains("支付未完成"));
        PaymentService.answer = (subject, amount) -> "SN-" + amount;
        pay.findViewById(R.id.pay).performClick();
        // With a serial returned, the 260.00 payment moves order 1 to "10".
        TestBackend.waitFor(() -> "10".equals(status("carcare_orders", 1)));

        OrderDetailsActivity again = open(OrderDetailsActivity.class, "orderid", "1");
        TestBackend.waitFor(() -> "完成订单".contentEquals(((TextView) again.findViewById(R.id.dingdananniu)).getText()));
        again.findViewById(R.id.dingdananniu).performClick();
        confirm();
        // Confirming completion on a freshly opened detail moves the order to "15".
        TestBackend.waitFor(() -> "15".equals(status("carcare_orders", 1)));

        open(MyOrderPayActivity.class, "orderid", "1");
        // Opening the pay screen for the completed order only toasts that nothing is due.
        TestBackend.waitFor(() -> toast().endsWith(" 订单无需支付"));
    }

    @Test
    public void cancelAWaitingOrderAndViewAnotherPublicly() {
        OrderDetailsActivity screen = open(OrderDetailsActivity.class, "orderid", "1");
        TestBackend.waitFor(() -> "取消订单".contentEquals(((TextView) screen.findViewById(R.id.dingdananniu)).getText()));
        screen.findViewById(R.id.dingdananniu).performClick();
        confirm();
        // Cancelling the waiting order moves it to status "100".
        TestBackend.waitFor(() -> "100".equals(status("carcare_orders", 1)));

        // Logging in as user 2 makes order 2 someone else's order, viewed through the public
        // screen.
        TestBackend.login(backend, 2);
        OrderDetailsPublicActivity publicView = open(OrderDetailsPublicActivity.class, "orderid", "2");
        TestBackend.waitFor(() -> "订单：CC20260002".contentEquals(((TextView) publicView.findViewById(R.id.bianhao)).getText()));
        // The public view hides the bottom bar with its order actions.
        assertEquals(View.GONE, publicView.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void quoteListOpensAQuoteAndItsTechnicianThenChooses() {
        OrderBaojiadanListActivity screen = open(OrderBaojiadanListActivity.class, "orderid", "1");
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 2);
        // Row 2's second button opens that quote's detail, whose technician links on to the
        // technician profile.
        row(list, 2).findViewById(R.id.btn_2).performClick();
        Intent quote = shadowOf(screen).getNextStartedActivity();
        OrderBaojiaInfoActivity info = Robolectric.buildActivity(OrderBaojiaInfoActivity.class, quote).setup().get();
        TestBackend.waitFor(() -> "刘技师".contentEquals(((TextView) info.findViewById(R.id.jishimingcheng)).getText()));
        info.findViewById(R.id.jishixinxi).performClick();
        Intent profile = shadowOf(info).getNextStartedActivity();
        JishiDetailActivity jishi = Robolectric.buildActivity(JishiDetailActivity.class, profile).setup().get();
        TestBackend.waitFor(() -> "刘技师".contentEquals(((TextView) jishi.findViewById(R.id.realname)).getText()));

        // Row 1's first button chooses that quote: the list finishes, the order moves to "5", the
        // pay screen starts and no order with id 99 appears.
        row(list, 1).findViewById(R.id.btn_1).performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("5", status("carcare_orders", 1));
        assertEquals(MyOrderPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(backend.find("carcare_orders", "id", 99));
    }
}
