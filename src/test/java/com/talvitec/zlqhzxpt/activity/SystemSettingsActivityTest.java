/*
 * Drives the settings screen from a signed-in account. It opens the Mine tab of MainActivity and
 * reaches settings from there. On settings it covers cache cleaning, the version check, two
 * document pages, the push switch and logout. The Mine fragment's view is kept for the whole run,
 * so after logout the test can check that the page shows the guest state. The alias check must
 * come after sign-in and before logout, and logout comes last because it finishes the screen.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.fragment.MineFragment;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemSettingsActivityTest extends AccountTestCase {

    /**
     * Reads a TextView's text by id under the given root. A missing view throws
     * NullPointerException, and a view of another type throws ClassCastException.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** From Mine; cache, version, pages, push switch, then logout back to guest. */
    @Test
    public void settingsFromMineThenLogout() throws Exception {
        signIn("13800000000", "123456");
        MainActivity main = open(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(4).performClick();
        View mine = null;
        // The fragment is found by type among those the manager holds; if none matches, mine stays
        // null and later lookups throw.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = fragment.getView();
            }
        }
        // An effectively final copy, so the lambdas below can capture it.
        View page = mine;
        // Waiting for the account's name makes sure the signed-in profile has loaded before the
        // test goes on.
        waitFor(() -> "演示用户".equals(text(page, R.id.nameTxt)));
        File cached = new File(main.getCacheDir(), "i4-cache.bin");
        // A 2048-byte file in the cache dir makes the shown size non-zero before cleaning.
        Files.write(cached.toPath(), new byte[2048]);
        page.findViewById(R.id.myView8).performClick();
        SystemSettingsActivity settings = open(SystemSettingsActivity.class, shadowOf(main).getNextStartedActivity());
        View screen = settings.getWindow().getDecorView();

        // "0.00KB" is the label for an empty cache, so any other value shows the new file was
        // counted.
        assertNotEquals("0.00KB", text(screen, R.id.cacheSizeTxt));
        settings.findViewById(R.id.cleanCacheView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The size label is read again only after later(0), which gives the work started by the
        // confirm click a turn to run.
        later(0);
        assertEquals("0.00KB", text(screen, R.id.cacheSizeTxt));
        assertFalse(cached.exists());

        // tapFor taps the view and expects the given message, here the up-to-date reply.
        tapFor(settings, R.id.checkVersionView, "当前已是最新版本");
        settings.findViewById(R.id.mzsmView).performClick();
        // Each getNextStartedActivity call takes its intent off the queue, so the second check
        // sees only the privacy-policy start.
        assertEquals("免责声明", shadowOf(settings).getNextStartedActivity().getStringExtra("title"));
        settings.findViewById(R.id.yszcView).performClick();
        assertEquals("隐私政策", shadowOf(settings).getNextStartedActivity().getStringExtra("title"));

        Context app = settings.getApplicationContext();
        SharedPreferences jpush = app.getSharedPreferences("jpush", 0);
        Switch push = settings.findViewById(R.id.switch1);
        // Push starts enabled. Each click toggles JPush's stopped state, and the second click
        // restores it.
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(app));

        // Sign-in stored the JPush alias as "alias_" plus the phone number in the "jpush"
        // preferences.
        assertEquals("alias_13800000000", jpush.getString("alias", null));
        settings.findViewById(R.id.exitTxt).performClick();
        assertTrue(settings.isFinishing());
        // Logout empties the token and removes the alias.
        assertEquals("", SharePreUtil.get("tokenId"));
        assertNull(jpush.getString("alias", null));
        // The guest menu list is set asynchronously, so the test waits for the exact value.
        waitFor(() -> "1013,1042spRight:".equals(SharePreUtil.get("menuList")));
        // The Mine view kept from earlier now shows the sign-in prompt again.
        assertEquals("点击登录", text(page, R.id.nameTxt));
    }
}
