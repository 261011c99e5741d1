package com.talvitec.zlqhzxpt;

import android.os.Looper;
import android.widget.EditText;

import com.talvitec.zlqhzxpt.activity.LoginActivity;
import com.talvitec.zlqhzxpt.utils.ActivityCollector;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the backend stand-in once, in-process on a free port, and points
 * HttpManager.host at it (the setting zhl.host) before any app class reads it. The stand-in seeds
 * the user 13800000000 with the password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        if (System.getProperty("zhl.host") == null) {
            server = BackendServer.start(0);
            System.setProperty("zhl.host", server.host());
        }
    }

    /**
     * Robolectric never destroys a test's screens: those registered on the bus must not hear the
     * next test's events, nor ActivityCollector hand them out.
     */
    @After
    public void forgetScreens() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        field = ActivityCollector.class.getDeclaredField("activities");
        field.setAccessible(true);
        ((List<?>) field.get(null)).clear();
    }

    /** Lets replies from OkHttp's threads and the main looper's tasks arrive until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the login screen as a user does; answers the screen once it has closed. */
    public static LoginActivity signIn(String phone, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneEdit)).setText(phone);
        ((EditText) login.findViewById(R.id.psdEdit)).setText(password);
        login.findViewById(R.id.loginTxt).performClick();
        waitFor(() -> login.isFinishing());
        return login;
    }

    /** Runs the main looper's delayed tasks up to the given time from now. */
    public static void later(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
