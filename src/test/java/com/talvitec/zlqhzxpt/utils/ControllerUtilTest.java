/*
 * Checks ControllerUtil's two gates against the rights string in menuList. With no token,
 * checkLogin starts LoginActivity and shows no toast. With a token, checkLogin answers, as
 * checkMenu always does, by whether the code is among the rights, and shows DENIED on refusal. The
 * last part shows that a code must match a whole entry.
 */
package com.talvitec.zlqhzxpt.utils;

import android.app.Activity;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ControllerUtilTest extends AppTestCase {
    /**
     * The refusal toast that both checks show.
     */
    private static final String DENIED = "对不起！您的权限不足，请联系您的客户经理！";

    /** checkLogin: no token opens login, else the right decides; checkMenu: only the right. */
    @Test
    public void checksTheTokenThenTheRight() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Codes are comma-separated, with a spRight: tail stuck to the last one; 1042 is still
        // expected to count, so the tail is cut off before matching.
        SharePreUtil.put("menuList", "1013,1042spRight:");
        // Before any token is stored, both checkLogin forms return false and open login without a
        // toast, while checkMenu checks only the rights list.
        assertFalse(ControllerUtil.checkLogin(screen, "1013"));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ControllerUtil.checkLogin(screen));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ControllerUtil.checkMenu(screen, "1042"));
        assertFalse(ControllerUtil.checkMenu(screen, "1051"));
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());

        SharePreUtil.put("tokenId", "a-token");
        ShadowToast.reset();
        assertTrue(ControllerUtil.checkLogin(screen, "1013"));
        assertTrue(ControllerUtil.checkLogin(screen));
        assertNull(ShadowToast.getTextOfLatestToast());
        // With a token, a missing code is refused with the toast, and no screen is started.
        assertFalse(ControllerUtil.checkLogin(screen, "1051"));
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // 只认完整的权限码：10510 不含 1051，空码也不算
        SharePreUtil.put("menuList", "1013,10510spRight:A");
        assertTrue(ControllerUtil.checkMenu(screen, "10510"));
        assertFalse(ControllerUtil.checkLogin(screen, "1051"));
        assertFalse(ControllerUtil.checkMenu(new String[]{"1051", ""}));
    }
}
