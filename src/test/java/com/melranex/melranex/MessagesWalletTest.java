/*
 * Drives the message list, message detail, category, wallet, top-up and earnings screens under
 * Robolectric against an in-process backend that each test starts and logs user 1 into. Backend
 * replies arrive asynchronously, so each step polls with TestBackend.waitFor until a condition
 * holds instead of asserting at once. The backend's calls list records every requested path, which
 * lets tests count requests. Its tables are read directly to check stored effects such as a read
 * flag or a payment row.
 */
package com.melranex.melranex;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.ui.ChongzhiActivity;
import com.melranex.melranex.ui.MyMessageInfoActivity;
import com.melranex.melranex.ui.MyMessageListActivity;
import com.melranex.melranex.ui.MySystemMessageListActivity;
import com.melranex.melranex.ui.MyWalletActivity;
import com.melranex.melranex.ui.MyshouyiListActivity;
import com.melranex.melranex.ui.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import billing.PaymentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesWalletTest {
    /**
     * Created in setUp and stopped in tearDown, so rows and call counts never carry over between
     * tests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login(backend, 1);
    }

    @After
    public void tearDown() {
        // PaymentService.answer is static and shared by all tests; putting back a null-returning
        // answer keeps the success answer set in the wallet test from leaking into later tests.
        PaymentService.answer = (subject, amount) -> null;
        backend.stop();
    }

    @Test
    public void myMessagesListAndOpenInTheWebView() {
        MyMessageListActivity screen = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        // Waits for the first page before refreshing, so the second request counted below comes
        // from the refresh and not from the initial load still in flight.
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 3);
        screen.onRefresh();
        // At least two list requests (the initial load plus the refresh) and the rows back show
        // that the refresh fetches again rather than reusing the loaded page.
        TestBackend.waitFor(() -> java.util.Collections.frequency(backend.calls, "/Api/App/mymessagelist") >= 2
                && TestBackend.rows(list) >= 3);
        // Clicking position 1 must open the web view, with that message's page passed in the url
        // extra.
        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.service.example/message/3", page.getStringExtra("url"));
    }

    @Test
    public void messageDetailLoadsShowsAndMarksRead() {
        MyMessageInfoActivity screen = Robolectric.buildActivity(MyMessageInfoActivity.class, new Intent().putExtra("id", "1")).setup().get();
        // Opening the detail must mark message 1 read on the backend, so the test polls the stored
        // isread flag rather than the screen.
        TestBackend.waitFor(() -> "1".equals(Backend.text(backend.find("messages", "id", 1).get("isread"))));
        TestBackend.waitFor(() -> "欢迎使用".equals(TestBackend.text(screen, R.id.title)));
        // The content is asserted without waiting once the title has appeared.
        assertEquals("欢迎使用本应用", TestBackend.text(screen, R.id.content));
    }

    @Test
    public void categoryListsByPosition() {
        // The position extra selects the message category; position 3 must set the title below and
        // list that category's messages.
        MySystemMessageListActivity offers = Robolectric.buildActivity(MySystemMessageListActivity.class,
                new Intent().putExtra("position", 3)).setup().get();
        ListView list = offers.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 1);
        assertEquals("商家特惠", ((TextView) offers.findViewById(R.id.title)).getText().toString());
        list.performItemClick(null, 1, 0);
        assertEquals("https://api.service.example/message/2", shadowOf(offers).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void walletShowsBalanceAndPointsAndTopUpNeedsPayment() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // contentEquals compares the CharSequence the view holds without converting it first; the
        // balance and points are shown as doubles.
        TestBackend.waitFor(() -> "100.0".contentEquals(((TextView) wallet.findViewById(R.id.yue)).getText()));
        assertEquals("20.0", ((TextView) wallet.findViewById(R.id.jifen)).getText().toString());
        // The points box opens a web page for user 1's points log.
        wallet.findViewById(R.id.jifenbox).performClick();
        assertTrue(shadowOf(wallet).getNextStartedActivity().getStringExtra("url").contains("myjifenloglists/userid/1"));

        // Top-up is tried twice: first with the null payment answer, which the screen reports as
        // unfinished, then with an answer that returns a serial, after which the screen closes.
        ChongzhiActivity topUp = Robolectric.buildActivity(ChongzhiActivity.class).setup().get();
        ((EditText) topUp.findViewById(R.id.amount)).setText("50");
        topUp.findViewById(R.id.pay).performClick();
        TestBackend.waitFor(() -> toast().contains("支付未完成"));
        PaymentService.answer = (subject, amount) -> "SN-" + amount;
        topUp.findViewById(R.id.pay).performClick();
        // Finishing the screen and writing the payment row happen separately, so both are awaited.
        TestBackend.waitFor(topUp::isFinishing);
        TestBackend.waitFor(() -> backend.table("payments").size() == 1);
        // A new wallet screen reloads from the backend: 100.0 plus the 50 topped up gives 150.0.
        MyWalletActivity again = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TestBackend.waitFor(() -> "150.0".contentEquals(((TextView) again.findViewById(R.id.yue)).getText()));
    }

    @Test
    public void ledgerListsMyEntriesAndAsksForOnePageOnly() {
        MyshouyiListActivity screen = Robolectric.buildActivity(MyshouyiListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 1);
        assertTrue(list.getAdapter().getItem(1).toString().length() > 0);
        // Twenty rounds of waiting on the wallet-info reply and advancing the main looper by 100
        // ms each give any extra page request two seconds to fire; the count below must still be
        // exactly one.
        for (int frame = 0; frame < 20; frame++) {
            TestBackend.waitForReply(backend, "/Api/User/mywalletinfo");
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, Collections.frequency(backend.calls, "/Api/User/mywalletinfo"));
    }
}
