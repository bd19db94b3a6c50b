/*
 * Robolectric tests of the application object and the network layer against the backend from
 * TestBackend. They cover restoring the saved user at start, the splash hand-over, sending
 * location and push token, and delivery of replies to StringCallback and to task listeners. setUp
 * clears the static user and device token so each test starts logged out and without a token.
 */
package com.melranex.melranex;

import android.content.Intent;
import android.os.Looper;

import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.AmapLocation;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.AppSplashActivity;
import com.melranex.melranex.utils.PreferencesManager;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    private Backend backend;
    private MelranexApplication app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        app = (MelranexApplication) RuntimeEnvironment.getApplication();
        MelranexApplication.setUserInfo(null);
        MelranexApplication.device_token = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startRestoresSavedUserAndSplashHandsOver() {
        UserInfo saved = new UserInfo();
        saved.setUserid(2);
        saved.setToken("t2");
        // User 2 is saved in the local user table and marked as logged in, so onCreate should
        // reload it with its token.
        FinalDb.create(app, "imkakauser", true).save(saved);
        PreferencesManager.getInstance(app).setLoginUserid(2);
        app.onCreate();
        assertEquals("t2", app.getToken());

        Robolectric.buildActivity(AppSplashActivity.class).setup();
        // Idling the main looper runs what the splash screen posted, which should start
        // TiaozhuanAcitvity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.melranex.melranex.ui.TiaozhuanAcitvity", next.getComponent().getClassName());
    }

    @Test
    public void noSavedUserLeavesAnEmptyUser() {
        PreferencesManager.getInstance(app).setLoginUserid(0);
        app.onCreate();
        // A stored login id of 0 counts as no user, leaving an empty user with id 0.
        assertEquals(0, app.getUserid());
    }

    @Test
    public void locationIsSentWithTheUserUnlessAtZero() {
        TestBackend.login(backend, 1);
        // A location at 0,0 is stored but not sent; the single backend call counted at the end is
        // the one for 22.5, 114.1.
        app.setmAmapLocation(new AmapLocation());
        assertEquals(0.0, app.getmAmapLocation().getLat(), 0.0);
        AmapLocation here = new AmapLocation();
        here.setLat(22.5);
        here.setLng(114.1);
        app.setmAmapLocation(here);
        TestBackend.waitFor(() -> backend.table("locations").size() == 1);
        // The backend keeps lat as the string "22.5" and userid as a long.
        assertEquals("22.5", backend.table("locations").get(0).get("lat"));
        assertEquals(1L, backend.table("locations").get(0).get("userid"));
        assertEquals(1, backend.calls.size());
    }

    @Test
    public void pushTokenIsSentOnlyWithTokenAndUser() throws Exception {
        MelranexApplication.device_token = "dev-1";
        app.UpdateUserUmengToken();
        MelranexApplication.device_token = "";
        TestBackend.login(backend, 1);
        app.UpdateUserUmengToken();
        // Neither a token without a user nor a user with an empty token may reach the backend. The
        // 200 ms wait gives any stray request time to arrive before the check.
        Thread.sleep(200);
        assertTrue(backend.calls.isEmpty());

        MelranexApplication.device_token = "dev-1";
        app.UpdateUserUmengToken();
        // With both a token and user 1, the token is stored on that user.
        TestBackend.waitFor(() -> "dev-1".equals(backend.find("users", "userid", 1).get("device_token")));
    }

    @Test
    public void stringCallbackCarriesTheSessionAndAnswersOnTheMainThread() {
        TestBackend.login(backend, 2);
        AtomicReference<String> body = new AtomicReference<>();
        NetworkController.GetUserinfo(app, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                body.set("error " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply must arrive on the main thread and carry user 2's data, found by the
                // seeded name; the failure message shows the body or the error.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                body.set(response);
            }
        });
        TestBackend.waitFor(() -> body.get() != null);
        assertTrue(body.get(), body.get().contains("第二用户"));
    }

    @Test
    public void listenerGetsParsedReplyOrNullOnFailure() {
        AtomicReference<TaskResult> result = new AtomicReference<>();
        NetworkController.UpdateUseToken(app, 1, "dev-2", taskResult -> result.set(taskResult));
        TestBackend.waitFor(() -> result.get() != null);
        BaseResponse reply = (BaseResponse) result.get().retObj;
        assertTrue(reply.getCode());
        assertEquals("更新成功", reply.getMsg());

        // With the backend stopped, the listener is still called, on the main thread, with a null
        // retObj instead of a reply.
        backend.stop();
        result.set(null);
        NetworkController.UpdateUseToken(app, 1, "dev-2", taskResult -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result.set(taskResult);
        });
        TestBackend.waitFor(() -> result.get() != null);
        assertNull(result.get().retObj);
    }
}
