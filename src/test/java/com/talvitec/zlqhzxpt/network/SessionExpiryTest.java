/*
 * Starts MainActivity with a stored token that the server answers with code 9, and checks how the
 * expiry is handled. The token is cleared, the expiry toast is shown, and LoginActivity is started
 * while MyApplication.mActivity points at this main screen. The wait drains started intents until
 * one targets LoginActivity.
 */
package com.talvitec.zlqhzxpt.network;

import android.content.Intent;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.MyApplication;
import com.talvitec.zlqhzxpt.activity.LoginActivity;
import com.talvitec.zlqhzxpt.activity.MainActivity;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class SessionExpiryTest extends AppTestCase {

    @Test
    public void aCode9ReplyClearsTheTokenAndOpensLoginOverTheScreen() {
        // a token the server holds no session for: MainActivity's token/login is answered with code 9
        SharePreUtil.put("tokenId", "ended-session");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity removes each intent it returns, so other screens started first
        // are skipped. The null component check passes over implicit intents.
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertSame(main, MyApplication.mActivity);
        assertEquals("", SharePreUtil.get("tokenId"));
        assertEquals("登录过期请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
