/*
 * Checks the splash screen's two launch paths. On a first launch, when "iknow2" is not "yes", a
 * notice dialog appears after its text arrives from the backend. Nothing starts until the confirm
 * button stores agreement and opens MainActivity. When agreement is already stored, or the notice
 * request fails because the backend server is stopped, MainActivity opens by itself after at least
 * three seconds and no dialog is shown. In the failed case the empty preference is left, so the
 * notice is asked for again on the next launch.
 */
package com.talvitec.zlqhzxpt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstLaunchShowsTheServersNoticeAndOpensMainOnceAgreed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog is shown only after the notice reply arrives, so the test waits for it
        // instead of reading it right after setup.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        WebView text = notice.findViewById(R.id.webView);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("期货交易风险较大"));
        // Until the user agrees, the splash screen stays on the notice and starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        notice.findViewById(R.id.mConfirm).performClick();
        assertFalse(notice.isShowing());
        // Agreement is stored as the literal "yes" under "iknow2", which is the value the second
        // test seeds to skip the notice.
        assertEquals("yes", SharePreUtil.get("iknow2"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchesAndAFailedNoticeRequestOpenMainAfterThreeSeconds() {
        SharePreUtil.put("iknow2", "yes");
        assertMainOpensAfterThreeSeconds();

        // the notice can't be had (the stand-in is down): the timed start, the notice asked again next time
        assumeNotNull(server);
        SharePreUtil.put("iknow2", "");
        int port = server.port();
        // Stopping the server makes the notice request fail; the port is kept so the same address
        // can be served again afterwards.
        server.stop();
        try {
            assertMainOpensAfterThreeSeconds();
        } finally {
            // Restarting in finally leaves a running server in the shared field for later tests,
            // even when an assertion above fails.
            server = BackendServer.start(port);
        }
        // A failed notice request must not mark the notice as seen.
        assertEquals("", SharePreUtil.get("iknow2"));
    }

    private static void assertMainOpensAfterThreeSeconds() {
        long start = System.currentTimeMillis();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The array cell lets the lambda both test and keep the intent, because
        // getNextStartedActivity removes it and a second call would return null.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The delay is measured with System.currentTimeMillis from before the build, so only 3000
        // ms or more of real elapsed time passes this check.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        // The screen may finish after it starts MainActivity, so the test waits for that too.
        waitFor(() -> splash.isFinishing());
    }
}
