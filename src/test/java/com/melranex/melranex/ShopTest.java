/*
 * Drives the shop screens end to end against an in-process test backend: paging the goods list,
 * goods details with call, share and buy, placing an order to a phone or an address and paying for
 * it, and the user's goods order list. Before each test a fresh backend starts, user 1 is logged
 * in and the location city is set to 深圳市. The backend is stopped after each test. Screens are
 * built with Robolectric, and TestBackend.waitFor and waitForReply are used to hold the test until
 * a condition holds or a route has answered, before the screen is checked. Backend tables are read
 * back to confirm that actions changed stored state, not only the screen.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.model.Address;
import com.melranex.melranex.model.Goods;
import com.melranex.melranex.ui.GoodsDetailsActivity;
import com.melranex.melranex.ui.GoodsListActivity;
import com.melranex.melranex.ui.GoodsOrderActivity;
import com.melranex.melranex.ui.GoodsXiadanActivity;
import com.melranex.melranex.ui.MyOrderPayActivity;
import com.melranex.melranex.ui.SelUserAddressActivity;
import com.melranex.melranex.ui.WebviewActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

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
import billing.PaymentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * A new backend for each test. Its tables are queried after actions to confirm what the
     * screens wrote.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login(backend, 1);
        // The city is set before any screen is built, so requests that depend on location already
        // see a value.
        MelranexApplication.getInstance().getmAmapLocation().setCity("深圳市");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads the text of a view by id inside a row or window. It throws ClassCastException if that
     * id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }


    /**
     * Checks the latest dialog's message and presses its positive button. It then idles the main
     * looper, so work posted by the click has run before the caller asserts.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens details for a goods id passed as a string extra. It returns only after the goodsinfo
     * route has answered.
     */
    private GoodsDetailsActivity details(String goodsId) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goods_id", goodsId);
        GoodsDetailsActivity screen = Robolectric.buildActivity(GoodsDetailsActivity.class, start).setup().get();
        TestBackend.waitForReply(backend, "/Api/Goods/goodsinfo");
        return screen;
    }

    /**
     * The order screen gets a whole Goods object that carries only its id. The screen counts as
     * ready once the info text is non-empty.
     */
    private GoodsXiadanActivity order(int goodsId) {
        Goods goods = new Goods();
        goods.setId(goodsId);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GoodsXiadanActivity.class).putExtra("goods", goods);
        GoodsXiadanActivity screen = Robolectric.buildActivity(GoodsXiadanActivity.class, start).setup().get();
        TestBackend.waitFor(() -> ((TextView) screen.findViewById(R.id.info)).length() > 0);
        return screen;
    }

    @Test
    public void goodsOfTheCityPageByPageAndOpenOne() {
        GoodsListActivity screen = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        // The first page holds 10 rows. Load-more adds the 11th, and refresh brings the list back
        // to 10, so a refresh must replace the rows rather than append to them.
        TestBackend.waitFor(() -> TestBackend.rows(list) == 10);
        screen.onLoadMore();
        TestBackend.waitFor(() -> TestBackend.rows(list) == 11);
        screen.onRefresh();
        TestBackend.waitFor(() -> TestBackend.rows(list) == 10);
        // The row at adapter position 1 is expected to be the first goods item. Clicking that same
        // position opens goods 1.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("机油保养套餐", text(first, R.id.goods_name));
        assertEquals("￥60.00", text(first, R.id.goods_price));
        TextView market = first.findViewById(R.id.market_price);
        assertEquals("市场价：￥95.00", market.getText().toString());
        // The market price must be struck through, which is checked through the paint flag rather
        // than the text.
        assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        list.performItemClick(first, 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("goods_id"));
    }

    @Test
    public void goodsDetailShowsFilledRowsAndOffersPageCallShareAndBuy() {
        // Goods 2 is expected to leave the brand and saving rows hidden, while goods 1 fills them
        // in. Empty rows are hidden rather than shown blank.
        GoodsDetailsActivity plain = details("2");
        assertEquals(View.GONE, plain.findViewById(R.id.pinpaitext).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.jiesheng).getVisibility());

        GoodsDetailsActivity screen = details("1");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.neirongbox).getVisibility());
        assertEquals("省：￥45.00元", text(screen.getWindow().getDecorView(), R.id.jiesheng));
        assertEquals("商品品牌：美孚", text(screen.getWindow().getDecorView(), R.id.pinpaitext));
        // The gallery container holds a ViewPager as its first child, here with two pictures.
        ViewPager gallery = (ViewPager) ((ViewGroup) screen.findViewById(R.id.xiangcetuji)).getChildAt(0);
        assertEquals(2, gallery.getAdapter().getCount());

        screen.findViewById(R.id.shangpinxiangqingbtn).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://wap.shop.example/goods/1", page.getStringExtra("url"));
        screen.findViewById(R.id.btn_1).performClick();
        // The call button first asks for confirmation showing the number, and only then starts a
        // tel: intent.
        confirm("拨打 0755-86000001？");
        assertEquals("tel:0755-86000001", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.btn_2).performClick();
        Goods bought = (Goods) shadowOf(screen).getNextStartedActivity().getSerializableExtra("goods");
        assertEquals(1, bought.getId());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // Item 0 of the share dialog sends to a WeChat chat session. WXAPIFactory.SENT records
        // sent requests, and the last one is checked. The shared URL carries the goods id and the
        // sharing user, and the details screen finishes afterwards.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SendMessageToWX.Req sent = WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("https://wap.shop.example/share/goods/1/fromuser/u1", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertTrue(screen.isFinishing());

        // An unknown goods id shows the network error toast. Sharing with no goods loaded is
        // refused with a data read error.
        GoodsDetailsActivity missing = details("999");
        assertTrue(toast().contains(RuntimeEnvironment.getApplication().getString(R.string.network_error)));
        missing.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertTrue(toast().contains("商品数据读取错误！"));
    }

    @Test
    public void orderGoodsToAnAddressOrAPhoneThenPay() {
        // Goods 1 is expected to need only an SMS phone, filled in from the user, with the address
        // row hidden. Clearing the phone blocks submit with a toast.
        GoodsXiadanActivity coupon = order(1);
        EditText phone = coupon.findViewById(R.id.smsphone);
        assertEquals("13800138000", phone.getText().toString());
        assertEquals(View.GONE, coupon.findViewById(R.id.address).getVisibility());
        phone.setText("");
        coupon.findViewById(R.id.submit).performClick();
        assertTrue(toast().contains("请输入接收短信的手机号"));

        // Address 7, owned by user 1, is stored so that goods 2, which shows an address row, has
        // an address to pick.
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("id", 7);
        home.put("userid", 1);
        backend.table("addresses").add(home);
        GoodsXiadanActivity screen = order(2);
        // endsWith is used because the info text holds other content before the amount due.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.info).endsWith("应付：￥80.00"));
        screen.findViewById(R.id.address).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelUserAddressActivity.class.getName(), picker.getComponent().getClassName());
        Address chosen = new Address();
        chosen.setId(7);
        chosen.setLianxiren("张三");
        // Feeds the picker's result back as if address 7 had been chosen. The address row then
        // begins with the contact name.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("mAddress", chosen));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.address).startsWith("张三"));
        screen.findViewById(R.id.submit).performClick();
        // A one-element array lets the lambda keep the intent it pulled. Each check takes one
        // started intent, so the wait moves past any other screen started first.
        Intent[] started = new Intent[1];
        TestBackend.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(MyOrderPayActivity.class.getName()));
        Intent payIntent = started[0];
        // The new order is expected to be id 3, and its goods_orders row must carry address 7.
        assertEquals("3", payIntent.getStringExtra("orderid"));
        assertEquals("goods", payIntent.getStringExtra("servicetype"));
        Map<String, Object> placed = backend.find("goods_orders", "id", 3);
        assertEquals(7, ((Number) placed.get("addressid")).intValue());

        // While answer returns null, the pay screen is expected to show 支付未完成 and leave the order
        // at status 0. Once answer returns a serial built from the amount, the same click moves
        // the order to 待发货.
        PaymentService.answer = (subject, amount) -> null;
        MyOrderPayActivity pay = Robolectric.buildActivity(MyOrderPayActivity.class, payIntent).setup().get();
        TestBackend.waitFor(() -> ((TextView) pay.findViewById(R.id.subject)).length() > 0);
        assertEquals("商品 车载吸尘器", text(pay.getWindow().getDecorView(), R.id.subject));
        pay.findViewById(R.id.pay).performClick();
        TestBackend.waitFor(() -> toast().contains("支付未完成"));
        assertEquals(0, ((Number) placed.get("status")).intValue());
        PaymentService.answer = (subject, amount) -> "SN-" + amount;
        pay.findViewById(R.id.pay).performClick();
        TestBackend.waitFor(() -> "待发货".equals(placed.get("status_string")));
    }

    @Test
    public void myGoodsOrdersCancelConfirmReceiptAndOpen() {
        GoodsOrderActivity screen = Robolectric.buildActivity(GoodsOrderActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        // Two orders are shown, at positions 1 and 2. The row at 1 is shipped order 2, and the row
        // at 2 is unpaid order 1, as the later status checks by id show.
        TestBackend.waitFor(() -> TestBackend.rows(list) == 2);
        View shipped = list.getAdapter().getView(1, null, list);
        View unpaid = list.getAdapter().getView(2, null, list);
        assertEquals("状态：已发货", text(shipped, R.id.status));
        // A shipped order offers only confirm receipt, on its second button. The first button is
        // hidden.
        assertEquals(View.GONE, shipped.findViewById(R.id.action_btn_1).getVisibility());
        assertEquals("确认收货", text(shipped, R.id.action_btn_2));
        assertEquals("数量：1次", text(unpaid, R.id.shuliang));

        // On an unpaid order, the second button opens payment with service type goods.
        unpaid.findViewById(R.id.action_btn_2).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("goods", pay.getStringExtra("servicetype"));

        // Confirming receipt sets the stored status of order 2 to 3, and cancelling sets order 1
        // to 100.
        shipped.findViewById(R.id.action_btn_2).performClick();
        confirm("继续确认收货操作？");
        TestBackend.waitFor(() -> toast().contains("已确认收货"));
        assertEquals(3, ((Number) backend.find("goods_orders", "id", 2).get("status")).intValue());
        unpaid.findViewById(R.id.action_btn_1).performClick();
        confirm("确定取消该订单？");
        TestBackend.waitFor(() -> toast().contains("订单已取消"));
        assertEquals(100, ((Number) backend.find("goods_orders", "id", 1).get("status")).intValue());
        // A second cancel from the same stale row is refused. The list then reloads, and the
        // cancelled order's row shows no action buttons.
        unpaid.findViewById(R.id.action_btn_1).performClick();
        confirm("确定取消该订单？");
        TestBackend.waitFor(() -> toast().contains("该订单无法取消"));
        TestBackend.waitFor(() -> TestBackend.rows(list) == 2);
        assertFalse(list.getAdapter().getView(2, null, list).findViewById(R.id.action_btn_box).isShown());

        // Clicking shipped order 2 opens its detail page, with the order id in the URL.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://wap.shop.example/Portal/GoodsOrder/orderinfo/orderid/2", page.getStringExtra("url"));
    }
}
