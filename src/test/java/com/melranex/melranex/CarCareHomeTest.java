/*
 * Tests the car-care home screen: its menu and red-point badges, the share popup, the update
 * download and install check, the bind-phone tip, and custom push messages turned into
 * notifications. setUp starts the backend, logs in user 1, asks the application for a location and
 * waits until its latitude starts with "22.5" before routing AsyncTask work onto a cached thread
 * pool. tearDown stops that pool, waits up to five seconds for it, then stops the backend. started
 * reads the class of the next activity a screen launched, and push hands a custom payload to the
 * push handler and runs the main looper.
 */
package com.melranex.melranex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melranex.melranex.ui.BangdingshoujiActivity;
import com.melranex.melranex.ui.FenXiangCodeActivity;
import com.melranex.melranex.ui.FujinjishiMapActivity;
import com.melranex.melranex.ui.ImageViewerActivity;
import com.melranex.melranex.ui.KakaMainActivity;
import com.melranex.melranex.ui.MyContactsActivity;
import com.melranex.melranex.ui.MyInfoDetailActivity;
import com.melranex.melranex.ui.MyMessageInfoActivity;
import com.melranex.melranex.ui.MyMessageListActivity;
import com.melranex.melranex.ui.MyOrderActivity;
import com.melranex.melranex.ui.OrderBaojiadanListActivity;
import com.melranex.melranex.ui.UseFenXiangCodeActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarCareHomeTest {
    private Backend backend;
    /**
     * A cached pool gives every task its own thread; shutdownNow in tearDown interrupts whatever
     * is still running.
     */
    private final ExecutorService timers = Executors.newCachedThreadPool();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login(backend, 1);
        MelranexApplication.requestLocated(RuntimeEnvironment.getApplication());
        // Screens are only built once the application holds a location near the expected latitude.
        TestBackend.waitFor(() -> MelranexApplication.getLatitude().startsWith("22.5"));
        // The screen's timers run side by side, not one after another, and end with the test.
        ShadowPausedAsyncTask.overrideExecutor(timers);
    }

    @After
    public void tearDown() throws InterruptedException {
        timers.shutdownNow();
        timers.awaitTermination(5, TimeUnit.SECONDS);
        backend.stop();
    }

    private static String started(KakaMainActivity screen) {
        // Throws if the screen started nothing since the last read, because getNextStartedActivity
        // then returns null.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }


    @Test
    public void homeMenuCountsEntriesAndTheUpdateDownload() {
        KakaMainActivity screen = Robolectric.buildActivity(KakaMainActivity.class).setup().get();
        assertEquals("测试用户", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        ListView menu = screen.findViewById(R.id.main_list);
        // The message-count reply must have arrived before the red points are read.
        TestBackend.waitForReply(backend, "/Api/App/messagetongji");
        // Row 2 shows a red point and row 1 none, each read from a fresh row view built by the
        // adapter.
        ImageView messagesDot = menu.getAdapter().getView(2, null, menu).findViewById(R.id.red_point);
        assertNotNull(messagesDot.getDrawable());
        assertNull(((ImageView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.red_point)).getDrawable());
        Class<?>[] opens = {FujinjishiMapActivity.class, MyOrderActivity.class, MyMessageListActivity.class, MyContactsActivity.class};
        // Rows 0 to 3 must open the four classes in the order of the array, each click passing its
        // index as both position and id.
        for (int i = 0; i < opens.length; i++) {
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            assertEquals(opens[i].getName(), started(screen));
        }
        screen.findViewById(R.id.head).performClick();
        assertEquals(ImageViewerActivity.class.getName(), started(screen));
        screen.findViewById(R.id.setting).performClick();
        assertEquals(MyInfoDetailActivity.class.getName(), started(screen));
        screen.findViewById(R.id.fenxiang).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Both entries are clicked on the same popup; it is not opened again between them.
        share.getContentView().findViewById(R.id.share_code).performClick();
        assertEquals(FenXiangCodeActivity.class.getName(), started(screen));
        share.getContentView().findViewById(R.id.user_code).performClick();
        assertEquals(UseFenXiangCodeActivity.class.getName(), started(screen));

        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("发现新版本：1.1"));
        TestBackend.press("立即更新");
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "是否安装新的应用".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The download is written as melranex.apk in external storage and must be non-empty before
        // install is confirmed.
        File downloaded = new File(android.os.Environment.getExternalStorageDirectory(), "melranex.apk");
        assertTrue(downloaded.length() > 0);
        TestBackend.press("确定");
        // The package built here is not signed like the installed app: it is refused and removed.
        assertTrue(TestBackend.toast().contains("安装包校验失败"));
        assertFalse(downloaded.exists());
    }

    @Test
    public void noPhoneShowsTheBindTip() {
        // Set before the screen is built so the tip is shown from the start.
        MelranexApplication.getdUserInfo().setMobile("");
        KakaMainActivity screen = Robolectric.buildActivity(KakaMainActivity.class).setup().get();
        View tip = screen.findViewById(R.id.tipbox);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(BangdingshoujiActivity.class.getName(), started(screen));
    }

    @Test
    public void customPushShowsANotificationThatOpensWhatItNames() throws Exception {
        KakaMainActivity screen = Robolectric.buildActivity(KakaMainActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An orderid push for order 1 must give a notification whose intent opens the quote list
        // for that order and whose text is the push title.
        push(app, "{\"key\":\"orderid\",\"value\":\"1\",\"title\":\"您的订单有新报价\"}");
        TestBackend.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification quote = shadowOf(notifications).getAllNotifications().get(0);
        Intent opens = shadowOf(quote.contentIntent).getSavedIntent();
        assertEquals(OrderBaojiadanListActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1", opens.getStringExtra("orderid"));
        assertEquals("您的订单有新报价", String.valueOf(quote.extras.getCharSequence(Notification.EXTRA_TEXT)));

        push(app, "{\"key\":\"message\",\"value\":\"2\",\"title\":\"洗车八折\"}");
        // A message push must give a notification that opens the message detail screen instead.
        TestBackend.waitFor(() -> MyMessageInfoActivity.class.getName().equals(shadowOf(shadowOf(notifications)
                .getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName()));

        // A cancelled order (4) has no screen to open: nothing is shown for it.
        notifications.cancelAll();
        backend.calls.clear();
        // The push still makes a yuyueinfo request, and the notification check only runs after its
        // reply.
        push(app, "{\"key\":\"orderid\",\"value\":\"4\",\"title\":\"订单已取消\"}");
        TestBackend.waitForReply(backend, "/Api/Order/yuyueinfo");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertTrue(shown.isEmpty());
        // The home screen's menu is still showing, so the push opened no screen either.
        assertTrue(screen.findViewById(R.id.main_list).isShown());
    }

    private static void push(Context app, String custom) throws Exception {
        // Wraps the payload string under "custom" as the message handler expects, then idles the
        // main looper so work it posted runs before returning.
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, new UMessage(new JSONObject().put("custom", custom)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
